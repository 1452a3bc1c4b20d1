/*
 * Binds ShareBSLocationActivity's map, header list and top-bar views by id with ButterKnife, and
 * nulls them on unbind. Each id and class must match the inflated layout, or
 * findRequiredViewAsType fails when the binding is made.
 */
package org.telegram.ui.mvp.bslocation.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import butterknife.Unbinder;
import butterknife.internal.Utils;
import com.baidu.mapapi.map.TextureMapView;
import com.guoliao.im.R;

public class ShareBSLocationActivity_ViewBinding implements Unbinder {
  private ShareBSLocationActivity target;

  public ShareBSLocationActivity_ViewBinding(final ShareBSLocationActivity target, View source) {
    this.target = target;
    // Uses the camel-case id mapView, not the underscore form used in the send screen's binding.
    target.mapView = Utils.findRequiredViewAsType(source, R.id.mapView, "field 'mapView'", TextureMapView.class);
    target.ivExit = Utils.findRequiredViewAsType(source, R.id.iv_exit, "field 'ivExit'", ImageView.class);
    target.llTop = Utils.findRequiredViewAsType(source, R.id.ll_top, "field 'llTop'", LinearLayout.class);
    target.ivLocation = Utils.findRequiredViewAsType(source, R.id.iv_location, "field 'ivLocation'", ImageView.class);
    target.recyclerViewHead = Utils.findRequiredViewAsType(source, R.id.recyclerViewHead, "field 'recyclerViewHead'", RecyclerView.class);
    target.ivSpeak = Utils.findRequiredViewAsType(source, R.id.iv_speak, "field 'ivSpeak'", ImageView.class);
    target.ivTop = Utils.findRequiredViewAsType(source, R.id.iv_top, "field 'ivTop'", ImageView.class);
    target.tvNum = Utils.findRequiredViewAsType(source, R.id.tv_num, "field 'tvNum'", TextView.class);
  }

  @Override
  public void unbind() {
    ShareBSLocationActivity target = this.target;
    // Throws on a second unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clears the target before its fields so the cleared state is recorded first.
    this.target = null;
    target.mapView = null;
    target.ivExit = null;
    target.llTop = null;
    target.ivLocation = null;
    target.recyclerViewHead = null;
    target.ivSpeak = null;
    target.ivTop = null;
    target.tvNum = null;
  }
}
