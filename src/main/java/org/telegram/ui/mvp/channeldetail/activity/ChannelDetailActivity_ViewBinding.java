/*
 * Connects ChannelDetailActivity's view fields and click handlers to a layout, using ButterKnife's
 * Unbinder pattern. The constructor looks up each view under the source by id and either casts it
 * into a target field, attaches a DebouncingOnClickListener that calls a target method, or both.
 * Every view given a listener is also kept in a private field, because the activity's fields do
 * not cover all of them. unbind then clears the activity's fields, detaches those listeners and
 * drops the target, so it must run once after the constructor and not again.
 */
package org.telegram.ui.mvp.channeldetail.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.guoliao.im.R;

import org.telegram.ui.Components.SimpleItemView;

public class ChannelDetailActivity_ViewBinding implements Unbinder {
    private ChannelDetailActivity target;
    /**
     * Each of these holds one view that received a click listener, kept only so unbind can remove
     * that listener and release the view. There is one per listener, including views with no
     * matching field on the target.
     */
    private View view7f0901a1;
    private View view7f090555;
    private View view7f090558;
    private View view7f090559;
    private View view7f090556;
    private View view7f090557;
    private View view7f090552;
    private View view7f090570;
    private View view7f09059b;
    private View view7f090553;
    private View view7f09055a;
    private View view7f0906f1;
    private View view7f0906cc;
    private View view7f090739;
    private View view7f0900d1;
    private View view7f09058c;
    private View view7f090551;

    /**
     * The target's fields are written directly, so they must be accessible from this package. The
     * source view must contain every id looked up here.
     */
    public ChannelDetailActivity_ViewBinding(final ChannelDetailActivity target, View source) {
        this.target = target;
        // findRequiredView fails with an exception naming the field and method in its description
        // when the id is absent. The same view is then cast to the field type, which fails if the
        // layout uses a different class.
        View view = Utils.findRequiredView(source, R.id.fl_view_all_participants, "field 'mFlViewAllParticipants' and method 'viewAllParticipants'");
        target.mFlViewAllParticipants = Utils.castView(view, R.id.fl_view_all_participants, "field 'mFlViewAllParticipants'", FrameLayout.class);
        // Stored before the listener is added so that unbind has a reference to detach later.
        this.view7f0901a1 = view;
        // The debouncing listener drops rapid repeat taps across bound views, so changeGroupName
        // does not run twice from a double tap.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.viewAllParticipants();
            }
        });
        // Plain field bindings like this have no listener, so nothing for them is kept in the
        // private fields.
        target.mVGap = Utils.findRequiredView(source, R.id.view_gap, "field 'mVGap'");
        view = Utils.findRequiredView(source, R.id.siv_group_name, "field 'mSivGroupName' and method 'changeGroupName'");
        target.mSivGroupName = Utils.castView(view, R.id.siv_group_name, "field 'mSivGroupName'", SimpleItemView.class);
        this.view7f090555 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.changeGroupName();
            }
        });
        view = Utils.findRequiredView(source, R.id.siv_group_qrcode, "field 'mSivGroupQrCode' and method 'showGroupQrCode'");
        target.mSivGroupQrCode = Utils.castView(view, R.id.siv_group_qrcode, "field 'mSivGroupQrCode'", SimpleItemView.class);
        this.view7f090558 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.showGroupQrCode();
            }
        });
        // findRequiredViewAsType looks up and casts in one call. It is used where only the field
        // is needed and no click handler is attached.
        target.mTvGroupNotice = Utils.findRequiredViewAsType(source, R.id.tv_group_notice, "field 'mTvGroupNotice'", TextView.class);
        target.mIvNoticeArrow = Utils.findRequiredViewAsType(source, R.id.iv_notice_arrow, "field 'mIvNoticeArrow'", ImageView.class);
        target.mLLIsInGroup = Utils.findRequiredViewAsType(source, R.id.ll_is_in_group, "field 'mLLIsInGroup'", LinearLayout.class);
        view = Utils.findRequiredView(source, R.id.siv_group_remark, "field 'mSivGroupRemark' and method 'changeGroupRemark'");
        target.mSivGroupRemark = Utils.castView(view, R.id.siv_group_remark, "field 'mSivGroupRemark'", SimpleItemView.class);
        this.view7f090559 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.changeGroupRemark();
            }
        });
        view = Utils.findRequiredView(source, R.id.siv_group_nickname, "field 'mSivGroupNickname' and method 'changeGroupNickname'");
        target.mSivGroupNickname = Utils.castView(view, R.id.siv_group_nickname, "field 'mSivGroupNickname'", SimpleItemView.class);
        this.view7f090556 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.changeGroupNickname();
            }
        });
        // The second nickname row calls the same changeGroupNickname handler as the first, so both
        // rows behave the same when tapped.
        view = Utils.findRequiredView(source, R.id.siv_group_nickname_other, "field 'mSivGroupNicknameOther' and method 'changeGroupNickname'");
        target.mSivGroupNicknameOther = Utils.castView(view, R.id.siv_group_nickname_other, "field 'mSivGroupNicknameOther'", SimpleItemView.class);
        this.view7f090557 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.changeGroupNickname();
            }
        });
        view = Utils.findRequiredView(source, R.id.siv_group_invite_link, "field 'mSivGroupInviteLink' and method 'copyLink'");
        target.mSivGroupInviteLink = Utils.castView(view, R.id.siv_group_invite_link, "field 'mSivGroupInviteLink'", SimpleItemView.class);
        this.view7f090552 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.copyLink();
            }
        });
        view = Utils.findRequiredView(source, R.id.siv_notification, "field 'mSivNotification' and method 'notificationSet'");
        target.mSivNotification = Utils.castView(view, R.id.siv_notification, "field 'mSivNotification'", SimpleItemView.class);
        this.view7f090570 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.notificationSet();
            }
        });
        view = Utils.findRequiredView(source, R.id.siv_sticky_on_top, "field 'mSivStickyOnTop' and method 'stickyOnTop'");
        target.mSivStickyOnTop = Utils.castView(view, R.id.siv_sticky_on_top, "field 'mSivStickyOnTop'", SimpleItemView.class);
        this.view7f09059b = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.stickyOnTop();
            }
        });
        view = Utils.findRequiredView(source, R.id.siv_group_manage, "field 'mSivGroupManage' and method 'manageGroup'");
        target.mSivGroupManage = Utils.castView(view, R.id.siv_group_manage, "field 'mSivGroupManage'", SimpleItemView.class);
        this.view7f090553 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.manageGroup();
            }
        });
        view = Utils.findRequiredView(source, R.id.siv_group_report, "field 'mSivGroupReport' and method 'reportGroup'");
        target.mSivGroupReport = Utils.castView(view, R.id.siv_group_report, "field 'mSivGroupReport'", SimpleItemView.class);
        this.view7f09055a = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.reportGroup();
            }
        });
        target.mVDivider = Utils.findRequiredView(source, R.id.view_divider, "field 'mVDivider'");
        // The delete and clear-history entries are plain TextViews, not SimpleItemView, so the
        // cast type differs from the rows above.
        view = Utils.findRequiredView(source, R.id.tv_delete_group, "field 'mTVDeleteGroup' and method 'deleteGroup'");
        target.mTVDeleteGroup = Utils.castView(view, R.id.tv_delete_group, "field 'mTVDeleteGroup'", TextView.class);
        this.view7f0906f1 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.deleteGroup();
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_clear_history, "field 'mTVDClearHistory' and method 'showClearHistoryList'");
        target.mTVDClearHistory = Utils.castView(view, R.id.tv_clear_history, "field 'mTVDClearHistory'", TextView.class);
        this.view7f0906cc = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.showClearHistoryList();
            }
        });
        target.mVGroupNoticeDivider = Utils.findRequiredView(source, R.id.view_group_notice_divider, "field 'mVGroupNoticeDivider'");
        target.mLlJoinGroup = Utils.findRequiredViewAsType(source, R.id.ll_join_group, "field 'mLlJoinGroup'", LinearLayout.class);
        target.mLlGroupNickname = Utils.findRequiredViewAsType(source, R.id.ll_group_nickname, "field 'mLlGroupNickname'", LinearLayout.class);
        // The join button sits alongside the mLlJoinGroup container bound just before it. Only the
        // button gets a click handler.
        view = Utils.findRequiredView(source, R.id.tv_join_group, "field 'mTvJoinGroup' and method 'joinGroup'");
        target.mTvJoinGroup = Utils.castView(view, R.id.tv_join_group, "field 'mTvJoinGroup'", TextView.class);
        this.view7f090739 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.joinGroup();
            }
        });
        target.llUserList = Utils.findRequiredViewAsType(source, R.id.llUserList, "field 'llUserList'", LinearLayout.class);
        // This view and the next two are bound only for clicks. The target has no field for them,
        // so the private field is the only reference kept.
        view = Utils.findRequiredView(source, R.id.cl_group_notice, "method 'changeGroupNotice'");
        this.view7f0900d1 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.changeGroupNotice();
            }
        });
        view = Utils.findRequiredView(source, R.id.siv_search_chat_record, "method 'searchChatRecord'");
        this.view7f09058c = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.searchChatRecord();
            }
        });
        // Last binding; the file-list row opens showGroupFile through the same debounced path.
        view = Utils.findRequiredView(source, R.id.siv_group_file, "method 'showGroupFile'");
        this.view7f090551 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.showGroupFile();
            }
        });
    }

    @Override
    public void unbind() {
        // A null target means unbind already ran, and a second call throws rather than touching
        // cleared fields.
        ChannelDetailActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            // The target reference is cleared first, so any later unbind call hits the exception
            // above even if a later step throws.
            this.target = null;
            // Nulling each target field stops the activity from holding views after unbind. The
            // list matches the fields assigned in the constructor.
            target.mFlViewAllParticipants = null;
            target.mVGap = null;
            target.mSivGroupName = null;
            target.mSivGroupQrCode = null;
            target.mTvGroupNotice = null;
            target.mIvNoticeArrow = null;
            target.mLLIsInGroup = null;
            target.mSivGroupRemark = null;
            target.mSivGroupNickname = null;
            target.mSivGroupNicknameOther = null;
            target.mSivGroupInviteLink = null;
            target.mSivNotification = null;
            target.mSivStickyOnTop = null;
            target.mSivGroupManage = null;
            target.mSivGroupReport = null;
            target.mVDivider = null;
            target.mTVDeleteGroup = null;
            target.mTVDClearHistory = null;
            target.mVGroupNoticeDivider = null;
            target.mLlJoinGroup = null;
            target.mLlGroupNickname = null;
            target.mTvJoinGroup = null;
            target.llUserList = null;
            // Each listener is removed before its reference is dropped, because the anonymous
            // listener captures the target activity.
            this.view7f0901a1.setOnClickListener(null);
            this.view7f0901a1 = null;
            this.view7f090555.setOnClickListener(null);
            this.view7f090555 = null;
            this.view7f090558.setOnClickListener(null);
            this.view7f090558 = null;
            this.view7f090559.setOnClickListener(null);
            this.view7f090559 = null;
            this.view7f090556.setOnClickListener(null);
            this.view7f090556 = null;
            this.view7f090557.setOnClickListener(null);
            this.view7f090557 = null;
            this.view7f090552.setOnClickListener(null);
            this.view7f090552 = null;
            this.view7f090570.setOnClickListener(null);
            this.view7f090570 = null;
            this.view7f09059b.setOnClickListener(null);
            this.view7f09059b = null;
            this.view7f090553.setOnClickListener(null);
            this.view7f090553 = null;
            this.view7f09055a.setOnClickListener(null);
            this.view7f09055a = null;
            this.view7f0906f1.setOnClickListener(null);
            this.view7f0906f1 = null;
            this.view7f0906cc.setOnClickListener(null);
            this.view7f0906cc = null;
            this.view7f090739.setOnClickListener(null);
            this.view7f090739 = null;
            this.view7f0900d1.setOnClickListener(null);
            this.view7f0900d1 = null;
            this.view7f09058c.setOnClickListener(null);
            this.view7f09058c = null;
            // The final pair mirrors the last binding, so the private fields set in the
            // constructor all end up null.
            this.view7f090551.setOnClickListener(null);
            this.view7f090551 = null;
        }
    }
}
