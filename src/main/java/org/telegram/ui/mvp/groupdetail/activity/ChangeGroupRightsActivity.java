/*
 * Drives one screen that edits group permissions in one of three modes chosen by the "intent"
 * argument. Mode 10 edits one member's admin rights and custom title, mode 11 edits the chat-wide
 * default restrictions and lists the members with individual restrictions, and mode 12 edits one
 * member's restrictions. Each mode keeps its own working copy of the rights; the click handlers
 * flip a switch and the matching flag together, and onSubmit sends that copy through the presenter
 * only when it differs from the stored rights. The presenter's callbacks then update the cached
 * chat or participant, post an RxBus event and close the screen.
 */
package org.telegram.ui.mvp.groupdetail.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.blankj.utilcode.util.SizeUtils;
import com.guoliao.im.R;

import java.util.ArrayList;
import java.util.List;

import org.telegram.base.RootActivity;
import org.telegram.entity.eventbus.SetGroupAdminRightsEvent;
import org.telegram.entity.eventbus.SetGroupBannedRightsEvent;
import org.telegram.messenger.ChatObject;
import org.telegram.messenger.LocaleController;
import org.telegram.myUtil.AvatarUtil;
import org.telegram.myUtil.MyToastUtil;
import org.telegram.myUtil.ResUtil;
import org.telegram.myUtil.RxBus;
import org.telegram.myUtil.UserUtil;
import org.telegram.tgnet.TLRPC;
import org.telegram.tgnet.TLRPC.ChannelParticipant;
import org.telegram.ui.Components.SimpleItemView;
import org.telegram.ui.mvp.groupdetail.adapter.ChangeGroupRightsAdapter;
import org.telegram.ui.mvp.groupdetail.contract.ChangeGroupRightsContract;
import org.telegram.ui.mvp.groupdetail.presenter.ChangeGroupRightsPresenter;

/**
 * describe: 群的权限 设置管理员的权限, 设置用户的权限,例外用户的权限
 */
public class ChangeGroupRightsActivity extends RootActivity<ChangeGroupRightsPresenter, ChangeGroupRightsAdapter> implements ChangeGroupRightsContract.View {


    /**
     * Group whose rights are edited, read from the "chat_id" argument; 0 when the argument is
     * absent.
     */
    private int mChatId;
    /**
     * Member whose rights are edited in modes 10 and 12; mode 11 is built without a "user_id"
     * argument and leaves it 0.
     */
    private int mUserId;
    private TLRPC.Chat mChat;
    /**
     * Full chat info, used only as the target of the exception-list request in mode 11.
     */
    private TLRPC.ChatFull mChatFull;
    /**
     * Member being edited, taken from the controller cache or loaded by the presenter; setRights,
     * the equality checks and the success callbacks all read its stored rights.
     */
    private ChannelParticipant mParticipant;
    /**
     * Working copy of the admin rights edited in mode 10; setRights seeds it and each admin switch
     * handler writes one flag into it.
     */
    private TLRPC.TL_chatAdminRights mAdminRights = new TLRPC.TL_chatAdminRights();
    /**
     * Working copy of the chat-wide restrictions in mode 11; here a true flag means the action is
     * banned, so each switch shows the inverse of its flag.
     */
    private TLRPC.TL_chatBannedRights mDefaultBannedRights = new TLRPC.TL_chatBannedRights();  // 修改 默认权限
    /**
     * Working copy of one member's restrictions in mode 12; true means banned, and setRights
     * forces true for any action the chat already bans for everyone.
     */
    private TLRPC.TL_chatBannedRights mBannedRights = new TLRPC.TL_chatBannedRights();
    private TLRPC.User mUser;
    @BindView(R.id.sivChangeGroupInfo)
    SimpleItemView mSivChangeGroupInfo;
    @BindView(R.id.sivDeleteMessage)
    SimpleItemView mSivDeleteMessage;
    @BindView(R.id.sivBanUsers)
    SimpleItemView mSivBanUsers;
    @BindView(R.id.sivViaLink)
    SimpleItemView mSivViaLink;
    @BindView(R.id.sivAddAdmin)
    SimpleItemView mSivAddAdmin;
    @BindView(R.id.etCustomTitle)
    EditText etCustomTitle;
    @BindView(R.id.tvName)
    TextView mTvName;
    @BindView(R.id.ivSex)
    ImageView mIvSex;
    @BindView(R.id.tvGroupNickname)
    TextView mTvGroupNickname;
    @BindView(R.id.tvOnlineState)
    TextView mTvOnlineState;
    @BindView(R.id.ivAvatar)
    ImageView mIvAvatar;
    @BindView(R.id.sivSendMedia)
    SimpleItemView mSivSendMedia;
    @BindView(R.id.sivEmbedLinks)
    SimpleItemView mSivEmbedLinks;
    @BindView(R.id.sivSendStickers)
    SimpleItemView mSivSendStickers;
    @BindView(R.id.sivSendMessage)
    SimpleItemView mSivSendMessage;
    @BindView(R.id.sivInviteUsers)
    SimpleItemView mSivInviteUsers;
    @BindView(R.id.sivSendPolls)
    SimpleItemView mSivSendPolls;
    @BindView(R.id.llException)
    LinearLayout mLlException;
    /**
     * Bound to the llExecptions view; it holds the admin-rights switches and is visible only in
     * mode 10.
     */
    @BindView(R.id.llExecptions)
    LinearLayout mLlAdminRights;
    @BindView(R.id.llParticipantRights)
    LinearLayout mLlParticipantRights;
    @BindView(R.id.llUserInfo)
    LinearLayout mLlUserInfo;
    /**
     * Shows how many of the 8 title characters are left, and only while the title field has focus.
     */
    @BindView(R.id.tvNum)
    TextView tvNum;
    @BindView(R.id.tvMemberTip)
    TextView tvMemberTip;

    /**
     * Rows currently added to mLlException, kept so each reload can remove exactly these rows
     * before it adds the new ones.
     */
    private List<View> mExceptionViews = new ArrayList<>();
    /**
     * Screen mode: 10 admin rights, 11 chat-wide restrictions, 12 one member's restrictions; any
     * other value leaves most branches inactive.
     */
    private int mIntent;

    /**
     * Takes the Bundle built by one of the instance factories; the base class keeps it as the
     * arguments read in initParams.
     */
    public ChangeGroupRightsActivity(Bundle arguments) {
        super(arguments);
    }

    @Override
    protected void initParams() {
        // Reads chat and full chat from the messages controller cache by id; neither is fetched
        // here.
        mChatId = arguments.getInt("chat_id", 0);
        mChat = getMessagesController().getChat(mChatId);
        mChatFull = getMessagesController().getChatFull(mChatId);
        mUserId = arguments.getInt("user_id", 0);
        // Mode 10 is used when no intent is passed.
        mIntent = arguments.getInt("intent", 10);
    }

    @Override
    protected void initActionBar() {
        // Modes 11 and 12 add the submit button at once; mode 10 adds it later in
        // onLoadParticipant, and only when this account may edit that member.
        super.initActionBar();
        String title = "";
        switch (mIntent) {
            case 10:
                title = ResUtil.getS(R.string.SetAdminRights);
                break;
            case 11:
                title = ResUtil.getS(R.string.UserRestrictions);
                addSubmitButton();
                break;
            case 12:
                title = ResUtil.getS(R.string.SetParticipantRights);
                // Mode 12 replaces the section heading above the member switches with a question
                // text.
                tvMemberTip.setText("这位群成员可以做什么？");
                addSubmitButton();
                break;
        }
        actionBar.setTitle(title);
    }

    @Override
    protected void initViewAndData() {
        // Groups and channels get different labels for the same change-info switch.
        mSivChangeGroupInfo.setContextText(mChat.megagroup ? ResUtil.getS(R.string.EditAdminChangeGroupInfo) : ResUtil.getS(R.string.EditAdminChangeChannelInfo));
        // The user header is hidden in mode 11 because that mode edits the whole chat, not one
        // member.
        mLlUserInfo.setVisibility(mIntent == 11 ? View.GONE : View.VISIBLE);
        etCustomTitle.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Counts down from 8: a three-character title shows 5; the field's length is not
                // capped here, so a longer title gives a negative number.
                tvNum.setText(8 - s.toString().length() + "");
            }
        });
        etCustomTitle.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                tvNum.setVisibility(hasFocus ? View.VISIBLE : View.GONE);
            }
        });

        // Only the member modes load a user; mode 11 fills the switches straight from the chat's
        // defaults.
        if (mIntent != 11) {
            mUser = getMessagesController().getUser(mUserId);
            AvatarUtil.loadAvatar(mUser, mIvAvatar, SizeUtils.dp2px(5));
            mTvName.setText(UserUtil.getUserName(mUser));
            UserUtil.setGender(mIvSex, mUser.sex);
            // A cached participant is used at once; otherwise the presenter loads it, and
            // setRights runs from onLoadParticipant, the view callback for a loaded member.
            ChannelParticipant participant = getMessagesController().getChannelParticipant(mChatId, mUserId);
            mParticipant = participant;
            if (participant != null) {
                onLoadParticipant(participant);
            } else {
                mPresenter.loadParticipant(mChatId, mUserId);
            }
            // Online users get the "currently online" text in green; others get their formatted
            // last-seen status in grey.
            if (UserUtil.isOnline(mUser)) {
                mTvOnlineState.setText(ResUtil.getS(R.string.CurrentlyOnline));
                mTvOnlineState.setTextColor(0xFF00AE67);
            } else {
                mTvOnlineState.setText(LocaleController.formatUserStatus(currentAccount, mUser));
                mTvOnlineState.setTextColor(0xFF808080);
            }
        } else {
            setRights();
            loadExecptions();
        }
        // Admin switches show only in mode 10, member restriction switches in modes 11 and 12, and
        // the exception list only in mode 11.
        mLlAdminRights.setVisibility(mIntent == 10 ? View.VISIBLE : View.GONE);
        mLlParticipantRights.setVisibility(mIntent != 10 ? View.VISIBLE : View.GONE);
        mLlException.setVisibility(mIntent == 11 ? View.VISIBLE : View.GONE);

    }

    /**
     * Asks the presenter for up to 200 restricted members with an empty search text; it does
     * nothing outside mode 11.
     */
    private void loadExecptions() {
        if (mIntent == 11) {
            TLRPC.TL_channelParticipantsBanned participantsBanned = new TLRPC.TL_channelParticipantsBanned();
            participantsBanned.q = "";
            mPresenter.loadGroupExceptions(mChatFull, 200, participantsBanned);
        }
    }

    /**
     * Flips the switch first and then reads it back, so the stored flag always matches what the
     * switch shows.
     */
    @OnClick
    public void changeGroupInfo() {
        mSivChangeGroupInfo.setCheck(!mSivChangeGroupInfo.isCheck(), true);
        mAdminRights.change_info = mSivChangeGroupInfo.isCheck();
    }

    @OnClick
    public void deleteMessage() {
        mSivDeleteMessage.setCheck(!mSivDeleteMessage.isCheck(), true);
        mAdminRights.delete_messages = mSivDeleteMessage.isCheck();
    }

    @OnClick
    public void banUser() {
        mSivBanUsers.setCheck(!mSivBanUsers.isCheck(), true);
        mAdminRights.ban_users = mSivBanUsers.isCheck();
    }

    @OnClick
    public void viaLink() {
        mSivViaLink.setCheck(!mSivViaLink.isCheck(), true);
        mAdminRights.invite_users = mSivViaLink.isCheck();
    }

    @OnClick
    public void addAdmin() {
        mSivAddAdmin.setCheck(!mSivAddAdmin.isCheck(), true);
        mAdminRights.add_admins = mSivAddAdmin.isCheck();
    }

    /**
     * In mode 11 turning send-message off also turns the four dependent switches off and bans
     * them; for example, a chat that allowed media and stickers ends with send_messages,
     * send_media, send_stickers, embed_links and send_polls all true.
     */
    @OnClick
    public void sendMessage() {
        if (mIntent == 11) {
            mSivSendMessage.setCheck(!mSivSendMessage.isCheck(), true);
            mDefaultBannedRights.send_messages = (!mDefaultBannedRights.send_messages);
            if (!mSivSendMessage.isCheck()) {
                mSivSendMedia.setCheck(false, true);
                mSivSendStickers.setCheck(false, true);
                mSivEmbedLinks.setCheck(false, true);
                mSivSendPolls.setCheck(false, true);
                mDefaultBannedRights.send_media = true;
                mDefaultBannedRights.send_stickers = true;
                mDefaultBannedRights.embed_links = true;
                mDefaultBannedRights.send_polls = true;
            }
        } else if (mIntent == 12) {
            // In mode 12 a switch whose action the chat bans for everyone cannot be changed; a
            // toast explains this and no flag moves.
            if (mChat.default_banned_rights.send_messages) {
                MyToastUtil.showShort(R.string.UserRestrictionsDisabled);
            } else {
                mSivSendMessage.setCheck(!mSivSendMessage.isCheck(), true);
                mBannedRights.send_messages = (!mBannedRights.send_messages);
                // The switch is off when the member is banned from sending, so the dependent kinds
                // are banned with it.
                if (!mSivSendMessage.isCheck()) {
                    mSivSendMedia.setCheck(false, true);
                    mSivSendStickers.setCheck(false, true);
                    mSivEmbedLinks.setCheck(false, true);
                    mSivSendPolls.setCheck(false, true);
                    mBannedRights.send_media = true;
                    mBannedRights.send_stickers = true;
                    mBannedRights.embed_links = true;
                    mBannedRights.send_polls = true;
                }
            }
        }
    }

    /**
     * Turning media on also turns send-message on and clears its ban, since media cannot be
     * allowed while plain messages are banned; turning it off leaves send-message as it is.
     */
    @OnClick
    public void sendMedia() {
        if (mIntent == 11) {
            mSivSendMedia.setCheck(!mSivSendMedia.isCheck(), true);
            mDefaultBannedRights.send_media = (!mDefaultBannedRights.send_media);
            if (mSivSendMedia.isCheck()) {
                mSivSendMessage.setCheck(true, true);
                mDefaultBannedRights.send_messages = false;
            }
        } else if (mIntent == 12) {
            if (mChat.default_banned_rights.send_media) {
                MyToastUtil.showShort(R.string.UserRestrictionsDisabled);
            } else {
                mSivSendMedia.setCheck(!mSivSendMedia.isCheck(), true);
                mBannedRights.send_media = (!mBannedRights.send_media);
                if (mSivSendMedia.isCheck()) {
                    mSivSendMessage.setCheck(true, true);
                    mBannedRights.send_messages = false;
                }
            }
        }
    }

    /**
     * Same rule as sendMedia: allowing stickers forces messages to be allowed in the edited copy.
     */
    @OnClick
    public void sendStickers() {
        if (mIntent == 11) {
            mSivSendStickers.setCheck(!mSivSendStickers.isCheck(), true);
            mDefaultBannedRights.send_stickers = (!mDefaultBannedRights.send_stickers);
            if (mSivSendStickers.isCheck()) {
                mSivSendMessage.setCheck(true, true);
                mDefaultBannedRights.send_messages = false;
            }
        } else if (mIntent == 12) {
            if (mChat.default_banned_rights.send_stickers) {
                MyToastUtil.showShort(R.string.UserRestrictionsDisabled);
            } else {
                mSivSendStickers.setCheck(!mSivSendStickers.isCheck(), true);
                mBannedRights.send_stickers = (!mBannedRights.send_stickers);
                if (mSivSendStickers.isCheck()) {
                    mSivSendMessage.setCheck(true, true);
                    mBannedRights.send_messages = false;
                }
            }
        }
    }

    /**
     * Same rule as sendMedia: allowing link previews forces messages to be allowed.
     */
    @OnClick
    public void embedLinks() {
        if (mIntent == 11) {
            mSivEmbedLinks.setCheck(!mSivEmbedLinks.isCheck(), true);
            mDefaultBannedRights.embed_links = (!mDefaultBannedRights.embed_links);
            if (mSivEmbedLinks.isCheck()) {
                mSivSendMessage.setCheck(true, true);
                mDefaultBannedRights.send_messages = false;
            }
        } else if (mIntent == 12) {
            if (mChat.default_banned_rights.embed_links) {
                MyToastUtil.showShort(R.string.UserRestrictionsDisabled);
            } else {
                mSivEmbedLinks.setCheck(!mSivEmbedLinks.isCheck(), true);
                mBannedRights.embed_links = (!mBannedRights.embed_links);
                if (mSivEmbedLinks.isCheck()) {
                    mSivSendMessage.setCheck(true, true);
                    mBannedRights.send_messages = false;
                }
            }
        }
    }

    /**
     * Inviting has no link to send-message, so this handler only flips its own switch and flag.
     */
    @OnClick
    public void inviteUsers() {
        if (mIntent == 11) {
            mSivInviteUsers.setCheck(!mSivInviteUsers.isCheck(), true);
            mDefaultBannedRights.invite_users = (!mDefaultBannedRights.invite_users);
        } else if (mIntent == 12) {
            if (mChat.default_banned_rights.invite_users) {
                MyToastUtil.showShort(R.string.UserRestrictionsDisabled);
            } else {
                mSivInviteUsers.setCheck(!mSivInviteUsers.isCheck(), true);
                mBannedRights.invite_users = (!mBannedRights.invite_users);
            }
        }
    }

    /**
     * Same rule as sendMedia: allowing polls forces messages to be allowed.
     */
    @OnClick
    public void sendPolls() {
        if (mIntent == 11) {
            mSivSendPolls.setCheck(!mSivSendPolls.isCheck(), true);
            mDefaultBannedRights.send_polls = (!mDefaultBannedRights.send_polls);
            if (mSivSendPolls.isCheck()) {
                mSivSendMessage.setCheck(true, true);
                mDefaultBannedRights.send_messages = false;
            }
        } else if (mIntent == 12) {
            if (mChat.default_banned_rights.send_polls) {
                MyToastUtil.showShort(R.string.UserRestrictionsDisabled);
            } else {
                mSivSendPolls.setCheck(!mSivSendPolls.isCheck(), true);
                mBannedRights.send_polls = (!mBannedRights.send_polls);
                if (mSivSendPolls.isCheck()) {
                    mSivSendMessage.setCheck(true, true);
                    mBannedRights.send_messages = false;
                }
            }
        }
    }

    /**
     * Opens the member picker in mode 14; when a member's restrictions change, the posted event
     * makes initEvent rebuild the list here.
     */
    @OnClick
    public void addException() {
        presentFragment(SelectParticipantsActivity.instance(mChatId, 14));
    }

    /**
     * On success builds a new admin participant from the edited rights and title, keeping the old
     * member's id, date, flags and nickname, and posts it so other screens can replace their
     * entry; the screen closes after a 200 ms timer.
     */
    @Override
    public void onChangeGroupAdminRights(boolean isSuccess) {
        if (isSuccess) {
            ChannelParticipant participant = new TLRPC.TL_channelParticipantAdmin();
            participant.admin_rights = mAdminRights;
            participant.rank = etCustomTitle.getText().toString();
            participant.user_id = mParticipant.user_id;
            participant.can_edit = true;
            participant.date = mParticipant.date;
            participant.self = false;
            participant.flags = mParticipant.flags;
            participant.nick_name = mParticipant.nick_name;
            // Updates the shared participant object too, so screens that hold it see the new
            // rights.
            mParticipant.admin_rights = mAdminRights;
            RxBus.getDefault().post(new SetGroupAdminRightsEvent(mChatId, mParticipant.user_id, participant));
            mPresenter.timer(200, () -> finishFragment());
        }
    }

    /**
     * On success replaces the cached chat's defaults with the edited copy, so later comparisons
     * and mode-12 locks use the new values.
     */
    @Override
    public void onChangeGroupDefaultBannedRights(boolean isSuccess) {
        if (isSuccess) {
            mChat.default_banned_rights = mDefaultBannedRights;
            finishFragment();
        }
    }


    /**
     * A positive user id means the change succeeded; zero or a negative id is ignored.
     */
    @Override
    public void onChangeGroupBannedRights(int userId) {
        if (userId > 0) {
            if (mIntent == 12) {
                // In mode 12 only a result for the member shown here is acted on; it posts a
                // banned participant with no admin rights and an empty title, because restricting
                // a member clears those.
                if (mParticipant.user_id == userId) {
                    ChannelParticipant participant = new TLRPC.TL_channelParticipantBanned();
                    participant.admin_rights = null;
                    participant.rank = "";
                    participant.user_id = mParticipant.user_id;
                    participant.can_edit = false;
                    participant.date = mParticipant.date;
                    participant.self = false;
                    participant.flags = 0;
                    participant.nick_name = mParticipant.nick_name;
                    participant.banned_rights = mBannedRights;
                    mParticipant.banned_rights = mBannedRights;
                    mParticipant.rank = "";
                    RxBus.getDefault().post(new SetGroupBannedRightsEvent(mChatId, mParticipant.user_id, participant));
                    mPresenter.timer(200, () -> finishFragment());
                }
            } else if (mIntent == 11) {
                // In mode 11 a result comes from a row's delete icon, so the list is cleared and
                // loaded again from the server.
                for (View view : mExceptionViews) {
                    mLlException.removeView(view);
                }
                mExceptionViews.clear();
                loadExecptions();
            }
        }
    }


    /**
     * Adds one row per restricted member under the existing rows; callers remove the old rows
     * first, or they would be shown twice.
     */
    @Override
    public void showGroupExceptions(List<ChannelParticipant> execeptions) {
        for (int i = 0; i < execeptions.size(); i++) {
            ChannelParticipant exception = execeptions.get(i);
            View view = LayoutInflater.from(mActivity).inflate(R.layout.item_group_admin, null);
            ImageView ivAvatar = view.findViewById(R.id.iv_avatar);
            AvatarUtil.loadAvatar(getMessagesController().getUser(exception.user_id), ivAvatar);
            TextView tvName = view.findViewById(R.id.tv_name);
            tvName.setText(UserUtil.getParticipantName(exception));
            TextView tvSubtitle = view.findViewById(R.id.tv_subtitle);
            tvSubtitle.setVisibility(View.GONE);
            ImageView ivDelete = view.findViewById(R.id.iv_delete);
            ivDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Sends an empty restriction set, which lifts every restriction on that
                    // member; onChangeGroupBannedRights then reloads the list.
                    mPresenter.changeGroupBannedRights(mChatId, exception.user_id, new TLRPC.TL_chatBannedRights());
                }
            });
            ImageView ivEdit = view.findViewById(R.id.iv_edit);
            ivEdit.setVisibility(View.GONE);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping a row opens this screen in mode 12 for that member.
                    presentFragment(ChangeGroupRightsActivity.instance(mChatId, exception.user_id, 12));
                }
            });
            View viewDivider = view.findViewById(R.id.view_divider);
            // Every row except the last gets a divider: with 3 rows, rows 0 and 1 show one and row
            // 2 does not.
            viewDivider.setVisibility(i < execeptions.size() -1 ? View.VISIBLE : View.GONE);
            // Kept in mExceptionViews so the next reload can remove exactly these rows.
            mExceptionViews.add(view);
            mLlException.addView(view);
        }
    }


    /**
     * Stores the loaded member, shows the group nickname only when one is set, then fills the
     * switches and, in mode 11 only, the exception list.
     */
    @Override
    public void onLoadParticipant(ChannelParticipant participant) {
        mParticipant = participant;
        mTvGroupNickname.setVisibility(TextUtils.isEmpty(participant.nick_name) ? View.GONE : View.VISIBLE);
        if (!TextUtils.isEmpty(mParticipant.nick_name)) {
            mTvGroupNickname.setText(mParticipant.nick_name);
        }
        if (mIntent == 10) {
            // The submit button also appears when this account owns the chat and is the member
            // being edited, even though the switches stay locked then.
            if (canSetAdminRights() || (UserUtil.isCreator(mParticipant) && UserUtil.isOwner(mParticipant.user_id))) {
                addSubmitButton();
            }
            // Each admin switch is clickable only when canSetAdminRights allows it.
            mSivChangeGroupInfo.setClickable(canSetAdminRights());
            mSivDeleteMessage.setClickable(canSetAdminRights());
            mSivBanUsers.setClickable(canSetAdminRights());
            mSivAddAdmin.setClickable(canSetAdminRights());
            mSivViaLink.setClickable(canSetAdminRights());
        }

        setRights();
        loadExecptions();
    }

    @Override
    protected void initEvent() {
        // Another screen that changes a member's restrictions posts this event; the list is
        // rebuilt so it shows the new set of restricted members.
        mPresenter.addRxBusSubscribe(SetGroupBannedRightsEvent.class,  // 设置或修改成员权限
                event -> {
                    for (View view : mExceptionViews) {
                        mLlException.removeView(view);
                    }
                    mExceptionViews.clear();
                    loadExecptions();
                });
    }

    /**
     * 设置默认权限  用户权限  管理员权限
     */
    private void setRights() {
        // Seeds the working copy for the current mode from stored rights and sets each switch
        // without the second-argument flag the click handlers pass; onSubmit later compares that
        // copy against the stored rights.
        if (mIntent == 10) {
            // A member without admin rights starts with a preset: change info, delete, ban, invite
            // and pin on, and add-admins only when the member is the creator.
            if (mParticipant.admin_rights == null) {
                mAdminRights.change_info = true;
                mAdminRights.post_messages = false;
                mAdminRights.edit_messages = false;
                mAdminRights.delete_messages = true;
                mAdminRights.ban_users = true;
                mAdminRights.invite_users = true;
                mAdminRights.pin_messages = true;
                mAdminRights.add_admins = UserUtil.isCreator(mParticipant);
            } else {
                mAdminRights.change_info = mParticipant.admin_rights.change_info;
                // Post and edit are always false and pin is always true, whatever was stored;
                // isAdminRightsEqual does not compare these three.
                mAdminRights.post_messages = false;
                mAdminRights.edit_messages = false;
                mAdminRights.delete_messages = mParticipant.admin_rights.delete_messages;
                mAdminRights.ban_users = mParticipant.admin_rights.ban_users;
                mAdminRights.invite_users = mParticipant.admin_rights.invite_users;
                mAdminRights.pin_messages = true;
                mAdminRights.add_admins = mParticipant.admin_rights.add_admins;
            }
            // Only five flags have switches; the others are sent as set above.
            mSivChangeGroupInfo.setCheck(mAdminRights.change_info, false);
            mSivDeleteMessage.setCheck(mAdminRights.delete_messages, false);
            mSivBanUsers.setCheck(mAdminRights.ban_users, false);
            mSivViaLink.setCheck(mAdminRights.invite_users, false);
            mSivAddAdmin.setCheck(mAdminRights.add_admins, false);
        } else if (mIntent == 11) {
            if (mChat != null && mChat.default_banned_rights != null) {
                // Copies every flag rather than keeping a reference, so editing the copy does not
                // change the cached chat until the save succeeds.
                mDefaultBannedRights.send_messages = mChat.default_banned_rights.send_messages;
                mDefaultBannedRights.send_media = mChat.default_banned_rights.send_media;
                mDefaultBannedRights.send_stickers = mChat.default_banned_rights.send_stickers;
                mDefaultBannedRights.embed_links = mChat.default_banned_rights.embed_links;
                mDefaultBannedRights.invite_users = mChat.default_banned_rights.invite_users;
                mDefaultBannedRights.send_polls = mChat.default_banned_rights.send_polls;
                mDefaultBannedRights.view_messages = mChat.default_banned_rights.view_messages;
                mDefaultBannedRights.send_gifs = mChat.default_banned_rights.send_gifs;
                mDefaultBannedRights.send_games = mChat.default_banned_rights.send_games;
                mDefaultBannedRights.send_inline = mChat.default_banned_rights.send_inline;
                mDefaultBannedRights.change_info = mChat.default_banned_rights.change_info;
                mDefaultBannedRights.pin_messages = mChat.default_banned_rights.pin_messages;
                mDefaultBannedRights.until_date = mChat.default_banned_rights.until_date;
            }
            // Switches show permission, so each is the inverse of the stored ban flag.
            mSivSendMessage.setCheck(!mDefaultBannedRights.send_messages, false);
            mSivSendMedia.setCheck(!mDefaultBannedRights.send_media, false);
            mSivSendStickers.setCheck(!mDefaultBannedRights.send_stickers, false);
            mSivEmbedLinks.setCheck(!mDefaultBannedRights.embed_links, false);
            mSivInviteUsers.setCheck(!mDefaultBannedRights.invite_users, false);
            mSivSendPolls.setCheck(!mDefaultBannedRights.send_polls, false);
        } else if (mIntent == 12) {
            // A chat without default rights bans nothing by default; the switches and their click
            // handlers below read them.
            if (mChat.default_banned_rights == null) {
                mChat.default_banned_rights = new TLRPC.TL_chatBannedRights();
            }
            // A member with no stored restrictions keeps the all-false copy, meaning every action
            // is allowed before the chat defaults are applied.
            if (mParticipant != null && mParticipant.banned_rights != null) {
                mBannedRights.send_messages = mParticipant.banned_rights.send_messages;
                mBannedRights.send_media = mParticipant.banned_rights.send_media;
                mBannedRights.send_stickers = mParticipant.banned_rights.send_stickers;
                mBannedRights.send_polls = mParticipant.banned_rights.send_polls;
                mBannedRights.embed_links = mParticipant.banned_rights.embed_links;
                mBannedRights.invite_users = mParticipant.banned_rights.invite_users;
                mBannedRights.view_messages = mParticipant.banned_rights.view_messages;
                mBannedRights.send_gifs = mParticipant.banned_rights.send_gifs;
                mBannedRights.send_games = mParticipant.banned_rights.send_games;
                mBannedRights.send_inline = mParticipant.banned_rights.send_inline;
                mBannedRights.change_info = mParticipant.banned_rights.change_info;
                mBannedRights.pin_messages = mParticipant.banned_rights.pin_messages;
                mBannedRights.until_date = mParticipant.banned_rights.until_date;
            }
            // Chat-wide bans override the member's own: if the chat bans media, this member's
            // media flag becomes true whatever the member had.
            if (mChat.default_banned_rights.send_messages) {
                mBannedRights.send_messages = true;
            }
            if (mChat.default_banned_rights.send_media) {
                mBannedRights.send_media = true;
            }
            if (mChat.default_banned_rights.send_stickers) {
                mBannedRights.send_stickers = true;
            }
            if (mChat.default_banned_rights.send_polls) {
                mBannedRights.send_polls = true;
            }
            if (mChat.default_banned_rights.embed_links) {
                mBannedRights.embed_links = true;
            }
            if (mChat.default_banned_rights.invite_users) {
                mBannedRights.invite_users = true;
            }
            mSivSendMessage.setCheck(!mBannedRights.send_messages, false);
            // A chat-wide ban puts a lock icon on the switch; 0 clears the icon.
            mSivSendMessage.setSwitchIcon(mChat.default_banned_rights.send_messages ? R.drawable.permission_locked : 0);
            mSivSendMedia.setCheck(!mBannedRights.send_media, false);
            mSivSendMedia.setSwitchIcon(mChat.default_banned_rights.send_media ? R.drawable.permission_locked : 0);
            mSivSendStickers.setCheck(!mBannedRights.send_stickers, false);
            mSivSendStickers.setSwitchIcon(mChat.default_banned_rights.send_stickers ? R.drawable.permission_locked : 0);
            mSivSendPolls.setCheck(!mBannedRights.send_polls, false);
            mSivSendPolls.setSwitchIcon(mChat.default_banned_rights.send_polls ? R.drawable.permission_locked : 0);
            mSivEmbedLinks.setCheck(!mBannedRights.embed_links, false);
            mSivEmbedLinks.setSwitchIcon(mChat.default_banned_rights.embed_links ? R.drawable.permission_locked : 0);
            mSivInviteUsers.setCheck(!mBannedRights.invite_users, false);
            mSivInviteUsers.setSwitchIcon(!mChat.default_banned_rights.invite_users ? 0 : R.drawable.permission_locked);
        }
        // Fills the title field in every mode where a member is loaded; mode 11 never has one.
        if (mParticipant != null) {
            etCustomTitle.setText(mParticipant.rank);
        }
        // 邀请链接
        if (mIntent == 10) {
            // The invite-link switch is shown only when the chat bans inviting for ordinary
            // members.
            if (mChat != null && mChat.default_banned_rights != null && mChat.default_banned_rights.invite_users) {
                mSivViaLink.setVisibility(View.VISIBLE);
            } else {
                mSivViaLink.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Sends only the edited copy for the current mode and just closes when nothing changed; the
     * success callbacks close the screen after a save.
     */
    @Override
    protected void onSubmit() {
        if (mIntent == 10) {
            if (!isAdminRightsEqual()) {
                mPresenter.changeGroupAdminRights(mChatId, mUserId, mAdminRights, etCustomTitle.getText().toString());
            } else {
                finishFragment();
            }
        } else if (mIntent == 11) {
            if (!isDefaultBannedRightsEqual()) {
                mPresenter.changeGroupDefaultBannedRights(mChatId, mDefaultBannedRights);
            } else {
                finishFragment();
            }
        } else if (mIntent == 12) {
            if (!isBannedRightsEqual()) {
                // Uses the member's own id from the loaded participant rather than the id from the
                // arguments.
                mPresenter.changeGroupBannedRights(mChatId, mParticipant.user_id, mBannedRights);
            } else {
                finishFragment();
            }
        }
    }

    /**
     * Returns true only when the title and all five switch-backed flags match the stored admin
     * rights.
     */
    private boolean isAdminRightsEqual() {
        if (!etCustomTitle.getText().toString().equals(mParticipant.rank)) {
            return false;
        }
        // A member who is not yet an admin always counts as changed, so saving promotes them even
        // when the preset is left untouched.
        if (mParticipant.admin_rights == null) {
            return false;
        }
        return mAdminRights.change_info == mParticipant.admin_rights.change_info
                && mAdminRights.delete_messages == mParticipant.admin_rights.delete_messages
                && mAdminRights.ban_users == mParticipant.admin_rights.ban_users
                && mAdminRights.invite_users == mParticipant.admin_rights.invite_users
                && mAdminRights.add_admins == mParticipant.admin_rights.add_admins;
    }

    /**
     * Compares only the six flags that have switches; a missing chat or missing defaults counts as
     * changed.
     */
    private boolean isDefaultBannedRightsEqual() {
        if (mChat != null && mChat.default_banned_rights != null) {
            return mDefaultBannedRights.send_messages == mChat.default_banned_rights.send_messages
                    && mDefaultBannedRights.send_media == mChat.default_banned_rights.send_media
                    && mDefaultBannedRights.send_stickers == mChat.default_banned_rights.send_stickers
                    && mDefaultBannedRights.embed_links == mChat.default_banned_rights.embed_links
                    && mDefaultBannedRights.invite_users == mChat.default_banned_rights.invite_users
                    && mDefaultBannedRights.send_polls == mChat.default_banned_rights.send_polls;
        }
        return false;
    }

    /**
     * A member with no stored restrictions always counts as changed, so submitting sends the copy
     * even if no switch moved.
     */
    private boolean isBannedRightsEqual() {
        if (mParticipant.banned_rights == null) {
            return false;
        }
        return mBannedRights.send_messages == mParticipant.banned_rights.send_messages
                && mBannedRights.send_media == mParticipant.banned_rights.send_media
                && mBannedRights.send_stickers == mParticipant.banned_rights.send_stickers
                && mBannedRights.embed_links == mParticipant.banned_rights.embed_links
                && mBannedRights.invite_users == mParticipant.banned_rights.invite_users
                && mBannedRights.send_polls == mParticipant.banned_rights.send_polls;
    }

    /**
     * Only mode 10 can grant this, and never when the member edited is the creator or this account
     * lacks the add-admins right.
     */
    private boolean canSetAdminRights() {
        if (mIntent == 10
                && !UserUtil.isCreator(mParticipant)
                && ChatObject.canAddAdmins(mChat)) {
            // This account's own participant record in the chat, read from the controller cache.
            ChannelParticipant myParticipant = getMessagesController().getChannelParticipant(mChatId, getUserConfig().getClientUserId());
            // Allowed when this account is the creator, when the member is an ordinary
            // participant, or when the member is an admin this account promoted.
            return UserUtil.isCreator(myParticipant)
                    || UserUtil.isParticipant(mParticipant)
                    || (UserUtil.isAdmin(mParticipant) && mParticipant.promoted_by == myParticipant.user_id);
        }
        return false;
    }

    /**
     * Builds a screen for one member; pass mode 10 or 12.
     */
    public static ChangeGroupRightsActivity instance(int chatId, int userId, int intent) {
        Bundle arguments = new Bundle();
        arguments.putInt("chat_id", chatId);
        arguments.putInt("user_id", userId);
        arguments.putInt("intent", intent);
        return new ChangeGroupRightsActivity(arguments);
    }

    /**
     * Builds a screen without a member, as mode 11 needs.
     */
    public static ChangeGroupRightsActivity instance(int chatId, int intent) {
        Bundle arguments = new Bundle();
        arguments.putInt("chat_id", chatId);
        arguments.putInt("intent", intent);
        return new ChangeGroupRightsActivity(arguments);
    }

    /**
     * Layout inflated by the base class before the bound views are used.
     */
    @Override
    protected int getLayoutById() {
        return R.layout.activity_change_group_rights;
    }

}
