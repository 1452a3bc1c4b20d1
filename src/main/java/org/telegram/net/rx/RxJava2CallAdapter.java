/*
 * Builds the reactive return value for a service interface method from its declared return type,
 * annotations and arguments. adapt instantiates the RequestParams subclass named in the return
 * type, fills its param list with the PathKey value and then the arguments, strips an optional
 * use-cache flag, and wraps everything in a CallExecuteObservable. The Rx type flags set by the
 * factory then decide how that Observable is converted.
 */
package org.telegram.net.rx;

import io.reactivex.BackpressureStrategy;

import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.List;

import org.telegram.annotations.CacheWith;
import org.telegram.annotations.ConnectFlag;
import org.telegram.annotations.ListParams;
import org.telegram.annotations.NeedCache;
import org.telegram.annotations.NoRepeat;
import org.telegram.annotations.PathKey;
import org.telegram.myUtil.ParseUtil;
import org.telegram.myUtil.TypeUtil;
import org.telegram.net.CallAdapter;
import org.telegram.net.RequestParams;
import org.telegram.tgnet.CacheMode;
import org.telegram.tgnet.TLObject;

final class RxJava2CallAdapter<R extends TLObject> implements CallAdapter<Object> {
    private final Type responseType;
    private final boolean isFlowable;
    private final boolean isSingle;
    private final boolean isMaybe;
    private final boolean isCompletable;

    RxJava2CallAdapter(Type responseType, boolean isFlowable, boolean isSingle,
                       boolean isMaybe, boolean isCompletable) {
        this.responseType = responseType;
        this.isFlowable = isFlowable;
        this.isSingle = isSingle;
        this.isMaybe = isMaybe;
        this.isCompletable = isCompletable;
    }

    @Override
    public Object adapt(Type returnType, Method method, Object[] params) {
        if (!(returnType instanceof ParameterizedType)) {
            throw new IllegalArgumentException("返回参数不对");
        }

        // For a return type like Observable<RespResult<Foo>>, the argument RespResult<Foo> must
        // itself be parameterized, and Foo is the class instantiated below through its no-arg
        // constructor.
        Type responseType = TypeUtil.getParameterUpperBound(0, (ParameterizedType) returnType);
        if (!(responseType instanceof ParameterizedType)) {
            throw new IllegalArgumentException("返回参数不对");
        }

        try {
            Object newInstance = TypeUtil.getRawType(TypeUtil.getParameterUpperBound(0, (ParameterizedType) responseType))
                    .getDeclaredConstructor().newInstance();
            if (!(newInstance instanceof RequestParams)) {
                throw new IllegalArgumentException("返回参数不对");
            }
            RequestParams req = (RequestParams) newInstance;

            PathKey key = method.getAnnotation(PathKey.class);
            CacheWith cacheWith = method.getAnnotation(CacheWith.class);
            ConnectFlag connectFlag = method.getAnnotation(ConnectFlag.class);
            boolean needCache = method.getAnnotation(NeedCache.class) != null;
            boolean noRepeat = method.getAnnotation(NoRepeat.class) != null;
            CacheMode cacheMode = CacheMode.NO_CACHE;
            if (cacheWith != null) {
                cacheMode = cacheWith.mode();
            }
            if (key != null) {
                // The PathKey value becomes index 0, which CallExecuteObservable later logs as the
                // Integer request key.
                req.addParam(key.value());
            }
            if (params != null) {
                // With ListParams and a List as the first argument, the whole list is added as one
                // param and the other arguments are not added.
                if (method.getAnnotation(ListParams.class) != null && params[0] instanceof List) {
                    List param = (List) params[0];
                    req.addParam(param);
                } else {
                    for (Object param : params) {
                        req.addParam(param);
                    }
                }
            }

            boolean thisUseCache = false;
            //第二个参数用作本次是否读取缓存的标记，读取后移除
            if (needCache && req.getParams().size() >= 2) {
                String param = req.getParams().get(1).toString();
                thisUseCache = ParseUtil.toBoolean(param);
                req.getParams().remove(1);
            }
            req.setCacheMode(cacheMode);
            CallExecuteObservable observable = new CallExecuteObservable<>(req, method.getName(), needCache, noRepeat, thisUseCache, connectFlag == null ? 0 : connectFlag.value());
            // Flowable keeps only the latest item under backpressure; Single and Maybe signal an
            // error if the call emits more than one part.
            if (isFlowable) {
                return observable.toFlowable(BackpressureStrategy.LATEST);
            }
            if (isSingle) {
                return observable.singleOrError();
            }
            if (isMaybe) {
                return observable.singleElement();
            }
            if (isCompletable) {
                return observable.ignoreElements();
            }
            return observable;
        } catch (Exception e) {
            e.printStackTrace();
            throw new IllegalArgumentException("反射出错");
        }

    }
}
