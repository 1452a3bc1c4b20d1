package org.telegram.annotations;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 此注解的顺序用于生产序列化后的数据顺序
 * 此注解优先级比order order相同时不保证生成顺序
 */
@Documented
@Target({ElementType.FIELD, ElementType.METHOD})
@Retention(RetentionPolicy.RUNTIME)
public @interface SerializedOrder {
    /**
     * 序列化顺序
     */
    int order() default 100;

    /**
     * 是否为Flag
     */
    boolean isFlag() default false;
    /**
     * Flag值
     */
    int flags() default -1;
}
