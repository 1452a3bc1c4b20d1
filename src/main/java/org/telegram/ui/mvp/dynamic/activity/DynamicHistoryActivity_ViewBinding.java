/*
 * A Butter Knife binder that copies the pager, radio group and three red-dot views from the
 * inflated source onto DynamicHistoryActivity's fields, and clears them again in unbind. Field
 * names here must match those on the activity, and each view id must exist in the layout.
 */
package org.telegram.ui.mvp.dynamic.activity;

import android.view.View;
import android.widget.RadioGroup;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.guoliao.im.R;

public class DynamicHistoryActivity_ViewBinding implements Unbinder {
  private DynamicHistoryActivity target;

  public DynamicHistoryActivity_ViewBinding(DynamicHistoryActivity target, View source) {
    this.target = target;
    // findRequiredViewAsType also casts the view, so the layout's vp_container must be a
    // ViewPager.
    target.mVpContainer = Utils.findRequiredViewAsType(source, R.id.vp_container, "field 'mVpContainer'", ViewPager.class);
    target.radioGroup = Utils.findRequiredViewAsType(source, R.id.radioGroup, "field 'radioGroup'", RadioGroup.class);
    // The red dots are bound as plain Views, so no cast is applied.
    target.viewZanMeRedDot = Utils.findRequiredView(source, R.id.viewZanMeRedDot, "field 'viewZanMeRedDot'");
    target.viewDiscussMeRedDot = Utils.findRequiredView(source, R.id.viewDiscussMeRedDot, "field 'viewDiscussMeRedDot'");
    target.viewFollowMeRedDot = Utils.findRequiredView(source, R.id.viewFollowMeRedDot, "field 'viewFollowMeRedDot'");
  }

  @Override
  public void unbind() {
    DynamicHistoryActivity target = this.target;
    // A second unbind throws, because the target reference is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before its fields, so a repeated call is detected even while the
    // fields are being reset.
    this.target = null;
    target.mVpContainer = null;
    target.radioGroup = null;
    target.viewZanMeRedDot = null;
    target.viewDiscussMeRedDot = null;
    target.viewFollowMeRedDot = null;
  }
}
