/*
 * Attaches ChangePhoneNewActivity's four view fields and its done row to the inflated layout, and
 * sends debounced clicks on ll_done to doDone. unbind undoes this exactly once.
 */
package org.telegram.ui.mvp.setpassword.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.guoliao.im.R;

public class ChangePhoneNewActivity_ViewBinding implements Unbinder {
  private ChangePhoneNewActivity target;

  private View viewLlDone;

  public ChangePhoneNewActivity_ViewBinding(final ChangePhoneNewActivity target, View source) {
    this.target = target;

    View view;
    // All five ids must be present in the layout passed as source, with matching view types. If
    // any is missing, this constructor throws.
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
    target.mIvLogo = Utils.findRequiredViewAsType(source, R.id.iv_logo_bind_result, "field 'mIvLogo'", ImageView.class);
    target.mTvAccount = Utils.findRequiredViewAsType(source, R.id.tv_account, "field 'mTvAccount'", TextView.class);
    target.mTvTip = Utils.findRequiredViewAsType(source, R.id.tv_tip, "field 'mTvTip'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_done, "method 'doDone'");
    viewLlDone = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.doDone();
      }
    });
  }

  @Override
  public void unbind() {
    ChangePhoneNewActivity target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.mTvTitle = null;
    target.mIvLogo = null;
    target.mTvAccount = null;
    target.mTvTip = null;

    // Removing the listener drops the anonymous class's reference to the activity, so the row no
    // longer keeps it alive.
    viewLlDone.setOnClickListener(null);
    viewLlDone = null;
  }
}
