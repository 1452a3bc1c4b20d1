/*
 * Wires SetGenderActivity's two check-mark image fields and the male and female row clicks to
 * views found in source, and undoes all of it in unbind. The constructor fails if any of the four
 * ids is missing from the layout, and unbind may run only once because it clears target first.
 */
package org.telegram.ui.mvp.editinfo.activity;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.guoliao.im.R;

public class SetGenderActivity_ViewBinding implements Unbinder {

  private SetGenderActivity target;

  private View flMaleView;
  private View flFemaleView;

  public SetGenderActivity_ViewBinding(final SetGenderActivity target, View source) {
    this.target = target;

    target.mIvMaleSelect =
        Utils.findRequiredViewAsType(source, R.id.iv_male_select, "field 'mIvMaleSelect'",
            ImageView.class);
    target.mIvFemaleSelect =
        Utils.findRequiredViewAsType(source, R.id.iv_female_select, "field 'mIvFemaleSelect'",
            ImageView.class);
    flMaleView = Utils.findRequiredView(source, R.id.fl_male, "method 'selectMale'");
    // DebouncingOnClickListener drops a click that arrives right after another, so fast repeated
    // taps reach selectMale once.
    flMaleView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.selectMale();
      }
    });
    flFemaleView = Utils.findRequiredView(source, R.id.fl_female, "method 'selectFemale'");
    flFemaleView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.selectFemale();
      }
    });
  }

  @Override
  public void unbind() {
    // Copying target into a local lets the field be nulled before the activity's view fields are
    // cleared through it.
    SetGenderActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIvMaleSelect = null;
    target.mIvFemaleSelect = null;

    flMaleView.setOnClickListener(null);
    flMaleView = null;
    flFemaleView.setOnClickListener(null);
    flFemaleView = null;
  }
}
