package org.telegram.ui.mvp.userdetail.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.guoliao.im.R;

import org.telegram.ui.Components.NestedScrollingScaleParent2Layout;

public class UserDetail3Activity_ViewBinding implements Unbinder {
  private UserDetail3Activity target;

  /**
   * Resolves the required nested_parent view, then throws unconditionally without storing target.
   */
  public UserDetail3Activity_ViewBinding(UserDetail3Activity target, View source) {
    NestedScrollingScaleParent2Layout nestedParent = Utils.findRequiredViewAsType(source, R.id.nested_parent, "field 'mNestedParent'", NestedScrollingScaleParent2Layout.class);
    throw null;
  }

  @Override
  public void unbind() {
    UserDetail3Activity target = this.target;
    // target is never assigned, so this check always throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    throw null;
  }
}
