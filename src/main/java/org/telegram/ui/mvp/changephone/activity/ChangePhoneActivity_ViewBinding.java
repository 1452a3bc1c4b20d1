/*
 * Connects a ChangePhoneActivity to its layout by looking up required views by id and assigning
 * them to the activity's fields. It also wires debounced click listeners that call the activity's
 * clear, submit and selectCountry methods. The constructor does all lookups at once, so a missing
 * or wrongly typed view fails binding immediately. unbind reverses the work: it nulls the
 * activity's view fields and detaches the three listeners. It may run only once, and a second call
 * throws IllegalStateException.
 */
package org.telegram.ui.mvp.changephone.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.guoliao.im.R;

public class ChangePhoneActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a repeated unbind is detected.
   */
  private ChangePhoneActivity target;

  /**
   * Kept only so unbind can detach the listener set on this view.
   */
  private View ivCleanPhoneView;

  private View tvNextPhoneView;

  private View clCountriesView;

  public ChangePhoneActivity_ViewBinding(final ChangePhoneActivity target, View source) {
    this.target = target;

    target.mEtAreaCode = Utils.findRequiredViewAsType(source, R.id.et_area_code, "field 'mEtAreaCode'", EditText.class);
    target.mTvCountries = Utils.findRequiredViewAsType(source, R.id.tv_countries, "field 'mTvCountries'", TextView.class);
    target.mEtPhone = Utils.findRequiredViewAsType(source, R.id.et_phone, "field 'mEtPhone'", EditText.class);
    // One lookup serves both the field cast and the click listener, so the view is fetched once
    // and cast separately.
    View view = Utils.findRequiredView(source, R.id.iv_clean_phone, "field 'mIvCleanPhone' and method 'clear'");
    target.mIvCleanPhone = Utils.castView(view, R.id.iv_clean_phone, "field 'mIvCleanPhone'", ImageView.class);
    ivCleanPhoneView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clear();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_next_phone, "field 'mTvNextPhone' and method 'submit'");
    target.mTvNextPhone = Utils.castView(view, R.id.tv_next_phone, "field 'mTvNextPhone'", TextView.class);
    tvNextPhoneView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.submit();
      }
    });
    // This view has no field on the activity, only a click handler, so this binding holds its only
    // reference.
    view = Utils.findRequiredView(source, R.id.cl_countries, "method 'selectCountry'");
    clCountriesView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.selectCountry();
      }
    });
  }

  @Override
  public void unbind() {
    ChangePhoneActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields so that any later unbind call hits the check above.
    this.target = null;

    target.mEtAreaCode = null;
    target.mTvCountries = null;
    target.mEtPhone = null;
    target.mIvCleanPhone = null;
    target.mTvNextPhone = null;

    ivCleanPhoneView.setOnClickListener(null);
    ivCleanPhoneView = null;
    tvNextPhoneView.setOnClickListener(null);
    tvNextPhoneView = null;
    clCountriesView.setOnClickListener(null);
    clCountriesView = null;
  }
}
