/*
 * Shows the archived dialog list, which is rebuilt from folder 1 of `MessagesController`, and runs
 * bulk actions on the rows the user selects. Rows come in two view types: a count row (type 2) and
 * a dialog row (type 1). Selection is kept twice, as each bean's `isSelected` flag and as ids in
 * `mSelectedDialogIds`, and `getSelectedDialogs` maps the ids back to beans in list order. Bulk
 * actions read that selection, ask for confirmation where needed, call the messaging controllers,
 * then hide the activity's action mode and clear the selection. `setDialogsFragment` must run
 * before `updateList` or `archiveSelectedDialogs`, because both may call `finishFragment` on it
 * directly. Small changes redraw through integer payloads: 10 redraws selection, 11 and 12 redraw
 * the preview and mute icon, and 13 redraws the name.
 */
package org.telegram.ui.mvp.archive.adapter;

import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.DiffUtil;

import com.blankj.utilcode.util.SizeUtils;
import com.chad.library.adapter.base.BaseViewHolder;
import com.guoliao.im.R;

import java.util.ArrayList;
import java.util.List;

import org.telegram.base.BaseAdapter;
import org.telegram.base.SimpleItemProvider;
import org.telegram.entity.eventbus.RemarkNameEvent;
import org.telegram.entity.item.DialogsBean;
import org.telegram.entity.response.TLUpdate;
import org.telegram.messenger.ChatObject;
import org.telegram.messenger.DialogObject;
import org.telegram.messenger.FileLog;
import org.telegram.messenger.LocaleController;
import org.telegram.messenger.MediaDataController;
import org.telegram.messenger.MessagesController;
import org.telegram.messenger.NotificationsController;
import org.telegram.messenger.UserConfig;
import org.telegram.myUtil.AvatarUtil;
import org.telegram.myUtil.DialogUtil;
import org.telegram.myUtil.FontUtil;
import org.telegram.myUtil.MyToastUtil;
import org.telegram.myUtil.ResUtil;
import org.telegram.myUtil.UserUtil;
import org.telegram.tgnet.TLRPC;
import org.telegram.ui.Components.RoundImageDrawable;
import org.telegram.ui.mvp.archive.activity.DialogsArchiveActivity;
import org.telegram.ui.mvp.test.view.ItemView;

public class DialogsArchiveAdapter extends BaseAdapter<DialogsBean> {

    /**
     * Ids of the selected dialogs. This list outlives `updateItemList`, which recreates every bean
     * and sets `isSelected` again from these ids, so a selection survives a refresh of the list.
     */
    private ArrayList<Long> mSelectedDialogIds = new ArrayList<>();
    /**
     * After `updateList` runs, this refers to `mData` itself, not a copy, and it is the new side
     * of the DiffUtil comparison.
     */
    List<DialogsBean> itemInternals = new ArrayList<>();
    /**
     * A copy of `mData` taken before the rebuild. It is the old side of the diff, and it must be a
     * copy because the rebuild clears and refills `mData` in place.
     */
    List<DialogsBean> oldItems = new ArrayList<>();

    @Override
    public void registerItemProvider() {
        // Type 2 rows render only the `count` field through the `DialogsFew` format string.
        mProviderDelegate.registerProvider(new SimpleItemProvider<DialogsBean>(2, R.layout.item_dialogs_count) {

            @Override
            public void convert(BaseViewHolder helper, DialogsBean item, int position) {
                helper.setText(R.id.tv_count, ResUtil.getS(R.string.DialogsFew, item.count));

            }
        });
        // Type 1 rows are full dialog rows. Every view that one branch changes is reset here or in
        // the helpers, because row views are recycled.
        mProviderDelegate.registerProvider(new SimpleItemProvider<DialogsBean>(1, R.layout.item_test) {

            @Override
            public void convert(BaseViewHolder helper, DialogsBean bean, int position) {
                updateSelectedState(helper, bean);
                //是否置顶
                helper.setVisible(R.id.fl_pin, bean.dialog.pinned);
                ImageView avatar = helper.getView(R.id.iv_avatar);
                // The dialog id is stored on the avatar view so that the asynchronous chat avatar
                // callback below can check that the view still shows the same dialog when the
                // image arrives.
                avatar.setTag(bean.dialog.id);
                // The channel icon starts hidden on every bind and is shown again only in the chat
                // branch, so a recycled row does not keep the icon from an earlier chat.
                helper.setGone(R.id.iv_channel, false);
                TextView unread_count = helper.getView(R.id.tv_unread_count);
                TextView mention = helper.getView(R.id.tv_mention);
                FontUtil.setTypeface(unread_count, "fonts/WeChatSansStd-Medium.otf");
                FontUtil.setTypeface(mention, "fonts/WeChatSansStd-Medium.otf");
                if (bean.user != null) {
                    // The self user is the saved-messages dialog. It gets the cloud icon rounded
                    // by 4dp and a fixed name instead of an avatar and user name.
                    if (bean.user.self) {
                        helper.setImageDrawable(R.id.iv_avatar, new RoundImageDrawable(R.drawable.icon_cloud, SizeUtils.dp2px(4)));
                        helper.setText(R.id.tv_dialog_name, R.string.SavedMessages);
                    } else {
                        AvatarUtil.loadAvatar(bean.user, avatar);
                        helper.setText(R.id.tv_dialog_name, UserUtil.getUserName(bean.user));
                    }
                    // As everywhere in this adapter, passing true to `setGone` shows the view and
                    // false hides it. The sending-state code below relies on this when it passes
                    // true before setting the clock image.
                    helper.setGone(R.id.fl_verified, bean.user.verified);
                } else if (bean.chat != null) {
                    AvatarUtil.loadAvatar(bean.chat, new AvatarUtil.OnLoadListener() {
                        @Override
                        public void onLoad(RoundImageDrawable drawable) {
                            // The avatar is applied only if the tag still equals this bean's
                            // dialog id. Without the check, a recycled view could show the avatar
                            // of the chat it displayed before.
                            if (avatar.getTag() != null && (long) avatar.getTag() == bean.dialog.id)
                                avatar.setImageDrawable(drawable);
                        }
                    });
                    // The channel icon is shown only for chats that are not megagroups.
                    helper.setGone(R.id.iv_channel, !ChatObject.isMegagroup(bean.chat));
                    helper.setText(R.id.tv_dialog_name, ChatObject.getChatName(bean.chat));
                    helper.setGone(R.id.fl_verified, bean.chat.verified);
                }
                //消息免打扰
                updateMuteState(helper, bean);
                //最新消息
                updateMessage(helper, bean);
                // Each type 1 bean built in `updateItemList` has `needDivider` set to true.
                helper.setGone(R.id.divider, bean.needDivider);
                ((ItemView) helper.itemView).setDialogId(bean.dialog.id);
                ((ItemView) helper.itemView).setCurrentDialogFolderId(0);
                ((ItemView) helper.itemView).setFolderId(1);
            }

            @Override

            public void convertPayloads(BaseViewHolder helper, DialogsBean bean, int position, List<Object> payloads) {
                for (Object payload : payloads) {
                    // Payload 10 is the one `addOrRemoveSelectedDialog` sends, so toggling a
                    // selection redraws only the background and the check mark.
                    if ((int) payload == 10) {//选中背景色
                        updateSelectedState(helper, bean);
                    } else if ((int) payload == 11 || (int) payload == 12) {//更新未读消息样式
                        updateMessage(helper, bean);
                        updateMuteState(helper, bean);
                    } else if ((int) payload == 13) {//会话名称更新
                        if (bean.user != null) {
                            // Payload 13 comes from the two `updateDialogName` methods and changes
                            // only the title text. The avatar and the badges are left as they are.
                            if (bean.user.self)
                                helper.setText(R.id.tv_dialog_name, R.string.SavedMessages);
                            else
                                helper.setText(R.id.tv_dialog_name, UserUtil.getUserName(bean.user));
                        } else if (bean.chat != null) {
                            helper.setText(R.id.tv_dialog_name, ChatObject.getChatName(bean.chat));
                        }
                    }
                }
            }
        });
    }

    @Override
    protected int getViewType(DialogsBean item) {
        // The bean's `type` chooses the provider: 1 is a dialog row and 2 is the count row,
        // matching the two registered providers.
        return item.type;
    }

    /**
     * Selected rows get a translucent tint whose alpha byte is 0x33, about 20% opacity. Unselected
     * rows get 0, which is fully transparent, so a recycled row loses its tint.
     */
    public void updateSelectedState(BaseViewHolder helper, DialogsBean info) {
        helper.setBackgroundColor(R.id.ll_dialog, info.isSelected ? 0x3340F67D : 0x0);
        helper.setGone(R.id.iv_checked, info.isSelected);
    }

    /**
     * The mute icon shows only when the dialog is muted and its user or chat is not verified. For
     * example, a muted verified channel shows no mute icon, while a muted unverified group does. A
     * bean with neither a user nor a chat counts as unverified.
     */
    public void updateMuteState(BaseViewHolder helper, DialogsBean info) {
        boolean isVerified = false;
        if (info.user != null) {
            isVerified = info.user.verified;
        } else if (info.chat != null) {
            isVerified = info.chat.verified;
        }
        helper.setGone(R.id.iv_mute, !isVerified && MessagesController.getInstance(UserConfig.selectedAccount).isDialogMuted(info.dialog.id));
    }

    /**
     * Every field is cleared before the preview is chosen, because a recycled row may carry text
     * or icons from another dialog. The preview follows this priority: typing text first, then a
     * non-empty draft, then the last message.
     */
    private void updateMessage(BaseViewHolder helper, DialogsBean item) {
        //重置默认值
        helper.setText(R.id.tv_dialog_message, "");
        helper.setText(R.id.tv_date, "");
        helper.setGone(R.id.iv_state, false);
        helper.setGone(R.id.tv_unread_count, false);
        helper.setGone(R.id.tv_mention, false);
        helper.setGone(R.id.iv_error, false);

        TLRPC.Dialog dialog = item.dialog;
        // `printingStrings` holds the typing indicator text by dialog id. An empty or missing
        // value falls through to the draft check.
        CharSequence printingString = MessagesController.getInstance(UserConfig.selectedAccount).printingStrings.get(dialog.id);
        TLRPC.DraftMessage draftMessage = MediaDataController.getInstance(UserConfig.selectedAccount).getDraft(dialog.id);

        //正在输入
        if (!TextUtils.isEmpty(printingString)) {

            helper.setText(R.id.tv_dialog_message, printingString);
            // While someone is typing, the date still comes from the last message, if there is
            // one.
            if (item.message != null)
                helper.setText(R.id.tv_date, LocaleController.stringForMessageListDate(item.message.messageOwner.date));

            //草稿
        } else if ((draftMessage != null) && !TextUtils.isEmpty(draftMessage.message)) {

            // A draft replaces the last message: the row shows the `Draft` label plus the draft
            // text, dated by the draft itself.
            helper.setText(R.id.tv_dialog_message, ResUtil.getS(R.string.Draft) + ":" + draftMessage.message);
            helper.setText(R.id.tv_date, LocaleController.stringForMessageListDate(draftMessage.date));
        } else {

            if (item.message != null) {

                // Only in megagroups is the preview prefixed with the sender's name. Service
                // messages are left out so that their generated text stays unprefixed.
                if (item.chat != null && item.chat.megagroup && item.message.isFromUser() && !(item.message.messageOwner instanceof TLRPC.TL_messageService)) {

                    TLRPC.User from_user = MessagesController.getInstance(UserConfig.selectedAccount).getUser(item.message.messageOwner.from_id);
                    if (from_user.self)
                        helper.setText(R.id.tv_dialog_message, ResUtil.getS(R.string.FromYou) + ":" + item.message.messageText);
                    else {
                        // The sender's participant record for this chat is preferred when it is
                        // cached. Otherwise the sender's plain user name is used.
                        TLRPC.ChannelParticipant channelParticipant = MessagesController.getInstance(UserConfig.selectedAccount).getChannelParticipant(item.chat.id, from_user.id);
                        if (channelParticipant != null)
                            helper.setText(R.id.tv_dialog_message, UserUtil.getParticipantName(channelParticipant) + ":" + item.message.messageText);
                        else
                            helper.setText(R.id.tv_dialog_message, UserUtil.getUserName(from_user) + ":" + item.message.messageText);
                    }

                } else if (item.message.messageOwner.action instanceof TLRPC.TL_messageActionRedPacketReceive) {//红包

                    // Red packet claims are rendered as text built from the owner and receiver
                    // ids. The branches are checked in order: self-claim with `packet_type` 0,
                    // then the current user as owner, then the current user as receiver, then a
                    // claim between two other users.
                    TLRPC.TL_messageActionRedPacketReceive action = (TLRPC.TL_messageActionRedPacketReceive) item.message.messageOwner.action;
                    TLRPC.User packetUser = MessagesController.getInstance().getUser(action.receive_id);
                    TLRPC.User ownerUser = MessagesController.getInstance().getUser(action.owner_id);

                    if (action.packet_type == 0 && UserUtil.isOwner(action.owner_id) && UserUtil.isOwner(action.receive_id)) {
                        //自己领取自己的红包
                        helper.setText(R.id.tv_dialog_message, String.format(" 你领取了自己发的红包"));
                    } else if (action.owner_id == UserConfig.getInstance().clientUserId) {
                        //其他人领取了我的红包
                        helper.setText(R.id.tv_dialog_message, String.format(" %s领取了你的红包", UserUtil.getUserName(packetUser)));
                    } else if (action.receive_id == UserConfig.getInstance().clientUserId) {
                        //我领取了别人的红包
                        helper.setText(R.id.tv_dialog_message, String.format(" 你领取了%s的红包", UserUtil.getUserName(ownerUser)));
                    } else {//给别人的红包
                        helper.setText(R.id.tv_dialog_message, String.format(" %s领取了%s的红包", UserUtil.getUserName(packetUser), UserUtil.getUserName(ownerUser)));
                    }

                } else {
                    // This concatenation turns the `CharSequence` message text into a String for
                    // display.
                    helper.setText(R.id.tv_dialog_message, "" + item.message.messageText);
                }

                // The date is set only when a last message exists, so a dialog with neither a
                // message nor a draft shows an empty date.
                helper.setText(R.id.tv_date, LocaleController.stringForMessageListDate(item.message.messageOwner.date));
            }
        }

        // Muted dialogs get gray backgrounds for both the mention dot and the unread counter.
        // Unmuted dialogs get red backgrounds.
        boolean isMuted = MessagesController.getInstance(UserConfig.selectedAccount).isDialogMuted(dialog.id);
        //红点
        helper.setBackgroundRes(R.id.tv_mention, isMuted ? R.drawable.circle_gray : R.drawable.circle_red);
        //未读消息计数
        helper.setBackgroundRes(R.id.tv_unread_count, isMuted ? R.drawable.circle_solid_gray : R.drawable.circle_solid_red1);

        // Status icons follow the last message's state in this order: send error, then sending,
        // then sent. The unread counter and the mention dot are set only in the sent branch, so a
        // dialog whose last message failed or is still sending shows no unread badge.
        if (item.message != null) {
            if (item.message.isSendError()) {//发送失败

                helper.setGone(R.id.iv_error, true);
            } else if (item.message.isSending()) {//消息发送中

                helper.setGone(R.id.iv_state, true);
                helper.setImageResource(R.id.iv_state, R.drawable.msg_clock);
            } else if (item.message.isSent()) {//消息发送成功

                // Check marks appear only in chats and in dialogs with other users, never in saved
                // messages, and only on outgoing messages.
                if (item.chat != null || (item.user != null && !item.user.self)) {
                    if (item.message != null && item.message.isOut()) {
                        helper.setGone(R.id.iv_state, true);
                        helper.setImageResource(R.id.iv_state, R.drawable.msg_check);
                        // The single check becomes the read double check once the message is no
                        // longer unread. In broadcast channels, meaning channels that are not
                        // megagroups, the double check is always shown.
                        if (!item.message.isUnread() || (ChatObject.isChannel(item.chat) && !item.chat.megagroup))
                            helper.setImageResource(R.id.iv_state, R.drawable.msg_readed);
                    }
                }

                // A positive `unread_count` is shown as the number itself. A manual unread mark
                // with a zero count shows "1". For example, a count of 0 with `unread_mark` set
                // displays 1.
                if (dialog.unread_count > 0) {

                    helper.setGone(R.id.tv_unread_count, true);
                    helper.setText(R.id.tv_unread_count, "" + dialog.unread_count);
                } else if (dialog.unread_mark) {

                    helper.setGone(R.id.tv_unread_count, true);
                    helper.setText(R.id.tv_unread_count, "1");
                }
                if (dialog.unread_mentions_count > 0)
                    helper.setGone(R.id.tv_mention, true);
            }
        }
    }

    /**
     * 选中或反选
     */
    public void addOrRemoveSelectedDialog(int mPosition) {
        // `getItem` uses a data index, while `notifyItemChanged` needs an adapter position, so the
        // header count is added. Payload 10 limits the redraw to the selection visuals.
        final DialogsBean item = getItem(mPosition);
        if (item != null) {
            item.isSelected = !item.isSelected;
            notifyItemChanged(mPosition + getHeaderLayoutCount(), 10);
            if (item.isSelected) {
                mSelectedDialogIds.add(item.dialog.id);
            } else {
                mSelectedDialogIds.remove(item.dialog.id);
            }
        }
    }

    /**
     * Returns the live list itself, so callers that change it change the adapter's selection.
     */
    public ArrayList<Long> getSelectedDialogIds() {
        return mSelectedDialogIds;
    }

    public ArrayList<DialogsBean> getSelectedDialogs() {
        // The result is in list order, not in the order rows were selected. Ids with no row in the
        // current data are skipped, and only type 1 rows are checked.
        ArrayList<DialogsBean> mSelectedDialogs = new ArrayList<>();
        for (int i = 0; i < getData().size(); i++) {
            DialogsBean item = getData().get(i);
            if (item.type == 1) {
                if (mSelectedDialogIds.contains(item.dialog.id)) {
                    mSelectedDialogs.add(item);
                }
            }
        }
        return mSelectedDialogs;
    }

    /**
     * Both the flags and the id list are reset, and the whole list is redrawn, because any number
     * of rows may have been selected.
     */
    public void clearSelectedDialogs() {
        for (DialogsBean item : getData()) {
            if (item.type == 1) {
                item.isSelected = false;
            }
        }
        mSelectedDialogIds.clear();
        notifyDataSetChanged();
    }

    /**
     * An empty selection returns true. `pinOrUnpinSelectedDialogs` guards against that by checking
     * the selection size first.
     */
    public boolean isSelectedDialogsAllPinned() {
        for (DialogsBean item : getSelectedDialogs()) {
            if (!item.dialog.pinned) {
                return false;
            }
        }

        return true;
    }

    /**
     * As with the pin check, an empty selection returns true, and `muteOrUnmuteSelectedDialogs`
     * checks the size before using the result.
     */
    public boolean isSelectedDialogsAllUnmuted() {
        for (DialogsBean item : getSelectedDialogs()) {
            if (MessagesController.getInstance(UserConfig.selectedAccount).isDialogMuted(item.dialog.id)) {
                return false;
            }
        }

        return true;
    }

    /**
     * A dialog counts as read only if it has a zero unread count and no manual unread mark. Unread
     * mentions are not checked.
     */
    public boolean isSelectedDialogsAllRead() {
        for (DialogsBean item : getSelectedDialogs()) {
            if (item.dialog.unread_count != 0 || item.dialog.unread_mark) {
                return false;
            }
        }

        return true;
    }

    /**
     * A dialog counts as a channel when `DialogObject` identifies it as neither a user nor a
     * group.
     */
    public boolean isSelectedDialogsAllChannel() {
        for (DialogsBean item : getSelectedDialogs()) {
            if (DialogObject.isUser(item.dialog.id) || DialogObject.isGroup(item.dialog.id)) {
                return false;
            }
        }

        return true;
    }

    /**
     * If any selected dialog is unpinned, `pinDialog(true)` is called for every selected dialog.
     * If all are pinned, all are unpinned. The limit counts only pinned rows in this list plus the
     * selected unpinned ones. For example, with a maximum of 5, 3 pinned rows and 3 unpinned
     * selected rows, 3 + 3 = 6 > 5, so only the hint is shown and nothing is pinned.
     */
    public void pinOrUnpinSelectedDialogs() {
        if (getSelectedDialogs().size() > 0) {
            if (!isSelectedDialogsAllPinned()) {
                int pinnableDialogsCount = 0;
                for (DialogsBean item : getSelectedDialogs()) {
                    if (item.type == 1) {
                        if (!item.dialog.pinned) {
                            pinnableDialogsCount++;
                        }
                    }
                }

                int pinnedDialogsCount = 0;
                for (DialogsBean item : getData()) {
                    if (item.type == 1) {
                        if (item.dialog.pinned) {
                            pinnedDialogsCount++;
                        }
                    }
                }

                if (pinnedDialogsCount + pinnableDialogsCount > MessagesController.getInstance(UserConfig.selectedAccount).maxPinnedDialogsCount) {
                    DialogUtil.showHintDialog(mContext, ResUtil.getS(R.string.PinFolderLimitReached));
                } else {
                    for (DialogsBean item : getSelectedDialogs()) {
                        MessagesController.getInstance(UserConfig.selectedAccount).pinDialog(item.dialog.id, true, null, 0);
                    }
                }
            } else {
                for (DialogsBean item : getSelectedDialogs()) {
                    MessagesController.getInstance(UserConfig.selectedAccount).pinDialog(item.dialog.id, false, null, 0);
                }
            }
        }
    }

    public void muteOrUnmuteSelectedDialogs() {
        if (getSelectedDialogs().size() > 0) {
            // The direction is decided once, before the loop. If every selected dialog is unmuted,
            // each one is passed to the notification settings with 3. Otherwise only the muted
            // ones are passed with 4, and unmuted ones are left alone. For example, with A unmuted
            // and B muted, only B is changed and the toast reads `EnableNotification`.
            boolean isAllUnmuted = isSelectedDialogsAllUnmuted();
            for (DialogsBean item : getSelectedDialogs()) {
                if (isAllUnmuted) {
                    if (!MessagesController.getInstance(UserConfig.selectedAccount).isDialogMuted(item.dialog.id)) {
                        NotificationsController.getInstance(UserConfig.selectedAccount).setDialogNotificationsSettings(item.dialog.id, 3);
                    }
                } else {
                    if (MessagesController.getInstance(UserConfig.selectedAccount).isDialogMuted(item.dialog.id)) {
                        NotificationsController.getInstance(UserConfig.selectedAccount).setDialogNotificationsSettings(item.dialog.id, 4);
                    }
                }
            }
            MyToastUtil.showShort(isAllUnmuted ? R.string.DisableNotification : R.string.EnableNotification);
        }
    }

    public void markReadOrUnreadSelectedDialogs() {
        if (getSelectedDialogs().size() > 0) {
            // When the whole selection is read, each selected dialog is marked unread. Otherwise
            // mentions are cleared first, and then each dialog is marked read up to its
            // `top_message`.
            boolean isAllRead = isSelectedDialogsAllRead();
            for (DialogsBean item : getSelectedDialogs()) {
                if (isAllRead) {
                    MessagesController.getInstance(UserConfig.selectedAccount).markDialogAsUnread(item.dialog.id, null, 0);
                } else {
                    MessagesController.getInstance(UserConfig.selectedAccount).markMentionsAsRead(item.dialog.id);
                    MessagesController.getInstance(UserConfig.selectedAccount).markDialogAsRead(item.dialog.id, item.dialog.top_message, item.dialog.top_message, item.dialog.last_message_date, false, 0, true, 0);
                }
            }
        }
    }

    public void deleteSelectedDialogs() {
        // The selection is captured before any confirmation dialog opens, and the callbacks act on
        // that captured list. An empty selection matches neither branch and does nothing.
        final ArrayList<DialogsBean> selectedDialogs = getSelectedDialogs();
        if (selectedDialogs.size() > 1) {
            // With several dialogs selected, one generic confirmation covers them all. The
            // individual chat, user and saved-messages prompts apply only when exactly one dialog
            // is selected.
            DialogUtil.showWarningDialog(mContext, ResUtil.getS(R.string.AreYouSureDeleteFewChats), ResUtil.getS(R.string.Delete), 0xFFE75D58, new DialogUtil.OnSubmitClickListener() {
                @Override
                public void onSubmit() {
                    for (DialogsBean item : selectedDialogs) {
                        MessagesController.getInstance(UserConfig.selectedAccount).deleteDialog(item.dialog.id, 0, false,item.dialog.top_message);
                    }
                    if (mDialogsFragment != null)mDialogsFragment.hideActionMode();
                    clearSelectedDialogs();
                    MyToastUtil.showShort("对话记录已删除");
                }
            });
        } else if (selectedDialogs.size() == 1) {
            final DialogsBean info = selectedDialogs.get(0);
            if (info.chat != null) {
                DialogUtil.showWarningDialog(mContext, ResUtil.getS(R.string.AreYouSureDeleteFewChats), ResUtil.getS(R.string.Delete), 0xFFE75D58, new DialogUtil.OnSubmitClickListener() {
                    @Override
                    public void onSubmit() {
                        MessagesController.getInstance(UserConfig.selectedAccount).deleteDialog(info.dialog.id, 0, false,info.dialog.top_message);
                        if (mDialogsFragment != null)mDialogsFragment.hideActionMode();
                        clearSelectedDialogs();
                        MyToastUtil.showShort("对话记录已删除");
                    }
                });
            } else if (info.user != null) {
                if (info.user.self) {
                    DialogUtil.showWarningDialog(mContext, ResUtil.getS(R.string.AreYouSureDeleteCloud1), ResUtil.getS(R.string.Confirm), 0xFFE75D58, new DialogUtil.OnSubmitClickListener() {
                        @Override
                        public void onSubmit() {
                            // Saved messages are deleted through the three-argument `deleteDialog`
                            // overload with 3. Unlike the other branches, this one shows no toast.
                            MessagesController.getInstance(UserConfig.selectedAccount).deleteDialog(info.dialog.id, 3,  false);
                            if (mDialogsFragment != null)mDialogsFragment.hideActionMode();
                            clearSelectedDialogs();
                        }
                    });
                } else {
                    List<String> optionList = new ArrayList<>();
                    optionList.add(ResUtil.getS(R.string.DeleteMessagesOptionAlso, UserUtil.getUserName(info.user)));
                    // The dialog shows one option, so `checks` holds one value. Its state is
                    // passed as `deleteDialog`'s third argument.
                    DialogUtil.showCheckDialog(mContext, ResUtil.getS(R.string.AreYouSureDeleteThisChatWithUser, UserUtil.getUserName(info.user)), optionList, ResUtil.getS(R.string.Confirm), 0xFFE75D58, new DialogUtil.OnDialogClickListener() {
                        @Override
                        public void onRightClick(List<Boolean> checks) {
                            MessagesController.getInstance(UserConfig.selectedAccount).deleteDialog(info.dialog.id, 0, checks.get(0),info.dialog.top_message);
                            if (mDialogsFragment != null)mDialogsFragment.hideActionMode();
                            clearSelectedDialogs();
                            MyToastUtil.showShort("对话记录已删除");
                        }
                    });
                }
            }
        }
    }

    /**
     * This follows the same confirmation pattern as `deleteSelectedDialogs`, but passes 1 to
     * `deleteDialog` instead of 0.
     */
    public void clearSelectedDialogsHistory() {
        final ArrayList<DialogsBean> selectedDialogs = getSelectedDialogs();
        if (selectedDialogs.size() > 1) {
            DialogUtil.showWarningDialog(mContext, ResUtil.getS(R.string.AreYouSureClearHistoryFewChats), ResUtil.getS(R.string.Confirm), 0xFFE75D58, new DialogUtil.OnSubmitClickListener() {
                @Override
                public void onSubmit() {
                    for (DialogsBean item : selectedDialogs) {
                        if (item.chat != null) {
                            // When a group's full info is cached, the history of the chat it was
                            // migrated from is also cleared. That chat is addressed by the negated
                            // `migrated_from_chat_id` and cleared up to `migrated_from_max_id`.
                            TLRPC.ChatFull chatFull = MessagesController.getInstance(UserConfig.selectedAccount).getChatFull(item.chat.id);
                            if (chatFull != null) {
                                MessagesController.getInstance(UserConfig.selectedAccount).deleteDialog(-chatFull.migrated_from_chat_id, 1, false, chatFull.migrated_from_max_id);
                            }
                        }
                        MessagesController.getInstance(UserConfig.selectedAccount).deleteDialog(item.dialog.id, 1,  false,item.dialog.top_message);
                    }
                    if (mDialogsFragment != null)mDialogsFragment.hideActionMode();
                    clearSelectedDialogs();
                    MyToastUtil.showShort(R.string.HistoryClearedUndo);
                }
            });
        } else if (selectedDialogs.size() == 1) {
            final DialogsBean info = selectedDialogs.get(0);
            if (info.chat != null) {
                // Only users who pass `canUserDoAdminAction(info.chat, 13)` get the extra
                // checkbox. Other chat members get the plain warning in the else branch.
                if (ChatObject.canUserDoAdminAction(info.chat, 13)) {
                    List<String> list = new ArrayList<>();
                    list.add(ResUtil.getS(R.string.ClearGroupHistoryAlso2));
                    DialogUtil.showCheckDialog(mContext, ResUtil.getS(R.string.AreYouSureClearHistoryWithChat, ChatObject.getChatName(info.chat)),list, ResUtil.getS(R.string.ClearButton), 0xFFE75D58, new DialogUtil.OnDialogClickListener() {
                        @Override
                        public void onRightClick(List<Boolean> checks) {
                            // If the checkbox is ticked, `deleteUserChannelHistory` also runs. The
                            // same flag is passed when clearing the migrated chat, but not for the
                            // current dialog.
                            if (checks.get(0)) {
                                MessagesController.getInstance(UserConfig.selectedAccount).deleteUserChannelHistory(info.chat, null, 0);
                            }
                            if (info.chat != null) {
                                TLRPC.ChatFull chatFull = MessagesController.getInstance(UserConfig.selectedAccount).getChatFull(info.chat.id);
                                if (chatFull != null) {
                                    MessagesController.getInstance(UserConfig.selectedAccount).deleteDialog(-chatFull.migrated_from_chat_id, 1, checks.get(0),chatFull.migrated_from_max_id);
                                }
                            }
                            MessagesController.getInstance(UserConfig.selectedAccount).deleteDialog(info.dialog.id, 1, false, info.dialog.top_message);
                            if (mDialogsFragment != null)mDialogsFragment.hideActionMode();
                            clearSelectedDialogs();
                            MyToastUtil.showShort(R.string.HistoryClearedUndo);
                        }
                    });
                } else {
                    DialogUtil.showWarningDialog(mContext, ResUtil.getS(R.string.AreYouSureDeleteFewChats), ResUtil.getS(R.string.Delete), 0xFFE75D58, new DialogUtil.OnSubmitClickListener() {
                        @Override
                        public void onSubmit() {
                            TLRPC.ChatFull chatFull = MessagesController.getInstance(UserConfig.selectedAccount).getChatFull(info.chat.id);
                            if (chatFull != null) {
                                MessagesController.getInstance(UserConfig.selectedAccount).deleteDialog(-chatFull.migrated_from_chat_id, 1, false, chatFull.migrated_from_max_id);
                            }
                            MessagesController.getInstance(UserConfig.selectedAccount).deleteDialog(info.dialog.id, 1, false, info.dialog.top_message);
                            if (mDialogsFragment != null) {
                                mDialogsFragment.hideActionMode();
                            }
                            clearSelectedDialogs();
                            MyToastUtil.showShort(R.string.HistoryClearedUndo);
                        }
                    });
                }
            } else if (info.user != null) {
                if (info.user.self) {
                    DialogUtil.showWarningDialog(mContext, ResUtil.getS(R.string.AreYouSureClearHistorySavedMessages), ResUtil.getS(R.string.Confirm), 0xFFE75D58, new DialogUtil.OnSubmitClickListener() {
                        @Override
                        public void onSubmit() {
                            MessagesController.getInstance(UserConfig.selectedAccount).deleteDialog(info.dialog.id, 1,  false,info.dialog.top_message);
                            if (mDialogsFragment != null)mDialogsFragment.hideActionMode();
                            clearSelectedDialogs();
                            MyToastUtil.showShort(R.string.HistoryClearedUndo);
                        }
                    });
                } else {
                    List<String> list = new ArrayList<>();
                    list.add(ResUtil.getS(R.string.DeleteMessagesOptionAlso, UserUtil.getUserName(info.user)));
                    DialogUtil.showCheckDialog(mContext, ResUtil.getS(R.string.AreYouSureClearHistoryWithUser, UserUtil.getUserName(info.user)), list, ResUtil.getS(R.string.ClearButton), 0xFFE75D58, new DialogUtil.OnDialogClickListener() {
                        @Override
                        public void onRightClick(List<Boolean> checks) {
                            MessagesController.getInstance(UserConfig.selectedAccount).deleteDialog(info.dialog.id, 1, checks.get(0),info.dialog.top_message);
                            if (mDialogsFragment != null)mDialogsFragment.hideActionMode();
                            clearSelectedDialogs();
                            MyToastUtil.showShort(R.string.HistoryClearedUndo);
                        }
                    });
                }
            }
        }
    }

    /**
     * Set by `setDialogsFragment`. The delete and clear callbacks check it for null before hiding
     * the action mode, but `archiveSelectedDialogs` and `updateItemList` use it directly.
     */
    private DialogsArchiveActivity mDialogsFragment;

    public void setDialogsFragment(DialogsArchiveActivity dialogsFragment) {
        mDialogsFragment = dialogsFragment;
    }

    /**
     * 房间备注改名回调信息更新
     */
    public void updateDialogName(TLUpdate.updateChannelRemarkName update) {
        // Only the first `TL_channel` row with a matching id is updated. The remark is written
        // into the chat object, and a payload 13 redraw is posted at the header-adjusted position.
        for (int i = 0; i < getData().size(); i++) {
            DialogsBean item = getData().get(i);
            if (item.type == 1) {
                if (item.chat instanceof TLRPC.TL_channel && item.chat.id == update.channel_id) {
                    item.chat.remark_name = update.remark_name;
                    notifyItemChanged(i + getHeaderLayoutCount(), 13);
                    break;
                }
            }
        }
    }
    /**
     * 用户备注改名回调信息更新
     */
    public void updateDialogName(RemarkNameEvent remarkNameEvent) {
        // The user object is replaced as a whole, so the redraw uses every field of the new user.
        // The loop stops at the first match.
        for (int i = 0; i < getData().size(); i++) {
            DialogsBean item = getData().get(i);
            if (item.type == 1) {
                if (item.user != null && item.user.id == remarkNameEvent.user.id) {
                    item.user = remarkNameEvent.user;
                    notifyItemChanged(i + getHeaderLayoutCount(), 13);
                    break;
                }
            }
        }
    }

    public void archiveSelectedDialogs() {
        ArrayList<DialogsBean> selectedDialogs = getSelectedDialogs();
        ArrayList<Long> archiveIds = new ArrayList<>();
        // Every selected id is collected before the controller call, so the whole batch goes to
        // `addDialogToFolder` at once.
        for (DialogsBean item : selectedDialogs) {
            archiveIds.add(item.dialog.id);
        }
        // When every row is selected, the list will be empty afterwards, so the activity is
        // finished at this point. `updateItemList` would also finish it on its next rebuild.
        if (getData().size() == archiveIds.size()) {
            mDialogsFragment.finishFragment();
        }
        // The ids go to folder 0, while this list is loaded from folder 1.
        MessagesController.getInstance(UserConfig.selectedAccount).addDialogToFolder(archiveIds, 0, -1, null, 0);
    }

    /**
     * Order matters here: the old rows are copied, then `mData` is rebuilt in place, then the two
     * lists are diffed. The result is dispatched to this adapter as insert, remove, move and
     * change events.
     */
    public void updateList() {
        itemInternals = mData;
        oldItems.clear();
        oldItems.addAll(itemInternals);
        updateItemList();
        DiffUtil.calculateDiff(new DiffUtil.Callback() {
            @Override
            public int getOldListSize() {
                return oldItems.size();
            }

            @Override
            public int getNewListSize() {
                return itemInternals.size();
            }

            @Override
            public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
                // Identity is decided by DialogsBean.compare; contents are never treated as the
                // same, so every matched row is rebound and shows its current text, unread count
                // and pin state.
                return oldItems.get(oldItemPosition).compare(itemInternals.get(newItemPosition));
            }

            @Override
            public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
                // Returning false makes DiffUtil report a change for every matched row, so each
                // one is rebound in full.
                return false;
            }
        }).dispatchUpdatesTo(this);
        FileLog.d("归档动画 updateList");
    }

    private void updateItemList() {
        // This local shadows the field, but both refer to `mData`. Clearing it empties the
        // adapter's data until the loop refills it.
        List<DialogsBean> itemInternals = mData;
        itemInternals.clear();

        // Folder 1 is the source list. Only dialogs with a valid id that `isDelete` does not
        // report are kept.
        ArrayList<TLRPC.Dialog> commonList = MessagesController.getInstance().getDialogs(1);
        for (int i = 0; i < commonList.size(); i++) {
            if (DialogObject.isValidDialog(commonList.get(i).id) && !MessagesController.getInstance().isDelete(commonList.get(i))) {
                DialogsBean dialogsBean = new DialogsBean(1, commonList.get(i));
                dialogsBean.needDivider = true;

                // Selection is restored from the id list. Ids of dialogs that left the list stay
                // in `mSelectedDialogIds` but are skipped by `getSelectedDialogs`.
                if (getSelectedDialogIds().contains(dialogsBean.dialog.id)) {
                    dialogsBean.isSelected = true;
                }

                itemInternals.add(dialogsBean);
            }
        }
        // An empty archive closes the activity. This needs `setDialogsFragment` to have been
        // called first.
        if (itemInternals.isEmpty()) {
            mDialogsFragment.finishFragment();
        }
    }
}
