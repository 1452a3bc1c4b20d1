/*
 * Butter Knife binding that puts the store's view pager into StickerStoreActivity.mViewPager and
 * clears that field on unbind.
 */
package org.telegram.ui.mvp.stickerstore.activity;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.guoliao.im.R;

public class StickerStoreActivity_ViewBinding implements Unbinder {
  private StickerStoreActivity target;

  public StickerStoreActivity_ViewBinding(StickerStoreActivity target, View source) {
    this.target = target;
    // The lookup throws if the layout has no view_pager of that type, so the field is never left
    // null after construction.
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'mViewPager'", ViewPager.class);
  }

  @Override
  public void unbind() {
    StickerStoreActivity target = this.target;
    // A second unbind throws, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;
    target.mViewPager = null;
  }
}
