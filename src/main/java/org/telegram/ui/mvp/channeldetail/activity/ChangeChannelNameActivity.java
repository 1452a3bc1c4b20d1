/*
 * Lets the user name a channel, in one of two modes chosen by the "intent" argument. In rename
 * mode, the confirm button sends the new title through the presenter, and onChangeName reports the
 * result. In the other mode, the confirm button asks MessagesController to create a channel with
 * no members. Its outcome arrives later as a NotificationCenter event. On success the screen adds
 * the preselected users, requests an invite link and opens the new chat. The observers for those
 * events are registered in onFragmentCreate and removed in onFragmentDestroy.
 */
package org.telegram.ui.mvp.channeldetail.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.guoliao.im.R;

import java.util.ArrayList;

import org.telegram.base.BaseActivity;
import org.telegram.entity.eventbus.ChangeInviteLinkEvent;
import org.telegram.entity.eventbus.CreateGroupEvent;
import org.telegram.messenger.AndroidUtilities;
import org.telegram.messenger.MessagesController;
import org.telegram.messenger.NotificationCenter;
import org.telegram.myUtil.AvatarUtil;
import org.telegram.myUtil.MyToastUtil;
import org.telegram.myUtil.ResUtil;
import org.telegram.myUtil.RxBus;
import org.telegram.tgnet.TLRPC;
import org.telegram.ui.ChatActivity;
import org.telegram.ui.mvp.groupdetail.contract.ChangeGroupNameContract;
import org.telegram.ui.mvp.groupdetail.presenter.ChangeGroupNamePresenter;

public class ChangeChannelNameActivity extends BaseActivity<ChangeGroupNamePresenter> implements ChangeGroupNameContract.View
        , NotificationCenter.NotificationCenterDelegate {

    @BindView(R.id.et_group_name)
    EditText mEtGroupName;
    @BindView(R.id.iv_clean)
    ImageView mIvClean;
    @BindView(R.id.tv_confirm)
    TextView mTvConfirm;
    @BindView(R.id.iv_avatar)
    ImageView mIvAvatar;

    /**
     * Value 11 selects rename mode, and every other value selects creation mode.
     */
    private int mIntent;

    /**
     * In rename mode this comes from the arguments. In creation mode it starts at 0 and is
     * replaced by the id carried in chatDidCreated.
     */
    private int mChatId;
    private TLRPC.Chat mChat;

    /**
     * Only the list variant of instance() supplies this. In rename mode it is never read, because
     * only the creation branches iterate it.
     */
    private ArrayList<Integer> mSelectUserIds;

    public ChangeChannelNameActivity(Bundle args) {
        super(args);
    }

    @Override
    protected void initParams() {
        mIntent = arguments.getInt("intent", 0);
        mChatId = arguments.getInt("chat_id", 0);
        mChat = getMessagesController().getChat(mChatId);

        mSelectUserIds = arguments.getIntegerArrayList("integer_list");
    }

    @Override
    protected void initActionBar() {
        super.initActionBar();
        actionBar.setBackgroundColor(ResUtil.getC(R.color.white));
    }

    @Override
    protected void initViewAndData() {
        // intent 11 renames an existing channel; otherwise a new channel is created with the selected users
        if (mIntent == 11)
            AvatarUtil.loadAvatar(mChat, mIvAvatar);
        else {
            ArrayList<TLRPC.User> users = new ArrayList<>();
            // The current user goes first so the composite avatar includes the creator. Selected
            // ids with no cached user are skipped.
            users.add(getUserConfig().getCurrentUser());
            for (Integer userId : mSelectUserIds) {
                TLRPC.User user = getMessagesController().getUser(userId);
                if (user != null) {
                    users.add(user);
                }
            }
            AvatarUtil.loadAvatar(users, mIvAvatar);
        }

        String name = mIntent == 11 ? mChat.title : ResUtil.getS(R.string.AutodownloadChannels);
        mEtGroupName.setText(name);
        mEtGroupName.setSelection(name.length());
        // Sets the clean icon and the confirm button for the prefilled text right away, without
        // waiting for the first edit.
        updateEtGroupName();

        mEtGroupName.requestFocus();
        mPresenter.timer(200, () -> AndroidUtilities.showKeyboard(mEtGroupName));
    }

    @Override
    protected int getLayoutById() {
        return R.layout.activity_change_channel_name;
    }

    @Override
    protected void initEvent() {
        mEtGroupName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateEtGroupName();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @OnClick(R.id.iv_clean)
    public void cleanName() {
        mEtGroupName.setText("");
    }

    @OnClick(R.id.tv_confirm)
    public void changeName() {
        // Compares against the trimmed input. For example, with title "News" and input " News ",
        // the trimmed strings match, so the screen closes without a request.
        if (mIntent == 11) {
            if (!mChat.title.equals(mEtGroupName.getText().toString().trim()))
                mPresenter.changeGroupName(mChatId, mEtGroupName.getText().toString().trim());
            else finishFragment();
        } else {
            // Members are not passed here because an empty list is sent. inviteUser adds them once
            // chatDidCreated delivers the new id.
            showProgress();
            MessagesController.getInstance(currentAccount).createChat(mEtGroupName.getText().toString().trim(),
                    new ArrayList<>(), "", 2, null, null, this);
        }
    }

    /**
     * Runs only after chatDidCreated, when mChatId holds the new channel id.
     */
    private void inviteUser() {
        ArrayList<TLRPC.InputUser> intputUsers = new ArrayList<>();
        for (int i = 0; i < mSelectUserIds.size(); i++) {
            // Users with no input form (null) are dropped rather than sent to addUsersToChannel.
            TLRPC.InputUser inputUser = getMessagesController().getInputUser(mSelectUserIds.get(i));
            if (inputUser != null)
                intputUsers.add(inputUser);
        }
        getMessagesController().addUsersToChannel(mChatId, intputUsers, null);

        TLRPC.TL_messages_exportChatInvite req = new TLRPC.TL_messages_exportChatInvite();
        // The negated id is passed to getInputPeer to look up this chat's peer.
        req.peer = getMessagesController().getInputPeer(-mChatId);
        getConnectionsManager().sendRequest(req, (response, error) -> AndroidUtilities.runOnUIThread(() -> {
            // On error the reply is ignored, and no link is stored or announced.
            if (error == null) {
                // If no full chat info is cached, getChatFull returns null, so the invite is
                // stored only when that info is present.
                TLRPC.ChatFull chatFull = getMessagesController().getChatFull(mChatId);
                if (chatFull != null)
                    chatFull.exported_invite = (TLRPC.ExportedChatInvite) response;
                RxBus.getDefault().post(new ChangeInviteLinkEvent(mChat));
            }
        }));

        // Navigation happens right away and does not wait for the invite-link reply above.
        onCreateGroup(mChatId);
    }


    @Override
    public void onChangeName(boolean success) {
        if (success) {
            MyToastUtil.showShort(R.string.Edited);
            finishFragment();
        } else {
            MyToastUtil.showShort(R.string.EditFailure);
        }
    }

    @Override
    public void onCreateGroup(int id) {
        // An id of 0 means there is no chat to open, so only the loading indicator is cleared.
        if (id != 0) {
            getNotificationCenter().postNotificationName(NotificationCenter.closeChats);
            Bundle args = new Bundle();
            args.putInt("chat_id", id);
            // The true flag makes ChatActivity replace this screen instead of stacking on top of
            // it.
            presentFragment(new ChatActivity(args), true);
        }
        stopLoading();
    }

    @Override
    public void didReceivedNotification(int id, int account, Object... args) {
        if (id == NotificationCenter.chatDidFailCreate) {
            // On failure only the loading indicator is stopped, so the screen stays open and the
            // user can retry.
            stopLoading();
        } else if (id == NotificationCenter.chatDidCreated) {
            // The created chat's id is the first argument, and everything later in the flow
            // depends on it.
            mChatId = (Integer) args[0];
            RxBus.getDefault().post(new CreateGroupEvent(true));
            inviteUser();
        }
    }

    @Override
    public boolean onFragmentCreate() {
        // Both events must be observed before createChat can fire them. Each addObserver has a
        // matching removeObserver in onFragmentDestroy.
        NotificationCenter.getInstance(currentAccount).addObserver(this, NotificationCenter.chatDidCreated);
        NotificationCenter.getInstance(currentAccount).addObserver(this, NotificationCenter.chatDidFailCreate);
        return super.onFragmentCreate();
    }

    @Override
    public void onFragmentDestroy() {
        super.onFragmentDestroy();
        NotificationCenter.getInstance(currentAccount).removeObserver(this, NotificationCenter.chatDidCreated);
        NotificationCenter.getInstance(currentAccount).removeObserver(this, NotificationCenter.chatDidFailCreate);
    }

    /**
     * The length is checked after trimming, so whitespace-only input such as "   " counts as
     * empty. It hides the clean icon and disables the confirm button.
     */
    private void updateEtGroupName() {
        String name = mEtGroupName.getText().toString().trim();
        mIvClean.setVisibility(name.length() > 0 ? View.VISIBLE : View.GONE);
        mTvConfirm.setEnabled(name.length() > 0);
        mTvConfirm.setBackgroundResource(name.length() > 0 ? R.drawable.press_00ae67_009e67_coners_4 : R.drawable.solid_f2f2f2_r4);
        mTvConfirm.setTextColor(ResUtil.getC(name.length() > 0 ? R.color.white : R.color.cl_c7c7c7));
    }


    /**
     * Builds a rename-mode screen. Pass 11 as intent for the rename behaviour.
     */
    public static ChangeChannelNameActivity instance(int intent, int chat_id) {
        Bundle bundle = new Bundle();
        bundle.putInt("intent", intent);
        bundle.putInt("chat_id", chat_id);
        return new ChangeChannelNameActivity(bundle);
    }

    /**
     * Builds a creation-mode screen. No chat_id is stored, so initParams reads 0.
     */
    public static ChangeChannelNameActivity instance(int intent, ArrayList<Integer> userIds) {
        Bundle bundle = new Bundle();
        bundle.putInt("intent", intent);
        bundle.putIntegerArrayList("integer_list", userIds);
        return new ChangeChannelNameActivity(bundle);
    }
}
