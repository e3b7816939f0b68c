/* Stand-in for Seasar2 (served by no registry reached here), written from this project's callers. */
package org.seasar.framework.container.annotation.tiger;

import java.lang.annotation.*;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
@Inherited
public @interface Component {
	InstanceType instance() default InstanceType.SINGLETON;
}
