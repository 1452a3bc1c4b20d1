/*
 * Binds the keep-media dialog's radio group by the shared radio_group id and releases it on
 * unbind. The second unbind throws because target was already cleared.
 */
package org.telegram.ui.Components.dialog;

import android.view.View;
import android.widget.RadioGroup;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.guoliao.im.R;

public class KeepMediaDialog_ViewBinding implements Unbinder {
  private KeepMediaDialog target;

  public KeepMediaDialog_ViewBinding(final KeepMediaDialog target, View source) {
    this.target = target;
    target.mRadioGroup = Utils.findRequiredViewAsType(source, R.id.radio_group, "field 'mRadioGroup'", RadioGroup.class);
  }

  @Override
  public void unbind() {
    KeepMediaDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;
    target.mRadioGroup = null;
  }
}
