package org.telegram.annotations;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 标记重复属性，在使用ConnectJob执行getData方法时会为接口参数生成一个hashCode
 * 此hashCode作为一个重复吃请求缓存，防止在参数值未修改时重复调用网络。
 * 可标记在属性上，那么修改后的属性值生成的hashCode和之前的不一样，将发起重复请求
 * 被标记后参数的值修改后hashCode和之前一样，将不会发起重复请求，
 * 不标记任何字段时全部参数都会参与hashCode生成
 * 标记的字段不能为Null;
 *
 */
@Documented
@Target({ElementType.FIELD, ElementType.METHOD})
@Retention(RetentionPolicy.RUNTIME)
public @interface NoRepeat {

}
