/*
 * Binds ShowBSLocationActivity's back, option, map, navigation and address views by id with
 * ButterKnife, and nulls them on unbind. Each id and class must match the layout, since
 * findRequiredViewAsType fails otherwise.
 */
package org.telegram.ui.mvp.bslocation.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import butterknife.Unbinder;
import butterknife.internal.Utils;
import com.baidu.mapapi.map.TextureMapView;
import com.guoliao.im.R;

public class ShowBSLocationActivity_ViewBinding implements Unbinder {
  private ShowBSLocationActivity target;

  public ShowBSLocationActivity_ViewBinding(final ShowBSLocationActivity target, View source) {
    this.target = target;
    target.llBack = Utils.findRequiredViewAsType(source, R.id.ll_back, "field 'llBack'", LinearLayout.class);
    target.llTop = Utils.findRequiredViewAsType(source, R.id.ll_top, "field 'llTop'", LinearLayout.class);
    target.ivOption = Utils.findRequiredViewAsType(source, R.id.iv_option, "field 'ivOption'", ImageView.class);
    // Shares the mapView id with the share screen's binding.
    target.mapView = Utils.findRequiredViewAsType(source, R.id.mapView, "field 'mapView'", TextureMapView.class);
    target.ivLocation = Utils.findRequiredViewAsType(source, R.id.iv_location, "field 'ivLocation'", ImageView.class);
    target.ivGo = Utils.findRequiredViewAsType(source, R.id.iv_go, "field 'ivGo'", ImageView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.tvAddress = Utils.findRequiredViewAsType(source, R.id.tv_address, "field 'tvAddress'", TextView.class);
  }

  @Override
  public void unbind() {
    ShowBSLocationActivity target = this.target;
    // A repeated unbind throws instead of passing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Drops the target first, then clears the fields it had.
    this.target = null;
    target.llBack = null;
    target.llTop = null;
    target.ivOption = null;
    target.mapView = null;
    target.ivLocation = null;
    target.ivGo = null;
    target.tvTitle = null;
    target.tvAddress = null;
  }
}
