/*
 * Shows a group's notice and lets admins edit it. initParams reads the chat, its cached notice and
 * the admin flag. initActionBar and initViewAndData use that flag to choose between an editable
 * field with a submit button and a read-only field with a warning. onSubmit sends the trimmed text
 * through the presenter, and the outcome returns via onChangeNotice, where success stores a
 * rebuilt notice in the cached full chat and posts an event. The editor row is filled by
 * showParticipant, either at once from the participant cache or after loadParticipant.
 */
package org.telegram.ui.mvp.groupdetail.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.guoliao.im.R;

import org.telegram.base.BaseActivity;
import org.telegram.entity.eventbus.ChangeGroupNoticeSuccessEvent;
import org.telegram.entity.response.GroupNotice;
import org.telegram.messenger.ChatObject;
import org.telegram.messenger.LocaleController;
import org.telegram.myUtil.AvatarUtil;
import org.telegram.myUtil.MyToastUtil;
import org.telegram.myUtil.ResUtil;
import org.telegram.myUtil.RxBus;
import org.telegram.myUtil.UserUtil;
import org.telegram.tgnet.TLRPC;
import org.telegram.ui.mvp.groupdetail.contract.ChangeGroupNoticeContract;
import org.telegram.ui.mvp.groupdetail.presenter.ChangeGroupNoticePresenter;

/**
 * @Describe 群公告: shows the notice with who set it and when; admins edit it, others only read it.
 */
public class ChangeGroupNoticeActivity extends BaseActivity<ChangeGroupNoticePresenter>
        implements ChangeGroupNoticeContract.View {

    /**
     * Protected, like getTitleRes and getNoRightRes, so a subclass can reuse this screen.
     */
    protected int mChatId;
    protected TLRPC.Chat mChat;
    /**
     * Notice read at open; may be null, which every use treats as empty text with no editor row.
     */
    private GroupNotice mNotice;
    /**
     * Read once at open; decides the submit button, whether the field is enabled and whether the
     * warning shows.
     */
    private boolean mCanEdit;
    /**
     * Text of the pending change request, kept because onChangeNotice only receives a success
     * flag.
     */
    private String mNewNotice;

    private EditText mEtNotice;

    public ChangeGroupNoticeActivity(Bundle args) {
        super(args);
    }

    @Override
    protected void initParams() {
        // chat_id reads as 0 when the arguments lack it; instance() always puts it in.
        mChatId = arguments.getInt("chat_id", 0);
        mChat = getMessagesController().getChat(mChatId);
        mNotice = ChatObject.getGroupNotice(getMessagesController().getChatFull(mChatId));
        mCanEdit = ChatObject.hasAdminRights(mChat);
    }

    @Override
    protected int getLayoutById() {
        return R.layout.activity_change_group_notice;
    }

    @Override
    protected void initActionBar() {
        super.initActionBar();
        actionBar.setTitle(ResUtil.getS(getTitleRes()));
        if (mCanEdit) {
            addSubmitButton();
        }
    }

    /**
     * Title and warning strings come through these overridable methods rather than inline ids.
     */
    protected int getTitleRes() {
        return R.string.GroupNotice;
    }

    protected int getNoRightRes() {
        return R.string.EditGroupInfoWarning;
    }

    @Override
    protected void initViewAndData() {
        mEtNotice = fragmentView.findViewById(R.id.et_notice);
        // Null shows an empty field, the same baseline onSubmit compares against.
        mEtNotice.setText(mNotice == null ? "" : mNotice.about);
        mEtNotice.setEnabled(mCanEdit);
        TextView tvTip = fragmentView.findViewById(R.id.tv_tip);
        tvTip.setText(ResUtil.getS(getNoRightRes()));
        tvTip.setVisibility(mCanEdit ? View.GONE : View.VISIBLE);

        // Who set the notice: their name in the group comes with their member record.
        fragmentView.findViewById(R.id.ll_editor).setVisibility(View.GONE);
        // With no notice or a user_id of 0, the editor row set GONE above stays hidden.
        if (mNotice != null && mNotice.user_id != 0) {
            // A cached participant fills the row at once; otherwise loadParticipant is asked for
            // it.
            TLRPC.ChannelParticipant editor = getMessagesController().getChannelParticipant(mChatId, mNotice.user_id);
            if (editor != null) {
                showParticipant(editor);
            } else {
                mPresenter.loadParticipant(mChatId, mNotice.user_id);
            }
        }
    }

    @Override
    protected void onSubmit() {
        // Trimmed before comparing: with a stored notice of "Rules", typing " Rules " just closes
        // the screen without a request.
        String notice = mEtNotice.getText().toString().trim();
        // An unchanged notice is not sent again.
        if (notice.equals(mNotice == null ? "" : mNotice.about)) {
            finishFragment();
            return;
        }
        // Stored before the request so onChangeNotice can build the local notice from it.
        mNewNotice = notice;
        mPresenter.changeGroupNotice(mChatId, notice);
    }

    @Override
    public void onChangeNotice(boolean editSuccess) {
        if (editSuccess) {
            // The new notice is rebuilt locally from the sent text, the current user id and the
            // connection's current time, then put into the cached full chat.
            GroupNotice notice = new GroupNotice();
            notice.user_id = getUserConfig().getClientUserId();
            notice.about = mNewNotice;
            notice.date = getConnectionsManager().getCurrentTime();
            ChatObject.putGroupNotice(getMessagesController().getChatFull(mChatId), notice);
            // Posted after the cache update, so subscribers that read the chat info see the new
            // notice.
            RxBus.getDefault().post(new ChangeGroupNoticeSuccessEvent(notice));
            MyToastUtil.showShort(R.string.Edited);
            finishFragment();
        } else {
            // On failure the screen stays open with the typed text.
            MyToastUtil.showShort(R.string.EditFailure);
        }
    }

    @Override
    public void showParticipant(TLRPC.ChannelParticipant participant) {
        // Drops a participant who is not the notice's editor: with mNotice.user_id 42, a
        // participant with user_id 7 changes nothing. Called directly on a cache hit as well as
        // through the contract.
        if (mNotice == null || participant.user_id != mNotice.user_id) {
            return;
        }
        fragmentView.findViewById(R.id.ll_editor).setVisibility(View.VISIBLE);
        AvatarUtil.loadAvatar(getMessagesController().getUser(participant.user_id), (ImageView) fragmentView.findViewById(R.id.iv_avatar));
        ((TextView) fragmentView.findViewById(R.id.tv_name)).setText(UserUtil.getParticipantName(participant));
        ((TextView) fragmentView.findViewById(R.id.tv_date)).setText(mNotice.date == 0 ? ""
                : LocaleController.formatDateForBan(mNotice.date));
    }

    /**
     * Builds the screen with the chat_id that initParams reads.
     */
    public static ChangeGroupNoticeActivity instance(int chatId) {
        Bundle args = new Bundle();
        args.putInt("chat_id", chatId);
        return new ChangeGroupNoticeActivity(args);
    }
}
