/*
 * Binds WithdrawVerifyDialog's amount label and password field to layout views by id, and routes
 * clicks on the close icon to close through a debouncing listener. unbind clears them and throws
 * if called twice.
 */
package org.telegram.ui.Components.dialog;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.guoliao.im.R;

import org.telegram.ui.Components.PwdEditText;

public class WithdrawVerifyDialog_ViewBinding implements Unbinder {
  private WithdrawVerifyDialog target;

  /**
   * The close icon has no field on the dialog; it is kept here only so unbind can detach its
   * listener.
   */
  private View closeView;

  public WithdrawVerifyDialog_ViewBinding(final WithdrawVerifyDialog target, View source) {
    this.target = target;

    target.mTvAmount = Utils.findRequiredViewAsType(source, R.id.tv_amount, "field 'mTvAmount'", TextView.class);
    target.mEtPassword = Utils.findRequiredViewAsType(source, R.id.et_password, "field 'mEtPassword'", PwdEditText.class);
    View view;
    view = Utils.findRequiredView(source, R.id.iv_close, "method 'close'");
    closeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.close();
      }
    });
  }

  @Override
  public void unbind() {
    WithdrawVerifyDialog target = this.target;
    // target is nulled right after this check, so a repeat call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvAmount = null;
    target.mEtPassword = null;

    closeView.setOnClickListener(null);
    closeView = null;
  }
}
