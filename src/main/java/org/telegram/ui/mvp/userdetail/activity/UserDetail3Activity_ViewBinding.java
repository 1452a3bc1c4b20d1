/*
 * Butterknife view binder that fills UserDetail3Activity.mNestedParent from the nested_parent
 * view, failing if that view is missing or of another type. unbind clears the field again.
 */
package org.telegram.ui.mvp.userdetail.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.guoliao.im.R;

import org.telegram.ui.Components.NestedScrollingScaleParent2Layout;

public class UserDetail3Activity_ViewBinding implements Unbinder {
  private UserDetail3Activity target;

  public UserDetail3Activity_ViewBinding(UserDetail3Activity target, View source) {
    this.target = target;

    target.mNestedParent = Utils.findRequiredViewAsType(source, R.id.nested_parent, "field 'mNestedParent'", NestedScrollingScaleParent2Layout.class);
  }

  @Override
  public void unbind() {
    UserDetail3Activity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the target before the field means a second unbind throws IllegalStateException.
    this.target = null;

    target.mNestedParent = null;
  }
}
