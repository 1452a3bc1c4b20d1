/*
 * A Butter Knife binder for DynamicHistoryMsgActivity that looks up the required vp_container as a
 * ViewPager in the inflated source. unbind throws IllegalStateException once no target is held.
 */
package org.telegram.ui.mvp.dynamic.activity;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.guoliao.im.R;

public class DynamicHistoryMsgActivity_ViewBinding implements Unbinder {
  private DynamicHistoryMsgActivity target;

  public DynamicHistoryMsgActivity_ViewBinding(DynamicHistoryMsgActivity target, View source) {
    ViewPager pager = Utils.findRequiredViewAsType(source, R.id.vp_container, "field 'mVpContainer'", ViewPager.class);
    throw null;
  }

  @Override
  public void unbind() {
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    throw null;
  }
}
