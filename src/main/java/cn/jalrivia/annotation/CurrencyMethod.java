/*
 * Element-less marker annotation for methods, retained at run time so reflection can find it.
 */
package cn.jalrivia.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD})
public @interface CurrencyMethod {

}
