/*
 * Binds a UserInfoEditActivity to its layout. It fills the target's avatar image, progress view
 * and nickname item fields, and attaches click handlers that call changeNickname, changeAvatar and
 * changeBio. Views carrying a listener are kept in fields so that unbind can remove those
 * listeners and clear both the target's fields and its own, after which the binding is spent.
 */
package org.telegram.ui.fragment;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.guoliao.im.R;

import org.telegram.ui.Components.RadialProgressView;
import org.telegram.ui.Components.SimpleItemView;

public class UserInfoEditActivity_ViewBinding implements Unbinder {
  private UserInfoEditActivity target;

  private View viewSivNickname;

  private View viewLlAvatar;

  private View viewRlUserIntro;

  public UserInfoEditActivity_ViewBinding(UserInfoEditActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if the id is absent or the view is not of the given class, so the layout
    // must supply all of them.
    target.mIvAvatar = Utils.findRequiredViewAsType(source, R.id.iv_avatar, "field 'mIvAvatar'", ImageView.class);
    target.mRadialProgressView = Utils.findRequiredViewAsType(source, R.id.radial_progress_view, "field 'mRadialProgressView'", RadialProgressView.class);
    // One lookup serves both the field and the click handler for the nickname item.
    view = Utils.findRequiredView(source, R.id.siv_nickname, "field 'mSivNickname' and method 'changeNickname'");
    target.mSivNickname = Utils.castView(view, R.id.siv_nickname, "field 'mSivNickname'", SimpleItemView.class);
    viewSivNickname = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.changeNickname();
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_avatar, "method 'changeAvatar'");
    viewLlAvatar = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.changeAvatar();
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_user_intro, "method 'changeBio'");
    viewRlUserIntro = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.changeBio();
      }
    });
  }

  @Override
  public void unbind() {
    // A local copy is needed because the field is nulled next, yet the target's view fields still
    // have to be cleared.
    UserInfoEditActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIvAvatar = null;
    target.mRadialProgressView = null;
    target.mSivNickname = null;

    viewSivNickname.setOnClickListener(null);
    viewSivNickname = null;
    viewLlAvatar.setOnClickListener(null);
    viewLlAvatar = null;
    viewRlUserIntro.setOnClickListener(null);
    viewRlUserIntro = null;
  }
}
