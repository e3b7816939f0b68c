/* Stand-in for Teeda (served by no registry reached here), written from this project's callers. */
package org.seasar.teeda.extension.annotation.validator;

import java.lang.annotation.*;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Length {
	int minimum() default -1;
	int maximum() default -1;
	String maximumMessageId() default "";
}
