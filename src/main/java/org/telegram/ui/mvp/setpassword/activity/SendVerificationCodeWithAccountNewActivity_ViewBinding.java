/*
 * Fills the activity's view fields from its layout by id and wires two clicks through debouncing
 * listeners: the countdown text calls resendCode and the next row calls doNext. unbind reverses
 * this by nulling every field and detaching both listeners. It may run once; a second call throws
 * IllegalStateException.
 */
package org.telegram.ui.mvp.setpassword.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.guoliao.im.R;

import org.telegram.ui.Components.LoadingView;
import org.telegram.ui.mvp.launch.widget.VerificationCodeView;

public class SendVerificationCodeWithAccountNewActivity_ViewBinding implements Unbinder {
    private SendVerificationCodeWithAccountNewActivity target;
    /**
     * These two views are kept so unbind can detach their click listeners.
     */
    private View tvCountDownView;
    private View llNextView;

    public SendVerificationCodeWithAccountNewActivity_ViewBinding(final SendVerificationCodeWithAccountNewActivity target, View source) {
        this.target = target;


        // findRequiredViewAsType throws when the id is missing or has the wrong type, naming the
        // field in the message.
        target.mTvAccount = Utils.findRequiredViewAsType(source, R.id.tv_account, "field 'mTvAccount'", TextView.class);
        target.mTvTip = Utils.findRequiredViewAsType(source, R.id.tv_tip, "field 'mTvTip'", TextView.class);

        View tvCountDownViewSource = Utils.findRequiredView(source, R.id.tv_count_down, "field 'mTvCountDown' and method 'resendCode'");
        target.mTvCountDown = Utils.castView(tvCountDownViewSource, R.id.tv_count_down, "field 'mTvCountDown'", TextView.class);
        tvCountDownView = tvCountDownViewSource;
        // DebouncingOnClickListener ignores a click that follows another too quickly, so a fast
        // double tap triggers one resend.
        tvCountDownViewSource.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.resendCode();
            }
        });

        target.mVerificationCodeView = Utils.findRequiredViewAsType(source, R.id.et_code, "field 'mVerificationCodeView'", VerificationCodeView.class);

        View llNextViewSource = Utils.findRequiredView(source, R.id.ll_next, "field 'mLlNext' and method 'doNext'");
        target.mLlNext = Utils.castView(llNextViewSource, R.id.ll_next, "field 'mLlNext'", LinearLayout.class);
        llNextView = llNextViewSource;
        llNextViewSource.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.doNext();
            }
        });

        target.mTvNext = Utils.findRequiredViewAsType(source, R.id.tv_next, "field 'mTvNext'", TextView.class);

        target.mLoadingView = Utils.findRequiredViewAsType(source, R.id.loading_view, "field 'mLoadingView'", LoadingView.class);
    }

    @Override
    public void unbind() {
        SendVerificationCodeWithAccountNewActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // The target is cleared first, so a repeated call hits the exception above.
        this.target = null;

        target.mTvAccount = null;
        target.mTvTip = null;
        target.mTvCountDown = null;
        target.mVerificationCodeView = null;
        target.mLlNext = null;
        target.mTvNext = null;
        target.mLoadingView = null;


        tvCountDownView.setOnClickListener(null);
        tvCountDownView = null;
        llNextView.setOnClickListener(null);
        llNextView = null;
    }
}
