/*
 * Binds three views of ForwardFragment by id from the given root view on construction;
 * findRequiredView fails if one is missing. unbind nulls those fields so the fragment does not
 * hold views after they are gone, and it may run only once.
 */
package org.telegram.ui.mvp.main.fragment;

import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.guoliao.im.R;

public class ForwardFragment_ViewBinding implements Unbinder {
  private ForwardFragment target;

  public ForwardFragment_ViewBinding(final ForwardFragment target, View source) {
    this.target = target;
    target.includeSection = Utils.findRequiredView(source, R.id.include_section, "field 'includeSection'");
    target.rlSearch = Utils.findRequiredView(source, R.id.rl_search, "field 'rlSearch'");
    target.mFlActionBar = Utils.findRequiredViewAsType(source, R.id.fl_actionbar, "field 'mFlActionBar'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    ForwardFragment target = this.target;
    // A second unbind throws, since target was cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.includeSection = null;
    target.rlSearch = null;
    target.mFlActionBar = null;
  }
}
