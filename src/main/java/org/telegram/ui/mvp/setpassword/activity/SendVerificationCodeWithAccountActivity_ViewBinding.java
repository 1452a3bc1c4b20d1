/*
 * Fills the activity's view fields from the layout and wires two click handlers: the count-down
 * text calls resendCode and the Next container calls doNext. unbind reverses this by nulling the
 * fields and detaching both listeners, and a second unbind throws.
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

public class SendVerificationCodeWithAccountActivity_ViewBinding implements Unbinder {
  /**
   * Held until unbind; null marks bindings as already cleared.
   */
  private SendVerificationCodeWithAccountActivity target;

  /**
   * Kept only so unbind can detach the resend listener.
   */
  private View resendCodeView;

  private View nextView;

  public SendVerificationCodeWithAccountActivity_ViewBinding(
      final SendVerificationCodeWithAccountActivity target, View source) {
    this.target = target;

    target.mTvAccount = Utils.findRequiredViewAsType(source, R.id.tv_account, "field 'mTvAccount'", TextView.class);
    target.mTvTip = Utils.findRequiredViewAsType(source, R.id.tv_tip, "field 'mTvTip'", TextView.class);
    View view;
    // The description string names both the field and the method for the error raised when the id
    // is missing from the layout.
    view = Utils.findRequiredView(source, R.id.tv_count_down, "field 'mTvCountDown' and method 'resendCode'");
    target.mTvCountDown = Utils.castView(view, R.id.tv_count_down, "field 'mTvCountDown'", TextView.class);
    resendCodeView = view;
    // The debouncing listener ignores a second click arriving before the first has been handled,
    // so one tap cannot request two codes.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.resendCode();
      }
    });
    target.mVerificationCodeView = Utils.findRequiredViewAsType(source, R.id.et_code, "field 'mVerificationCodeView'", VerificationCodeView.class);
    view = Utils.findRequiredView(source, R.id.ll_next, "field 'mLlNext' and method 'doNext'");
    target.mLlNext = Utils.castView(view, R.id.ll_next, "field 'mLlNext'", LinearLayout.class);
    nextView = view;
    // Same debouncing for Next, so doNext is not triggered twice by a double tap.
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
    SendVerificationCodeWithAccountActivity target = this.target;
    // Guards against a second unbind, when the fields would already be null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvAccount = null;
    target.mTvTip = null;
    target.mTvCountDown = null;
    target.mVerificationCodeView = null;
    target.mLlNext = null;
    target.mTvNext = null;
    target.mLoadingView = null;

    // Listeners are removed so the views no longer call back into the activity after unbinding.
    resendCodeView.setOnClickListener(null);
    resendCodeView = null;
    nextView.setOnClickListener(null);
    nextView = null;
  }
}
