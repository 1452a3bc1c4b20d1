/*
 * Base presenter that runs RxJava subscriptions for a view and ties them to that view's lifetime.
 * Every subscription goes into one lazily created CompositeDisposable, which detachView clears
 * together with the network-status listener that attachView registers. Before an HTTP or common
 * subscription starts, resetHttpSet hands the subscriber the view and the current init-request
 * flag, and may switch the view to its loading page. HTTP streams also pass through a
 * result-handling transformer. The view sets the two request flags from outside, and the network
 * listener sets the loading-page flag again and reloads when connectivity returns to a view in its
 * no-network state.
 */
package org.telegram.base;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.ObjectUtils;
import com.guoliao.im.R;

import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.telegram.component.CommonSubscriber;
import org.telegram.myUtil.DialogUtil;
import org.telegram.myUtil.ResUtil;
import org.telegram.myUtil.RxBus;
import org.telegram.myUtil.RxUtil;
import org.telegram.net.BufferRequest;
import org.telegram.net.api.BaseApi;
import org.telegram.net.response.RespResult;
import org.telegram.ui.mvp.launch.activity.LoginActivity2;

/**
 * RxJava管理者
 */
public class RxPresenter<T extends BaseView> implements BasePresenter<T> {

    /** 第一次请求数据 */
    protected boolean mIsInitRequest;
    /** 是否需要显示加载页面 */
    protected boolean mNeedShowLoadingPage = true;
    /** 每页分页数量 */
    protected int mCountPerPage = 20;
    /** 视图层 */
    protected T mView;
    protected Activity mActivity;
    /** RxJava事件管理机 */
    protected CompositeDisposable mCompositeDisposable;

    /** 基本网络请求 */
    public BaseApi mBaseApi = BufferRequest.instance().create(BaseApi.class);

    private boolean isNetworkConnect = true;
    private NetworkUtils.OnNetworkStatusChangedListener mOnNetworkStatusChangedListener;

    // ************************** 释放销毁 *******************************

    /**
     * 销毁事件订阅防止内存泄漏
     */
    protected void unSubscribe() {
        // clear disposes every subscription but keeps the container usable, so a later add works
        // without creating a new one.
        if (mCompositeDisposable != null) {
            mCompositeDisposable.clear();
        }
    }

    // ************************** 普通事件订阅 *******************************

    /**
     * 网络请求订阅，不显示ProgressDialog转圈
     */
    public <T> void addHttpSubscribe(Observable<RespResult<T>> obs, CommonSubscriber<RespResult<T>> subscriber) {
        addHttpSubscribe(obs, subscriber, 0);
    }

    /**
     * 默认的非网络请求订阅（加上一系列的操作处理）
     */
    public <T> void addCommonSubscribe(Observable<T> obs, CommonSubscriber<T> subscriber) {
        addCommonSubscribe(obs, subscriber, 0);
    }

    /**
     * @param progressType 0、无 1、转圈加载
     */
    protected <T> void addCommonSubscribe(Observable<T> obs, CommonSubscriber<T> subscriber, int progressType) {
        // Runs the stream on the schedulers from RxUtil, without the HTTP result handling that
        // addHttpSubscribe adds.
        resetHttpSet(progressType, subscriber);
        mCompositeDisposable.add(obs
                .compose(RxUtil.rxSchedulerHelper())
                .subscribeWith(subscriber));
    }

    /**
     * 网络请求订阅（加上一系列的操作处理）
     */
    public <T> void addHttpSubscribe(Observable<RespResult<T>> obs, CommonSubscriber<RespResult<T>> subscriber, int progressType) {
        // When offline with progressType 1, nothing is subscribed and the subscriber never runs;
        // the warning dialog, whose button opens the wireless settings, appears only while a login
        // is in progress. When offline with progressType 0, the request still goes out.
        if (!NetworkUtils.isConnected() && progressType == 1) {
            if (LoginActivity2.logining) {
                DialogUtil.showWarningDialog(ActivityUtils.getTopActivity(), ResUtil.getS(R.string.ConnectFailToSet),
                        ResUtil.getS(R.string.OK), () -> {
                    ActivityUtils.getTopActivity().startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
                });
            }
            return;
        }

        if (progressType == 1) {
            subscriber.setShowProgress(true);
        }

        resetHttpSet(progressType, subscriber);
        mCompositeDisposable.add(obs
                .compose(RxUtil.rxSchedulerHelper())
                .compose(RxUtil.handleHttpResult())
                .subscribeWith(subscriber));
    }

    // ************************** 通过RxBus实现事件订阅 *******************************

    public <U> void addRxBusSubscribe(Class<U> eventType, Consumer<U> act) {
        addRxBusSubscribe(eventType, act, false);
    }

    /**
     * Sticky subscriptions use RxBus's sticky stream and the others its default stream; both kinds
     * are disposed with the rest in detachView.
     */
    protected <U> void addRxBusSubscribe(Class<U> eventType, Consumer<U> act, boolean isSticky) {
        initCompositeDisposable();
        if (isSticky) {
            mCompositeDisposable.add(RxBus.getDefault().toObservableSticky(eventType, act));
        } else {
            mCompositeDisposable.add(RxBus.getDefault().toDefaultObservable(eventType, act));
        }
    }

    // 初始化RxJava
    private void initCompositeDisposable() {
        if (mCompositeDisposable == null) {
            mCompositeDisposable = new CompositeDisposable();
        }
    }

    /**
     * Returns the same disposable, so callers can also dispose of it early themselves.
     */
    public Disposable addDisposable(Disposable subscription) {
        initCompositeDisposable();
        mCompositeDisposable.add(subscription);
        return subscription;
    }

    // 重新设置Presenter
    private void resetHttpSet(int progressType, CommonSubscriber subscriber) {
        // 只有第一次请求的时候才需要显示正在加载页面
        if (mIsInitRequest && mNeedShowLoadingPage) {
            mView.stateLoading();
        }
        initCompositeDisposable();
        // The subscriber keeps the view and the init-flag value as they are at this moment, so
        // later changes to mIsInitRequest do not affect requests already started.
        subscriber.setBaseView(mView);
        subscriber.setIsInitRequest(mIsInitRequest);
    }

    // ************************** 生命周期回调 *******************************

    @Override
    public void attachView(T view) {
        mView = view;
        registerNetState();
    }

    /**
     * 解绑view
     */
    @Override
    public void detachView() {
        // Drops the view and activity references, disposes every subscription, and removes the
        // listener registered in attachView.
        mView = null;
        mActivity = null;
        unSubscribe();
        NetworkUtils.unregisterNetworkStatusChangedListener(mOnNetworkStatusChangedListener);
    }

    /*************************************** 网络状态监测的注册 ******************************************/

    public void registerNetState() {
        NetworkUtils.registerNetworkStatusChangedListener(mOnNetworkStatusChangedListener = new NetworkUtils.OnNetworkStatusChangedListener() {

            @Override
            public void onDisconnected() {
                isNetworkConnect = false;
            }

            @Override
            public void onConnected(NetworkUtils.NetworkType networkType) {
                isNetworkConnect = true;

                // Only a view showing its no-network page reloads. Setting the loading-page flag
                // again lets that reload show the full loading page, as a first request would.
                if (mView.isNoNetState()) {
                    mNeedShowLoadingPage = true;
                    mView.initRequest();
                }
            }
        });
    }

    // ************************** 公共方法 *******************************

    /**
     * 延时执行任务
     */
    public Disposable timer(final long time, Runnable callback) {
        return timer(time, callback, 0);
    }

    /**
     * @param progressType 是否开启转圈加载
     */
    public Disposable timer(final long time, Runnable callback, int progressType) {
        // With progressType 1, the view's progress is shown now and hidden when the timer fires,
        // just before the callback runs. time is in milliseconds.
        if (progressType == 1) {
            mView.showProgress();
        }

        return addDisposable(Observable.timer(time, TimeUnit.MILLISECONDS)
                .compose(RxUtil.rxSchedulerHelper())
                .subscribeWith(new CommonSubscriber<Long>() {
                    @Override
                    public void onNext(Long aLong) {
                        if (progressType == 1) {
                            mView.stopProgress();
                        }
                        if (callback != null) {
                            callback.run();
                        }
                    }
                }));
    }

    /**
     * 设置 初始化请求
     */
    @Override
    public void setNeedInitRequest(boolean need) {
        mIsInitRequest = need;
    }

    /**
     * 设置 显示加载页面
     */
    @Override
    public void setNeedShowLoadingPage(boolean show) {
        mNeedShowLoadingPage = show;
    }

    public void setCountPerPage(int countPerPage) {
        mCountPerPage = countPerPage;
    }

    public int getCountPerPage() {
        return mCountPerPage;
    }

    /**
     * 是否有下一页
     * @param data
     * @return
     */
    protected boolean hasNextPage(List data) {
        // A full page is taken to mean more data may follow. Example with mCountPerPage at 20: 20
        // items give true, 19 give false, and null or empty gives false.
        return !ObjectUtils.isEmpty(data) && data.size() >= mCountPerPage;
    }
}
