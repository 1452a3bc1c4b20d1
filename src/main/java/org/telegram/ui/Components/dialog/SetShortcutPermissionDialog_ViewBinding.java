/*
 * Binds the checkbox and hint views into SetShortcutPermissionDialog's fields. It also wires the
 * ll_no_more_remind view to setNoMoreRemind through a debouncing click listener. unbind nulls
 * those fields, removes that listener and drops the target, and a second call throws
 * IllegalStateException.
 */
package org.telegram.ui.Components.dialog;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.guoliao.im.R;

import org.telegram.ui.Components.CheckBox2;

public class SetShortcutPermissionDialog_ViewBinding implements Unbinder {
  private SetShortcutPermissionDialog target;

  /**
   * Kept only so unbind can detach its click listener.
   */
  private View llNoMoreRemind;

  public SetShortcutPermissionDialog_ViewBinding(final SetShortcutPermissionDialog target,
      View source) {
    this.target = target;

    target.mCbNoMoreRemind = Utils.findRequiredViewAsType(source, R.id.cb_no_more_remind, "field 'mCbNoMoreRemind'", CheckBox2.class);
    target.mTvHint = Utils.findRequiredViewAsType(source, R.id.tv_hint, "field 'mTvHint'", TextView.class);
    View view;
    // The click is taken on ll_no_more_remind rather than on the checkbox; setNoMoreRemind then
    // flips the checkbox itself.
    view = Utils.findRequiredView(source, R.id.ll_no_more_remind, "method 'setNoMoreRemind'");
    llNoMoreRemind = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setNoMoreRemind();
      }
    });
  }

  @Override
  public void unbind() {
    SetShortcutPermissionDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCbNoMoreRemind = null;
    target.mTvHint = null;

    llNoMoreRemind.setOnClickListener(null);
    llNoMoreRemind = null;
  }
}
