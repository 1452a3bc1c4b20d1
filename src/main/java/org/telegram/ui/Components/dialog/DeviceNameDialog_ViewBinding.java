/*
 * Finds the dialog's content text, edit field and divider in the source view and stores them in
 * the dialog. unbind nulls all three so the dialog no longer holds its views.
 */
package org.telegram.ui.Components.dialog;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.guoliao.im.R;

public class DeviceNameDialog_ViewBinding implements Unbinder {
  private DeviceNameDialog target;

  public DeviceNameDialog_ViewBinding(final DeviceNameDialog target, View source) {
    this.target = target;
    // ButterKnife's findRequired lookups throw if an id is absent from the source layout, so a
    // layout missing any of these three fails at construction.
    target.mTvContent = Utils.findRequiredViewAsType(source, R.id.mTvContent, "field 'mTvContent'", TextView.class);
    target.etContent = Utils.findRequiredViewAsType(source, R.id.etContent, "field 'etContent'", EditText.class);
    target.mDivider = Utils.findRequiredViewAsType(source, R.id.mDivider, "field 'mDivider'", View.class);
  }

  @Override
  public void unbind() {
    DeviceNameDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;
    target.mTvContent = null;
    target.etContent = null;
    target.mDivider = null;
  }
}
