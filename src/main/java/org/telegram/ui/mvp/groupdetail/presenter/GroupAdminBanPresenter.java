/*
 * Loads one page of a group's members with a filter chosen by the caller, and lets an admin lift a
 * member's restrictions or remove an admin. Both edit methods handle a non-empty reply the same
 * way. They clear the matching rights field on the cached participant, apply the returned updates,
 * schedule a full chat reload 1000 ms later and report the user id to the view. An empty reply
 * reports 0 instead.
 */
package org.telegram.ui.mvp.groupdetail.presenter;

import java.util.ArrayList;

import org.telegram.base.RxPresenter;
import org.telegram.component.CommonSubscriber;
import org.telegram.entity.response.ChannelsChannelParticipants;
import org.telegram.entity.response.TLUpdates;
import org.telegram.messenger.AndroidUtilities;
import org.telegram.messenger.MessagesController;
import org.telegram.messenger.MessagesStorage;
import org.telegram.messenger.UserConfig;
import org.telegram.net.response.RespResult;
import org.telegram.tgnet.TLRPC;
import org.telegram.ui.mvp.groupdetail.contract.GroupAdminBanContract;

public class GroupAdminBanPresenter extends RxPresenter<GroupAdminBanContract.View> {

    /**
     * Captured once at construction, so every lookup below uses the account that was selected at
     * that moment.
     */
    private int currentAccount = UserConfig.selectedAccount;

    /**
     * The offset is the view's getPage() cast to int, so the view's page must be set before this
     * call, and the filter decides which members come back. Users are cached in memory and in the
     * database before a new list holding the reply's participants reaches the view.
     */
    public void loadGroupParticipants(int chat_id, int count, TLRPC.ChannelParticipantsFilter filter) {
        TLRPC.InputChannel channel = MessagesController.getInstance(currentAccount).getInputChannel(chat_id);
        addHttpSubscribe(mBaseApi.getParticipants(channel, filter, ((int) mView.getPage()), count, 0), new CommonSubscriber<RespResult<ChannelsChannelParticipants>>() {
            @Override
            public void onNext(RespResult<ChannelsChannelParticipants> participantsRespResult) {
                ArrayList<TLRPC.ChannelParticipant> participants = new ArrayList<>();
                TLRPC.TL_channels_channelParticipants result = ((TLRPC.TL_channels_channelParticipants) participantsRespResult.get().result);
                MessagesController.getInstance(currentAccount).putUsers(result.users, false);
                MessagesStorage.getInstance(currentAccount).putUsersAndChats(result.users, null, true, true);
                participants.addAll(result.participants);
                mView.showGroupParticipants(participants);
            }
        }, 1);
    }

    /**
     * Sends a freshly constructed TL_chatBannedRights, with every field at its default, as the
     * member's new rights.
     */
    public void unbanParticipant(int chat_id, int user_id) {
        TLRPC.InputUser inputUser = MessagesController.getInstance(currentAccount).getInputUser(user_id);
        TLRPC.InputChannel channel = MessagesController.getInstance(currentAccount).getInputChannel(chat_id);
        TLRPC.TL_chatBannedRights rights = new TLRPC.TL_chatBannedRights();
        addHttpSubscribe(mBaseApi.editGroupBanned(channel, inputUser, rights), new CommonSubscriber<RespResult<TLUpdates>>() {
            @Override
            public void onNext(RespResult<TLUpdates> respResult) {
                if (!respResult.isEmpty()) {
                    TLRPC.ChannelParticipant channelParticipant = MessagesController.getInstance(currentAccount).getChannelParticipant(chat_id, user_id);
                    if (channelParticipant != null) {
                        // The cached participant's banned rights are cleared here, as
                        // removeAdmin does for admin rights.
                        channelParticipant.banned_rights = null;
                    }
                    TLRPC.Updates updates = respResult.get().result;
                    MessagesController.getInstance(currentAccount).processUpdates(updates, false);
                    // The reload is only queued here, while onUnbanParticipant runs at once, so
                    // the view is notified before the reload starts.
                    AndroidUtilities.runOnUIThread(() -> MessagesController.getInstance(currentAccount).loadFullChat(chat_id, 0, true), 1000);
                    mView.onUnbanParticipant(user_id);
                } else {
                    mView.onUnbanParticipant(0);
                }
            }
        }, 1);
    }

    /**
     * Sends an empty TL_chatAdminRights and an empty rank string for the user. A non-empty reply
     * clears the cached admin_rights before the updates are applied, and the view receives
     * user_id, or 0 for an empty reply.
     */
    public void removeAdmin(int chat_id, int user_id) {
        TLRPC.InputUser inputUser = MessagesController.getInstance(currentAccount).getInputUser(user_id);
        TLRPC.InputChannel channel = MessagesController.getInstance(currentAccount).getInputChannel(chat_id);
        TLRPC.TL_chatAdminRights chatAdminRights = new TLRPC.TL_chatAdminRights();
        addHttpSubscribe(mBaseApi.editGroupAdmin(channel, inputUser, chatAdminRights, ""), new CommonSubscriber<RespResult<TLUpdates>>() {
            @Override
            public void onNext(RespResult<TLUpdates> respResult) {
                if (!respResult.isEmpty()) {
                    TLRPC.ChannelParticipant channelParticipant = MessagesController.getInstance(currentAccount).getChannelParticipant(chat_id, user_id);
                    if (channelParticipant != null) {
                        channelParticipant.admin_rights = null;
                    }
                    TLRPC.Updates updates = respResult.get().result;
                    MessagesController.getInstance(currentAccount).processUpdates(updates, false);
                    AndroidUtilities.runOnUIThread(() -> MessagesController.getInstance(currentAccount).loadFullChat(chat_id, 0, true), 1000);
                    mView.onRemoveAdmin(user_id);
                } else {
                    mView.onRemoveAdmin(0);
                }
            }
        }, 1);
    }
}
