/*
 * Turns a proxied method call into a result: a Factory returns an adapter for the return type, or
 * null if it does not handle it.
 */
package org.telegram.net;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.lang.reflect.Type;

//是对 动态代理真正调用方处理的封装
public interface CallAdapter<T> {

    /**
     * 真正的回调处理
     */
    T adapt(Type response, Method method, Object[] args);


    //适配器工厂
    abstract class Factory {
        public abstract CallAdapter<?> get(Type returnType, Annotation[] annotations);

    }
}
