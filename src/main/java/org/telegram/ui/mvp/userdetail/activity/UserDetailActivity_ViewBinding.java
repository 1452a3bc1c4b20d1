/*
 * Binds UserDetailActivity to its avatar view. The constructor finds iv_avatar under source and
 * stores it as mIvAvatar. It then sends debounced clicks to showAvatarList(). unbind() reverses
 * this and throws if called again.
 */
package org.telegram.ui.mvp.userdetail.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.guoliao.im.R;

import org.telegram.ui.Components.CustomImageView;

public class UserDetailActivity_ViewBinding implements Unbinder {
    private UserDetailActivity target;

    /**
     * Kept so unbind() can remove the click listener.
     */
    private View viewAvatar;

    public UserDetailActivity_ViewBinding(final UserDetailActivity target, View source) {
        this.target = target;

        // Throws IllegalStateException if iv_avatar is absent or is not a CustomImageView.
        View view = Utils.findRequiredView(source, R.id.iv_avatar, "field 'mIvAvatar' and method 'showAvatarList'");
        target.mIvAvatar = Utils.castView(view, R.id.iv_avatar, "field 'mIvAvatar'", CustomImageView.class);
        viewAvatar = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.showAvatarList();
            }
        });
    }

    @Override
    public void unbind() {
        UserDetailActivity target = this.target;
        // this.target is cleared before the fields, so a second unbind() fails here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mIvAvatar = null;

        // The listener captures the activity, so detaching it drops that reference from the view.
        viewAvatar.setOnClickListener(null);
        viewAvatar = null;
    }
}
