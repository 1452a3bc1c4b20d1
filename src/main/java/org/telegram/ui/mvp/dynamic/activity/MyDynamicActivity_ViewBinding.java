/*
 * ButterKnife Unbinder for MyDynamicActivity. The constructor looks up vp_dynamic in source as a
 * ViewPager and fails with a message naming field 'mVpDynamic' if it is absent. unbind throws
 * IllegalStateException while target is null.
 */
package org.telegram.ui.mvp.dynamic.activity;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.guoliao.im.R;

public class MyDynamicActivity_ViewBinding implements Unbinder {
  private MyDynamicActivity target;

  public MyDynamicActivity_ViewBinding(MyDynamicActivity target, View source) {
    ViewPager viewPager = Utils.findRequiredViewAsType(source, R.id.vp_dynamic, "field 'mVpDynamic'", ViewPager.class);
    throw null;
  }

  @Override
  public void unbind() {
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    throw null;
  }
}
