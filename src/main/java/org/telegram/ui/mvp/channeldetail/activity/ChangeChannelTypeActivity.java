/*
 * Lets the user switch a channel between public (a username link) and private (an invite link),
 * and saves the choice when the submit button is pressed. initParams loads the chat and its full
 * info from the messages controller by chat id. initViewAndData paints the starting type, and
 * selectPublic/selectPrivate repaint the same views. The chosen type is not kept in a field:
 * trySetUsername reads it back from which selection icon is visible. Typing runs checkUserName,
 * which checks the text locally and then schedules a delayed server availability check whose
 * result feeds trySetUsername; generateLink fetches or replaces the invite link and posts a change
 * event.
 */
package org.telegram.ui.mvp.channeldetail.activity;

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
import org.telegram.entity.eventbus.ChangeInviteLinkEvent;
import org.telegram.messenger.AndroidUtilities;
import org.telegram.messenger.ApplicationLoader;
import org.telegram.messenger.ChatObject;
import org.telegram.messenger.FileLog;
import org.telegram.messenger.LocaleController;
import org.telegram.myUtil.DialogUtil;
import org.telegram.myUtil.MyToastUtil;
import org.telegram.myUtil.ResUtil;
import org.telegram.myUtil.RxBus;
import org.telegram.tgnet.ConnectionsManager;
import org.telegram.tgnet.TLRPC;
import org.telegram.ui.mvp.groupdetail.presenter.ChangeGroupTypePresenter;

/**
 * 修改频道类型，设置为公开频道或私密频道
 */
public class ChangeChannelTypeActivity extends BaseActivity<ChangeGroupTypePresenter> implements BaseView {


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
    @BindView(R.id.tvLinkTypeTitle)
    TextView tvLinkTypeTitle;

    /**
     * Loaded once in initParams. generateLink later writes the new invite into mChatFull and
     * trySetUsername writes the new username into mChat, so later reads see the updated values.
     */
    private TLRPC.ChatFull mChatFull;
    private TLRPC.Chat mChat;
    private int mChatId;

    /**
     * Most recently scheduled availability check; each new edit cancels it before scheduling
     * another.
     */
    private Runnable mCheckRunnable;
    /**
     * Name the pending check is for; a server reply is applied only while it still matches, so
     * replies for older text are dropped.
     */
    private String mLastCheckName;
    /**
     * Id of the in-flight check request, reset to 0 when its reply arrives; a nonzero id is
     * cancelled on the next edit.
     */
    private int mCheckReqId;
    /**
     * True only after the server accepted the current text; every edit resets it to false before
     * checking again.
     */
    private boolean mLastNameAvailable;
    /**
     * Set while an invite export runs so selectPrivate does not start a second one; cleared after
     * both success and error.
     */
    private boolean loadingInvite;

    //region 初始化

    public ChangeChannelTypeActivity(Bundle args) {
        super(args);
    }

    @Override
    protected void initParams() {

        // A missing argument yields 0; instance() is the factory that supplies this key.
        mChatId = arguments.getInt("chat_id", 0);
        mChat = getMessagesController().getChat(mChatId);
        mChatFull = getMessagesController().getChatFull(mChatId);
    }

    @Override
    protected void initActionBar() {
        super.initActionBar();

        actionBar.setTitle(ResUtil.getS(R.string.ChannelType));
    }

    @Override
    protected void initViewAndData() {

        addSubmitButton();

        // Every public/private pair of views below is set from the same ChatObject.isPublic test,
        // matching what selectPublic and selectPrivate set later.
        mIvSelectPublic.setVisibility(ChatObject.isPublic(mChat) ? View.VISIBLE : View.INVISIBLE);
        mIvSelectPrivate.setVisibility(ChatObject.isPublic(mChat) ? View.INVISIBLE : View.VISIBLE);

        if (ChatObject.isPublic(mChat)) {
            mTvTypeTip.setText(ResUtil.getS(R.string.MegaChannelInfo));
            tvLinkTypeTitle.setText(ResUtil.getS(R.string.ChannelLinkTitle));
        } else {
            mTvTypeTip.setText(ResUtil.getS(R.string.ChannelMegaPrivateInfo));
            tvLinkTypeTitle.setText(ResUtil.getS(R.string.ChannelInviteLinkTitle));
        }

        mTvWarning.setVisibility(View.GONE);
        if (ChatObject.isPublic(mChat)) {
            mTvLinkTip.setText(ResUtil.getS(R.string.ChannelPublicLinkHelp));
        } else {
            mTvLinkTip.setText(ResUtil.getS(R.string.ChannelMegaPrivateLinkHelp));
        }

        mLlRevokeLink.setVisibility(ChatObject.isPublic(mChat) ? View.GONE : View.VISIBLE);

        mIvSelectShow.setVisibility(mChatFull.hidden_prehistory ? View.INVISIBLE : View.VISIBLE);
        mIvSelectHide.setVisibility(mChatFull.hidden_prehistory ? View.VISIBLE : View.INVISIBLE);

        if (ChatObject.isPublic(mChat)) {
            mTvLink.setText(getMessagesController().linkPrefix + "/");
            mEtLink.setText(mChat.username);
            mEtLink.setSelection(mChat.username.length());
            mEtLink.setVisibility(View.VISIBLE);
        } else {
            // Only an invite of this concrete type is shown directly; anything else triggers a
            // fresh export, which fills mTvLink when the reply arrives.
            if (mChatFull.exported_invite instanceof TLRPC.TL_chatInviteExported) {
                mTvLink.setText(mChatFull.exported_invite.link);
            } else {
                generateLink(false);
            }
            mEtLink.setVisibility(View.GONE);
        }

        mLlGroupHistory.setVisibility(View.GONE);
    }


    @OnClick
    public void selectPublic() {
        mIvSelectPublic.setVisibility(View.VISIBLE);
        mIvSelectPrivate.setVisibility(View.INVISIBLE);

        mTvTypeTip.setText(ResUtil.getS(R.string.MegaChannelInfo));
        mTvLinkTip.setText(ResUtil.getS(R.string.ChannelPublicLinkHelp));
        mLlRevokeLink.setVisibility(View.GONE);

        // In public mode the label holds only the prefix and the username lives in mEtLink. The
        // username is restored only when it is non-empty, so otherwise the field keeps whatever it
        // already holds.
        mTvLink.setText(getMessagesController().linkPrefix + "/");
        if (!TextUtils.isEmpty(mChat.username)) {
            mEtLink.setText(mChat.username);
            mEtLink.setSelection(mChat.username.length());
        }
        mEtLink.setVisibility(View.VISIBLE);
        tvLinkTypeTitle.setText(ResUtil.getS(R.string.ChannelLinkTitle));
    }


    @OnClick
    public void selectPrivate() {
        mIvSelectPublic.setVisibility(View.INVISIBLE);
        mIvSelectPrivate.setVisibility(View.VISIBLE);

        mTvTypeTip.setText(ResUtil.getS(R.string.ChannelMegaPrivateInfo));
        mTvLinkTip.setText(ResUtil.getS(R.string.ChannelMegaPrivateLinkHelp));
        mLlRevokeLink.setVisibility(View.VISIBLE);

        // Shows the exported invite if present; otherwise requests one unless a request is
        // already running, and generateLink fills the link when it arrives.
        if (mChatFull.exported_invite != null) {
            mTvLink.setText(mChatFull.exported_invite.link);
        } else if (!loadingInvite) {
            generateLink(false);
        }
        mEtLink.setVisibility(View.GONE);
        tvLinkTypeTitle.setText(ResUtil.getS(R.string.ChannelInviteLinkTitle));
    }

    @OnClick
    public void revokeLink() {
        // Asks for confirmation first; only on submit is a new link exported, with newRequest true
        // so a notice dialog follows success.
        DialogUtil.showWarningDialog(mContext, ResUtil.getS(R.string.RevokeAlertChannel), ResUtil.getS(R.string.RevokeButton),
                new DialogUtil.OnSubmitClickListener() {
                    @Override
                    public void onSubmit() {
                        generateLink(true);
                    }
                });
    }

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

        // Every keystroke re-runs checkUserName, which delays the server check; its boolean result
        // is ignored here.
        mEtLink.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                checkUserName(charSequence.toString());
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        //复制邀请链接
        mTvLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Copies the stored invite link whenever one exists, whatever type is selected;
                // clipboard failures are logged rather than shown.
                if (!(mChatFull.exported_invite == null)) {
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

    //endregion

    @Override
    protected void onSubmit() {
        // The screen closes only when trySetUsername accepts the input; on rejection it has
        // already shown the reason.
        if (trySetUsername()) {
            finishFragment();
        }
    }

//region 业务代码, 生成邀请链接 ，  检查公开链接是否被占用

    private void generateLink(final boolean newRequest) {
        // Marked before sending and cleared in the callback for both outcomes, so selectPrivate
        // can retry after a failure.
        loadingInvite = true;

        TLRPC.TL_messages_exportChatInvite req = new TLRPC.TL_messages_exportChatInvite();
        req.peer = getMessagesController().getInputPeer(-mChatId);
        // The callback may arrive off the UI thread, so all view and field updates are posted to
        // it. On error nothing changes except loadingInvite.
        int reqId = getConnectionsManager().sendRequest(req, (response, error) -> AndroidUtilities.runOnUIThread(() -> {
            if (error == null) {
                mChatFull.exported_invite = (TLRPC.ExportedChatInvite) response;
                mTvLink.setText(mChatFull.exported_invite.link);

                if (newRequest) {
                    DialogUtil.showHintDialog(mContext, ResUtil.getS(R.string.RevokeAlertNewLink), ResUtil.getS(R.string.OK));
                }

                //发送邀请链接变更事件
                RxBus.getDefault().post(new ChangeInviteLinkEvent(mChat));

            }
            loadingInvite = false;
        }));
        // Ties the request to this screen's classGuid.
        getConnectionsManager().bindRequestToGuid(reqId, classGuid);
    }

    private boolean checkUserName(final String name) {
        // Non-empty text shows the warning line and pulls the help text up to a 4dp margin; empty
        // text hides it and restores 10dp.
        if (name != null && name.length() > 0) {
            mTvWarning.setVisibility(View.VISIBLE);
            ((ViewGroup.MarginLayoutParams) mTvLinkTip.getLayoutParams()).topMargin = SizeUtils.dp2px(4);
        } else {
            mTvWarning.setVisibility(View.GONE);
            ((ViewGroup.MarginLayoutParams) mTvLinkTip.getLayoutParams()).topMargin = SizeUtils.dp2px(10);
        }

        // A newer edit supersedes any scheduled or running check. The delayed runnable is removed,
        // the request is cancelled, and mLastCheckName is cleared so a late reply is ignored.
        if (mCheckRunnable != null) {
            AndroidUtilities.cancelRunOnUIThread(mCheckRunnable);
            mCheckRunnable = null;
            mLastCheckName = null;
            if (mCheckReqId != 0) {
                getConnectionsManager().cancelRequest(mCheckReqId, true);
            }
        }

        // Reset before validation so a failed or still-pending check never counts as available in
        // trySetUsername.
        mLastNameAvailable = false;
        if (name != null) {
            // Rules run in order, and the first failure sets a red message and returns false:
            // leading or trailing underscore, leading digit, a character outside ASCII letters,
            // digits and underscore, fewer than 5 characters, more than 32. For example, "_abcde"
            // fails the underscore test, "abc" fails the length test, and "abcde" passes all of
            // them.
            if (name.startsWith("_") || name.endsWith("_")) {
                mTvWarning.setText(ResUtil.getS(R.string.LinkInvalid));
                mTvWarning.setTextColor(0xffe94848);
                return false;
            }

            for (int a = 0; a < name.length(); a++) {
                char ch = name.charAt(a);
                // The leading-digit test runs before the character-class test, so "9" gets the
                // start-with-number message rather than the generic one.
                if (a == 0 && ch >= '0' && ch <= '9') {
                    mTvWarning.setText(ResUtil.getS(R.string.ChannelLinkInvalidStartNumberMega));
                    mTvWarning.setTextColor(0xffe94848);
                    return false;
                }

                if (!(ch >= '0' && ch <= '9' || ch >= 'a' && ch <= 'z' || ch >= 'A' && ch <= 'Z' || ch == '_')) {
                    mTvWarning.setText(ResUtil.getS(R.string.LinkInvalid));
                    mTvWarning.setTextColor(0xffe94848);
                    return false;
                }
            }
        }
        // Empty text reaches here and gets the short-name message, although the warning line is
        // hidden for empty text.
        if (name == null || name.length() < 5) {
            mTvWarning.setText(ResUtil.getS(R.string.ChannelLinkInvalidShortMega));
            mTvWarning.setTextColor(0xffe94848);
            return false;
        }
        if (name.length() > 32) {
            mTvWarning.setText(ResUtil.getS(R.string.LinkInvalidLong));
            mTvWarning.setTextColor(0xffe94848);
            return false;
        }

        // Grey "checking" text appears at once; the server request is sent only if no further edit
        // arrives within 300 ms.
        mTvWarning.setText(ResUtil.getS(R.string.LinkChecking));
        mTvWarning.setTextColor(0xff8b8b8d);
        mLastCheckName = name;
        mCheckRunnable = () -> {
            TLRPC.TL_channels_checkUsername req = new TLRPC.TL_channels_checkUsername();
            req.username = name;
            req.channel = getMessagesController().getInputChannel(mChat);
            mCheckReqId = getConnectionsManager().sendRequest(req, (response, error) -> AndroidUtilities.runOnUIThread(() -> {
                mCheckReqId = 0;
                if (mLastCheckName != null && mLastCheckName.equals(name)) {
                    // Any reply other than TL_boolTrue, including an error, is reported as in use.
                    if (error == null && response instanceof TLRPC.TL_boolTrue) {
                        mTvWarning.setText(LocaleController.formatString("LinkAvailable", R.string.LinkAvailable, name));
                        mTvWarning.setTextColor(0xff01ae67);
                        mLastNameAvailable = true;
                    } else {
                        mTvWarning.setText(ResUtil.getS(R.string.LinkInUse));
                        mTvWarning.setTextColor(0xffe94848);
                        mLastNameAvailable = false;
                    }

                }
            }), ConnectionsManager.RequestFlagFailOnServerErrors);
        };
        AndroidUtilities.runOnUIThread(mCheckRunnable, 300);
        return true;
    }

//endregion


    private boolean trySetUsername() {
        // Returns false with no message when there is no parent activity, which the vibration
        // below needs.
        if (getParentActivity() == null) {
            return false;
        }
        // Public selection with empty text blocks the save with a red prompt, a 200 ms vibration
        // and a shake.
        if (mIvSelectPublic.getVisibility() == View.VISIBLE && mEtLink.length() == 0) {
            mTvWarning.setText(ResUtil.getS(R.string.InputChannelLink));
            mTvWarning.setVisibility(View.VISIBLE);
            ((ViewGroup.MarginLayoutParams) mTvLinkTip.getLayoutParams()).topMargin = SizeUtils.dp2px(4);
            mTvWarning.setTextColor(0xffe94848);
            Vibrator v = (Vibrator) getParentActivity().getSystemService(Context.VIBRATOR_SERVICE);
            if (v != null) {
                v.vibrate(200);
            }
            AndroidUtilities.shakeView(mTvWarning, 2, 0);
            return false;
        } else if (mIvSelectPublic.getVisibility() == View.VISIBLE && (mChat.username != null || mEtLink.length() != 0) && (mChat.username == null || !mChat.username.equalsIgnoreCase(mEtLink.getText().toString())) && mEtLink.length() != 0 && !mLastNameAvailable) {
            Vibrator v = (Vibrator) getParentActivity().getSystemService(Context.VIBRATOR_SERVICE);
            if (v != null) {
                v.vibrate(200);
            }
            AndroidUtilities.shakeView(mTvWarning, 2, 0);
            return false;
        }
        // A null username is treated as empty. Choosing private sends an empty username, which is
        // saved only if the channel had one.
        String oldUserName = mChat.username;
        if (oldUserName == null) {
            oldUserName = "";
        }
        String newUserName = mIvSelectPrivate.getVisibility() == View.VISIBLE ? "" : mEtLink.getText().toString();
        if (!oldUserName.equals(newUserName)) {
            getMessagesController().updateChannelUserName(mChatId, newUserName);
            // The cached chat is updated locally right after asking the controller to change it.
            mChat.username = newUserName;
        }
        return true;
    }

    /**
     * Packs the chat id under the key that initParams reads.
     */
    public static ChangeChannelTypeActivity instance(int chatId) {

        Bundle bundle = new Bundle();
        bundle.putInt("chat_id", chatId);
        return new ChangeChannelTypeActivity(bundle);
    }

    @Override
    protected int getLayoutById() {
        return R.layout.activity_change_channel_type;
    }
}
