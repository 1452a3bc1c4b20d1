/*
 * Binds the fragment's fileBg field to the FrameLayout with id fileBg in the source view, failing
 * if that view is missing or of another type, and clears the field on unbind; a second unbind
 * throws.
 */
package org.telegram.ui.mvp.userdetail.fragment;

import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.guoliao.im.R;

public class DynamicFragment_ViewBinding implements Unbinder {
  private DynamicFragment target;

  public DynamicFragment_ViewBinding(DynamicFragment target, View source) {
    this.target = target;

    target.fileBg = Utils.findRequiredViewAsType(source, R.id.fileBg, "field 'fileBg'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    DynamicFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.fileBg = null;
  }
}
