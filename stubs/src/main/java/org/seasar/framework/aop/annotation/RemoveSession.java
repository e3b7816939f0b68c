/* Stand-in for Seasar2 (served by no registry reached here), written from this project's callers. */
package org.seasar.framework.aop.annotation;

import java.lang.annotation.*;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface RemoveSession {
	String name();
}
