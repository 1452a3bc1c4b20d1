/*
 * ButterKnife binding that, in its constructor, assigns frameLayoutCover from the inflated view
 * and clears the field again in unbind.
 */
package org.telegram.ui.mvp.dynamic.fragment;

import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.guoliao.im.R;

public class FriendDynamicCoverFragment_ViewBinding implements Unbinder {
  private FriendDynamicCoverFragment target;

  public FriendDynamicCoverFragment_ViewBinding(FriendDynamicCoverFragment target, View source) {
    this.target = target;

    target.frameLayoutCover = Utils.findRequiredViewAsType(source, R.id.frameLayoutCover, "field 'frameLayoutCover'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    FriendDynamicCoverFragment target = this.target;
    // Clearing target first means a second unbind call throws instead of running twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.frameLayoutCover = null;
  }
}
