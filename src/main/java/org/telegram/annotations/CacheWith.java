/*
 * Marks a request method with the CacheMode it should use; the annotation is kept at runtime, so
 * it can be read by reflection.
 */
package org.telegram.annotations;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.telegram.tgnet.CacheMode;

/**
 * 标记缓存模式，默认不缓存
 * @see org.telegram.tgnet.CacheMode
 * */
@Documented
@Target(ElementType.METHOD)//METHOD标示接口
@Retention(RetentionPolicy.RUNTIME)
public @interface CacheWith {
    /**
     * If mode is left out, NO_CACHE is the value read.
     */
    CacheMode mode() default CacheMode.NO_CACHE;
}
