/*
 * Wires the layout of `DeviceDetailActivity` to its fields and click handlers. The constructor
 * looks up each view by id, casts it into the matching field, and attaches debounced click
 * listeners that call `changeDeviceName` and `deleteDevice`. `unbind` reverses this by nulling the
 * fields and detaching the listeners. It may run only once, because a second call throws.
 */
package org.telegram.ui.mvp.device.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.guoliao.im.R;

import org.telegram.ui.Components.SimpleItemView;

public class DeviceDetailActivity_ViewBinding implements Unbinder {
  private DeviceDetailActivity target;

  /**
   * Kept only so `unbind` can detach the click listener from this view later.
   */
  private View viewSivDeviceName;

  private View viewTvDeleteDevice;

  public DeviceDetailActivity_ViewBinding(final DeviceDetailActivity target, View source) {
    this.target = target;

    View view;
    // `findRequiredView` throws if the id is absent from the layout; the description string is
    // only used in that error message.
    view = Utils.findRequiredView(source, R.id.siv_device_name, "field 'mSivDeviceName' and method 'changeDeviceName'");
    target.mSivDeviceName = Utils.castView(view, R.id.siv_device_name, "field 'mSivDeviceName'", SimpleItemView.class);
    viewSivDeviceName = view;
    // `DebouncingOnClickListener` drops rapid repeat clicks, so a double tap does not open two
    // dialogs.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.changeDeviceName();
      }
    });
    target.mSivDeviceType = Utils.findRequiredViewAsType(source, R.id.siv_device_type, "field 'mSivDeviceType'", SimpleItemView.class);
    target.mSivIPAddress = Utils.findRequiredViewAsType(source, R.id.siv_ip_address, "field 'mSivIPAddress'", SimpleItemView.class);
    target.mSivLastLoginTime = Utils.findRequiredViewAsType(source, R.id.siv_last_login_time, "field 'mSivLastLoginTime'", SimpleItemView.class);
    target.siv_hash = Utils.findRequiredViewAsType(source, R.id.siv_hash, "field 'siv_hash'", SimpleItemView.class);
    view = Utils.findRequiredView(source, R.id.tv_delete_device, "field 'mTvDeleterDevice' and method 'deleteDevice'");
    target.mTvDeleterDevice = Utils.castView(view, R.id.tv_delete_device, "field 'mTvDeleterDevice'", TextView.class);
    viewTvDeleteDevice = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.deleteDevice();
      }
    });
  }

  @Override
  public void unbind() {
    DeviceDetailActivity target = this.target;
    // `target` doubles as the bound flag: it is cleared right after this check, so a repeated
    // unbind fails here instead of touching nulled views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSivDeviceName = null;
    target.mSivDeviceType = null;
    target.mSivIPAddress = null;
    target.mSivLastLoginTime = null;
    target.siv_hash = null;
    target.mTvDeleterDevice = null;

    // Detaching the listeners stops the anonymous classes from keeping the activity reachable
    // through the views.
    viewSivDeviceName.setOnClickListener(null);
    viewSivDeviceName = null;
    viewTvDeleteDevice.setOnClickListener(null);
    viewTvDeleteDevice = null;
  }
}
