/*
 * A process-wide singleton that shows a modal loading dialog over the current top activity.
 * startLoad reuses the dialog when the top activity's toString matches the one it was built for,
 * and only updates the prompt. Otherwise it tears the dialog down and builds a new one. The
 * spinner appears only after 500 ms. While mNeedNetError is set, a 15-second timer dismisses a
 * dialog that is still showing and, during login, offers to open wireless settings. The
 * no-argument Handler requires a Looper on the calling thread.
 */
package org.telegram.component;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.guoliao.im.R;

import io.reactivex.Flowable;
import io.reactivex.disposables.Disposable;

import java.util.concurrent.TimeUnit;

import org.telegram.myUtil.DialogUtil;
import org.telegram.myUtil.ResUtil;
import org.telegram.myUtil.RxUtil;
import org.telegram.ui.Components.LoadingView;
import org.telegram.ui.mvp.launch.activity.LoginActivity2;

public class ProgressHelper {
    /**
     * The toString of the activity the dialog was built for, used as that activity's identity when
     * deciding whether to reuse the dialog.
     */
    private String mContextAddress;
    private Dialog mDialog;
    private Handler mHandler;
    private LoadingView mLoadingView;
    /**
     * Persists across calls: once the two-argument startLoad sets it false, later startLoad calls
     * also skip the timeout until it is set true again.
     */
    private boolean mNeedNetError = true;
    private Disposable maxShowDispo;

    /**
     * The holder class creates the instance lazily, on first use of instance(), with thread safety
     * from class initialization.
     */
    private static class ProgressHolder {
        private static final ProgressHelper sInstance = new ProgressHelper();
    }

    private ProgressHelper() {
    }

    public static ProgressHelper instance() {
        return ProgressHolder.sInstance;
    }

    /**
     * Returns without creating a dialog when there is no top activity, leaving mDialog null.
     */
    private void init(String msg) {
        Context context = ActivityUtils.getTopActivity();
        if (context == null) {
            return;
        }
        mHandler = new Handler();
        mContextAddress = context.toString();
        mDialog = new Dialog(context, R.style.StatusDialog);
        mDialog.setCancelable(true);
        mDialog.setCanceledOnTouchOutside(false);
        Window window = mDialog.getWindow();
        mDialog.show();

        WindowManager.LayoutParams layoutParams = window.getAttributes();
        int screenWidth = ScreenUtils.getScreenWidth();
        // A square a third of the screen width. For example, a 1080 px wide screen gives 360×360.
        layoutParams.width = screenWidth / 3;
        layoutParams.height = layoutParams.width;

        layoutParams.gravity = Gravity.CENTER;
        layoutParams.dimAmount = 0f;
        window.setAttributes(layoutParams);
        mLoadingView = createLoadingView(context, msg);
        // Kept hidden until the delayed runnable runs, so loads stopped within 500 ms never show
        // the spinner.
        mLoadingView.setVisibility(View.GONE);
        mLoadingView.setLayoutParams(new FrameLayout.LayoutParams(layoutParams.width, layoutParams.height));

        mDialog.getWindow().setContentView(mLoadingView);
        mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mLoadingView != null) {
                    mLoadingView.setVisibility(View.VISIBLE);
                }
            }
        },500);
        // Clears the field only for the current dialog, so a late dismissal of an older dialog
        // cannot drop a newer one. Once cleared, the next startLoad rebuilds.
        mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override public void onDismiss(DialogInterface dialog) {
                if (mDialog == dialog) {
                    mDialog = null;
                }
            }
        });
        if (mNeedNetError) {
            // Any earlier timer is disposed first, so at most one timeout is pending.
            if (maxShowDispo != null && !maxShowDispo.isDisposed()) {
                maxShowDispo.dispose();
            }
            maxShowDispo = Flowable.timer(15000, TimeUnit.MILLISECONDS)
                    .compose(RxUtil.rxSchedulerHelperFlow())
                    .subscribe(l -> {
                        // The timer acts only if the dialog is still up when the 15 s pass. Loads
                        // stopped earlier are unaffected.
                        if (mDialog != null && mDialog.isShowing()) {
                            mDialog.dismiss();
                            if (LoginActivity2.logining) {
                                DialogUtil.showWarningDialog(ActivityUtils.getTopActivity(), ResUtil.getS(R.string.ConnectFailToSet), ResUtil.getS(R.string.OK), () -> {
                                    ActivityUtils.getTopActivity().startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
                                });
                            }
                        }
                    });
        }
    }

    private static LoadingView createLoadingView(Context context, String prompt) {
        LoadingView loadingView = new LoadingView(context);
        loadingView.setPromptText(prompt);
        return loadingView;
    }

    public void startLoad(String msg) {
        Context c = ActivityUtils.getTopActivity();
        Activity a = ActivityUtils.getTopActivity();
        if (c == null) {
            return;
        }
        // A finishing activity gets no dialog.
        if (a.isFinishing()) {
            return;
        }
        // Rebuilds when there is no dialog or the top activity has changed. Otherwise it reuses
        // the dialog and only refreshes its text.
        if (mDialog == null || !a.toString().equals(mContextAddress)) {
            // Dismisses a dialog of an earlier activity and disposes any pending timeout before a new dialog is created.
            stopLoad();
            init(msg);
        } else {
            UpdateMsg(msg);
        }
    }

    public void startLoad() {
        startLoad(ResUtil.getS(R.string.Loading));
    }

    public void startLoad(String msg, boolean needNetError) {
        mNeedNetError = needNetError;
        startLoad(msg);
    }

    /**
     * Sets the prompt. If the dialog exists but isn't showing, it is shown again with the same 500
     * ms reveal and 15 s timeout as init. Any exception while showing is logged and dropped.
     */
    public void UpdateMsg(String msg) {
        if (mLoadingView != null && mDialog != null) {
            mLoadingView.setPromptText(msg);
            if (!mDialog.isShowing()) {
                mLoadingView.setVisibility(View.GONE);
                try {
                    mDialog.show();
                    if (mHandler != null) {
                        mHandler = new Handler();
                    }

                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (mLoadingView != null) {
                                mLoadingView.setVisibility(View.VISIBLE);
                            }
                        }
                    },500);
                    if (mNeedNetError) {
                        if (maxShowDispo != null && !maxShowDispo.isDisposed()) {
                            maxShowDispo.dispose();
                        }
                        maxShowDispo = Flowable.timer(15000, TimeUnit.MILLISECONDS)
                                .compose(RxUtil.rxSchedulerHelperFlow())
                                .subscribe(l -> {
                                    if (mDialog != null && mDialog.isShowing()) {
                                        mDialog.dismiss();
                                        if (LoginActivity2.logining) {
                                            DialogUtil.showWarningDialog(ActivityUtils.getTopActivity(), ResUtil.getS(R.string.ConnectFailToSet), ResUtil.getS(R.string.OK), () -> {
                                                ActivityUtils.getTopActivity().startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
                                            });
                                        }
                                    }
                                });
                    }

                } catch (Exception e) {
                    Log.d("TAG====", "error:" + e.getMessage());
                }
            }
        }
    }

    /**
     * Dismissing triggers the listener, which nulls mDialog, so the next startLoad calls init.
     */
    public void stopLoad() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        if (maxShowDispo != null && !maxShowDispo.isDisposed()) {
            maxShowDispo.dispose();
        }
    }

    /**
     * Drops every view reference and the activity identity, so the next startLoad always builds a
     * fresh dialog.
     */
    public void recycle() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        mDialog = null;
        mLoadingView = null;
        mContextAddress = null;
    }
}
