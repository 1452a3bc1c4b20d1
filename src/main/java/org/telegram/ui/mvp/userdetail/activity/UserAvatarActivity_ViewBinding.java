/*
 * Wires UserAvatarActivity's avatar image to its field and to the tap and long-press handlers, and
 * detaches them again on unbind.
 */
package org.telegram.ui.mvp.userdetail.activity;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.guoliao.im.R;

/**
 * Binds the avatar of the avatar viewer: a tap closes the viewer, a long press opens the save menu.
 */
public class UserAvatarActivity_ViewBinding implements Unbinder {
  private UserAvatarActivity target;

  private View viewAvatar;

  public UserAvatarActivity_ViewBinding(final UserAvatarActivity target, View source) {
    this.target = target;

    // Throws if the layout has no iv_avatar, so a layout change fails at bind time rather than
    // with a later null.
    View view = Utils.findRequiredView(source, R.id.iv_avatar, "field 'mIvAvatar', method 'closeActivity', and method 'openBottomDialog'");
    target.mIvAvatar = Utils.castView(view, R.id.iv_avatar, "field 'mIvAvatar'", ImageView.class);
    // Kept so unbind can remove both listeners from the same view.
    viewAvatar = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.closeActivity();
      }
    });
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View p0) {
        // The handler's return value decides whether the long press is consumed; true also stops a
        // click from following it.
        return target.openBottomDialog();
      }
    });
  }

  @Override
  public void unbind() {
    UserAvatarActivity target = this.target;
    // A second unbind throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIvAvatar = null;

    viewAvatar.setOnClickListener(null);
    viewAvatar.setOnLongClickListener(null);
    viewAvatar = null;
  }
}
