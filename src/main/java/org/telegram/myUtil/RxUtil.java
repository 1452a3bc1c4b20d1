/*
 * Reusable RxJava plumbing for HTTP calls that return RespResult. The scheduler transformers move
 * the subscription to the IO pool and delivery to the Android main thread. handleHttpResult turns
 * a result that carries an error into an ApiException. addHttpSubscribe chains these onto a
 * CommonSubscriber and returns the Disposable so the call can be cancelled.
 */
package org.telegram.myUtil;

import io.reactivex.FlowableTransformer;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import org.telegram.component.CommonSubscriber;
import org.telegram.net.exception.ApiException;
import org.telegram.net.exception.HandleException;
import org.telegram.net.response.RespResult;

public class RxUtil {

    public static <T> ObservableTransformer<T, T> rxSchedulerHelper() {
        return new ObservableTransformer<T, T>() {
            @Override
            public Observable<T> apply(Observable<T> observable) {
                // subscribeOn decides where the upstream work, such as the network call, runs;
                // observeOn moves every later callback to the main thread.
                return observable.subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread());
            }
        };
    }

    public static <T> FlowableTransformer<T, T> rxSchedulerHelperFlow() {
        return flowable -> flowable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    public static <T>ObservableTransformer<RespResult<T>, RespResult<T>> handleHttpResult() {
        return new ObservableTransformer<RespResult<T>, RespResult<T>>() {
            @Override
            public ObservableSource<RespResult<T>> apply(Observable<RespResult<T>> upstream) {
                // A null error means success, and the same result is re-emitted once and then
                // completes. Otherwise the stream fails with an ApiException built from the
                // error's text and code, so it reaches onError instead of onNext.
                return upstream.flatMap((Function<RespResult<T>, ObservableSource<RespResult<T>>>) result -> {
                    if (result.getError() == null) {
                        return createObservableData(result);
                    } else {
                        return Observable.error(new ApiException(result.getError().text, result.getError().code));
                    }
                });
            }
        };
    }

    public static <T> Disposable addHttpSubscribe(Observable<RespResult<T>> o) {
        // This overload only switches threads; without handleHttpResult, results that carry an
        // error still arrive at the empty onNext and are dropped.
        return o.compose(RxUtil.rxSchedulerHelper())
                .subscribeWith(new CommonSubscriber<RespResult<T>>() {
                    @Override
                    public void onNext(RespResult<T> t) {
                    }
                });
    }

    public static <T> Disposable addHttpSubscribe(Observable<RespResult<T>> o,
                                                  CommonSubscriber<RespResult<T>> s) {
        // handleHttpResult is composed after observeOn, so the error check runs on the main
        // thread.
        return o.compose(RxUtil.rxSchedulerHelper()).compose(handleHttpResult()).subscribeWith(s);
    }

    public static <T> Observable<T> createObservableData(final T data) {
        // Emission happens for each subscriber at subscribe time, not when the Observable is
        // built.
        return Observable.create(new ObservableOnSubscribe<T>() {
            @Override
            public void subscribe(ObservableEmitter<T> emitter) throws Exception {
                emitData(emitter, data);
            }
        });
    }

    public static <T> void emitData(ObservableEmitter<T> emitter, T data) {
        // onComplete follows onNext so that the flatMap can finish. An exception thrown from a
        // downstream onNext is caught here and logged.
        try {
            emitter.onNext(data);
            emitter.onComplete();
        } catch (Exception e) {
            LogUtil.d("请求成功，数据处理错误：" + e.getMessage());
            new HandleException("no catch exception", "13", e);
        }
    }
}
