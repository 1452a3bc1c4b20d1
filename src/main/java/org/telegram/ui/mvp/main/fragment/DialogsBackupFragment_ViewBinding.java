/*
 * Binds DialogsBackupFragment's fl_actionbar FrameLayout to its mFlActionBar field, failing if the
 * view is missing or has the wrong type, and unbind clears the field again; a second unbind
 * throws.
 */
package org.telegram.ui.mvp.main.fragment;

import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.guoliao.im.R;

public class DialogsBackupFragment_ViewBinding implements Unbinder {
  private DialogsBackupFragment target;

  public DialogsBackupFragment_ViewBinding(final DialogsBackupFragment target, View source) {
    this.target = target;
    target.mFlActionBar = Utils.findRequiredViewAsType(source, R.id.fl_actionbar, "field 'mFlActionBar'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    DialogsBackupFragment target = this.target;
    // target is nulled just after this check, so calling unbind twice fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mFlActionBar = null;
  }
}
