/*
 * Singleton RxJava Function: each value is cast to Integer, passed to
 * PublishDynamicActivity._lambda$initEvent$1, then emitted unchanged downstream.
 */
package org.telegram.ui.mvp.dynamic.activity;

import io.reactivex.functions.Function;

public final class PublishDynamicActivityFirstFunction implements Function {
    public static final PublishDynamicActivityFirstFunction INSTANCE = new PublishDynamicActivityFirstFunction();

    private PublishDynamicActivityFirstFunction() {}

    // 通知 PublishDynamicActivity 后原样返回该值
    @Override
    public final Object apply(Object obj) throws Exception {
        // A non-Integer value fails here with ClassCastException before the activity is called.
        Integer integer = (Integer) obj;
        PublishDynamicActivity._lambda$initEvent$1(integer);
        return integer;
    }
}
