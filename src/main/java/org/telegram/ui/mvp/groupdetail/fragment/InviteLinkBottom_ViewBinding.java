/*
 * Binds InviteLinkBottom's container, invite row and description text by id when constructed, and
 * clears them in unbind(). A missing id or a view of another class makes construction throw, so
 * the layout must keep ll_container, ll_invite and tv_invite_desc.
 */
package org.telegram.ui.mvp.groupdetail.fragment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.guoliao.im.R;

/**
 * Binds the views of InviteLinkBottom; the view ids must match that class.
 */
public class InviteLinkBottom_ViewBinding implements Unbinder {

    private InviteLinkBottom target;

    public InviteLinkBottom_ViewBinding(final InviteLinkBottom target, View source) {
        this.target = target;

        // Ids use snake_case while fields use camelCase; keep each pair in step when renaming.
        target.llContainer = Utils.findRequiredViewAsType(source, R.id.ll_container, "field 'llContainer'", LinearLayout.class);
        target.llInvite = Utils.findRequiredViewAsType(source, R.id.ll_invite, "field 'llInvite'", LinearLayout.class);
        target.tvInviteDesc = Utils.findRequiredViewAsType(source, R.id.tv_invite_desc, "field 'tvInviteDesc'", TextView.class);
    }

    @Override
    public void unbind() {
        InviteLinkBottom target = this.target;
        // The binding can be released once; a repeat call throws.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.llContainer = null;
        target.llInvite = null;
        target.tvInviteDesc = null;
    }
}
