package org.telegram.ui.mvp.userdetail.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.guoliao.im.R;

import org.telegram.ui.Components.CustomImageView;

public class UserDetailActivity_ViewBinding implements Unbinder {
    private UserDetailActivity target;

    public UserDetailActivity_ViewBinding(final UserDetailActivity target, View source) {
        // The lookup throws if iv_avatar is missing from the source, or if that view is not a
        // CustomImageView.
        CustomImageView view = Utils.castView(Utils.findRequiredView(source, R.id.iv_avatar,
                "field 'mIvAvatar' and method 'showAvatarList'"), R.id.iv_avatar, "field 'mIvAvatar'",
                CustomImageView.class);
        throw null;
    }

    @Override
    public void unbind() {
        // A null target makes unbind fail with IllegalStateException.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        throw null;
    }
}
