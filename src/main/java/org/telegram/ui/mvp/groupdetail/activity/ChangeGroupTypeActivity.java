/*
 * Lets an admin switch a group between a public username link and a private invite link, then save
 * the choice. initParams reads the chat id from the arguments and loads the chat and its full
 * info. initViewAndData and the selectPublic/selectPrivate handlers keep the radio marks, tip
 * texts and link row in step with the chosen type. Typing in the username field runs
 * checkUserName, which checks the name locally and then asks the server 300 ms later, storing the
 * answer in mLastNameAvailable. On submit, trySetUsername reads that flag and which radio mark is
 * visible, then sends either the typed username or an empty one.
 */
package org.telegram.ui.mvp.groupdetail.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.blankj.utilcode.util.SizeUtils;
import com.guoliao.im.R;

import org.telegram.base.BaseActivity;
import org.telegram.base.BaseView;
import org.telegram.messenger.AndroidUtilities;
import org.telegram.messenger.ApplicationLoader;
import org.telegram.messenger.ChatObject;
import org.telegram.messenger.FileLog;
import org.telegram.messenger.LocaleController;
import org.telegram.messenger.MessagesController;
import org.telegram.myUtil.DialogUtil;
import org.telegram.myUtil.MyToastUtil;
import org.telegram.myUtil.ResUtil;
import org.telegram.tgnet.ConnectionsManager;
import org.telegram.tgnet.TLRPC;
import org.telegram.ui.ActionBar.AlertDialog;
import org.telegram.ui.mvp.groupdetail.presenter.ChangeGroupTypePresenter;

public class ChangeGroupTypeActivity extends BaseActivity<ChangeGroupTypePresenter> implements BaseView {

    @BindView(R.id.iv_select_public)
    ImageView mIvSelectPublic;
    @BindView(R.id.iv_select_private)
    ImageView mIvSelectPrivate;
    @BindView(R.id.tv_type_tip)
    TextView mTvTypeTip;
    @BindView(R.id.tv_link)
    TextView mTvLink;
    @BindView(R.id.et_link)
    EditText mEtLink;
    @BindView(R.id.tv_warning)
    TextView mTvWarning;
    @BindView(R.id.tv_link_tip)
    TextView mTvLinkTip;
    @BindView(R.id.iv_select_show)
    ImageView mIvSelectShow;
    @BindView(R.id.iv_select_hide)
    ImageView mIvSelectHide;
    @BindView(R.id.ll_revoke_link)
    LinearLayout mLlRevokeLink;
    @BindView(R.id.ll_group_history)
    LinearLayout mLlGroupHistory;

    /**
     * The chat record and its full info are loaded once in initParams; mChatFull.exported_invite
     * is replaced whenever a new invite is exported.
     */
    private TLRPC.Chat mChat;
    private TLRPC.ChatFull mChatFull;
    private int mChatId;
    @BindView(R.id.tvLinkTypeTitle)
    TextView tvLinkTypeTitle;

    /**
     * Stores the chat id under the "chat_id" key, which initParams reads back.
     */
    public static ChangeGroupTypeActivity instance(int chatId) {
        Bundle bundle = new Bundle();
        bundle.putInt("chat_id", chatId);
        return new ChangeGroupTypeActivity(bundle);
    }

    public ChangeGroupTypeActivity(Bundle args) {
        super(args);
    }

    @Override
    protected int getLayoutById() {
        return R.layout.activity_change_group_type;
    }

    @Override
    protected void initParams() {
        // Falls back to 0 when the key is absent.
        mChatId = arguments.getInt("chat_id", 0);
        mChat = getMessagesController().getChat(mChatId);
        mChatFull = getMessagesController().getChatFull(mChatId);
    }

    @Override
    protected void initActionBar() {
        super.initActionBar();
        actionBar.setTitle(ResUtil.getS(R.string.GroupType));
        addSubmitButton();
    }

    @Override
    protected void initViewAndData() {
        fragmentView.setBackgroundColor(ResUtil.getC(R.color.default_action_bar));

        // ChatObject.isPublic on the loaded chat drives every branch in this method, so the
        // initial view shows the stored type rather than any unsaved choice.
        mIvSelectPublic.setVisibility(ChatObject.isPublic(mChat) ? View.VISIBLE : View.INVISIBLE);

        mIvSelectPrivate.setVisibility(ChatObject.isPublic(mChat) ? View.INVISIBLE : View.VISIBLE);

        if (ChatObject.isPublic(mChat)) {
            mTvTypeTip.setText(ResUtil.getS(R.string.MegaPublicInfo));
            tvLinkTypeTitle.setText(ResUtil.getS(R.string.ChannelLinkTitle));
        } else {
            mTvTypeTip.setText(ResUtil.getS(R.string.MegaPrivateInfo));
            tvLinkTypeTitle.setText(ResUtil.getS(R.string.ChannelInviteLinkTitle));
        }

        mTvWarning.setVisibility(View.GONE);

        if (ChatObject.isPublic(mChat)) {
            mTvLinkTip.setText(ResUtil.getS(R.string.GroupPublicLinkHelp));
        } else {
            mTvLinkTip.setText(ResUtil.getS(R.string.MegaPrivateLinkHelp));
        }

        mLlRevokeLink.setVisibility(ChatObject.isPublic(mChat) ? View.GONE : View.VISIBLE);

        // The history marks are set from hidden_prehistory; the submit path reads only the link
        // selection.
        mIvSelectShow.setVisibility(mChatFull.hidden_prehistory ? View.INVISIBLE : View.VISIBLE);

        mIvSelectHide.setVisibility(mChatFull.hidden_prehistory ? View.VISIBLE : View.INVISIBLE);

        if (ChatObject.isPublic(mChat)) {
            mTvLink.setText(getMessagesController().linkPrefix + "/");
            mEtLink.setText(mChat.username);
            // Puts the cursor after the existing username, e.g. "mygroup" places it at index 7.
            mEtLink.setSelection(mChat.username.length());
            mEtLink.setVisibility(View.VISIBLE);
        } else {
            // A private chat shows the invite already exported in full info if there is one;
            // otherwise an export request is sent and the label is filled in when the reply
            // arrives.
            if (mChatFull.exported_invite instanceof TLRPC.TL_chatInviteExported) {
                mTvLink.setText(mChatFull.exported_invite.link);
            } else {
                generateLink(false);
            }
            mEtLink.setVisibility(View.GONE);
        }

        mLlGroupHistory.setVisibility(View.GONE);
    }

    /**
     * Switches the view to public mode without saving anything. The field is refilled from the
     * chat only when the chat already has a username, so a name typed earlier stays when the chat
     * has none. trySetUsername later treats the visible public mark as the selected type.
     */
    @OnClick
    public void selectPublic() {
        mIvSelectPublic.setVisibility(View.VISIBLE);
        mIvSelectPrivate.setVisibility(View.INVISIBLE);
        mTvTypeTip.setText(ResUtil.getS(R.string.MegaPublicInfo));
        mTvLinkTip.setText(ResUtil.getS(R.string.GroupPublicLinkHelp));
        mLlRevokeLink.setVisibility(View.GONE);
        mTvLink.setText(getMessagesController().linkPrefix + "/");
        if (!TextUtils.isEmpty(mChat.username)) {
            mEtLink.setText(mChat.username);
            mEtLink.setSelection(mChat.username.length());
        }
        mEtLink.setVisibility(View.VISIBLE);
        tvLinkTypeTitle.setText(ResUtil.getS(R.string.ChannelLinkTitle));
    }

    /**
     * Switches the view to private mode only; on submit, the visible private mark makes
     * trySetUsername send an empty username.
     */
    @OnClick
    public void selectPrivate() {
        mIvSelectPublic.setVisibility(View.INVISIBLE);
        mIvSelectPrivate.setVisibility(View.VISIBLE);
        mTvTypeTip.setText(ResUtil.getS(R.string.MegaPrivateInfo));
        mTvLinkTip.setText(ResUtil.getS(R.string.MegaPrivateLinkHelp));
        mLlRevokeLink.setVisibility(View.VISIBLE);
        // Shows the loaded invite, or exports one when none has been loaded yet.
        if (mChatFull.exported_invite != null) {
            mTvLink.setText(mChatFull.exported_invite.link);
        } else {
            generateLink(false);
        }
        mEtLink.setVisibility(View.GONE);
        tvLinkTypeTitle.setText(ResUtil.getS(R.string.ChannelInviteLinkTitle));
    }

    /**
     * Asks for confirmation before revoking. generateLink(true) then exports a replacement link
     * and, if that succeeds, shows a hint that the new link is in place.
     */
    @OnClick
    public void revokeLink() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getParentActivity());
        builder.setMessage(LocaleController.getString("RevokeAlert", R.string.RevokeAlert));
        builder.setTitle(LocaleController.getString("RevokeLink", R.string.RevokeLink));
        // Only the warning dialog below is shown; confirming it requests a new link.
        builder.setPositiveButton(LocaleController.getString("RevokeButton", R.string.RevokeButton), (dialogInterface, i) -> generateLink(true));
        builder.setNegativeButton(LocaleController.getString("Cancel", R.string.Cancel), null);

        DialogUtil.showWarningDialog(mContext, ResUtil.getS(R.string.RevokeAlert), ResUtil.getS(R.string.RevokeButton), -2213318, new DialogUtil.OnSubmitClickListener() {
            @Override
            public void onSubmit() {
                generateLink(true);
            }
        });
    }

    /**
     * Only the two history marks change here; no request is sent.
     */
    @OnClick
    public void selectShow() {
        mIvSelectShow.setVisibility(View.VISIBLE);
        mIvSelectHide.setVisibility(View.INVISIBLE);
    }

    @OnClick
    public void selectHide() {
        mIvSelectShow.setVisibility(View.INVISIBLE);
        mIvSelectHide.setVisibility(View.VISIBLE);
    }

    @Override
    protected void initEvent() {
        // Each edit reruns checkUserName on the full current text, which cancels any pending check
        // before it queues a new one.
        mEtLink.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                checkUserName(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        mTvLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Copies only once an invite has been exported. In public mode the same label
                // shows the link prefix, but a tap still copies the stored invite link if one
                // exists.
                if (mChatFull.exported_invite != null) {
                    try {
                        ClipboardManager clipboard = (ClipboardManager) ApplicationLoader.applicationContext.getSystemService(Context.CLIPBOARD_SERVICE);
                        ClipData clip = ClipData.newPlainText("label", mChatFull.exported_invite.link);
                        clipboard.setPrimaryClip(clip);
                        MyToastUtil.showShort(R.string.LinkCopied);
                    } catch (Exception e) {
                        FileLog.e(e);
                    }
                }
            }
        });
    }

    @Override
    protected void onSubmit() {
        // The screen closes only when trySetUsername accepts the input; on rejection it stays open
        // with the warning shown.
        if (trySetUsername()) {
            finishFragment();
        }
    }

    /**
     * True from the moment an export request is sent until its reply is handled, whether the
     * request succeeded or failed.
     */
    private boolean loadingInvite;

    private void generateLink(final boolean newRequest) {
        loadingInvite = true;
        TLRPC.TL_messages_exportChatInvite req = new TLRPC.TL_messages_exportChatInvite();
        // Chats are addressed by negative peer ids, so chat 123 is looked up as -123.
        req.peer = getMessagesController().getInputPeer(-mChatId);
        // The reply is handled on the UI thread. On error only loadingInvite is cleared, so the
        // link label keeps its earlier text.
        int reqId = getConnectionsManager().sendRequest(req, (response, error) -> AndroidUtilities.runOnUIThread(() -> {
            if (error == null) {
                TLRPC.ExportedChatInvite invite = (TLRPC.ExportedChatInvite) response;
                mChatFull.exported_invite = invite;
                mTvLink.setText(invite.link);
                if (newRequest) {
                    DialogUtil.showHintDialog(mContext, ResUtil.getS(R.string.RevokeAlertNewLink), ResUtil.getS(R.string.OK));
                }
            }
            loadingInvite = false;
        }));
        // Binding the request to classGuid lets the connections manager cancel it along with this
        // screen's other requests.
        getConnectionsManager().bindRequestToGuid(reqId, classGuid);
    }

    /**
     * State for the delayed availability check: the pending runnable, the name it checks, the last
     * server answer, and the id of the request in flight (0 when there is none).
     */
    private Runnable mCheckRunnable;
    private String mLastCheckName;
    private boolean mLastNameAvailable;
    private int mCheckReqId;

    /**
     * Checks a candidate username and schedules a server check. Returns false when a local rule
     * rejects the name and true once a check is queued. The rules run in this order: leading or
     * trailing underscore, digit first, any character outside 0-9a-zA-Z_, length under 5, length
     * over 32. For example "1group" fails on the digit, "ab_" on the underscore and "abcd" on
     * length, and each sets a warning without sending a request.
     */
    private boolean checkUserName(final String name) {

        if (name != null && name.length() > 0) {
            // A non-empty name shows the warning line and cuts the tip's top margin from 10 dp to
            // 4 dp.
            mTvWarning.setVisibility(View.VISIBLE);
            ((ViewGroup.MarginLayoutParams) mTvLinkTip.getLayoutParams()).topMargin = SizeUtils.dp2px(4);
        } else {
            mTvWarning.setVisibility(View.GONE);
            ((ViewGroup.MarginLayoutParams) mTvLinkTip.getLayoutParams()).topMargin = SizeUtils.dp2px(10);
        }

        // Drops any earlier scheduled check and its request in flight, and clears mLastCheckName
        // so a late reply for the old name is ignored.
        if (mCheckRunnable != null) {
            AndroidUtilities.cancelRunOnUIThread(mCheckRunnable);
            mCheckRunnable = null;
            mLastCheckName = null;
            if (mCheckReqId != 0) {
                getConnectionsManager().cancelRequest(mCheckReqId, true);
            }

        }
        // Availability resets on every edit, so submit stays blocked until the server confirms the
        // current text.
        mLastNameAvailable = false;
        if (name != null) {
            if (name.startsWith("_") || name.endsWith("_")) {
                mTvWarning.setText(ResUtil.getS(R.string.LinkInvalid));
                mTvWarning.setTextColor(-1488824);
                return false;
            }
            for (int a = 0; a < name.length(); a++) {
                char ch = name.charAt(a);
                if (a == 0 && ch >= '0' && ch <= '9') {
                    mTvWarning.setText(ResUtil.getS(R.string.LinkInvalidStartNumberMega));
                    mTvWarning.setTextColor(-1488824);
                    return false;
                }
                if (!(ch >= '0' && ch <= '9' || ch >= 'a' && ch <= 'z' || ch >= 'A' && ch <= 'Z' || ch == '_')) {
                    mTvWarning.setText(ResUtil.getS(R.string.LinkInvalid));
                    mTvWarning.setTextColor(-1488824);
                    return false;
                }
            }
        }
        // A null name skips the character loop and is rejected here as too short.
        if (name == null || name.length() < 5) {
            mTvWarning.setText(ResUtil.getS(R.string.LinkInvalidShortMega));
            mTvWarning.setTextColor(-1488824);
            return false;
        }
        if (name.length() > 32) {
            mTvWarning.setText(ResUtil.getS(R.string.LinkInvalidLong));
            mTvWarning.setTextColor(-1488824);
            return false;
        }
        mTvWarning.setText(ResUtil.getS(R.string.LinkChecking));
        mTvWarning.setTextColor(-7631987);
        // The stored name lets the reply below confirm it still matches the latest text before it
        // updates the warning.
        mLastCheckName = name;
        // The request goes out 300 ms after the last keystroke; typing again within that window
        // cancels it in the cancel step above.
        AndroidUtilities.runOnUIThread(mCheckRunnable = () -> {
            TLRPC.TL_channels_checkUsername req = new TLRPC.TL_channels_checkUsername();
            req.username = name;
            req.channel = MessagesController.getInputChannel(mChat);
            mCheckReqId = getConnectionsManager().sendRequest(req, (response, error) -> AndroidUtilities.runOnUIThread(() -> {
                mCheckReqId = 0;
                // Stale replies are discarded: a reply for "group1" that arrives after the user
                // typed "group12" does not match mLastCheckName and changes nothing.
                if (mLastCheckName != null && mLastCheckName.equals(name)) {
                    // Only a TL_boolTrue reply with no error counts as available; errors and any
                    // other reply are shown as in use.
                    if (error == null && response instanceof TLRPC.TL_boolTrue) {
                        mTvWarning.setText(LocaleController.formatString("LinkAvailable", R.string.LinkAvailable, name));
                        mTvWarning.setTextColor(-16667033);
                        mLastNameAvailable = true;
                    } else {
                        mTvWarning.setText(ResUtil.getS(R.string.LinkInUse));
                        mTvWarning.setTextColor(-1488824);
                        mLastNameAvailable = false;
                    }
                }
            }), ConnectionsManager.RequestFlagFailOnServerErrors);
        }, 300);
        return true;
    }

    /**
     * Runs on submit: decides whether the link choice can be saved and applies it. Returns false
     * when there is no parent activity, or when public mode lacks a name the server has confirmed.
     */
    private boolean trySetUsername() {
        if (getParentActivity() == null) {
            return false;
        }
        // Public mode with an empty field is refused with a vibration and a shaken warning.
        if (mIvSelectPublic.getVisibility() == View.VISIBLE && mEtLink.length() == 0) {
            mTvWarning.setText(ResUtil.getS(R.string.InputGroupLink));
            mTvWarning.setVisibility(View.VISIBLE);
            ((ViewGroup.MarginLayoutParams) mTvLinkTip.getLayoutParams()).topMargin = SizeUtils.dp2px(4);
            mTvWarning.setTextColor(-1488824);
            Vibrator v = (Vibrator) getParentActivity().getSystemService(Context.VIBRATOR_SERVICE);
            if (v != null) {
                v.vibrate(200);
            }
            AndroidUtilities.shakeView(mTvWarning, 2, 0);
            return false;
        }
        // In public mode, a name that differs from the stored one must have been confirmed by the
        // last check. The comparison ignores case, so stored "MyGroup" with "mygroup" typed skips
        // this test.
        if (mIvSelectPublic.getVisibility() == View.VISIBLE && ((mChat.username == null && mEtLink.length() != 0) || (mChat.username != null && (!mChat.username.equalsIgnoreCase(mEtLink.getText().toString()))))) {
            if (mEtLink.length() != 0 && !mLastNameAvailable) {
                Vibrator v = (Vibrator) getParentActivity().getSystemService(Context.VIBRATOR_SERVICE);
                if (v != null) {
                    v.vibrate(200);
                }
                AndroidUtilities.shakeView(mTvWarning, 2, 0);
                return false;
            }
        }

        // A null stored username counts as empty, so private mode on a chat without a username
        // sends nothing. Switching a public chat to private passes an empty name to
        // updateChannelUserName.
        String oldUserName = mChat.username != null ? mChat.username : "";
        String newUserName = mIvSelectPrivate.getVisibility() == View.VISIBLE ? "" : mEtLink.getText().toString();

        if (!oldUserName.equals(newUserName)) {
            getMessagesController().updateChannelUserName(mChatId, newUserName);
            // The local chat record is updated at once, so later comparisons on this screen use
            // the new value.
            mChat.username = newUserName;
        }
        return true;
    }

}
