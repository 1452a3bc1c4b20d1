/*
 * Bottom sheet that shows a chat's invite link with copy and share actions and no revoke option. A
 * chat with a public username gets its username link; otherwise the cached exported invite from
 * the ChatFull is used, and if there is none a new invite is requested from the server. Closing
 * from the link view dismisses the sheet, and the description text is replaced unless the chat is
 * known to be a group.
 */
package org.telegram.ui.mvp.groupdetail.fragment;

import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import butterknife.BindView;

import com.blankj.utilcode.util.SizeUtils;
import com.guoliao.im.R;

import org.telegram.base.BaseBottom;
import org.telegram.base.BasePresenter;
import org.telegram.base.BaseView;
import org.telegram.messenger.AndroidUtilities;
import org.telegram.messenger.ChatObject;
import org.telegram.messenger.LocaleController;
import org.telegram.messenger.MessagesController;
import org.telegram.messenger.UserConfig;
import org.telegram.tgnet.ConnectionsManager;
import org.telegram.tgnet.TLRPC;
import org.telegram.ui.ActionBar.AlertDialog;
import org.telegram.ui.ActionBar.BaseFragment;
import org.telegram.ui.Components.LayoutHelper;
import org.telegram.ui.Components.LinkActionView;

public class InviteLinkBottom extends BaseBottom<BasePresenter<BaseView>> {
    @BindView(R.id.ll_container)
    LinearLayout llContainer;
    @BindView(R.id.ll_invite)
    LinearLayout llInvite;
    @BindView(R.id.tv_invite_desc)
    TextView tvInviteDesc;

    private Context context;
    private BaseFragment fragment;
    private LinkActionView linkActionView;
    private TLRPC.TL_chatInviteExported invite;
    private TLRPC.ChatFull info;
    /**
     * Guards generateLink so that only one export request is in flight at a time.
     */
    private boolean linkGenerating;
    private long chatId;
    private boolean isChannel;

    public InviteLinkBottom(@NonNull Context context, BaseFragment fragment, TLRPC.ChatFull info, long chatId, boolean isChannel) {
        super(context);
        this.context = context;
        this.fragment = fragment;
        this.info = info;
        this.chatId = chatId;
        this.isChannel = isChannel;
    }

    @Override
    protected int getPeekHeight() {
        // 470 dp converted to pixels for the sheet's initial height.
        return SizeUtils.dp2px(470);
    }

    @Override
    protected int getLayoutById() {
        return R.layout.bottom_invite_link;
    }

    @Override
    protected void initViewAndData() {
        // Built here rather than bound from the layout, and added to llInvite below, with the
        // container's parent passed in.
        linkActionView = new LinkActionView(context, fragment, (ViewGroup) llContainer.getParent(), chatId, true, isChannel);
        linkActionView.setPermanent(true);
        linkActionView.setUsers(0, null);
        linkActionView.hideRevokeOption(true);
        linkActionView.setDelegate(new LinkActionView.Delegate() {
            @Override
            public void revokeLink() {
            }

            @Override
            public void dismiss() {
                InviteLinkBottom.this.dismiss();
            }
        });
        llInvite.addView(linkActionView, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT));
        // Chat lookups use chatId cast to int, while generateLink asks for the input peer with the
        // negated id.
        TLRPC.Chat peerChat = MessagesController.getInstance(UserConfig.selectedAccount).getChat((int) chatId);
        if (peerChat != null && peerChat.username != null) {
            linkActionView.setLink("https://t.me/" + peerChat.username);
        } else {
            if (info != null) {
                if (info.exported_invite != null && !TextUtils.isEmpty(info.exported_invite.link)) {
                    linkActionView.setLink(info.exported_invite.link);
                } else {
                    generateLink(false);
                }
            } else {
                generateLink(false);
            }
        }
        // A null chat also takes the channel wording, since it cannot be confirmed as a group.
        if (peerChat == null || !ChatObject.isGroup(peerChat)) {
            tvInviteDesc.setText("任何已安装萤火虫的用户都将可以通过此链接加入您的频道.");
        }
    }

    /**
     * A call made while a request is in flight returns at once without queueing. The flag is
     * cleared on the UI thread whether or not the request succeeds, so a failed export can be
     * retried. On success the new invite is also written into the cached ChatFull, so the next
     * opening of the sheet shows it without a request. When revaote is true and a fragment is
     * present, an alert reports that a new link replaced the old one.
     */
    private void generateLink(boolean revaote) {
        if (linkGenerating) {
            return;
        }
        linkGenerating = true;
        TLRPC.TL_messages_exportChatInvite req = new TLRPC.TL_messages_exportChatInvite();
        // The chat id is negated for the input peer lookup, while the cached ChatFull lookup below
        // uses the positive id.
        req.peer = MessagesController.getInstance().getInputPeer((int) -chatId);
        ConnectionsManager.getInstance().sendRequest(req, (response, error) -> {
            AndroidUtilities.runOnUIThread(() -> {
                if (error == null) {
                    invite = (TLRPC.TL_chatInviteExported) response;
                    TLRPC.ChatFull chatFull = MessagesController.getInstance().getChatFull((int) chatId);
                    if (chatFull != null) {
                        chatFull.exported_invite = invite;
                    }
                    linkActionView.setLink(invite.link);
                    if (revaote && fragment != null) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                        builder.setMessage(LocaleController.getString("RevokeAlertNewLink", R.string.RevokeAlertNewLink));
                        builder.setTitle(LocaleController.getString("RevokeLink", R.string.RevokeLink));
                        builder.setNegativeButton(LocaleController.getString("OK", R.string.OK), null);
                        fragment.showDialog(builder.create());
                    }
                }
                linkGenerating = false;
            });
        });
    }

    @Override
    protected void initEvent() {

    }
}
