/*
 * Connects a ChangeGroupRightsActivity to its layout. The constructor finds each required child
 * view under the source view by resource id and stores it in the matching activity field. For
 * clickable items, it also attaches a debounced click listener that calls one of the activity's
 * handler methods. Each view that gets a listener is also kept in a field of this object, so
 * unbind can detach that listener later. unbind clears the activity's view fields and these
 * references, and it may succeed only once.
 */
package org.telegram.ui.mvp.groupdetail.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.guoliao.im.R;

import org.telegram.ui.Components.SimpleItemView;

public class ChangeGroupRightsActivity_ViewBinding implements Unbinder {
    /**
     * The activity whose fields are filled. unbind sets it to null, and a later unbind detects the
     * repeat call by finding null here.
     */
    private ChangeGroupRightsActivity target;

    /**
     * Each of these fields keeps one view that received a click listener in the constructor, so
     * unbind can remove that listener and drop the view. Each is assigned exactly once in the
     * constructor and nulled in unbind.
     */
    private View view7f090531;
    private View view7f09053b;
    private View view7f09052a;
    private View view7f0905a8;
    private View view7f09051c;
    private View view7f09058f;
    private View view7f09058e;
    private View view7f090591;
    private View view7f090547;
    private View view7f090562;
    private View view7f090590;
    private View view7f09051d;

    /**
     * source is the root view that every lookup searches. Each required lookup fails with an
     * exception if its id is absent, and the quoted description names the field or method that
     * needed the view. So a layout missing any of these ids cannot finish binding.
     */
    public ChangeGroupRightsActivity_ViewBinding(final ChangeGroupRightsActivity target, View source) {
        this.target = target;

        // Reused for each view that needs both a field assignment and a click listener. After each
        // assignment, it refers to the latest such view.
        View view;
        target.mLlUserInfo = Utils.findRequiredViewAsType(source, R.id.ll_user_info, "field 'mLlUserInfo'", LinearLayout.class);
        target.mIvAvatar = Utils.findRequiredViewAsType(source, R.id.iv_avatar, "field 'mIvAvatar'", ImageView.class);
        target.mTvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'mTvName'", TextView.class);
        target.mIvSex = Utils.findRequiredViewAsType(source, R.id.iv_sex, "field 'mIvSex'", ImageView.class);
        target.mTvGroupNickname = Utils.findRequiredViewAsType(source, R.id.tv_group_nickname, "field 'mTvGroupNickname'", TextView.class);
        target.mTvOnlineState = Utils.findRequiredViewAsType(source, R.id.tv_online_state, "field 'mTvOnlineState'", TextView.class);
        target.mLlAdminRights = Utils.findRequiredViewAsType(source, R.id.ll_admin_rights, "field 'mLlAdminRights'", LinearLayout.class);
        // The view is found first and cast in a separate step, because the same object is needed
        // as a SimpleItemView field and as the holder of the listener. castView fails if the view
        // under this id is not a SimpleItemView.
        view = Utils.findRequiredView(source, R.id.siv_change_group_info, "field 'mSivChangeGroupInfo' and method 'changeGroupInfo'");
        target.mSivChangeGroupInfo = Utils.castView(view, R.id.siv_change_group_info, "field 'mSivChangeGroupInfo'", SimpleItemView.class);
        view7f090531 = view;
        // The debouncing listener suppresses rapid repeated clicks, so a quick double tap does not
        // run the handler twice. The anonymous listener captures target, which ties the view to
        // the activity until unbind clears it.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // The clicked view p0 is not passed on; each handler knows its row only because it
                // has its own listener.
                target.changeGroupInfo();
            }
        });
        view = Utils.findRequiredView(source, R.id.siv_delete_message, "field 'mSivDeleteMessage' and method 'deleteMessage'");
        target.mSivDeleteMessage = Utils.castView(view, R.id.siv_delete_message, "field 'mSivDeleteMessage'", SimpleItemView.class);
        view7f09053b = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.deleteMessage();
            }
        });
        view = Utils.findRequiredView(source, R.id.siv_ban_users, "field 'mSivBanUsers' and method 'banUser'");
        target.mSivBanUsers = Utils.castView(view, R.id.siv_ban_users, "field 'mSivBanUsers'", SimpleItemView.class);
        view7f09052a = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.banUser();
            }
        });
        view = Utils.findRequiredView(source, R.id.siv_via_link, "field 'mSivViaLink' and method 'viaLink'");
        target.mSivViaLink = Utils.castView(view, R.id.siv_via_link, "field 'mSivViaLink'", SimpleItemView.class);
        view7f0905a8 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.viaLink();
            }
        });
        view = Utils.findRequiredView(source, R.id.siv_add_admin, "field 'mSivAddAdmin' and method 'addAdmin'");
        target.mSivAddAdmin = Utils.castView(view, R.id.siv_add_admin, "field 'mSivAddAdmin'", SimpleItemView.class);
        view7f09051c = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.addAdmin();
            }
        });
        // This container only gets a field and receives no click handling, so the single-step
        // typed lookup is enough.
        target.mLlParticipantRights = Utils.findRequiredViewAsType(source, R.id.ll_participant_rights, "field 'mLlParticipantRights'", LinearLayout.class);
        view = Utils.findRequiredView(source, R.id.siv_send_message, "field 'mSivSendMessage' and method 'sendMessage'");
        target.mSivSendMessage = Utils.castView(view, R.id.siv_send_message, "field 'mSivSendMessage'", SimpleItemView.class);
        view7f09058f = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.sendMessage();
            }
        });
        view = Utils.findRequiredView(source, R.id.siv_send_media, "field 'mSivSendMedia' and method 'sendMedia'");
        target.mSivSendMedia = Utils.castView(view, R.id.siv_send_media, "field 'mSivSendMedia'", SimpleItemView.class);
        view7f09058e = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.sendMedia();
            }
        });
        view = Utils.findRequiredView(source, R.id.siv_send_stickers, "field 'mSivSendStickers' and method 'sendStickers'");
        target.mSivSendStickers = Utils.castView(view, R.id.siv_send_stickers, "field 'mSivSendStickers'", SimpleItemView.class);
        view7f090591 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.sendStickers();
            }
        });
        view = Utils.findRequiredView(source, R.id.siv_embed_links, "field 'mSivEmbedLinks' and method 'embedLinks'");
        target.mSivEmbedLinks = Utils.castView(view, R.id.siv_embed_links, "field 'mSivEmbedLinks'", SimpleItemView.class);
        view7f090547 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.embedLinks();
            }
        });
        view = Utils.findRequiredView(source, R.id.siv_invite_users, "field 'mSivInviteUsers' and method 'inviteUsers'");
        target.mSivInviteUsers = Utils.castView(view, R.id.siv_invite_users, "field 'mSivInviteUsers'", SimpleItemView.class);
        view7f090562 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.inviteUsers();
            }
        });
        view = Utils.findRequiredView(source, R.id.siv_send_polls, "field 'mSivSendPolls' and method 'sendPolls'");
        target.mSivSendPolls = Utils.castView(view, R.id.siv_send_polls, "field 'mSivSendPolls'", SimpleItemView.class);
        view7f090590 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.sendPolls();
            }
        });
        // The exception container, member tip, custom title input and counter text are plain typed
        // lookups without listeners.
        target.mLlException = Utils.findRequiredViewAsType(source, R.id.ll_exception, "field 'mLlException'", LinearLayout.class);
        target.tvMemberTip = Utils.findRequiredViewAsType(source, R.id.tvMemberTip, "field 'tvMemberTip'", TextView.class);
        target.etCustomTitle = Utils.findRequiredViewAsType(source, R.id.etCustomTitle, "field 'etCustomTitle'", EditText.class);
        target.tvNum = Utils.findRequiredViewAsType(source, R.id.tvNum, "field 'tvNum'", TextView.class);
        // This item is bound only for its click. The activity has no field for it, so there is no
        // castView step, and view7f09051d is the only reference this class keeps.
        view = Utils.findRequiredView(source, R.id.siv_add_exception, "method 'addException'");
        view7f09051d = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.addException();
            }
        });
    }

    @Override
    public void unbind() {
        ChangeGroupRightsActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling every view field set in the constructor releases the activity's references to
        // the layout. After this, the activity code must not touch these fields, because they will
        // be null.
        target.mLlUserInfo = null;
        target.mIvAvatar = null;
        target.mTvName = null;
        target.mIvSex = null;
        target.mTvGroupNickname = null;
        target.mTvOnlineState = null;
        target.mLlAdminRights = null;
        target.mSivChangeGroupInfo = null;
        target.mSivDeleteMessage = null;
        target.mSivBanUsers = null;
        target.mSivViaLink = null;
        target.mSivAddAdmin = null;
        target.mLlParticipantRights = null;
        target.mSivSendMessage = null;
        target.mSivSendMedia = null;
        target.mSivSendStickers = null;
        target.mSivEmbedLinks = null;
        target.mSivInviteUsers = null;
        target.mSivSendPolls = null;
        target.mLlException = null;
        target.tvMemberTip = null;
        target.etCustomTitle = null;
        target.tvNum = null;

        // Removing each listener breaks the link from the view to the activity that the captured
        // target creates. Without it, a view that outlives the activity would keep the activity
        // reachable and could still call its handlers. Nulling the field afterwards lets this
        // object release the view as well.
        view7f090531.setOnClickListener(null);
        view7f090531 = null;
        view7f09053b.setOnClickListener(null);
        view7f09053b = null;
        view7f09052a.setOnClickListener(null);
        view7f09052a = null;
        view7f0905a8.setOnClickListener(null);
        view7f0905a8 = null;
        view7f09051c.setOnClickListener(null);
        view7f09051c = null;
        view7f09058f.setOnClickListener(null);
        view7f09058f = null;
        view7f09058e.setOnClickListener(null);
        view7f09058e = null;
        view7f090591.setOnClickListener(null);
        view7f090591 = null;
        view7f090547.setOnClickListener(null);
        view7f090547 = null;
        view7f090562.setOnClickListener(null);
        view7f090562 = null;
        view7f090590.setOnClickListener(null);
        view7f090590 = null;
        view7f09051d.setOnClickListener(null);
        view7f09051d = null;
    }
}
