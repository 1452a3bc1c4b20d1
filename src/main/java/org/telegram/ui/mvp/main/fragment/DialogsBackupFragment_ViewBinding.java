package org.telegram.ui.mvp.main.fragment;

import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.guoliao.im.R;

/**
 * The constructor looks up the action bar container and then always throws, so construction never
 * completes. unbind also always throws.
 */
public class DialogsBackupFragment_ViewBinding implements Unbinder {
  private DialogsBackupFragment target;

  public DialogsBackupFragment_ViewBinding(final DialogsBackupFragment target, View source) {
    // The result is discarded. The lookup still fails first if fl_actionbar is missing from the
    // layout.
    Utils.findRequiredViewAsType(source, R.id.fl_actionbar, "field 'mFlActionBar'", FrameLayout.class);
    throw null;
  }

  @Override
  public void unbind() {
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Reached only after the null check passes, and then always throws.
    throw null;
  }
}
