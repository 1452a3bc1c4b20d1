/*
 * Chooses an RxJava2CallAdapter for a method's return type. Completable gets a fixed adapter.
 * Observable, Flowable, Single and Maybe get one carrying their first type argument and a flag for
 * the Rx type. Any other raw type returns null, meaning no adapter.
 */
package org.telegram.net.rx;

import io.reactivex.Completable;
import io.reactivex.Flowable;
import io.reactivex.Maybe;
import io.reactivex.Observable;
import io.reactivex.Single;

import java.lang.annotation.Annotation;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import org.telegram.myUtil.TypeUtil;
import org.telegram.net.CallAdapter;

public final class RxJava2CallAdapterFactory extends CallAdapter.Factory {

    @Override
    public CallAdapter<?> get(Type returnType, Annotation[] annotations) {
        Class<?> rawType = TypeUtil.getRawType(returnType);

        //Completable
        if (rawType == Completable.class) {
            // Completable ignores all elements, so no response type is needed and Void is passed.
            return new RxJava2CallAdapter<>(
                    Void.class, false, false, false, true
            );
        }

        //Flowable
        boolean isFlowable = (rawType == Flowable.class);
        //Single
        boolean isSingle = (rawType == Single.class);
        //Maybe
        boolean isMaybe = (rawType == Maybe.class);
        if (rawType != Observable.class && !isFlowable && !isSingle && !isMaybe) {
            return null;
        }

        // A raw type without a type argument is rejected with a message naming the exact Rx type
        // used.
        if (!(returnType instanceof ParameterizedType)) {
            String name = isFlowable ? "Flowable" : isSingle ? "Single" : isMaybe ? "Maybe" : "Observable";
            throw new IllegalStateException(name + " return type must be parameterized as "
                    + name + "<Foo> or " + name + "<? extends Foo>");
        }
        //泛型中的类型
        Type responseType = TypeUtil.getParameterUpperBound(0, (ParameterizedType) returnType);
        return new RxJava2CallAdapter<>(responseType, isFlowable, isSingle, isMaybe, false);

    }
}
