/*
 * Marks a field or method that supplies a request-path parameter; the required int travels with it
 * at runtime.
 */
package org.telegram.annotations;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 网络请求路径中的参数需加此注解
 *
 */
@Documented
@Target({ElementType.FIELD, ElementType.METHOD})//METHOD标示接口
@Retention(RetentionPolicy.RUNTIME)
public @interface PathKey {
    // There is no default, so every use must give an explicit int.
    int value();
}
