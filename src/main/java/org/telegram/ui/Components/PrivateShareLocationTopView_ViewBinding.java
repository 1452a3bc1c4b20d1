/*
 * Wires PrivateShareLocationTopView's bound fields and click handlers to views found under the
 * given source view, and unbind undoes that wiring. Each lookup is required, so a view missing
 * from the layout makes the constructor throw with the given description naming the field or
 * method. Each view that gets a click listener is kept in a field so unbind can remove the
 * listener.
 */
package org.telegram.ui.Components;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.guoliao.im.R;

public class PrivateShareLocationTopView_ViewBinding implements Unbinder {
  private PrivateShareLocationTopView target;

  /**
   * Views holding click listeners, kept only so unbind can clear them.
   */
  private View view7f0903b0;

  private View view7f090193;

  private View view7f090184;

  @UiThread
  public PrivateShareLocationTopView_ViewBinding(final PrivateShareLocationTopView target,
      View source) {
    this.target = target;

    View view;
    // The dropdown panel is both a bound field and the click target for hideDropdown, so one
    // lookup serves both.
    view = Utils.findRequiredView(source, R.id.ll_private_dropdown, "field 'mLlPrivateDropdown' and method 'hideDropdown'");
    target.mLlPrivateDropdown = Utils.castView(view, R.id.ll_private_dropdown, "field 'mLlPrivateDropdown'", LinearLayout.class);
    view7f0903b0 = view;
    // DebouncingOnClickListener suppresses rapid repeat clicks, so a quick double tap runs the
    // handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.hideDropdown();
      }
    });
    target.mIvAvatar = Utils.findRequiredViewAsType(source, R.id.iv_avatar, "field 'mIvAvatar'", ImageView.class);
    target.mLlPrivateTopBar = Utils.findRequiredViewAsType(source, R.id.ll_private_top_bar, "field 'mLlPrivateTopBar'", LinearLayout.class);
    target.mTvContent = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'mTvContent'", TextView.class);
    // fl_private_top_bar is looked up only for its click handler; no field of the target holds it.
    view = Utils.findRequiredView(source, R.id.fl_private_top_bar, "method 'dropdown'");
    view7f090193 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.dropdown();
      }
    });
    view = Utils.findRequiredView(source, R.id.fl_join, "method 'join'");
    view7f090184 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.join();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    PrivateShareLocationTopView target = this.target;
    // target is nulled by the first call, so a second unbind throws instead of silently doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLlPrivateDropdown = null;
    target.mIvAvatar = null;
    target.mLlPrivateTopBar = null;
    target.mTvContent = null;

    // Removing the listeners drops their references to the target view.
    view7f0903b0.setOnClickListener(null);
    view7f0903b0 = null;
    view7f090193.setOnClickListener(null);
    view7f090193 = null;
    view7f090184.setOnClickListener(null);
    view7f090184 = null;
  }
}
