/*
 * Connects SendVerificationCodeActivity's annotated fields to the views in its layout and routes
 * taps on the countdown label and the next row to resendCode and doNext. The constructor looks up
 * each view by id and assigns it to the matching field. unbind later nulls those fields and
 * removes the two click listeners, so the two must be called in that order.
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

public class SendVerificationCodeActivity_ViewBinding implements Unbinder {
  private SendVerificationCodeActivity target;

  /**
   * Kept so unbind can remove the resend listener.
   */
  private View countDownView;

  /**
   * Kept so unbind can remove the next-row listener.
   */
  private View nextView;

  public SendVerificationCodeActivity_ViewBinding(final SendVerificationCodeActivity target,
      View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws when the id is missing or has the wrong type, and the quoted
    // text names the field in that error.
    target.mTvAccount = Utils.findRequiredViewAsType(source, R.id.tv_account, "field 'mTvAccount'", TextView.class);
    target.mTvTip = Utils.findRequiredViewAsType(source, R.id.tv_tip, "field 'mTvTip'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_count_down, "field 'mTvCountDown' and method 'resendCode'");
    target.mTvCountDown = Utils.castView(view, R.id.tv_count_down, "field 'mTvCountDown'", TextView.class);
    countDownView = view;
    // DebouncingOnClickListener drops rapid repeat taps, so one tap triggers a single resend.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.resendCode();
      }
    });
    target.mVerificationCodeViewSix = Utils.findRequiredViewAsType(source, R.id.et_code_six, "field 'mVerificationCodeViewSix'", VerificationCodeView.class);
    // Binds the standard code view; the activity may later point this field at the six-box view.
    target.mVerificationCodeView = Utils.findRequiredViewAsType(source, R.id.et_code, "field 'mVerificationCodeView'", VerificationCodeView.class);
    view = Utils.findRequiredView(source, R.id.ll_next, "field 'mLlNext' and method 'doNext'");
    target.mLlNext = Utils.castView(view, R.id.ll_next, "field 'mLlNext'", LinearLayout.class);
    nextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.doNext();
      }
    });
    target.mTvNext = Utils.findRequiredViewAsType(source, R.id.tv_next, "field 'mTvNext'", TextView.class);
    target.mLoadingView = Utils.findRequiredViewAsType(source, R.id.loading_view, "field 'mLoadingView'", LoadingView.class);
  }

  @Override
  public void unbind() {
    SendVerificationCodeActivity target = this.target;
    // A second call fails here, because the first call cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvAccount = null;
    target.mTvTip = null;
    target.mTvCountDown = null;
    target.mVerificationCodeViewSix = null;
    target.mVerificationCodeView = null;
    target.mLlNext = null;
    target.mTvNext = null;
    target.mLoadingView = null;

    countDownView.setOnClickListener(null);
    countDownView = null;
    nextView.setOnClickListener(null);
    nextView = null;
  }
}
