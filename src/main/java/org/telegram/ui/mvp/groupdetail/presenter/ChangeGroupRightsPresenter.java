/*
 * Changes a channel's permissions and loads its participants. The three edit methods share one
 * pattern: send the edit, patch the cached participant where there is one, apply the returned
 * updates, schedule a full-chat reload one second later on the UI thread, and report the outcome
 * to the view. The two load methods fill MessagesController's participant cache and pass the
 * results to the view. An empty reply is treated as failure in each handler.
 */
package org.telegram.ui.mvp.groupdetail.presenter;

import java.util.ArrayList;

import org.telegram.base.RxPresenter;
import org.telegram.component.CommonSubscriber;
import org.telegram.entity.response.ChannelsChannelParticipants;
import org.telegram.entity.response.TLChannelsChannelParticipant;
import org.telegram.entity.response.TLUpdates;
import org.telegram.messenger.AndroidUtilities;
import org.telegram.messenger.MessagesController;
import org.telegram.messenger.MessagesStorage;
import org.telegram.messenger.UserConfig;
import org.telegram.net.response.RespResult;
import org.telegram.tgnet.TLRPC;
import org.telegram.ui.mvp.groupdetail.contract.ChangeGroupRightsContract;

public class ChangeGroupRightsPresenter extends RxPresenter<ChangeGroupRightsContract.View> {
    private int currentAccount = UserConfig.selectedAccount;

    /**
     * Gives a member admin rights and a rank in a channel.
     */
    public void changeGroupAdminRights(final int chatId, final int userId, final TLRPC.TL_chatAdminRights adminRights, final String rank) {
        final TLRPC.InputUser inputUser = MessagesController.getInstance(currentAccount).getInputUser(userId);
        TLRPC.InputChannel inputChannel = MessagesController.getInstance(currentAccount).getInputChannel(chatId);
        addHttpSubscribe(mBaseApi.editGroupAdmin(inputChannel, inputUser, adminRights, rank), new CommonSubscriber<RespResult<TLUpdates>>() {
            @Override
            public void onNext(RespResult<TLUpdates> tlUpdatesRespResult) {
                if (!tlUpdatesRespResult.isEmpty()) {
                    // The cached participant is changed in place so screens reading the cache see
                    // the new rights and rank before the delayed reload arrives.
                    TLRPC.ChannelParticipant channelParticipant = MessagesController.getInstance(currentAccount).getChannelParticipant(chatId, userId);
                    if (channelParticipant != null) {
                        channelParticipant.admin_rights = adminRights;
                        channelParticipant.rank = rank;
                    }
                    TLRPC.Updates res = tlUpdatesRespResult.get().result;
                    MessagesController.getInstance(currentAccount).processUpdates(res, false);
                    // The full chat is fetched again one second after the updates are applied; the
                    // view is notified at once, not after the reload.
                    AndroidUtilities.runOnUIThread(new Runnable() {
                        @Override
                        public void run() {
                            MessagesController.getInstance(currentAccount).loadFullChat(chatId, 0, true);
                        }
                    }, 1000);
                    mView.onChangeGroupAdminRights(true);
                }else {
                    mView.onChangeGroupAdminRights(false);
                }
            }
        });
    }

    /**
     * Sets the rights that apply by default to every member of the chat.
     */
    public void changeGroupDefaultBannedRights(final int chatId, final TLRPC.TL_chatBannedRights rights) {
        // A negated id selects the chat peer for getInputPeer.
        TLRPC.InputPeer inputPeer = MessagesController.getInstance(currentAccount).getInputPeer(-chatId);
        addHttpSubscribe(mBaseApi.editChatDefaultBannedRights(inputPeer, rights), new CommonSubscriber<RespResult<TLUpdates>>() {
            @Override
            public void onNext(RespResult<TLUpdates> tlUpdatesRespResult) {
                if (!tlUpdatesRespResult.isEmpty()) {
                    TLRPC.Updates res = tlUpdatesRespResult.get().result;
                    MessagesController.getInstance(currentAccount).processUpdates(res, false);
                    AndroidUtilities.runOnUIThread(new Runnable() {
                        @Override
                        public void run() {
                            MessagesController.getInstance(currentAccount).loadFullChat(chatId, 0, true);
                        }
                    }, 1000);
                    mView.onChangeGroupDefaultBannedRights(true);
                }else {
                    mView.onChangeGroupDefaultBannedRights(false);
                }
            }
        });
    }

    /**
     * Bans or restricts one member.
     */
    public void changeGroupBannedRights(final int chatId, final int userId, final TLRPC.TL_chatBannedRights rights) {
        final TLRPC.InputChannel inputChannel = MessagesController.getInstance(currentAccount).getInputChannel(chatId);
        TLRPC.InputUser inputUser = MessagesController.getInstance(currentAccount).getInputUser(userId);
        addHttpSubscribe(mBaseApi.editGroupBanned(inputChannel, inputUser, rights), new CommonSubscriber<RespResult<TLUpdates>>() {
            @Override
            public void onNext(RespResult<TLUpdates> tlUpdatesRespResult) {
                if (!tlUpdatesRespResult.isEmpty()) {
                    TLRPC.ChannelParticipant channelParticipant = MessagesController.getInstance(currentAccount).getChannelParticipant(chatId, userId);
                    if (channelParticipant != null) {
                        channelParticipant.banned_rights = rights;
                        // Applying banned rights also removes the member's admin rights and rank
                        // in the cache.
                        channelParticipant.admin_rights = null;
                        channelParticipant.rank = "";
                    }
                    TLRPC.Updates res = tlUpdatesRespResult.get().result;
                    MessagesController.getInstance(currentAccount).processUpdates(res, false);
                    AndroidUtilities.runOnUIThread(new Runnable() {
                        @Override
                        public void run() {
                            MessagesController.getInstance(currentAccount).loadFullChat(chatId, 0, true);
                        }
                    }, 1000);

                    // Success is signalled with the affected user's id and failure with 0, so the
                    // view must treat 0 as "no user changed".
                    mView.onChangeGroupBannedRights(userId);
                }else {
                    mView.onChangeGroupBannedRights(0);
                }
            }
        });
    }

    /**
     * Loads one page of participants chosen by the filter, with the page number taken from the
     * view.
     */
    public void loadGroupExceptions(final TLRPC.ChatFull chatFull, int limit, final TLRPC.ChannelParticipantsFilter filter) {
        TLRPC.InputChannel inputChannel = MessagesController.getInstance(currentAccount).getInputChannel(chatFull.id);
        addHttpSubscribe(mBaseApi.getParticipants(inputChannel, filter, (int) mView.getPage(), limit, 0), new CommonSubscriber<RespResult<ChannelsChannelParticipants>>() {
            @Override
            public void onNext(RespResult<ChannelsChannelParticipants> channelsChannelParticipantsRespResult) {
                ArrayList<TLRPC.ChannelParticipant> participants = new ArrayList<>();
                // Unlike the other handlers, an empty or other-variant reply still shows an
                // empty list to the view.
                if (!channelsChannelParticipantsRespResult.isEmpty() && channelsChannelParticipantsRespResult.get().result instanceof TLRPC.TL_channels_channelParticipants) {
                    TLRPC.channels_ChannelParticipants res = (TLRPC.TL_channels_channelParticipants) channelsChannelParticipantsRespResult.get().result;
                    MessagesController.getInstance(currentAccount).putUsers(res.users, false);
                    // Users are stored both in memory and in MessagesStorage so they are available
                    // beyond this screen.
                    MessagesStorage.getInstance(currentAccount).putUsersAndChats(res.users, null, true, true);
                    participants.addAll(res.participants);
                    // The page is appended to the cached participant list for the chat.
                    MessagesController.getInstance(currentAccount).addChannelParticipants(chatFull.id, participants, false);
                }
                mView.showGroupExceptions(participants);
            }
        });
    }

    /**
     * Same lookup and cache-fill as the notice presenter's loadParticipant, but the result goes to
     * onLoadParticipant. An empty reply reaches no view method.
     */
    public void loadParticipant(final int chatID, int userID) {
        TLRPC.InputChannel inputChannel = MessagesController.getInstance(currentAccount).getInputChannel(chatID);
        TLRPC.InputUser inputUser = MessagesController.getInstance(currentAccount).getInputUser(userID);
        addHttpSubscribe(mBaseApi.getParticipant(inputChannel, inputUser), new CommonSubscriber<RespResult<TLChannelsChannelParticipant>>() {
            @Override
            public void onNext(RespResult<TLChannelsChannelParticipant> channelParticipantRespResult) {
                if (!channelParticipantRespResult.isEmpty()) {
                    TLRPC.TL_channels_channelParticipant res = channelParticipantRespResult.get().result;
                    MessagesController.getInstance(currentAccount).putUsers(res.users, false);

                    final TLRPC.ChannelParticipant mParticipant = res.participant;

                    TLRPC.ChannelParticipant participant = MessagesController.getInstance(currentAccount).getChannelParticipant(chatID, mParticipant.user_id);
                    if (participant == null) {
                        final ArrayList<TLRPC.ChannelParticipant> participants = new ArrayList<>();
                        participants.add(mParticipant);
                        MessagesController.getInstance(currentAccount).addChannelParticipants(chatID, participants, false);
                    }
                    mView.onLoadParticipant(mParticipant);
                }
            }
        });
    }
}
