/*
 * Binds the vibration dialog's radio group and one of its buttons from the source view, and nulls
 * both on unbind. A repeated unbind throws because target is already null.
 */
package org.telegram.ui.Components.dialog;

import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.guoliao.im.R;

public class VibrationSelectDialog_ViewBinding implements Unbinder {
  private VibrationSelectDialog target;

  public VibrationSelectDialog_ViewBinding(final VibrationSelectDialog target, View source) {
    this.target = target;
    target.mRadioGroup = Utils.findRequiredViewAsType(source, R.id.radio_group, "field 'mRadioGroup'", RadioGroup.class);
    // radio_button_1 is exposed on its own as mRadioSystem, so the dialog can address that single
    // button besides the whole group.
    target.mRadioSystem = Utils.findRequiredViewAsType(source, R.id.radio_button_1, "field 'mRadioSystem'", RadioButton.class);
  }

  @Override
  public void unbind() {
    VibrationSelectDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;
    target.mRadioGroup = null;
    target.mRadioSystem = null;
  }
}
