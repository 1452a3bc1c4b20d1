/*
 * Connects BindResultNewActivity's view fields and done row to the inflated layout, and
 * disconnects them again. The constructor fills the four fields and sends debounced clicks on
 * ll_done to doDone. unbind clears them and may run only once.
 */
package org.telegram.ui.mvp.setpassword.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.guoliao.im.R;

public class BindResultNewActivity_ViewBinding implements Unbinder {
  private BindResultNewActivity target;

  private View viewLlDone;

  public BindResultNewActivity_ViewBinding(final BindResultNewActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup is required, so the constructor fails here if the layout lacks one of these ids
    // or holds a view of another type. This stops a field from being left null.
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
    BindResultNewActivity target = this.target;
    if (target == null) {
      // this.target is cleared right after this check, so a second unbind reaches this throw.
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.mTvTitle = null;
    target.mIvLogo = null;
    target.mTvAccount = null;
    target.mTvTip = null;

    viewLlDone.setOnClickListener(null);
    viewLlDone = null;
  }
}
