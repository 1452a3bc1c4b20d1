/*
 * Binds SendBSLocationActivity's view fields with ButterKnife. The constructor looks up each
 * required view in the inflated source by id and stores it in the target's field. unbind nulls
 * those fields again. findRequiredViewAsType fails when a view is absent or of another class, so
 * each id and class here must match the layout.
 */
package org.telegram.ui.mvp.bslocation.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.appcompat.widget.AppCompatButton;
import androidx.recyclerview.widget.RecyclerView;
import butterknife.Unbinder;
import butterknife.internal.Utils;
import com.baidu.mapapi.map.TextureMapView;
import com.guoliao.im.R;

public class SendBSLocationActivity_ViewBinding implements Unbinder {
  /**
   * Held until unbind, where null marks the bindings as cleared.
   */
  private SendBSLocationActivity target;

  public SendBSLocationActivity_ViewBinding(final SendBSLocationActivity target, View source) {
    this.target = target;
    target.mapView = Utils.findRequiredViewAsType(source, R.id.map_view, "field 'mapView'", TextureMapView.class);
    target.ivLocation = Utils.findRequiredViewAsType(source, R.id.iv_location, "field 'ivLocation'", ImageView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    // The layout's tv_send must be an AppCompatButton for this cast to succeed.
    target.tvSend = Utils.findRequiredViewAsType(source, R.id.tv_send, "field 'tvSend'", AppCompatButton.class);
    target.loading = Utils.findRequiredViewAsType(source, R.id.loading, "field 'loading'", ProgressBar.class);
    target.etSearch = Utils.findRequiredViewAsType(source, R.id.et_search, "field 'etSearch'", EditText.class);
    target.ivClear = Utils.findRequiredViewAsType(source, R.id.iv_clear, "field 'ivClear'", ImageView.class);
    // ll_search must be a RelativeLayout in the layout, despite the field's prefix.
    target.llSearch = Utils.findRequiredViewAsType(source, R.id.ll_search, "field 'llSearch'", RelativeLayout.class);
    target.tvCancelSearch = Utils.findRequiredViewAsType(source, R.id.tv_cancel_search, "field 'tvCancelSearch'", TextView.class);
    target.ivSearch = Utils.findRequiredViewAsType(source, R.id.iv_search, "field 'ivSearch'", ImageView.class);
    target.tvCancel = Utils.findRequiredViewAsType(source, R.id.tv_cancel, "field 'tvCancel'", TextView.class);
    target.rlPlace = Utils.findRequiredViewAsType(source, R.id.rl_place, "field 'rlPlace'", RelativeLayout.class);
    // The field name differs from its id, marker; the lookup goes by id.
    target.markerImageView = Utils.findRequiredViewAsType(source, R.id.marker, "field 'markerImageView'", ImageView.class);
    target.ivDown = Utils.findRequiredViewAsType(source, R.id.iv_down, "field 'ivDown'", ImageView.class);
    target.tvEmpty = Utils.findRequiredViewAsType(source, R.id.tv_empty, "field 'tvEmpty'", TextView.class);
    target.llExpand = Utils.findRequiredViewAsType(source, R.id.ll_expand, "field 'llExpand'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    SendBSLocationActivity target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is dropped before its fields are nulled, so any later unbind call sees it as
    // cleared.
    this.target = null;
    // Nulling every field stops the activity from holding views after unbind.
    target.mapView = null;
    target.ivLocation = null;
    target.recyclerView = null;
    target.tvSend = null;
    target.loading = null;
    target.etSearch = null;
    target.ivClear = null;
    target.llSearch = null;
    target.tvCancelSearch = null;
    target.ivSearch = null;
    target.tvCancel = null;
    target.rlPlace = null;
    target.markerImageView = null;
    target.ivDown = null;
    target.tvEmpty = null;
    target.llExpand = null;
  }
}
