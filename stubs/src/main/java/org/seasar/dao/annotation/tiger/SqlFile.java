/* Stand-in for S2Dao (served by no registry reached here), written from this project's callers. */
package org.seasar.dao.annotation.tiger;

import java.lang.annotation.*;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface SqlFile {
}
