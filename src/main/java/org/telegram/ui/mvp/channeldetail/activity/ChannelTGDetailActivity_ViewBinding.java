/*
 * Connects ChannelTGDetailActivity's layout to its fields and tap handlers. The constructor looks
 * up each id in source, stores the view on the activity, and hooks four rows to activity methods.
 * unbind undoes all of it. The four clickable views are also kept in this binding, so unbind can
 * detach their listeners after the activity's fields are nulled. The constructor runs once, after
 * the layout exists. unbind can be called at most once afterwards, because a second call throws.
 */
package org.telegram.ui.mvp.channeldetail.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;
import com.guoliao.im.R;

import org.telegram.ui.Components.SimpleItemView;
import org.telegram.ui.Components.SmoothNestedScrollLayout;

/**
 * Binds the views and click handlers of ChannelTGDetailActivity; the view ids and method names
 * must match that class.
 */
public class ChannelTGDetailActivity_ViewBinding implements Unbinder {

    /**
     * The activity being bound. The constructor sets it and unbind clears it, and unbind treats
     * null as the sign that it has already run.
     */
    private ChannelTGDetailActivity target;
    /**
     * The binding's own references to the four clickable views. They are kept apart from the
     * activity's fields so that unbind can still remove their listeners after those fields are set
     * to null.
     */
    private View llInviteLinkView;
    private View llInviteUserView;
    private View llNoticeView;
    private View sivNotificationView;

    /**
     * source is the root view that is searched. Every lookup is required, so a layout that lacks
     * one of these ids, or holds a view of another type, fails here. The exception message names
     * the field, which is clearer than a later NullPointerException.
     */
    public ChannelTGDetailActivity_ViewBinding(final ChannelTGDetailActivity target, View source) {
        this.target = target;

        View view;
        target.ivBack = Utils.findRequiredViewAsType(source, R.id.ivBack, "field 'ivBack'", ImageView.class);
        // The id and the field name differ here: the layout's ivAvatarGroup view is stored in
        // ivAvatar.
        target.ivAvatar = Utils.findRequiredViewAsType(source, R.id.ivAvatarGroup, "field 'ivAvatar'", ImageView.class);
        target.llName = Utils.findRequiredViewAsType(source, R.id.llName, "field 'llName'", LinearLayout.class);
        target.ivMore = Utils.findRequiredViewAsType(source, R.id.ivMore, "field 'ivMore'", ImageView.class);
        target.tvLink = Utils.findRequiredViewAsType(source, R.id.tvLink, "field 'tvLink'", TextView.class);
        target.tvGroupName = Utils.findRequiredViewAsType(source, R.id.tvGroupName, "field 'tvGroupName'", TextView.class);
        target.tvGroupNum = Utils.findRequiredViewAsType(source, R.id.tvGroupNum, "field 'tvGroupNum'", TextView.class);
        target.mVpContainer = Utils.findRequiredViewAsType(source, R.id.vp_container, "field 'mVpContainer'", ViewPager.class);
        target.mTab = Utils.findRequiredViewAsType(source, R.id.tab, "field 'mTab'", TabLayout.class);
        target.llTab = Utils.findRequiredViewAsType(source, R.id.llTab, "field 'llTab'", LinearLayout.class);
        target.tvNotice = Utils.findRequiredViewAsType(source, R.id.tvNotice, "field 'tvNotice'", TextView.class);
        target.rlTop = Utils.findRequiredViewAsType(source, R.id.rlTop, "field 'rlTop'", RelativeLayout.class);
        target.llTop = Utils.findRequiredViewAsType(source, R.id.llTop, "field 'llTop'", LinearLayout.class);
        target.mLlHead = Utils.findRequiredViewAsType(source, R.id.llHead, "field 'mLlHead'", LinearLayout.class);
        target.nestedParent = Utils.findRequiredViewAsType(source, R.id.nested_parent1, "field 'nestedParent'", SmoothNestedScrollLayout.class);
        // Each clickable row is first found as a plain View. That one reference is then cast for
        // the activity's field and also kept for unbind. The description string names both the
        // field and the method, so an error message points at both.
        view = Utils.findRequiredView(source, R.id.llInviteLink, "field 'llInviteLink' and method 'showGroupQrCode'");
        target.llInviteLink = Utils.castView(view, R.id.llInviteLink, "field 'llInviteLink'", LinearLayout.class);
        llInviteLinkView = view;
        // The debouncing listener ignores further taps, on this view or on any other debounced
        // view, until the main thread has handled the first tap. A quick double tap therefore
        // calls showGroupQrCode once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.showGroupQrCode();
            }
        });
        view = Utils.findRequiredView(source, R.id.llInviteUser, "field 'llInviteUser' and method 'inviteUser'");
        target.llInviteUser = Utils.castView(view, R.id.llInviteUser, "field 'llInviteUser'", LinearLayout.class);
        llInviteUserView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.inviteUser();
            }
        });
        view = Utils.findRequiredView(source, R.id.llNotice, "field 'llNotice' and method 'changeGroupNotice'");
        target.llNotice = Utils.castView(view, R.id.llNotice, "field 'llNotice'", LinearLayout.class);
        llNoticeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.changeGroupNotice();
            }
        });
        // The id (siv_notification) and the field (mSivNotification) differ here. The view must be
        // a SimpleItemView rather than a LinearLayout.
        view = Utils.findRequiredView(source, R.id.siv_notification, "field 'mSivNotification' and method 'notificationSet'");
        target.mSivNotification = Utils.castView(view, R.id.siv_notification, "field 'mSivNotification'", SimpleItemView.class);
        sivNotificationView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.notificationSet();
            }
        });
    }

    @Override
    public void unbind() {
        ChannelTGDetailActivity target = this.target;
        // A null target means unbind has already run. A second call throws IllegalStateException
        // instead of failing on the views that were already nulled.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Cleared before the fields, so the binding stops holding the activity.
        this.target = null;

        // Dropping these fields lets the views be collected while the activity lives on. Any
        // activity code that reads them after unbind gets null.
        target.ivBack = null;
        target.ivAvatar = null;
        target.llName = null;
        target.ivMore = null;
        target.tvLink = null;
        target.tvGroupName = null;
        target.tvGroupNum = null;
        target.mVpContainer = null;
        target.mTab = null;
        target.llTab = null;
        target.llInviteLink = null;
        target.llInviteUser = null;
        target.llNotice = null;
        target.mSivNotification = null;
        target.tvNotice = null;
        target.rlTop = null;
        target.llTop = null;
        target.mLlHead = null;
        target.nestedParent = null;

        // Each listener captures target, so leaving it in place would keep the activity reachable
        // through the view.
        llInviteLinkView.setOnClickListener(null);
        llInviteLinkView = null;
        llInviteUserView.setOnClickListener(null);
        llInviteUserView = null;
        llNoticeView.setOnClickListener(null);
        llNoticeView = null;
        sivNotificationView.setOnClickListener(null);
        sivNotificationView = null;
    }
}
