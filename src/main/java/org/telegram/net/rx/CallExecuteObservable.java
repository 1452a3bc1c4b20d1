/*
 * Turns one RequestParams call into an Observable of RespResult objects. On subscribe it logs the
 * request, may reject it as a duplicate through BufferRequest, may answer from the per-user
 * SPUtils cache, and otherwise registers the request, starts a 15 second timer and sends it
 * through the connection manager. Each response is wrapped by tryReturn, and the stream completes
 * once a response is null or marked complete, so one request can emit several partial results.
 * CallDisposable ties together cancelling the sent request, clearing the buffer entry and stopping
 * the timer.
 */
package org.telegram.net.rx;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.SPUtils;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.disposables.Disposables;
import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.telegram.messenger.CommonController;
import org.telegram.messenger.FileLog;
import org.telegram.messenger.UserConfig;
import org.telegram.net.BufferRequest;
import org.telegram.net.RequestParams;
import org.telegram.net.exception.HandleException;
import org.telegram.net.response.RespResult;
import org.telegram.tgnet.TLObject;
import org.telegram.tgnet.TLRPC;

final class CallExecuteObservable<T extends TLObject> extends
        Observable<RespResult<T>> {
    private CommonController controller = CommonController.getInstance(UserConfig.selectedAccount);
    private final RequestParams<T> originalCall;
    private final String method;
    private boolean needCache;
    private boolean noRepeat;
    private boolean thisUseCache;
    private int connectFlag;

    CallExecuteObservable(RequestParams<T> req, String method, boolean needCache, boolean noRepeat, boolean thisUseCache, int connectFlag) {
        this.originalCall = req;
        this.method = method;
        this.needCache = needCache;
        this.noRepeat = noRepeat;
        this.thisUseCache = thisUseCache;
        this.connectFlag = connectFlag;
    }

    private int reqId;
    private CallDisposable callDisposable;

    @Override
    protected void subscribeActual(Observer<? super RespResult<T>> observer) {
        String request = GsonUtils.toJson(originalCall.getParams());
        // Assumes index 0 of the params holds an Integer key, which is logged in hex.
        FileLog.d("网络请求 " + method + "--Key: 0x" + Integer.toHexString((Integer) originalCall.getParams().get(0)) + " 开始请求: " + request);
        // The JSON of the params is the key for both duplicate detection and caching, so two calls
        // with equal params count as the same request.
        if (noRepeat && BufferRequest.instance().hasRequest(request)) {
            observer.onSubscribe(Disposables.empty());
            observer.onError(new HandleException("request repeat", "11"));
            return;
        }
        // A cache hit answers without any network call; a null parse result or any exception falls
        // through to a real send.
        if (thisUseCache)
            try {
                T t = (T) GsonUtils.fromJson(SPUtils.getInstance(UserConfig.getInstance().getClientUserId() + "").getString(request), originalCall.getClass());
                if (t != null) {
                    observer.onSubscribe(Disposables.empty());
                    tryReturn(t, null, observer);
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        // Registered before sending so a concurrent noRepeat call with the same params is
        // rejected; the entry is removed on timeout, on the final response, or on dispose.
        BufferRequest.instance().addRequest(request);
        //超时控制
        Disposable disposable = Observable.timer(15 * 1000, TimeUnit.MILLISECONDS)
                .subscribe(new Consumer<Long>() {
                               @Override
                               public void accept(Long aLong) throws Exception {
                                   BufferRequest.instance().removeRequest(request);
                                   callDisposable.dispose();
                                   observer.onError(new HandleException("time out", "14"));
                               }
                           }
                );
        reqId = controller.getConnectionsManager().sendRequest(originalCall, (response, error) -> {
            // Any response, including a partial one, stops the timeout, so later parts of a
            // multi-part reply are not timed.
            disposable.dispose();
            // Only error-free responses are cached, keyed by the request JSON in a preferences
            // file named after the client user id.
            if (error == null && needCache) {
                SPUtils.getInstance(UserConfig.getInstance().getClientUserId() + "").put(request, GsonUtils.toJson(response));
            }
            // Partial responses keep the buffer entry, so duplicates stay blocked until the final
            // part arrives.
            if (response == null || response.isComplete) {
                BufferRequest.instance().removeRequest(request);
            }
            tryReturn((T) response, error, observer);
        }, connectFlag);
        callDisposable = new CallDisposable(reqId, request, controller, disposable);
        observer.onSubscribe(callDisposable);
    }

    //处理返回
    private void tryReturn(T response, TLRPC.TL_error error, Observer<? super RespResult<T>> observer) {
        try {
            RespResult<T> respResult = new RespResult<>(response, error);
            observer.onNext(respResult);
            FileLog.d("网络请求" + method + "--Key: 0x" + Integer.toHexString((Integer) originalCall.getParams().get(0)) + " 解析完成: " + GsonUtils.toJson(originalCall.getParams()));
            // The null check comes first, so get() cannot throw here; exceptions from onNext or
            // logging are routed to onError instead.
            if (response == null || respResult.get().isComplete) {
                FileLog.d("网络请求" + method + "返回结果");
                //调用端要继续返回分段结果（一个发送多次接受）
                observer.onComplete();
            }
        } catch (Throwable throwable) {
            observer.onError(throwable);
        }
    }

    /**
     * Cancels the request through the connection manager, clears its buffer entry and stops its
     * timeout timer in one dispose call.
     */
    private static final class CallDisposable implements Disposable {
        private final int call;
        private CommonController controller;
        private AtomicBoolean isDisposed;
        private String request;
        private Disposable timer;

        CallDisposable(int call, String request, CommonController controller, Disposable timer) {
            this.call = call;
            this.controller = controller;
            isDisposed = new AtomicBoolean();
            this.request = request;
            this.timer = timer;
        }

        @Override
        public void dispose() {
            isDisposed.set(true);
            // A call id of -1 skips the connection cancel, but the buffer entry and timer are
            // still cleared.
            if (call != -1)
                controller.getConnectionsManager().cancelRequest(call, false);
            BufferRequest.instance().removeRequest(request);
            timer.dispose();
        }

        @Override
        public boolean isDisposed() {
            return isDisposed.get();
        }
    }
}
