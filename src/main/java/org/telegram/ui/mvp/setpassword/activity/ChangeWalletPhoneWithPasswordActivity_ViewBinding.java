/*
 * Binds only the tv_title TextView of ChangeWalletPhoneWithPasswordActivity. There is no click
 * wiring, so unbind just nulls that field after refusing a second call.
 */
package org.telegram.ui.mvp.setpassword.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.guoliao.im.R;

public class ChangeWalletPhoneWithPasswordActivity_ViewBinding implements Unbinder {
  private ChangeWalletPhoneWithPasswordActivity target;

  public ChangeWalletPhoneWithPasswordActivity_ViewBinding(ChangeWalletPhoneWithPasswordActivity target,
      View source) {
    this.target = target;
    // Throws if the layout has no tv_title TextView, so the activity can set the title text
    // without a null check.
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
  }

  @Override
  public void unbind() {
    ChangeWalletPhoneWithPasswordActivity target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;
    target.mTvTitle = null;
  }
}
