/* Stand-in for Teeda (served by no registry reached here), written from this project's callers. */
package org.seasar.teeda.extension.annotation.scope;

import java.lang.annotation.*;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface SubapplicationScope {

}
