package cn.jalrivia.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 通用的校验注解
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD, ElementType.METHOD})
public @interface Validate {

  /**
   * 中文校验
   */
  boolean chinese() default false;

  /**
   * 数字格式校验
   */
  boolean digits() default false;

  /**
   * eMail地址格式校验
   */
  boolean email() default false;

  /**
   * 身份证校验
   */
  boolean idCard() default false;

  /**
   * 长度校验:{最小长度, 最大长度}
   */
  int[] length() default {0, 0};

  /**
   * 手机号格式校验
   */
  boolean mobile() default false;

  /**
   * 金额格式校验
   */
  boolean money() default false;

  /**
   * 非空校验
   */
  boolean notEmpty() default true;

  /**
   * 非null校验
   */
  boolean notNull() default false;

  /**
   * 网址URL格式校验
   */
  boolean url() default false;

}
