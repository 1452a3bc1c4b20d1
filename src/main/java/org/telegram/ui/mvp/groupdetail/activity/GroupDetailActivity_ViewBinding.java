/*
 * Connects GroupDetailActivity to its layout. The constructor looks up every view the activity
 * keeps a field for, throwing if an id is missing or has the wrong class. For each clickable row
 * it also installs a debounced listener that calls the matching activity method. The 18 clickable
 * views are also kept here, so unbind can null all 29 activity fields, remove every listener and
 * then drop the views. The constructor must run before unbind, and unbind throws if called twice.
 */
package org.telegram.ui.mvp.groupdetail.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.guoliao.im.R;

import org.telegram.ui.Components.RadialProgressView;
import org.telegram.ui.Components.SimpleItemView;

/**
 * Binds the views and click handlers of GroupDetailActivity; the view ids and method names must
 * match that class.
 */
public class GroupDetailActivity_ViewBinding implements Unbinder {

    /**
     * Non-null from construction until unbind, which uses its null as the already-cleared signal.
     */
    private GroupDetailActivity target;
    /**
     * These views carry click listeners. They are kept apart from the activity's fields so unbind
     * can remove listeners even from rows the activity has no field for: the QR code, file and
     * clear-history rows.
     */
    private View sivGroupTypeView;
    private View sivGroupNameView;
    private View clGroupNoticeView;
    private View sivSearchChatRecordView;
    private View sivNotificationView;
    private View sivStickyOnTopView;
    private View sivGroupQrcodeView;
    private View flViewAllParticipantsView;
    private View sivGroupRemarkView;
    private View sivGroupNicknameView;
    private View sivGroupManageView;
    private View sivGroupFileView;
    private View sivClearHistoryView;
    private View tvDeleteGroupView;
    private View llJoinGroupView;
    private View sivReportGroupView;
    private View sivGroupMemberView;
    private View llAvatarView;

    /**
     * The listeners capture this final parameter, not this.target, so nulling this.target in
     * unbind does not stop them; only removing them does.
     */
    public GroupDetailActivity_ViewBinding(final GroupDetailActivity target, View source) {
        this.target = target;

        // Reused for each clickable row: looked up once, cast into the activity field, stored in
        // its own field here, then given a listener.
        View view;
        // Plain fields without handlers; the layout must contain each id with a view of the stated
        // class, or binding throws.
        target.llUserList = Utils.findRequiredViewAsType(source, R.id.ll_user_list, "field 'llUserList'", LinearLayout.class);
        target.avatarImage = Utils.findRequiredViewAsType(source, R.id.avatarImage, "field 'avatarImage'", ImageView.class);
        target.mIvAvatar = Utils.findRequiredViewAsType(source, R.id.iv_avatar, "field 'mIvAvatar'", ImageView.class);
        target.mRadialProgressView = Utils.findRequiredViewAsType(source, R.id.mRadialProgressView, "field 'mRadialProgressView'", RadialProgressView.class);
        target.rlTakePhoto = Utils.findRequiredViewAsType(source, R.id.rlTakePhoto, "field 'rlTakePhoto'", RelativeLayout.class);
        // mVDivider, mVDivider1 and mVGap are typed View, so any view class under those ids passes
        // the check.
        target.mVDivider = Utils.findRequiredViewAsType(source, R.id.view_divider, "field 'mVDivider'", View.class);
        target.mVDivider1 = Utils.findRequiredViewAsType(source, R.id.v_divider1, "field 'mVDivider1'", View.class);
        target.mVGap = Utils.findRequiredViewAsType(source, R.id.v_gap, "field 'mVGap'", View.class);
        target.mTvJoinGroup = Utils.findRequiredViewAsType(source, R.id.tv_join_group, "field 'mTvJoinGroup'", TextView.class);
        target.mLLIsInGroup = Utils.findRequiredViewAsType(source, R.id.ll_is_in_group, "field 'mLLIsInGroup'", LinearLayout.class);
        target.mIvNoticeArrow = Utils.findRequiredViewAsType(source, R.id.iv_notice_arrow, "field 'mIvNoticeArrow'", ImageView.class);
        target.mTvGroupNotice = Utils.findRequiredViewAsType(source, R.id.tvGroupNotice, "field 'mTvGroupNotice'", TextView.class);
        target.mVGroupNoticeDivider = Utils.findRequiredViewAsType(source, R.id.vGroupNoticeDivider, "field 'mVGroupNoticeDivider'", View.class);
        target.viewDivider3 = Utils.findRequiredViewAsType(source, R.id.viewDivider3, "field 'viewDivider3'", View.class);
        // The description names both field and method, so the error for a missing id reports
        // everything that depended on it.
        view = Utils.findRequiredView(source, R.id.siv_group_type, "field 'mSivGroupType' and method 'setGroupType'");
        // castView throws if the view found is not a SimpleItemView, even though the lookup itself
        // succeeded.
        target.mSivGroupType = Utils.castView(view, R.id.siv_group_type, "field 'mSivGroupType'", SimpleItemView.class);
        sivGroupTypeView = view;
        // DebouncingOnClickListener ignores a click that arrives before its re-enable post has
        // run, so a quick double tap reaches setGroupType once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.setGroupType();
            }
        });
        view = Utils.findRequiredView(source, R.id.siv_group_name, "field 'mSivGroupName' and method 'changeGroupName'");
        target.mSivGroupName = Utils.castView(view, R.id.siv_group_name, "field 'mSivGroupName'", SimpleItemView.class);
        sivGroupNameView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.changeGroupName();
            }
        });
        // The notice row is cast to ConstraintLayout rather than SimpleItemView, matching the
        // activity's field type.
        view = Utils.findRequiredView(source, R.id.clGroupNotice, "field 'clGroupNotice' and method 'changeGroupNotice'");
        target.clGroupNotice = Utils.castView(view, R.id.clGroupNotice, "field 'clGroupNotice'", ConstraintLayout.class);
        clGroupNoticeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.changeGroupNotice();
            }
        });
        // Bound the same way as the rows above: field plus click method on one view.
        view = Utils.findRequiredView(source, R.id.sivSearchChatRecord, "field 'sivSearchChatRecord' and method 'searchChatRecord'");
        target.sivSearchChatRecord = Utils.castView(view, R.id.sivSearchChatRecord, "field 'sivSearchChatRecord'", SimpleItemView.class);
        sivSearchChatRecordView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.searchChatRecord();
            }
        });
        view = Utils.findRequiredView(source, R.id.siv_notification, "field 'mSivNotification' and method 'notificationSet'");
        target.mSivNotification = Utils.castView(view, R.id.siv_notification, "field 'mSivNotification'", SimpleItemView.class);
        sivNotificationView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.notificationSet();
            }
        });
        view = Utils.findRequiredView(source, R.id.siv_sticky_on_top, "field 'mSivStickyOnTop' and method 'stickyOnTop'");
        target.mSivStickyOnTop = Utils.castView(view, R.id.siv_sticky_on_top, "field 'mSivStickyOnTop'", SimpleItemView.class);
        sivStickyOnTopView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.stickyOnTop();
            }
        });
        // The activity has no field for the QR code row; only its method is bound, so there is no
        // castView.
        view = Utils.findRequiredView(source, R.id.siv_group_qrcode, "method 'showGroupQrCode'");
        sivGroupQrcodeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.showGroupQrCode();
            }
        });
        // The view-all entry is a FrameLayout, unlike the SimpleItemView rows.
        view = Utils.findRequiredView(source, R.id.fl_view_all_participants, "field 'mFlViewAllParticipants' and method 'viewAllParticipants'");
        target.mFlViewAllParticipants = Utils.castView(view, R.id.fl_view_all_participants, "field 'mFlViewAllParticipants'", FrameLayout.class);
        flViewAllParticipantsView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.viewAllParticipants();
            }
        });
        view = Utils.findRequiredView(source, R.id.siv_group_remark, "field 'mSivGroupRemark' and method 'changeGroupRemark'");
        target.mSivGroupRemark = Utils.castView(view, R.id.siv_group_remark, "field 'mSivGroupRemark'", SimpleItemView.class);
        sivGroupRemarkView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.changeGroupRemark();
            }
        });
        view = Utils.findRequiredView(source, R.id.siv_group_nickname, "field 'mSivGroupNickname' and method 'changeGroupNickname'");
        target.mSivGroupNickname = Utils.castView(view, R.id.siv_group_nickname, "field 'mSivGroupNickname'", SimpleItemView.class);
        sivGroupNicknameView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.changeGroupNickname();
            }
        });
        view = Utils.findRequiredView(source, R.id.siv_group_manage, "field 'mSivGroupManage' and method 'manageGroup'");
        target.mSivGroupManage = Utils.castView(view, R.id.siv_group_manage, "field 'mSivGroupManage'", SimpleItemView.class);
        sivGroupManageView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.manageGroup();
            }
        });
        // Like the QR code row, the file row is bound for its method only.
        view = Utils.findRequiredView(source, R.id.siv_group_file, "method 'showGroupFile'");
        sivGroupFileView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.showGroupFile();
            }
        });
        // The clear-history row is likewise method-only, reached later solely through
        // sivClearHistoryView.
        view = Utils.findRequiredView(source, R.id.siv_clear_history, "method 'showClearHistoryList'");
        sivClearHistoryView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.showClearHistoryList();
            }
        });
        // The delete entry is a TextView held in mTVDeleteGroup and also triggers deleteGroup.
        view = Utils.findRequiredView(source, R.id.tv_delete_group, "field 'mTVDeleteGroup' and method 'deleteGroup'");
        target.mTVDeleteGroup = Utils.castView(view, R.id.tv_delete_group, "field 'mTVDeleteGroup'", TextView.class);
        tvDeleteGroupView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.deleteGroup();
            }
        });
        // mTvJoinGroup, bound above as a plain field, gets no handler; join clicks come through
        // this LinearLayout.
        view = Utils.findRequiredView(source, R.id.ll_join_group, "field 'mLlJoinGroup' and method 'joinGroup'");
        target.mLlJoinGroup = Utils.castView(view, R.id.ll_join_group, "field 'mLlJoinGroup'", LinearLayout.class);
        llJoinGroupView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.joinGroup();
            }
        });
        view = Utils.findRequiredView(source, R.id.siv_report_group, "field 'mSivReportGroup' and method 'reportGroup'");
        target.mSivReportGroup = Utils.castView(view, R.id.siv_report_group, "field 'mSivReportGroup'", SimpleItemView.class);
        sivReportGroupView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.reportGroup();
            }
        });
        view = Utils.findRequiredView(source, R.id.siv_group_member, "field 'mSivGroupMember' and method 'groupMember'");
        target.mSivGroupMember = Utils.castView(view, R.id.siv_group_member, "field 'mSivGroupMember'", SimpleItemView.class);
        sivGroupMemberView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.groupMember();
            }
        });
        // Only llAvatar handles clicks for the avatar; avatarImage, mIvAvatar and rlTakePhoto
        // above are plain fields.
        view = Utils.findRequiredView(source, R.id.llAvatar, "field 'llAvatar' and method 'changeAvatar'");
        target.llAvatar = Utils.castView(view, R.id.llAvatar, "field 'llAvatar'", LinearLayout.class);
        llAvatarView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.changeAvatar();
            }
        });
    }

    @Override
    public void unbind() {
        // Copied to a local so the fields can be cleared after this.target is nulled.
        GroupDetailActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Nulled before anything else, so a repeat call always hits the check above.
        this.target = null;

        // Nulls all 29 fields the constructor set, in an order unrelated to binding; the activity
        // must not read them after unbind.
        target.llUserList = null;
        target.avatarImage = null;
        target.mIvAvatar = null;
        target.mRadialProgressView = null;
        target.rlTakePhoto = null;
        target.mSivGroupName = null;
        target.mSivGroupRemark = null;
        target.mSivGroupType = null;
        target.mSivGroupManage = null;
        target.mSivGroupMember = null;
        target.mSivReportGroup = null;
        target.mVDivider = null;
        target.mVDivider1 = null;
        target.mFlViewAllParticipants = null;
        target.mTVDeleteGroup = null;
        target.mVGap = null;
        target.mSivNotification = null;
        target.mSivStickyOnTop = null;
        target.llAvatar = null;
        target.mLlJoinGroup = null;
        target.mTvJoinGroup = null;
        target.mLLIsInGroup = null;
        target.mSivGroupNickname = null;
        target.mIvNoticeArrow = null;
        target.mTvGroupNotice = null;
        target.clGroupNotice = null;
        target.mVGroupNoticeDivider = null;
        target.viewDivider3 = null;
        target.sivSearchChatRecord = null;

        // Each listener is removed before its view reference is dropped. The listeners hold the
        // activity through the captured target, so an attached listener on a view that outlives
        // the activity would keep it reachable.
        sivGroupTypeView.setOnClickListener(null);
        sivGroupTypeView = null;
        sivGroupNameView.setOnClickListener(null);
        sivGroupNameView = null;
        clGroupNoticeView.setOnClickListener(null);
        clGroupNoticeView = null;
        sivSearchChatRecordView.setOnClickListener(null);
        sivSearchChatRecordView = null;
        sivNotificationView.setOnClickListener(null);
        sivNotificationView = null;
        sivStickyOnTopView.setOnClickListener(null);
        sivStickyOnTopView = null;
        // The QR code view, like the file and clear-history views below, is reachable here only
        // through this binding's own field.
        sivGroupQrcodeView.setOnClickListener(null);
        sivGroupQrcodeView = null;
        flViewAllParticipantsView.setOnClickListener(null);
        flViewAllParticipantsView = null;
        sivGroupRemarkView.setOnClickListener(null);
        sivGroupRemarkView = null;
        sivGroupNicknameView.setOnClickListener(null);
        sivGroupNicknameView = null;
        sivGroupManageView.setOnClickListener(null);
        sivGroupManageView = null;
        sivGroupFileView.setOnClickListener(null);
        sivGroupFileView = null;
        sivClearHistoryView.setOnClickListener(null);
        sivClearHistoryView = null;
        tvDeleteGroupView.setOnClickListener(null);
        tvDeleteGroupView = null;
        llJoinGroupView.setOnClickListener(null);
        llJoinGroupView = null;
        sivReportGroupView.setOnClickListener(null);
        sivReportGroupView = null;
        sivGroupMemberView.setOnClickListener(null);
        sivGroupMemberView = null;
        // The avatar row is the last of the 18 listener views to be released.
        llAvatarView.setOnClickListener(null);
        llAvatarView = null;
    }
}
