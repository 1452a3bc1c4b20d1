/*
 * Checks that the source view tree holds vp_container as a ViewPager2 without storing it, and
 * keeps the activity reference until unbind.
 */
package org.telegram.ui.mvp.dynamiccover.activity;

import android.view.View;

import androidx.viewpager2.widget.ViewPager2;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.guoliao.im.R;

public class RecommendCoverBigActivity_ViewBinding implements Unbinder {

  private RecommendCoverBigActivity target;

  public RecommendCoverBigActivity_ViewBinding(final RecommendCoverBigActivity target,
      View source) {
    Utils.findRequiredViewAsType(source, R.id.vp_container,
        "field 'mVpContainer'", ViewPager2.class);
    this.target = target;
  }

  @Override
  public void unbind() {
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    // Clearing target makes any later unbind call throw, so unbind runs once per binding.
    target = null;
  }

}
