/*
 * Shows the account's dialogs in a RecyclerView using four row kinds picked by DialogsBean.type:
 * ordinary dialogs (1), a closing count row (2), one archive row (3) and a trailing filler (4).
 * updateList rebuilds mData from MessagesController's main and archived dialog lists, keeps the
 * topmost visible row in place and lets DiffUtil send payload 11 to changed rows, so they rebind
 * only text and badges. Selection is kept twice: in each bean's isSelected flag and in
 * mSelectedDialogIds, which outlives each rebuild and is copied back onto the new beans by
 * updateItemList. The bulk actions (pin, mute, read, delete, clear history, archive) all work on
 * getSelectedDialogs. After a confirmed delete or clear, they close the fragment's action mode and
 * clear the selection.
 */
package org.telegram.ui.mvp.main.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.LinearLayoutManager;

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
import org.telegram.messenger.AndroidUtilities;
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
import org.telegram.ui.Components.PullForegroundDrawable;
import org.telegram.ui.Components.RecyclerListView;
import org.telegram.ui.Components.RoundImageDrawable;
import org.telegram.ui.mvp.main.fragment.DialogsFragment;
import org.telegram.ui.mvp.test.view.ItemView;
import org.telegram.ui.mvp.test.view.LastEmptyView;

public class DialogsAdapter extends BaseAdapter<DialogsBean> {

    /**
     * Ids of selected dialogs, in the order they were toggled. Each rebuild makes new DialogsBean
     * objects, so this list is what carries the selection across updateList calls.
     */
    private ArrayList<Long> mSelectedDialogIds = new ArrayList<>();
    /**
     * Handed to every archive row's ItemView on bind. It stays null until setArchivedPullDrawable
     * is called, and rows bound before then receive null.
     */
    private PullForegroundDrawable pullForegroundDrawable;
    /**
     * Fragment whose action mode is closed after each confirmed delete or clear. The null checks
     * let those confirmations run when no fragment was set.
     */
    private DialogsFragment mDialogsFragment;

    /**
     * Each provider's first constructor argument is the type value that getViewType returns. A
     * bean whose type is not 1, 2, 3 or 4 therefore has no provider to bind it.
     */
    @Override
    public void registerItemProvider() {
        //最后统计type
        mProviderDelegate.registerProvider(new SimpleItemProvider<DialogsBean>(2, R.layout.item_dialogs_count) {
            @Override
            public void convert(BaseViewHolder holder, DialogsBean item, int position) {
                // item.count is set in updateItemList to the number of rows ahead of this one,
                // minus one when the archive is hidden.
                holder.setText(R.id.tv_count, ResUtil.getS(R.string.DialogsFew, item.count));
            }
        });
        //空启示
        mProviderDelegate.registerProvider(new SimpleItemProvider<DialogsBean>(4, R.layout.item_dialogs_empty) {
            @Override
            public void convert(BaseViewHolder holder, DialogsBean item, int position) {
                holder.<LastEmptyView>getView(R.id.lastEmptyView).setAdapter(DialogsAdapter.this);
            }
        });
        //存档消息
        mProviderDelegate.registerProvider(new SimpleItemProvider<DialogsBean>(3, R.layout.item_test) {
            @Override
            public void convert(BaseViewHolder holder, DialogsBean bean, int position) {
                // The archive row's bean.dialog is the first archived dialog. So pin, mute,
                // preview text, date and badges all describe that one dialog, while the name is
                // the fixed archived-chats title.
                updateSelectedState(holder, bean);
                holder.setVisible(R.id.fl_pin, bean.dialog.pinned);
                ImageView avatar = holder.getView(R.id.iv_avatar);
                holder.setGone(R.id.iv_channel, false);
                holder.setGone(R.id.fl_verified, true);
                TextView tv_unread_count = holder.getView(R.id.tv_unread_count);
                TextView tv_mention = holder.getView(R.id.tv_mention);
                FontUtil.setTypeface(tv_unread_count, "fonts/WeChatSansStd-Medium.otf");
                FontUtil.setTypeface(tv_mention, "fonts/WeChatSansStd-Medium.otf");
                holder.setText(R.id.tv_dialog_name, ResUtil.getS(R.string.ArchivedChats));
                // Clears any avatar left in the recycled view, since dialog rows use the same
                // item_test layout and can be reused as an archive row.
                avatar.setImageDrawable(null);
                updateMuteState(holder, bean);
                updateMessage(holder, bean);
                // setGone with true shows the view, so the divider appears only when needDivider
                // is set. updateItemList clears it on the last dialog row.
                holder.setGone(R.id.divider, bean.needDivider);
                ((ItemView)holder.itemView).setArchivedChatsDrawable(pullForegroundDrawable);
                ((ItemView)holder.itemView).setDialogId(0);
                ((ItemView)holder.itemView).setBean(bean);
                ((ItemView)holder.itemView).setHolder(holder);
                ((ItemView)holder.itemView).setCurrentDialogFolderId(1);
            }

            @Override
            public void convertPayloads(BaseViewHolder holder, DialogsBean bean, int position, List<Object> payloads) {
                // Payloads arrive as Integer values; the raw double cast lets the loop read them
                // without copying. In this adapter, 10 comes from addOrRemoveSelectedDialog and 11
                // from the DiffUtil callback. The archive row ignores 13 and 14.
                for (Integer payload : (List<Integer>) (List) payloads) {
                    switch (payload) {
                        case 10:
                            updateSelectedState(holder, bean);
                            break;
                        case 11:
                        case 12:
                            updateMessage(holder, bean);
                            updateMuteState(holder, bean);
                            break;
                    }
                }
            }
        });
        //对话消息
        mProviderDelegate.registerProvider(new SimpleItemProvider<DialogsBean>(1, R.layout.item_test) {
            @Override
            public void convert(BaseViewHolder holder, DialogsBean bean, int position) {
                updateSelectedState(holder, bean);
                holder.setVisible(R.id.fl_pin, bean.dialog.pinned);
                ImageView avatar = holder.getView(R.id.iv_avatar);
                // The tag records which dialog this recycled avatar view now belongs to. The async
                // load callbacks below compare against it and drop a late result. Example: a row
                // bound to dialog 5 is rebound to dialog 9 before 5's avatar arrives; the tag is
                // 9, so 5's image is not applied.
                avatar.setTag(bean.dialog.id);
                holder.setGone(R.id.iv_channel, false);
                TextView tv_unread_count = holder.getView(R.id.tv_unread_count);
                TextView tv_mention = holder.getView(R.id.tv_mention);
                FontUtil.setTypeface(tv_unread_count, "fonts/WeChatSansStd-Medium.otf");
                FontUtil.setTypeface(tv_mention, "fonts/WeChatSansStd-Medium.otf");
                // A bean without a user is handled as a chat, so bean.chat must be non-null on the
                // else branch, where its fields are read directly.
                if (bean.user != null) {
                    if (bean.user.self) {
                        // The current user's own dialog shows a fixed cloud icon with a 4dp corner
                        // radius and the saved-messages title instead of loading an avatar.
                        holder.setImageDrawable(R.id.iv_avatar, new RoundImageDrawable(R.drawable.icon_cloud, SizeUtils.dp2px(4)));
                        holder.setText(R.id.tv_dialog_name, R.string.SavedMessages);
                    } else {
                        AvatarUtil.loadAvatar(bean.user, new AvatarUtil.OnLoadListener() {
                            @Override
                            public void onLoad(RoundImageDrawable roundImageDrawable) {
                                if (avatar.getTag() != null)
                                    if (((Long) avatar.getTag()).equals(bean.dialog.id)) {
                                        avatar.setImageDrawable(roundImageDrawable);
                                    }
                            }
                        });
                        holder.setText(R.id.tv_dialog_name, UserUtil.getUserName(bean.user));
                    }
                    // The verified badge is shown only for verified users or chats, because
                    // setGone with true makes the view visible.
                    holder.setGone(R.id.fl_verified, bean.user.verified);
                } else {
                    AvatarUtil.loadAvatar(bean.chat, new AvatarUtil.OnLoadListener() {
                        @Override
                        public void onLoad(RoundImageDrawable roundImageDrawable) {
                            if (avatar.getTag() != null)
                                if (((Long) avatar.getTag()).equals(bean.dialog.id)) {
                                    avatar.setImageDrawable(roundImageDrawable);
                                }
                        }
                    });
                    // The channel icon is shown for chats that are not megagroups and hidden for
                    // megagroups.
                    holder.setGone(R.id.iv_channel, !ChatObject.isMegagroup(bean.chat));
                    holder.setText(R.id.tv_dialog_name, ChatObject.getChatName(bean.chat));
                    holder.setGone(R.id.fl_verified, bean.chat.verified);
                }
                updateMuteState(holder, bean);
                updateMessage(holder, bean);
                // The divider follows needDivider, which updateItemList sets on every dialog row
                // except the last one.
                holder.setGone(R.id.divider, bean.needDivider);
                ((ItemView)holder.itemView).setDialogId(bean.dialog.id);
                ((ItemView)holder.itemView).setCurrentDialogFolderId(0);
                ((ItemView)holder.itemView).setBean(bean);
                ((ItemView)holder.itemView).setHolder(holder);
            }

            @Override
            public void convertPayloads(BaseViewHolder holder, DialogsBean bean, int position, List<Object> payloads) {
                ((ItemView)holder.itemView).setBean(bean);
                ((ItemView)holder.itemView).setHolder(holder);
                for (Integer payload : (List<Integer>) (List) payloads) {
                    switch (payload) {
                        case 10:
                            updateSelectedState(holder, bean);
                            break;
                        // Cases 11 and 12 have no break, so they fall into case 13. A message
                        // change therefore also refreshes the pin icon and the dialog name in the
                        // same pass.
                        case 11:
                        case 12:
                            updateMessage(holder, bean);
                            updateMuteState(holder, bean);
                            holder.setVisible(R.id.fl_pin, bean.dialog.pinned);
                        // Case 13 reapplies only the name. It is sent by both updateDialogName
                        // methods after a remark name changes.
                        case 13:
                            if (bean.user != null) {
                                if (bean.user.self) {
                                    holder.setText(R.id.tv_dialog_name, R.string.SavedMessages);
                                } else {
                                    holder.setText(R.id.tv_dialog_name, UserUtil.getUserName(bean.user));
                                }
                            } else if (bean.chat != null) {
                                holder.setText(R.id.tv_dialog_name, ChatObject.getChatName(bean.chat));
                            }
                            break;
                        case 14:
                            // Payload 14 reloads only the avatar. It retags the view first, so the
                            // chat callback's tag check below matches this dialog.
                            ImageView avatar = holder.getView(R.id.iv_avatar);
                            avatar.setTag(bean.dialog.id);
                            if (bean.user != null) {
                                if (bean.user.self) {
                                    holder.setImageDrawable(R.id.iv_avatar, new RoundImageDrawable(R.drawable.icon_cloud, SizeUtils.dp2px(4)));
                                } else {
                                    // For users, the image view is passed straight to AvatarUtil
                                    // instead of going through the tag-checked callback used
                                    // elsewhere.
                                    AvatarUtil.loadAvatar(bean.user, avatar);
                                }
                            } else {
                                // The chat is fetched again from MessagesController by id rather
                                // than taken from the bean, so bean.chat must still be non-null to
                                // supply that id.
                                AvatarUtil.loadAvatar(MessagesController.getInstance().getChat(bean.chat.id), new AvatarUtil.OnLoadListener() {
                                    @Override
                                    public void onLoad(RoundImageDrawable roundImageDrawable) {
                                        if (avatar.getTag() != null)
                                            if (((Long) avatar.getTag()).equals(bean.dialog.id)) {
                                                avatar.setImageDrawable(roundImageDrawable);
                                            }
                                    }
                                });
                            }
                            break;
                    }
                }
            }
        });
    }

    @Override
    protected int getViewType(DialogsBean item) {
        // The value chooses the provider registered above: 1 dialog, 2 count, 3 archive, 4 filler.
        return item.type;
    }

    public void setArchivedPullDrawable(PullForegroundDrawable pullForegroundDrawable) {
        this.pullForegroundDrawable = pullForegroundDrawable;
    }

    public void updateSelectedState(BaseViewHolder holder, DialogsBean bean) {
        // Selected rows get a translucent tint and the check mark. Unselected rows get background
        // 0 and no mark, which must be set explicitly because holders are reused.
        holder.setBackgroundColor(R.id.ll_dialog, bean.isSelected ? 0x3340F67D : 0);
        holder.setGone(R.id.iv_checked, bean.isSelected);
    }

    public void updateMuteState(BaseViewHolder holder, DialogsBean bean) {
        // Verified users and chats never show the mute icon, even when muted; for all others the
        // icon follows isDialogMuted for the selected account. Example: a muted verified chat
        // gives isOfficial true, so the icon is hidden.
        boolean isOfficial = false;
        if (bean.user != null) isOfficial = bean.user.verified;
        else if (bean.chat != null) isOfficial = bean.chat.verified;
        holder.setGone(R.id.iv_mute, !isOfficial && MessagesController.getInstance(UserConfig.selectedAccount).isDialogMuted(bean.dialog.id));
    }

    /**
     * Builds the preview line, date, delivery icon and badges for one row. The preview takes a
     * non-empty typing string first, then a non-empty draft, then the last message.
     */
    private void updateMessage(BaseViewHolder holder, DialogsBean bean) {
        // Every view is reset first, because holders are reused and each branch below sets only
        // some of them. Without the reset, a row could keep the text or badge of the dialog it
        // showed before.
        holder.setText(R.id.tv_dialog_message, "");
        holder.setText(R.id.tv_date, "");
        holder.setGone(R.id.iv_state, false);
        holder.setGone(R.id.tv_unread_count, false);
        holder.setGone(R.id.tv_mention, false);
        holder.setGone(R.id.iv_error, false);

        TLRPC.Dialog dialog = bean.dialog;
        // printingStrings holds per-dialog typing text for the selected account. When present, it
        // replaces the preview, and the date still comes from the last message if there is one.
        CharSequence printingString = MessagesController.getInstance(UserConfig.selectedAccount).printingStrings.get(dialog.id);
        TLRPC.DraftMessage draftMessage = MediaDataController.getInstance(UserConfig.selectedAccount).getDraft(dialog.id);
        if (!TextUtils.isEmpty(printingString)) {
            holder.setText(R.id.tv_dialog_message, printingString);
            if (bean.message != null)
                holder.setText(R.id.tv_date, LocaleController.stringForMessageListDate(bean.message.messageOwner.date));
        } else if (draftMessage != null && !TextUtils.isEmpty(draftMessage.message)) {
            // A draft preview is the draft label, a colon and the draft text, dated with the
            // draft's own date rather than the last message's.
            holder.setText(R.id.tv_dialog_message, ResUtil.getS(R.string.Draft) + ":" + draftMessage.message);
            holder.setText(R.id.tv_date, LocaleController.stringForMessageListDate(draftMessage.date));
        } else {
            if (bean.message != null) {
                // In megagroups, a user's non-service message gets a sender prefix: the
                // participant name when the participant is known, otherwise the user name.
                // Messages from the current user, or from a sender not in MessagesController, get
                // the from-you prefix.
                if (bean.chat != null && bean.chat.megagroup &&
                        bean.message.isFromUser() && !(bean.message.messageOwner instanceof TLRPC.TL_messageService)) {
                    TLRPC.User from = MessagesController.getInstance(UserConfig.selectedAccount).getUser(bean.message.messageOwner.from_id);
                    if (from != null && !from.self) {
                        TLRPC.ChannelParticipant participant = MessagesController.getInstance(UserConfig.selectedAccount).getChannelParticipant(bean.chat.id, from.id);
                        if (participant != null)
                            holder.setText(R.id.tv_dialog_message, UserUtil.getParticipantName(participant) + ":" + bean.message.messageText);
                        else
                            holder.setText(R.id.tv_dialog_message, UserUtil.getUserName(from) + ":" + bean.message.messageText);
                    } else
                        holder.setText(R.id.tv_dialog_message, ResUtil.getS(R.string.FromYou) + ":" + bean.message.messageText);
                } else {
                    // For a red-packet receipt, the line depends on who owned and who received the
                    // packet. Packet type 0 with the current user as both owner and receiver gives
                    // the self-receipt line. Otherwise the wording is owner-is-me, receiver-is-me,
                    // or a third-party line naming both users.
                    if (bean.message.messageOwner.action instanceof TLRPC.TL_messageActionRedPacketReceive) {
                        TLRPC.TL_messageActionRedPacketReceive action = (TLRPC.TL_messageActionRedPacketReceive) bean.message.messageOwner.action;
                        TLRPC.User receiveUser = MessagesController.getInstance().getUser(action.receive_id);
                        TLRPC.User ownerUser = MessagesController.getInstance().getUser(action.owner_id);
                        if (action.packet_type == 0 && UserUtil.isOwner(action.owner_id) && UserUtil.isOwner(action.receive_id)) {
                            holder.setText(R.id.tv_dialog_message, String.format(" 你领取了自己发的红包"));
                        } else if (action.owner_id == UserConfig.getInstance().clientUserId)
                            holder.setText(R.id.tv_dialog_message, String.format(" %s领取了你的红包", UserUtil.getUserName(receiveUser)));
                        else if (action.receive_id == UserConfig.getInstance().clientUserId)
                            holder.setText(R.id.tv_dialog_message, String.format(" 你领取了%s的红包", UserUtil.getUserName(ownerUser)));
                        else
                            holder.setText(R.id.tv_dialog_message, String.format(" %s领取了%s的红包", UserUtil.getUserName(receiveUser), UserUtil.getUserName(ownerUser)));
                    } else
                        holder.setText(R.id.tv_dialog_message, "" + bean.message.messageText);
                }
                // Both the megagroup branch and the plain branch take the date from the last
                // message's own date.
                holder.setText(R.id.tv_date, LocaleController.stringForMessageListDate(bean.message.messageOwner.date));
            }
        }
        // Muted dialogs get gray badge backgrounds instead of red. This only recolors the badges;
        // they stay hidden unless shown further down.
        boolean isMuted = MessagesController.getInstance(UserConfig.selectedAccount).isDialogMuted(dialog.id);

        holder.setBackgroundRes(R.id.tv_mention, isMuted ? R.drawable.circle_gray : R.drawable.circle_red);
        holder.setBackgroundRes(R.id.tv_unread_count, isMuted ? R.drawable.circle_solid_gray : R.drawable.circle_solid_red1);
        // Delivery state is checked as a chain. A send error shows only the error icon and a
        // pending send shows only the clock. The ticks and the unread and mention badges appear
        // only when the message counts as sent. With no last message, all of these stay hidden.
        if (bean.message != null) {
            if (bean.message.isSendError()) {
                holder.setGone(R.id.iv_error, true);
            } else if (bean.message.isSending()) {
                holder.setGone(R.id.iv_state, true);
                holder.setImageResource(R.id.iv_state, R.drawable.msg_clock);
            } else if (bean.message.isSent()) {
                // Ticks are shown only for outgoing messages in chats or in dialogs with other
                // users. The current user's own dialog shows none.
                if (bean.chat != null || bean.user != null && !bean.user.self) {
                    if (bean.message != null && bean.message.isOut()) {
                        holder.setGone(R.id.iv_state, true);
                        holder.setImageResource(R.id.iv_state, R.drawable.msg_check);
                        // The read tick replaces the single tick when the message is no longer
                        // unread. It is also shown for any message in a channel that is not a
                        // megagroup.
                        if (!bean.message.isUnread() || ChatObject.isChannel(bean.chat) && !bean.chat.megagroup) {
                            holder.setImageResource(R.id.iv_state, R.drawable.msg_readed);
                        }
                    }
                }
                // A positive unread_count shows that number. A count of 0 with the manual unread
                // mark shows "1". Example: unread_count 3 shows "3"; 0 with unread_mark shows "1";
                // 0 without the mark shows nothing.
                if (dialog.unread_count > 0) {
                    holder.setGone(R.id.tv_unread_count, true);
                    holder.setText(R.id.tv_unread_count, "" + dialog.unread_count);
                } else if (dialog.unread_mark) {
                    holder.setGone(R.id.tv_unread_count, true);
                    holder.setText(R.id.tv_unread_count, "1");
                }
                // The mention badge is only made visible here; its text is not set.
                if (dialog.unread_mentions_count > 0) {
                    holder.setGone(R.id.tv_mention, true);
                }
            }
        }
    }

    /**
     * position is an index into the data list; the header count is added to get the adapter
     * position. Payload 10 rebinds only the tint and check mark. The id list is kept in step: the
     * id is added when selected and removed as a Long value, not as an index, when deselected.
     */
    public void addOrRemoveSelectedDialog(int position) {
        DialogsBean item = getItem(position);
        if (item != null) {
            item.isSelected = !item.isSelected;
            notifyItemChanged(position + getHeaderLayoutCount(), 10);
            if (item.isSelected) {
                mSelectedDialogIds.add(item.dialog.id);
            } else {
                mSelectedDialogIds.remove(item.dialog.id);
            }
        }
    }

    /**
     * Returns the field itself, so a caller that changes the list changes the adapter's selection.
     */
    public ArrayList<Long> getSelectedDialogIds() {
        return mSelectedDialogIds;
    }

    /**
     * Walks the current data in display order and collects type-1 beans whose id is selected. The
     * archive row is never included, and selected ids no longer in the list are skipped. The list
     * is rebuilt on every call, so helpers that call it in loops rescan the data each time.
     */
    public ArrayList<DialogsBean> getSelectedDialogs() {
        ArrayList<DialogsBean> stringArrayList = new ArrayList<>();
        for (int i = 0; i < getData().size(); i++) {
            DialogsBean dialogsBean = getData().get(i);
            if (dialogsBean.type != 1) continue;
            if (mSelectedDialogIds.contains(dialogsBean.dialog.id)) {
                stringArrayList.add(dialogsBean);
            }
        }
        return stringArrayList;
    }

    /**
     * Clears the flags on dialog rows and empties the id list, then rebinds every row so no tint
     * or check mark is left visible.
     */
    public void clearSelectedDialogs() {
        for (DialogsBean bean : getData()) {
            if (bean.type != 1) continue;
            bean.isSelected = false;
        }
        mSelectedDialogIds.clear();
        notifyDataSetChanged();
    }

    /**
     * Does the same reset as clearSelectedDialogs but sends no adapter notification, so views keep
     * their old selected look until the next bind.
     */
    public void clearSelectedDialogsSilent() {
        for (DialogsBean bean : getData()) {
            if (bean.type != 1) continue;
            bean.isSelected = false;
        }
        mSelectedDialogIds.clear();
    }


    /**
     * Returns true for an empty selection, since the loop has nothing to reject; each action
     * method checks for an empty selection before using these checks.
     */
    public boolean isSelectedDialogsAllPinned() {
        for (DialogsBean bean : getSelectedDialogs()) {
            if (!bean.dialog.pinned)
                return false;
        }
        return true;
    }

    /**
     * Muting is read from MessagesController for the selected account, the same source
     * updateMuteState uses.
     */
    public boolean isSelectedDialogsAllUnmuted() {
        for (DialogsBean bean : getSelectedDialogs()) {
            if (MessagesController.getInstance(UserConfig.selectedAccount).isDialogMuted(bean.dialog.id))
                return false;
        }
        return true;
    }

    /**
     * A dialog counts as read only when its unread count is 0 and it has no manual unread mark.
     */
    public boolean isSelectedDialogsAllRead() {
        for (DialogsBean bean : getSelectedDialogs()) {
            if (bean.dialog.unread_count != 0 || bean.dialog.unread_mark)
                return false;
        }
        return true;
    }

    /**
     * True only when no selected dialog id is a user or a group according to DialogObject.
     */
    public boolean isSelectedDialogsAllChannel() {
        for (DialogsBean bean : getSelectedDialogs()) {
            if (DialogObject.isUser(bean.dialog.id) || DialogObject.isGroup(bean.dialog.id))
                return false;
        }
        return true;
    }

    /**
     * Pins every selected dialog unless all are already pinned, in which case it unpins them.
     * Returns false only when the pin limit blocks the request, and true otherwise, including for
     * an empty selection.
     */
    public boolean pinOrUnpinSelectedDialogs() {
        if (getSelectedDialogs().size() > 0) {
            if (!isSelectedDialogsAllPinned()) {
                int selectedUnpinnedCount = 0;
                for (DialogsBean bean : getSelectedDialogs()) {
                    if (bean.type != 1) continue;
                    if (!bean.dialog.pinned) {
                        selectedUnpinnedCount++;
                    }
                }
                int pinnedCount = 0;
                for (DialogsBean bean : getData()) {
                    if (bean.type != 1) continue;
                    if (bean.dialog.pinned) {
                        pinnedCount++;
                    }
                }
                // The limit check adds the pinned dialog rows already in the list to the selected
                // unpinned ones, so already-pinned selected dialogs are not counted twice.
                // Example: limit 5, 4 pinned, 2 selected unpinned gives 6 > 5, so the hint is
                // shown and nothing is pinned.
                if (selectedUnpinnedCount + pinnedCount > MessagesController.getInstance(UserConfig.selectedAccount).maxPinnedDialogsCount) {
                    DialogUtil.showHintDialog(mContext, ResUtil.getS(R.string.PinFolderLimitReached));
                    return false;
                }
                for (DialogsBean bean : getSelectedDialogs()) {
                    // pinDialog(true) is called for every selected dialog, including those already
                    // pinned.
                    MessagesController.getInstance(UserConfig.selectedAccount).pinDialog(bean.dialog.id, true, null, 0);
                }
            } else {
                for (DialogsBean bean : getSelectedDialogs()) {
                    MessagesController.getInstance(UserConfig.selectedAccount).pinDialog(bean.dialog.id, false, null, 0);
                }
            }
        }
        return true;
    }

    /**
     * Mutes when every selected dialog is unmuted; otherwise unmutes. A mixed selection therefore
     * unmutes, and only the muted dialogs are changed. The toast names the direction taken.
     */
    public void muteOrUnmuteSelectedDialogs() {
        if (getSelectedDialogs().size() > 0) {
            boolean isUnmuted = isSelectedDialogsAllUnmuted();
            for (DialogsBean bean : getSelectedDialogs()) {
                if (isUnmuted) {
                    // Only dialogs whose mute state differs from the target are sent a new
                    // notification setting.
                    if (!MessagesController.getInstance(UserConfig.selectedAccount).isDialogMuted(bean.dialog.id)) {
                        NotificationsController.getInstance(UserConfig.selectedAccount).setDialogNotificationsSettings(bean.dialog.id, 3);
                    }
                } else {
                    if (MessagesController.getInstance(UserConfig.selectedAccount).isDialogMuted(bean.dialog.id)) {
                        NotificationsController.getInstance(UserConfig.selectedAccount).setDialogNotificationsSettings(bean.dialog.id, 4);
                    }
                }
            }
            MyToastUtil.showShort(isUnmuted ? R.string.DisableNotification : R.string.EnableNotification);
        }
    }

    /**
     * isUnread is true when every selected dialog is read; those dialogs are then marked unread.
     * Otherwise each selected dialog gets its mentions read and is marked read up to top_message,
     * even if it was already read.
     */
    public void markReadOrUnreadSelectedDialogs() {
        if (getSelectedDialogs().size() > 0) {
            boolean isUnread = isSelectedDialogsAllRead();
            for (DialogsBean bean : getSelectedDialogs()) {
                if (isUnread) {
                    MessagesController.getInstance(UserConfig.selectedAccount).markDialogAsUnread(bean.dialog.id, null, 0);
                } else {
                    MessagesController.getInstance(UserConfig.selectedAccount).markMentionsAsRead(bean.dialog.id);
                    MessagesController.getInstance(UserConfig.selectedAccount).markDialogAsRead(bean.dialog.id, bean.dialog.top_message, bean.dialog.top_message, bean.dialog.last_message_date, false, 0, true, 0);
                }
            }
        }
    }

    /**
     * More than one selected dialog gets a single warning and then deletes all of them. Exactly
     * one picks a prompt by kind: chat, the current user's own dialog, or another user. An empty
     * selection does nothing. The beans are captured before the prompt, so the confirmed action
     * uses the selection as it was when the prompt opened.
     */
    public void deleteSelectedDialogs() {
        ArrayList<DialogsBean> beans = getSelectedDialogs();
        if (beans.size() > 1) {
            DialogUtil.showWarningDialog(mContext, ResUtil.getS(R.string.AreYouSureDeleteFewChats), ResUtil.getS(R.string.Delete), -1614504, new DialogUtil.OnSubmitClickListener() {
                @Override
                public void onSubmit() {
                    for (DialogsBean bean : beans) {
                        // Each dialog is deleted up to its own top_message.
                        MessagesController.getInstance(UserConfig.selectedAccount).deleteDialog(bean.dialog.id, 0, false, bean.dialog.top_message);
                    }
                    if (mDialogsFragment != null)
                        mDialogsFragment.hideActionMode();
                    clearSelectedDialogs();
                    MyToastUtil.showShort("对话记录已删除");
                }
            });
        } else if (beans.size() == 1) {
            DialogsBean bean = beans.get(0);
            if (bean.chat != null) {
                DialogUtil.showWarningDialog(mContext, ResUtil.getS(R.string.AreYouSureDeleteFewChats), ResUtil.getS(R.string.Delete), -1614504, new DialogUtil.OnSubmitClickListener() {
                    @Override
                    public void onSubmit() {
                        MessagesController.getInstance(UserConfig.selectedAccount).deleteDialog(bean.dialog.id, 0, false, bean.dialog.top_message);
                        if (mDialogsFragment != null)
                            mDialogsFragment.hideActionMode();
                        clearSelectedDialogs();
                        MyToastUtil.showShort("对话记录已删除");
                    }
                });
            } else if (bean.user != null) {
                if (bean.user.self) {
                    DialogUtil.showWarningDialog(mContext, ResUtil.getS(R.string.AreYouSureDeleteCloud1), ResUtil.getS(R.string.Confirm), -1614504, new DialogUtil.OnSubmitClickListener() {
                        @Override
                        public void onSubmit() {
                            // The current user's own dialog uses the three-argument deleteDialog
                            // and, unlike the other branches, shows no toast afterward.
                            MessagesController.getInstance(UserConfig.selectedAccount).deleteDialog(bean.dialog.id, 3, false);
                            if (mDialogsFragment != null)
                                mDialogsFragment.hideActionMode();
                            clearSelectedDialogs();
                        }
                    });
                } else {
                    // The prompt has one checkbox; its value, checks.get(0), is passed as the
                    // third argument of deleteDialog.
                    List<String> opts = new ArrayList<>();
                    opts.add(ResUtil.getS(R.string.DeleteMessagesOptionAlso, UserUtil.getUserName(bean.user)));
                    DialogUtil.showCheckDialog(mContext, ResUtil.getS(R.string.AreYouSureDeleteThisChatWithUser, UserUtil.getUserName(bean.user)), opts, ResUtil.getS(R.string.Confirm), -1614504, new DialogUtil.OnDialogClickListener() {
                        @Override
                        public void onRightClick(List<Boolean> checks) {
                            MessagesController.getInstance(UserConfig.selectedAccount).deleteDialog(bean.dialog.id, 0, checks.get(0), bean.dialog.top_message);
                            if (mDialogsFragment != null)
                                mDialogsFragment.hideActionMode();
                            clearSelectedDialogs();
                            MyToastUtil.showShort("对话记录已删除");
                        }
                    });
                }
            }
        }
    }

    /**
     * Same shape as deleteSelectedDialogs, but every deleteDialog call here passes 1 as its second
     * argument. For chats, it first clears the group the chat was migrated from.
     */
    public void clearSelectedDialogsHistory() {
        ArrayList<DialogsBean> beans = getSelectedDialogs();
        if (beans.size() > 1) {
            DialogUtil.showWarningDialog(mContext, ResUtil.getS(R.string.AreYouSureClearHistoryFewChats), ResUtil.getS(R.string.Confirm), -1614504, new DialogUtil.OnSubmitClickListener() {
                @Override
                public void onSubmit() {
                    for (DialogsBean bean : beans) {
                        if (bean.chat != null) {
                            // The migrated-from group is addressed by the negated
                            // migrated_from_chat_id, up to migrated_from_max_id. This step runs
                            // only when MessagesController already holds the chat's ChatFull.
                            TLRPC.ChatFull chatFull = MessagesController.getInstance(UserConfig.selectedAccount).getChatFull(bean.chat.id);
                            if (chatFull != null) {
                                MessagesController.getInstance(UserConfig.selectedAccount).deleteDialog(-chatFull.migrated_from_chat_id,
                                        1, false, chatFull.migrated_from_max_id);
                            }
                        }
                        MessagesController.getInstance(UserConfig.selectedAccount).deleteDialog(bean.dialog.id, 1, false, bean.dialog.top_message);
                    }
                    if (mDialogsFragment != null)
                        mDialogsFragment.hideActionMode();
                    clearSelectedDialogs();
                    MyToastUtil.showShort(R.string.HistoryClearedUndo);
                }
            });
        } else if (beans.size() == 1) {
            DialogsBean bean = beans.get(0);
            if (bean.chat != null) {
                // Chats that pass canUserDoAdminAction get a prompt with an extra checkbox. Other
                // chats get a plain warning with the delete label that clears the history the same
                // way.
                if (ChatObject.canUserDoAdminAction(bean.chat, 13)) {
                    List<String> opts = new ArrayList<>();
                    opts.add(ResUtil.getS(R.string.ClearGroupHistoryAlso2));
                    DialogUtil.showCheckDialog(mContext, ResUtil.getS(R.string.AreYouSureClearHistoryWithChat, ChatObject.getChatName(bean.chat)), opts, ResUtil.getS(R.string.ClearButton), -1614504, new DialogUtil.OnDialogClickListener() {
                        @Override
                        public void onRightClick(List<Boolean> checks) {
                            // A ticked box also calls deleteUserChannelHistory and passes true for
                            // the migrated-group deletion. Clearing the current dialog always
                            // passes false.
                            if (checks.get(0)) {
                                MessagesController.getInstance(UserConfig.selectedAccount).deleteUserChannelHistory(bean.chat, null, 0);
                            }
                            if (bean.chat != null) {
                                TLRPC.ChatFull chatFull = MessagesController.getInstance(UserConfig.selectedAccount).getChatFull(bean.chat.id);
                                if (chatFull != null) {
                                    MessagesController.getInstance(UserConfig.selectedAccount).deleteDialog(-chatFull.migrated_from_chat_id,
                                            1, checks.get(0), chatFull.migrated_from_max_id);
                                }
                            }
                            MessagesController.getInstance(UserConfig.selectedAccount).deleteDialog(bean.dialog.id, 1, false, bean.dialog.top_message);
                            if (mDialogsFragment != null)
                                mDialogsFragment.hideActionMode();
                            clearSelectedDialogs();
                            MyToastUtil.showShort(R.string.HistoryClearedUndo);
                        }
                    });
                } else {
                    DialogUtil.showWarningDialog(mContext, ResUtil.getS(R.string.AreYouSureDeleteFewChats), ResUtil.getS(R.string.Delete), -1614504, new DialogUtil.OnSubmitClickListener() {
                        @Override
                        public void onSubmit() {
                            TLRPC.ChatFull chatFull = MessagesController.getInstance(UserConfig.selectedAccount).getChatFull(bean.chat.id);
                            if (chatFull != null) {
                                MessagesController.getInstance(UserConfig.selectedAccount).deleteDialog(-chatFull.migrated_from_chat_id,
                                        1, false, chatFull.migrated_from_max_id);
                            }
                            MessagesController.getInstance(UserConfig.selectedAccount).deleteDialog(bean.dialog.id, 1, false, bean.dialog.top_message);
                            if (mDialogsFragment != null)
                                mDialogsFragment.hideActionMode();
                            clearSelectedDialogs();
                            MyToastUtil.showShort(R.string.HistoryClearedUndo);
                        }
                    });
                }
            } else if (bean.user != null) {
                if (bean.user.self) {
                    DialogUtil.showWarningDialog(mContext, ResUtil.getS(R.string.AreYouSureClearHistorySavedMessages), ResUtil.getS(R.string.Confirm), -1614504, new DialogUtil.OnSubmitClickListener() {
                        @Override
                        public void onSubmit() {
                            // The current user's own dialog is cleared with the same arguments as
                            // any chat but without a checkbox.
                            MessagesController.getInstance(UserConfig.selectedAccount).deleteDialog(bean.dialog.id, 1, false, bean.dialog.top_message);
                            if (mDialogsFragment != null)
                                mDialogsFragment.hideActionMode();
                            clearSelectedDialogs();
                            MyToastUtil.showShort(R.string.HistoryClearedUndo);
                        }
                    });
                } else {
                    List<String> opts = new ArrayList<>();
                    opts.add(ResUtil.getS(R.string.DeleteMessagesOptionAlso, UserUtil.getUserName(bean.user)));
                    DialogUtil.showCheckDialog(mContext, ResUtil.getS(R.string.AreYouSureClearHistoryWithUser, UserUtil.getUserName(bean.user)), opts, ResUtil.getS(R.string.ClearButton), -1614504, new DialogUtil.OnDialogClickListener() {
                        @Override
                        public void onRightClick(List<Boolean> checks) {
                            // The checkbox value is passed as the third argument, as in the
                            // single-user delete.
                            MessagesController.getInstance(UserConfig.selectedAccount).deleteDialog(bean.dialog.id, 1, checks.get(0), bean.dialog.top_message);
                            if (mDialogsFragment != null)
                                mDialogsFragment.hideActionMode();
                            clearSelectedDialogs();
                            MyToastUtil.showShort(R.string.HistoryClearedUndo);
                        }
                    });
                }
            }
        }
    }

    public void setDialogsFragment(DialogsFragment mDialogsFragment) {
        this.mDialogsFragment = mDialogsFragment;
    }

    /**
     * Finds the first dialog row holding a channel with this id and writes the new remark name
     * into the bean's chat. Payload 13 then rebinds only the name. The search stops at the first
     * match, and nothing happens when none is found.
     */
    public void updateDialogName(TLUpdate.updateChannelRemarkName update){
        for (int i = 0; i < getData().size(); i++) {
            DialogsBean dialogsBean = getData().get(i);
            if (dialogsBean.type != 1) continue;
            if (dialogsBean.chat instanceof TLRPC.TL_channel && dialogsBean.chat.id == update.channel_id){
                dialogsBean.chat.remark_name = update.remark_name;
                notifyItemChanged(i + getHeaderLayoutCount(), 13);
                return;
            }
        }
    }

    /**
     * Replaces the whole user object on the first dialog row with this user id, so getUserName
     * reads the updated user when payload 13 rebinds the name.
     */
    public void updateDialogName(RemarkNameEvent remarkNameEvent) {
        for (int i = 0; i < getData().size(); i++) {
            DialogsBean dialogsBean = getData().get(i);
            if (dialogsBean.type != 1) continue;
            if (dialogsBean.user != null && dialogsBean.user.id == remarkNameEvent.user.id){
                dialogsBean.user = remarkNameEvent.user;
                notifyItemChanged(i + getHeaderLayoutCount(), 13);
                return;
            }
        }
    }

    /**
     * Sends every selected dialog id to folder 1, the same folder updateItemList reads the archive
     * row from. Selection and action mode are left as they are.
     */
    public void archiveSelectedDialogs() {
        ArrayList<DialogsBean> dialogs = getSelectedDialogs();
        ArrayList<Long> dialogIds = new ArrayList<>();
        for (DialogsBean bean : dialogs) {
            dialogIds.add(bean.dialog.id);
        }
        MessagesController.getInstance(UserConfig.selectedAccount).addDialogToFolder(dialogIds, 1, -1, null, 0);
    }

    // 动画效果和较少的刷新，是分批量更新完成的
    List<DialogsBean> itemInternals = new ArrayList<>();
    /**
     * Holds a copy of the rows before a rebuild. itemInternals points at mData, which
     * updateItemList clears and refills, so without this copy DiffUtil would compare the new list
     * with itself.
     */
    List<DialogsBean> oldItems = new ArrayList<>();

    /**
     * Steps run in a fixed order: copy the old rows, rebuild mData, relayout the last visible
     * child, anchor the scroll, then diff. hasHiddenArchive here is used only for anchoring; the
     * count row reads the controller's own value.
     */
    public void updateList(RecyclerListView listView, boolean hasHiddenArchive) {
        itemInternals = mData;

        oldItems.clear();
        oldItems.addAll(itemInternals);
        updateItemList();

        // Asks the last visible child to lay out again after the rebuild.
        int lastItem = ((LinearLayoutManager) listView.getLayoutManager()).findLastVisibleItemPosition();
        if (lastItem > -1) {
            listView.getLayoutManager().findViewByPosition(lastItem).requestLayout();
        }

        // 0 = idle scroll state
        if (listView.getScrollState() == 0 && listView.getChildCount() > 0 && listView.getLayoutManager() != null) {
            // While the list is idle, picks the attached child with a valid adapter position and
            // the smallest top, which is the topmost row. It then scrolls so that row keeps its
            // current offset, and the diff animations below start from an unchanged view.
            LinearLayoutManager layoutManager = (LinearLayoutManager) listView.getLayoutManager();
            int pLast = Integer.MAX_VALUE;
            View child = null;
            int position = -1;
            for (int i = 0; i < listView.getChildCount(); i++) {
                int pos = listView.getChildAdapterPosition(listView.getChildAt(i));
                View v = listView.getChildAt(i);
                if (pos != -1) {
                    if (v != null && v.getTop() < pLast) {
                        pLast = v.getTop();
                        position = pos;
                        child = v;
                    }
                }
            }
            if (child != null) {
                int paddingTop = child.getTop() - listView.getPaddingTop();
                // When the archive is hidden and the topmost row is position 0, lying less than
                // 56dp below the top padding, the anchor moves to position 1 at offset 0. This
                // keeps the archive row scrolled off. Example: archive row top 20px above the
                // padding gives 0 at offset 0 after the move.
                if (hasHiddenArchive && position == 0 && child.getTop() - listView.getPaddingTop() < AndroidUtilities.dp(56)) {
                    paddingTop = 0;
                    position = 1;
                }
                layoutManager.scrollToPositionWithOffset(position, paddingTop);
            }
        }

        DiffUtil.Callback diffCallback = new DiffUtil.Callback() {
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
                return oldItems.get(oldItemPosition).compare(itemInternals.get(newItemPosition));
            }

            @Override
            public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
                return oldItems.get(oldItemPosition).contentSame(itemInternals.get(newItemPosition));
            }

            // Every changed row gets payload 11, so it rebinds only its message, date, badges,
            // mute icon, pin icon and name, not its avatar.
            @Override
            public Object getChangePayload(int oldItemPosition, int newItemPosition) {
                return 11;
            }
        };
        // Compares the copy with the rebuilt list using compare and contentSame. Inserts,
        // removals, moves and changes are dispatched to this adapter; rows with equal contents are
        // not rebound.
        DiffUtil.calculateDiff(diffCallback).dispatchUpdatesTo(this);
        FileLog.d("##加载对话列表## DialogsAdapter updateList");
    }

    /**
     * Rebuilds mData in place. First an archive row from the first archived dialog, if any. Then
     * one type-1 row for each valid main dialog not flagged as deleted, with selection restored
     * from the id list. Then the count and filler rows, if any row was added.
     */
    private void updateItemList() {
        itemInternals = mData;
        itemInternals.clear();
        ArrayList<TLRPC.Dialog> dialogIds = MessagesController.getInstance().getDialogs(0);
        ArrayList<TLRPC.Dialog> archivedDialogs = MessagesController.getInstance().getDialogs(1);
        List<DialogsBean> items = itemInternals;
        if (!archivedDialogs.isEmpty()) {
            // Only the first archived dialog is turned into a row; the rest of the archived list
            // is not shown here.
            DialogsBean dialogsBean = new DialogsBean(3, archivedDialogs.get(0));
            dialogsBean.needDivider = true;
            if (getSelectedDialogIds().contains(dialogsBean.dialog.id)) {
                dialogsBean.isSelected = false;
            }
            items.add(dialogsBean);
        }
        for (int i = 0; i < dialogIds.size(); i++) {
            // Skips dialogs whose id DialogObject rejects and those MessagesController reports as
            // deleted.
            if (!DialogObject.isValidDialog(dialogIds.get(i).id) || MessagesController.getInstance().isDelete(dialogIds.get(i)))
                continue;
            DialogsBean dialogsBean = new DialogsBean(1, dialogIds.get(i));
            dialogsBean.needDivider = true;
            if (getSelectedDialogIds().contains(dialogsBean.dialog.id)) {
                dialogsBean.isSelected = true;
            }
            items.add(dialogsBean);
        }
        // The last row loses its divider, and the count is taken before the count row is added.
        // Example: archive row plus 5 dialogs gives size 6, so the count is 5 with a hidden
        // archive and 6 otherwise. An empty list gets neither the count nor the filler row.
        if (items.size() > 0) {
            items.get(items.size() - 1).needDivider = false;
            items.add(new DialogsBean(2, items.size() - (hasHiddenArchive() ? 1 : 0)));
            items.add(new DialogsBean(4));
        }
    }

    /**
     * Reads the archive-hidden state from MessagesController on every call, so the count always
     * matches the controller's current setting.
     */
    private boolean hasHiddenArchive() {
        return MessagesController.getInstance().hasHiddenArchive();
    }
}
