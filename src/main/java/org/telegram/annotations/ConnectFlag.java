/*
 * Marks a field or method with a required int flag tied to a network return value, and keeps it at
 * runtime for reflective lookup.
 */
package org.telegram.annotations;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 标记网络返回值
 *
 * */
@Documented
@Target({ElementType.FIELD, ElementType.METHOD})//METHOD标示接口
@Retention(RetentionPolicy.RUNTIME)
public @interface ConnectFlag {
    int value();
}
