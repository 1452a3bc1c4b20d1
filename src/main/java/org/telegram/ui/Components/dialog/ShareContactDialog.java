/*
 * Shows a confirmation dialog that sends a user's contact card into one chat, with an optional
 * text message sent after the card. The target comes either from a ChatActivity fragment or from
 * an explicit dialog id. When DialogObject.isUser rejects the id, it is treated as a chat whose id
 * is the negated dialog id. For such chats, initRequest asks the presenter for the first page of
 * participants, showParticipants feeds them to the four-column list, and showMembers swaps the
 * info panel for that list. Sending goes through the fragment when one was given, and through
 * SendMessagesHelper otherwise.
 */
package org.telegram.ui.Components.dialog;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.blankj.utilcode.util.ActivityUtils;
import com.guoliao.im.R;

import java.util.List;

import org.telegram.base.RootDialog;
import org.telegram.base.SimpleDialog;
import org.telegram.messenger.AndroidUtilities;
import org.telegram.messenger.DialogObject;
import org.telegram.messenger.MessagesController;
import org.telegram.messenger.SendMessagesHelper;
import org.telegram.messenger.UserConfig;
import org.telegram.myUtil.AvatarUtil;
import org.telegram.myUtil.MyToastUtil;
import org.telegram.myUtil.ResUtil;
import org.telegram.myUtil.UserUtil;
import org.telegram.tgnet.TLRPC;
import org.telegram.ui.ActionBar.BaseFragment;
import org.telegram.ui.ChatActivity;
import org.telegram.ui.Components.AlertsCreator;
import org.telegram.ui.Components.dialog.adapter.ShareContactAdapter;
import org.telegram.ui.Components.dialog.contract.ShareContactContract;
import org.telegram.ui.Components.dialog.presenter.ShareContactPresenter;

public class ShareContactDialog extends RootDialog<ShareContactPresenter, ShareContactAdapter> implements ShareContactContract.View {

    @BindView(R.id.iv_avatar)
    ImageView mIvAvatar;
    @BindView(R.id.tv_name)
    TextView mTvName;
    @BindView(R.id.tv_card)
    TextView mTvCard;
    @BindView(R.id.et_message)
    EditText mEtMessage;
    @BindView(R.id.ll_info)
    LinearLayout mLlInfo;
    @BindView(R.id.ll_members)
    LinearLayout mLlMembers;
    @BindView(R.id.iv_arrow)
    ImageView mIvArrow;

    /**
     * Set only by the fragment constructor. When it is null, the right button sends through
     * SendMessagesHelper and shows a toast.
     */
    private BaseFragment mFragment;
    private TLRPC.User mCurrentUser;
    /**
     * Stays 0 if the fragment is not a ChatActivity. In that case the right button sends nothing,
     * because mFragment is non-null but neither ChatActivity branch matches.
     */
    private long mDialogId;

    public ShareContactDialog(BaseFragment fragment, TLRPC.User user) {
        super(fragment.getParentActivity());

        mFragment = fragment;
        mCurrentUser = user;
        if (fragment instanceof ChatActivity) {
            mDialogId = ((ChatActivity) fragment).getDialogId();
        }
    }

    public ShareContactDialog(long dialogId, TLRPC.User user) {
        // Takes its window context from the top activity, so it needs an activity in front when
        // constructed.
        super(ActivityUtils.getTopActivity());

        mDialogId = dialogId;
        mCurrentUser = user;
    }

    @Override
    public RecyclerView.LayoutManager getLayoutManager() {
        // Participants are laid out four per row.
        return new GridLayoutManager(mContext, 4);
    }

    @Override
    protected void initViewAndData(Bundle savedInstanceState) {
        if (DialogObject.isUser(mDialogId)) {
            TLRPC.User user = MessagesController.getInstance(UserConfig.selectedAccount).getUser((int) mDialogId);
            AvatarUtil.loadAvatar(user, mIvAvatar);
            mTvName.setText(UserUtil.getUserName(user));

            // The arrow is hidden for a user, since showMembers does nothing in that case.
            mIvArrow.setVisibility(View.GONE);
        } else {
            // The dialog id holds the negated chat id, so it is negated back for the lookup. The
            // chat must already be known to MessagesController, or reading its title fails.
            TLRPC.Chat chat = MessagesController.getInstance(UserConfig.selectedAccount).getChat(-(int) mDialogId);
            AvatarUtil.loadAvatar(chat, mIvAvatar);
            mTvName.setText(chat.title);

            mIvArrow.setVisibility(View.VISIBLE);
        }

        mTvCard.setText(ResUtil.getS(R.string.ShareCardTip, UserUtil.getUserName(mCurrentUser)));

        // Each show starts on the info panel with the member list hidden.
        mLlInfo.setVisibility(View.VISIBLE);
        mLlMembers.setVisibility(View.GONE);
    }

    @Override
    protected void initEvent() {
        super.initEvent();

        setOnClickListener(new SimpleDialog.OnClickCallback() {
            @Override
            public void onLeftClickListener(View v) {
            }

            @Override
            public void onRightClickListener(View v) {
                if (mFragment != null) {
                    // In schedule mode nothing is sent when the button is tapped. The contact,
                    // then any text, are sent in the date picker callback with the chosen notify
                    // flag and date.
                    if (mFragment instanceof ChatActivity && ((ChatActivity) mFragment).isInScheduleMode()) {
                        ChatActivity chatActivity = (ChatActivity) mFragment;
                        AlertsCreator.createScheduleDatePickerDialog(getContext(), chatActivity.getDialogId(), (notify, scheduleDate) -> {
                            ((ChatActivity) mFragment).sendContact(mCurrentUser, notify, scheduleDate);
                            // The message text is read when the date is picked, not when the
                            // button was tapped.
                            if (!TextUtils.isEmpty(String.valueOf(mEtMessage.getText())))
                                ((ChatActivity) mFragment).sendMessage(String.valueOf(mEtMessage.getText()), notify, scheduleDate);
                        });
                    } else if (mFragment instanceof ChatActivity) {
                        ((ChatActivity) mFragment).sendContact(mCurrentUser, true, 0);
                        // The contact is sent first and the text second, both immediately with
                        // notification on; empty text is skipped.
                        if (!TextUtils.isEmpty(String.valueOf(mEtMessage.getText())))
                            ((ChatActivity) mFragment).sendMessage(String.valueOf(mEtMessage.getText()), true, 0);
                    }
                } else {
                    // Without a fragment the same order holds: contact first, then any non-empty
                    // text. Only this path shows the already-sent toast.
                    SendMessagesHelper.getInstance(UserConfig.selectedAccount).sendMessage(mCurrentUser, mDialogId, null, null, null, true, 0);
                    if (!TextUtils.isEmpty(String.valueOf(mEtMessage.getText())))
                        SendMessagesHelper.getInstance(UserConfig.selectedAccount).sendMessage(String.valueOf(mEtMessage.getText()), mDialogId, null, null, false, null, null,
                                null, true, 0);

                    MyToastUtil.showShort(R.string.AlreadySendToFriend);
                }
            }
        });
    }

    @Override
    protected int getLayoutById() {
        return R.layout.dialog_share_contact;
    }

    @Override
    public void initRequest() {
        // Participants are fetched only for chats, one page of getCountPerPage entries; user
        // dialogs never load the list.
        if (!DialogObject.isUser(mDialogId)) {
            TLRPC.Chat chat = MessagesController.getInstance(UserConfig.selectedAccount).getChat(-(int) mDialogId);
            mPresenter.loadParticipants(chat.id, mPresenter.getCountPerPage());
        }
    }

    @Override
    public void showParticipants(List<TLRPC.ChannelParticipant> list) {
        // A page shorter than getCountPerPage passes -1. Otherwise it passes getPage() plus this
        // page's size: with a page size of 20, a full first page gives 0 + 20 = 20.
        addOrRefreshList(list, list.size() < mPresenter.getCountPerPage() ? -1 : getPage() + list.size());
    }

    /**
     * Toggles between the info panel and the member list, for chats only. The arrow turns 180
     * degrees while the list is open, and the keyboard is closed from the message field when the
     * info panel is hidden.
     */
    @OnClick
    public void showMembers() {
        if (!DialogObject.isUser(mDialogId)) {
            if (mLlInfo.getVisibility() == View.VISIBLE) {
                mIvArrow.setRotation(180);
                mLlInfo.setVisibility(View.GONE);
                mLlMembers.setVisibility(View.VISIBLE);
                AndroidUtilities.hideKeyboard(mEtMessage);
            } else {
                mIvArrow.setRotation(0);
                mLlInfo.setVisibility(View.VISIBLE);
                mLlMembers.setVisibility(View.GONE);
            }
        }
    }
}
