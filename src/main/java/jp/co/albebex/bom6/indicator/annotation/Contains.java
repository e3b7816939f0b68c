/*
 * Field annotation that Teeda's @Validator meta-annotation ties to the component named
 * containsValidator, and it is kept at runtime so it can be read by reflection.
 */
package jp.co.albebex.bom6.indicator.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.seasar.teeda.extension.annotation.validator.Validator;

/**
 * プロパティが指定の文字列に含まれるバリデータ。
 */
@Target({ElementType.FIELD})
@Retention(RetentionPolicy.RUNTIME)
@Validator("containsValidator")
public @interface Contains {
    // Has no default value, so each use of the annotation must supply the strings.
    public abstract String[] targets();
}
