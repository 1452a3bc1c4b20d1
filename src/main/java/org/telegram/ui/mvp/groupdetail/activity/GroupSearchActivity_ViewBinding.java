/*
 * Binds GroupSearchActivity's mVpContainer to the ViewPager with id vp_container in the given view
 * tree and clears it on unbind. The target is nulled first, so a second unbind throws
 * IllegalStateException.
 */
package org.telegram.ui.mvp.groupdetail.activity;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.guoliao.im.R;

public class GroupSearchActivity_ViewBinding implements Unbinder {
  private GroupSearchActivity target;

  public GroupSearchActivity_ViewBinding(GroupSearchActivity target, View source) {
    this.target = target;

    target.mVpContainer = Utils.findRequiredViewAsType(source, R.id.vp_container, "field 'mVpContainer'", ViewPager.class);
  }

  @Override
  public void unbind() {
    GroupSearchActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mVpContainer = null;
  }
}
