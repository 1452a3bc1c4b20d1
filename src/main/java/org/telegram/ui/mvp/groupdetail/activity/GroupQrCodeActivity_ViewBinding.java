/*
 * Wires GroupQrCodeActivity's five view fields to views in source by id when constructed, and sets
 * them back to null in unbind(). Butter Knife's findRequiredViewAsType throws if an id is absent
 * or the view has another type. The layout, these ids and the field types must therefore change
 * together.
 */
package org.telegram.ui.mvp.groupdetail.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.guoliao.im.R;

/**
 * Binds the views of GroupQrCodeActivity; the view ids must match that class.
 */
public class GroupQrCodeActivity_ViewBinding implements Unbinder {

    private GroupQrCodeActivity target;

    public GroupQrCodeActivity_ViewBinding(final GroupQrCodeActivity target, View source) {
        // Kept so unbind() can reach the fields; it becomes null once unbound and then marks the
        // binding as used up.
        this.target = target;

        target.mLlContainer = Utils.findRequiredViewAsType(source, R.id.mLlContainer, "field 'mLlContainer'", LinearLayout.class);
        target.mIvAvatar = Utils.findRequiredViewAsType(source, R.id.mIvAvatar, "field 'mIvAvatar'", ImageView.class);
        target.mTvNickName = Utils.findRequiredViewAsType(source, R.id.mTvNickName, "field 'mTvNickName'", TextView.class);
        target.mTvHint = Utils.findRequiredViewAsType(source, R.id.mTvHint, "field 'mTvHint'", TextView.class);
        target.mIvQrCode = Utils.findRequiredViewAsType(source, R.id.mIvQrCode, "field 'mIvQrCode'", ImageView.class);
    }

    @Override
    public void unbind() {
        GroupQrCodeActivity target = this.target;
        // A second unbind() throws instead of quietly doing nothing.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Dropped before the fields are reset, so this binding no longer holds the activity.
        this.target = null;

        target.mLlContainer = null;
        target.mIvAvatar = null;
        target.mTvNickName = null;
        target.mTvHint = null;
        target.mIvQrCode = null;
    }
}
