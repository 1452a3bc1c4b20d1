/*
 * Wires the activity's two-step-on view, found by id, to a debouncing click listener that calls
 * twoStepOn. unbind detaches the listener and throws if it was already unbound.
 */
package org.telegram.ui.mvp.setting.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.guoliao.im.R;

public class TwoStepIntroActivity_ViewBinding implements Unbinder {
  private TwoStepIntroActivity target;

  private View tvTwoStepOnView;

  public TwoStepIntroActivity_ViewBinding(final TwoStepIntroActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.tv_two_step_on, "method 'twoStepOn'");
    tvTwoStepOnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.twoStepOn();
      }
    });
  }

  @Override
  public void unbind() {
    // target is the only marker that the bindings are live, so it is nulled before the listener is
    // cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    tvTwoStepOnView.setOnClickListener(null);
    tvTwoStepOnView = null;
  }
}
