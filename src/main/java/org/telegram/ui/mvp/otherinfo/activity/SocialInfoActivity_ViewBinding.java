/*
 * Binds four views from the social info layout into the fields of a SocialInfoActivity and
 * releases them again. The constructor searches source by id, so it must run once the view tree
 * exists. unbind clears the same four fields so the activity stops holding the views.
 */
package org.telegram.ui.mvp.otherinfo.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.guoliao.im.R;

import org.telegram.ui.Components.NestedScrollingScaleParent3Layout;
import org.telegram.ui.Components.SimpleItemView;

public class SocialInfoActivity_ViewBinding implements Unbinder {
  private SocialInfoActivity target;

  public SocialInfoActivity_ViewBinding(SocialInfoActivity target, View source) {
    this.target = target;

    // Each lookup throws when the id is missing from source or the view has another type, so the
    // layout must keep these ids and types.
    target.mNestedParent = Utils.findRequiredViewAsType(source, R.id.nested_parent, "field 'mNestedParent'", NestedScrollingScaleParent3Layout.class);
    target.mMediaFrameLayout = Utils.findRequiredViewAsType(source, R.id.fl_media, "field 'mMediaFrameLayout'", FrameLayout.class);
    target.mInfoLinerarLayout = Utils.findRequiredViewAsType(source, R.id.ll_info, "field 'mInfoLinerarLayout'", LinearLayout.class);
    target.mSivSource = Utils.findRequiredViewAsType(source, R.id.siv_source, "field 'mSivSource'", SimpleItemView.class);
  }

  @Override
  public void unbind() {
    SocialInfoActivity target = this.target;
    // target is cleared before the fields, so a second unbind finds null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mNestedParent = null;
    target.mMediaFrameLayout = null;
    target.mInfoLinerarLayout = null;
    target.mSivSource = null;
  }
}
