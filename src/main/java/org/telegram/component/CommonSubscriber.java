/*
 * An RxJava observer base class that drives a BaseView through a request's lifecycle. onStart
 * shows progress when that is requested, and onComplete stops progress and loading. onError sorts
 * the failure by type into handlers, then ends progress. It shows the no-network view or the error
 * state only for requests flagged as initial. Configure it through the constructors and setters
 * before subscribing. A non-blank custom error message replaces all the type-based handling.
 */
package org.telegram.component;

import android.content.Intent;
import android.net.ParseException;
import android.provider.Settings;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.StringUtils;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializer;
import com.google.gson.JsonSyntaxException;
import com.google.gson.stream.MalformedJsonException;
import com.guoliao.im.R;

import io.reactivex.observers.ResourceObserver;

import java.io.NotSerializableException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import javax.net.ssl.SSLHandshakeException;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONException;
import org.telegram.base.BaseView;
import org.telegram.myUtil.DialogUtil;
import org.telegram.myUtil.ResUtil;
import org.telegram.net.exception.ApiException;
import org.telegram.net.exception.HandleException;
import org.telegram.ui.mvp.launch.activity.LoginActivity2;

import retrofit2.HttpException;

/**
 * <p>描述：默认的订阅者，有请求可取消
 */
public abstract class CommonSubscriber<T> extends ResourceObserver<T> {
    /**
     * May stay null: onComplete and most of onError then skip every view update.
     */
    private BaseView mView;
    private boolean isShowProgress = false;
    /**
     * When false, onComplete leaves progress and loading running, so the caller must stop them.
     */
    private boolean isOnCompleteStop = true;
    /**
     * Gates the settings dialog shown for HandleException code "14".
     */
    private boolean isShowTimeoutAlert = true;
    private String mErrorMsg;
    /**
     * Marks the first load of a page, whose failure replaces the page with the no-network view or
     * stateError. Some handlers clear it, so that only a message results.
     */
    private boolean mIsInitRequest;
    //是否显示请求过程中产生的返回数据的错误信息
    private boolean isShowErrorMsg = true;

    protected CommonSubscriber() {
    }

    /**
     * 有需求需要返回异常信息，可设置调用此构造函数
     */
    protected CommonSubscriber(String errorMsg) {
        this.mErrorMsg = errorMsg;
    }

    /**
     * 错误信息，如果需要显示错误信息，isShowErrorMsg设置为true
     */
    public CommonSubscriber<T> setShowErrorMsg(boolean isShow) {
        this.isShowErrorMsg = isShow;
        return this;
    }

    public boolean isShowProgress() {
        return isShowProgress;
    }

    public CommonSubscriber<T> setShowProgress(boolean needShowProgress) {
        this.isShowProgress = needShowProgress;
        return this;
    }

    public CommonSubscriber<T> setOnCompleteStop(boolean isOnCompleteStop) {
        this.isOnCompleteStop = isOnCompleteStop;
        return this;
    }

    public CommonSubscriber(boolean isShow) {
        this.isShowProgress = isShow;
    }

    public CommonSubscriber(boolean isShow, boolean isShowTimeoutAlert) {
        this.isShowProgress = isShow;
        this.isShowTimeoutAlert = isShowTimeoutAlert;
    }

    public void setBaseView(BaseView view) {
        mView = view;
    }

    public void setIsInitRequest(boolean isInit) {
        mIsInitRequest = isInit;
    }

    /**
     * mView must be set before subscribing when isShowProgress is true, because it is used here
     * without a null check.
     */
    @Override
    protected void onStart() {
        if (isShowProgress) {
            mView.showProgress();
        }
        super.onStart();
    }

    @Override
    public void onComplete() {
        if (mView == null) return;
        if (isOnCompleteStop) {
            mView.stopProgress();
            mView.finishLoading();
        }
    }

    @Override
    public void onError(Throwable e) {
        // A custom error message short-circuits the remaining error handling; progress and
        // loading are still ended here.
        if (!StringUtils.isSpace(mErrorMsg)) {
            showMessage(mErrorMsg + ": " + e.getMessage());
            if (mView != null) {
                mView.stopProgress();
                mView.finishLoading();
            }
            return;
        }

        if (mView == null) return;

        // Every Exception reaches the view's own handler before classification. A Throwable that
        // is not an Exception, such as an Error, skips it.
        if (e instanceof Exception) {
            mView.handleError((Exception) e);
        }

        LogUtils.e(e.toString());
        // When offline, the method ends here, so none of the type handlers run. The no-network
        // view replaces stateError for initial requests.
        if (!NetworkUtils.isConnected()) {
            if (mIsInitRequest) {
                mView.showNoNetView();
            }
            if (mView != null) {
                mView.stopProgress();
                mView.finishLoading();
            }
            return;
        }

        boolean isShowStateError = true;
        // ApiException, HttpException and HandleException are tested before the generic
        // RuntimeException branch. Any of them that extend RuntimeException therefore still reach
        // their own handler.
        if (e instanceof ApiException) {
            handleApiException((ApiException) e);
        } else if (e instanceof HttpException) {
            handleHttpException((HttpException) e);
        } else if (e instanceof HandleException) { // 已经被处理过的
            handleHandleException((HandleException) e);
        } else if (e instanceof RuntimeException) { // 其他异常
            // Clearing the flag keeps the stateError view from appearing for unexpected runtime
            // failures.
            mIsInitRequest = false;
            showMessage("处理异常,请稍后重试！");
            e.printStackTrace();
        } else {
            handleOtherException(e);
        }

        if (mView == null) return;

        // Code "11" skips the block below, so stateError is never shown. Example: HandleException
        // "11" clears mIsInitRequest in its handler and sets isShowStateError to false here;
        // progress is still stopped at the end.
        if (e instanceof HandleException) {  // 已经被处理过的
            String code = ((HandleException) e).getCode();
            if (StringUtils.equals(code, "11")) {  // 不显示错误界面
                isShowStateError = false;
            }
        }

        if (isShowStateError) {
            mView.stopProgress();
            mView.finishLoading();
            if (mIsInitRequest) {
                mView.stateError();
            }
        }

        if (mView == null) return;

        // Runs on every path that reaches here, including code "11", so progress and loading
        // always end.
        mView.stopProgress();
        mView.finishLoading();
    }

    /**
     * 需要单独处理的错误
     * 参阅 handleHandleException()
     */
    protected void handleApiException(ApiException apiException) {
        if (isShowErrorMsg) showMessage(apiException.getCode() + "---" + apiException.toString());
    }

    private void handleHttpException(HttpException httpException) {
        // The HTTP status code is appended so that failures can be told apart.
        showMessage("数据加载失败ヽ(≧Д≦)ノ----" + httpException.code());
    }

    /**
     * 按错误码处理已被预处理过的异常
     */
    private void handleHandleException(HandleException handleException) {
        switch (handleException.getCode()) {
            case "11":
                mIsInitRequest = false;
                break;
            case "12":
                mIsInitRequest = false;
                showMessage("请求异常,获取不到数据,请稍后重试！");
                break;
            case "14": { // 无网
                if (isShowTimeoutAlert) {
                    if (LoginActivity2.logining) {
                        DialogUtil.showWarningDialog(ActivityUtils.getTopActivity(), ResUtil.getS(R.string.ConnectFailToSet), ResUtil.getS(R.string.OK), () -> {
                            ActivityUtils.getTopActivity().startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
                        });
                    }
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * The first matching type picks the text. A type that matches none keeps the generic
     * unknown-error text.
     */
    private void handleOtherException(Throwable throwable) {
        String str = "未知错误ヽ(≧Д≦)ノ";
        if ((throwable instanceof JsonParseException) || (throwable instanceof JSONException) || (throwable instanceof JsonSyntaxException)
                || (throwable instanceof JsonSerializer) || (throwable instanceof NotSerializableException) || (throwable instanceof ParseException)) {
            str = "解析错误";
        } else if (throwable instanceof ClassCastException) {
            str = "类型转换错误";
        } else if (throwable instanceof MalformedJsonException) {
            str = "Gson识别不了";
        } else if (throwable instanceof ConnectException) {
            str = "连接失败";
        } else if (throwable instanceof SSLHandshakeException) {
            str = "证书验证失败";
        } else if (throwable instanceof ConnectTimeoutException || throwable instanceof SocketTimeoutException) {
            str = "连接超时";
        } else if (throwable instanceof UnknownHostException) {
            str = "无法解析该域名";
        }
        showMessage(str);
    }

    private void showMessage(String msg) {
        if (StringUtils.isSpace(msg)) {
            return;
        }
    }
}
