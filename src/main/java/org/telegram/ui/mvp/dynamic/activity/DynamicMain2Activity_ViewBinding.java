/*
 * Binds the twelve annotated views of DynamicMain2Activity by id onto its fields and clears them
 * again on unbind. findRequiredView fails at bind time if any id is missing from the layout or has
 * the wrong type, so layout ids and these lines must stay in step.
 */
package org.telegram.ui.mvp.dynamic.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.guoliao.im.R;

import org.telegram.ui.Components.EnhanceTabLayout;

public class DynamicMain2Activity_ViewBinding implements Unbinder {
  /**
   * Held until unbind, and null afterwards to mark the bindings as cleared.
   */
  private DynamicMain2Activity target;

  /**
   * Must be called after the layout is inflated, since every lookup searches the source view.
   */
  public DynamicMain2Activity_ViewBinding(DynamicMain2Activity target, View source) {
    this.target = target;

    target.llTop = Utils.findRequiredViewAsType(source, R.id.llTop, "field 'llTop'", RelativeLayout.class);
    target.mVpContainer = Utils.findRequiredViewAsType(source, R.id.vp_container, "field 'mVpContainer'", ViewPager.class);
    target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.tl_tab, "field 'mTabLayout'", EnhanceTabLayout.class);
    target.llBg = Utils.findRequiredViewAsType(source, R.id.llBg, "field 'llBg'", RelativeLayout.class);
    target.ivClose = Utils.findRequiredViewAsType(source, R.id.ivClose, "field 'ivClose'", ImageView.class);
    target.ivBack = Utils.findRequiredViewAsType(source, R.id.ivBack, "field 'ivBack'", ImageView.class);
    target.ivSearch = Utils.findRequiredViewAsType(source, R.id.ivSearch, "field 'ivSearch'", ImageView.class);
    target.ivMine = Utils.findRequiredViewAsType(source, R.id.ivMine, "field 'ivMine'", ImageView.class);
    target.ivCamera = Utils.findRequiredViewAsType(source, R.id.ivCamera, "field 'ivCamera'", ImageView.class);
    target.llSearch = Utils.findRequiredViewAsType(source, R.id.llSearch, "field 'llSearch'", LinearLayout.class);
    // viewHot and viewShade are plain View fields, so no type check is applied to them.
    target.viewHot = Utils.findRequiredView(source, R.id.viewHot, "field 'viewHot'");
    target.viewShade = Utils.findRequiredView(source, R.id.viewShade, "field 'viewShade'");
  }

  @Override
  public void unbind() {
    DynamicMain2Activity target = this.target;
    // A second unbind throws instead of nulling the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this, the activity's null checks on these fields, such as in changePos and hideRedDot,
    // are what keep late calls from failing.
    target.llTop = null;
    target.mVpContainer = null;
    target.mTabLayout = null;
    target.llBg = null;
    target.ivClose = null;
    target.ivBack = null;
    target.ivSearch = null;
    target.ivMine = null;
    target.ivCamera = null;
    target.llSearch = null;
    target.viewHot = null;
    target.viewShade = null;
  }
}
