/*
 * Runs the network calls behind a group's detail screen: recent members, the user's own membership
 * and nickname, which contacts belong to the group, joining, and one flag bit read through
 * getNewAdminRights. Each call goes through addHttpSubscribe with a CommonSubscriber. Its onNext
 * writes users and participants into the account's MessagesController and MessagesStorage caches
 * where needed, then passes a result to the GroupDetailContract view.
 */
package org.telegram.ui.mvp.groupdetail.presenter;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.telegram.base.RxPresenter;
import org.telegram.component.CommonSubscriber;
import org.telegram.entity.eventbus.JoinChatEvent;
import org.telegram.entity.response.ChannelsChannelParticipants;
import org.telegram.entity.response.CommonInt;
import org.telegram.entity.response.TLChannelsChannelParticipant;
import org.telegram.entity.response.TLUpdates;
import org.telegram.messenger.AndroidUtilities;
import org.telegram.messenger.ContactsController;
import org.telegram.messenger.MessagesController;
import org.telegram.messenger.MessagesStorage;
import org.telegram.messenger.UserConfig;
import org.telegram.myUtil.RxBus;
import org.telegram.net.response.RespResult;
import org.telegram.tgnet.TLRPC;
import org.telegram.ui.mvp.groupdetail.contract.GroupDetailContract;

public class GroupDetailPresenter extends RxPresenter<GroupDetailContract.View> {

    /**
     * Set once from the selected account when the presenter is created, and used for every
     * singleton lookup below.
     */
    private int currentAccount = UserConfig.selectedAccount;

    /**
     * Fetches up to count recent members from offset 0, caches the users and participants, and
     * also shows the members. The view gets its own list, while the reply's participants list is
     * the one added to the chat's member cache.
     */
    public void loadGroupParticipants(final int chatID, int count) {
        TLRPC.InputChannel inputChannel = MessagesController.getInstance(currentAccount).getInputChannel(chatID);
        TLRPC.TL_channelParticipantsRecent filter = new TLRPC.TL_channelParticipantsRecent();
        addHttpSubscribe(mBaseApi.getParticipants(inputChannel, filter,0, count, 0), new CommonSubscriber<RespResult<ChannelsChannelParticipants>>() {
            @Override
            public void onNext(RespResult<ChannelsChannelParticipants> result) {
                ArrayList<TLRPC.ChannelParticipant> participants = new ArrayList<>();
                // The cast succeeds only if the reply is a TL_channels_channelParticipants.
                TLRPC.TL_channels_channelParticipants response = ((TLRPC.TL_channels_channelParticipants) result.get().result);
                participants.addAll(response.participants);
                MessagesController.getInstance(currentAccount).putUsers(response.users, false);
                MessagesStorage.getInstance(currentAccount).putUsersAndChats(response.users, null, true, true);
                MessagesController.getInstance(currentAccount).addChannelParticipants(chatID, response.participants, false);
                mView.showGroupParticipants(participants);
            }
        });
    }


    /**
     * Fetches the current user's membership record. A non-empty reply caches the users, adds the
     * participant if the chat cache has none for that user id, and shows its nick_name. An empty
     * reply shows an empty nickname instead.
     */
    public void loadParticipantSelf(int chatID) {
        TLRPC.InputChannel inputChannel = MessagesController.getInstance(currentAccount).getInputChannel(chatID);
        TLRPC.InputUser selfUser = MessagesController.getInstance(currentAccount).getInputUser(UserConfig.getInstance(currentAccount).getCurrentUser());
        addHttpSubscribe(mBaseApi.getParticipant(inputChannel, selfUser), new CommonSubscriber<RespResult<TLChannelsChannelParticipant>>() {
            @Override
            public void onNext(RespResult<TLChannelsChannelParticipant> respResult) {
                if (!respResult.isEmpty()) {
                    TLRPC.TL_channels_channelParticipant response = respResult.get().result;
                    MessagesController.getInstance(currentAccount).putUsers(response.users, false);
                    TLRPC.ChannelParticipant channelParticipant = response.participant;
                    TLRPC.ChannelParticipant channelParticipant2 = MessagesController.getInstance(currentAccount).getChannelParticipant(chatID, channelParticipant.user_id);
                    if (channelParticipant2 == null) {
                        ArrayList<TLRPC.ChannelParticipant> participants = new ArrayList<>();
                        participants.add(channelParticipant);
                        MessagesController.getInstance(currentAccount).addChannelParticipants(chatID, participants, false);
                    }
                    mView.showGroupNickname(response.participant.nick_name);
                } else {
                    mView.showGroupNickname("");
                }
            }
        });
    }

    public void loadParticipantsContacts(final int chatID) {
        // The contacts are copied once so that both loops below see the same entries, which keeps
        // the counter equal to the number of requests actually sent.
        ArrayList<TLRPC.TL_contact> contactArrayList = new ArrayList(ContactsController.getInstance().contacts);
        AtomicInteger currentCount = new AtomicInteger();
        // The counter starts at the number of contacts other than the user and reaches zero once
        // every reply has arrived. With 5 contacts including self, 4 replies bring it from 4 to 0.
        int requestCount = 0;
        for (TLRPC.TL_contact contact : contactArrayList) {
            if (contact.user_id != UserConfig.getInstance(currentAccount).getClientUserId()) {
                requestCount++;
            }
        }
        currentCount.set(requestCount);
        // Filled by the callbacks as replies arrive, and handed to the view once the last
        // outstanding request has been answered.
        List<TLRPC.ChannelParticipant> participants = new ArrayList<>();
        // No contacts other than the user means no request and no callback, so the empty result is
        // delivered right away.
        if (requestCount == 0) {
            mView.addParticipants(participants);
            return;
        }
        for (int i = 0; i < contactArrayList.size(); i++) {
            TLRPC.TL_contact tlContact = contactArrayList.get(i);
            // Must skip exactly the contacts that the counting loop skipped, or the counter would
            // never reach zero or would reach it with replies still pending.
            if (tlContact.user_id == UserConfig.getInstance(currentAccount).getClientUserId()) {
                continue;
            }
            TLRPC.InputChannel inputChannel = MessagesController.getInstance(currentAccount).getInputChannel(chatID);
            TLRPC.InputUser selfUser = MessagesController.getInstance(currentAccount).getInputUser(tlContact.user_id);
            addHttpSubscribe(mBaseApi.getParticipant(inputChannel, selfUser),  new CommonSubscriber<RespResult<TLChannelsChannelParticipant>>() {
                @Override
                public void onNext(RespResult<TLChannelsChannelParticipant> respResult) {
                    // An empty reply adds nothing to the list but still counts toward completion.
                    if (!respResult.isEmpty()) {
                        TLRPC.TL_channels_channelParticipant response = respResult.get().result;
                        participants.add(response.participant);
                    }
                    currentCount.decrementAndGet();
                    if (currentCount.get() == 0) {
                        mView.addParticipants(participants);
                    }
                }

                // Errors also count toward completion, after the base handler has run, so the view
                // still gets whatever participants the other replies found.
                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                    currentCount.decrementAndGet();
                    if (currentCount.get() == 0) {
                        mView.addParticipants(participants);
                    }
                }
            }.setShowErrorMsg(false));
        }
    }

    /**
     * Joins the group and acts only on a non-empty reply. It applies the updates, schedules a full
     * chat reload after 300 ms, updates storage for chatID and posts a JoinChatEvent on RxBus. The
     * view's onJoinGroup follows after 600 ms, and nothing reaches the view for an empty reply.
     */
    public void joinGroup(final int chatID) {
        TLRPC.InputChannel channel = MessagesController.getInstance(currentAccount).getInputChannel(chatID);
        addHttpSubscribe(mBaseApi.joinChannel(channel), new CommonSubscriber<RespResult<TLUpdates>>() {
            @Override
            public void onNext(RespResult<TLUpdates> respResult) {
                if (!respResult.isEmpty()) {
                    TLRPC.Updates result = respResult.get().result;
                    MessagesController.getInstance(currentAccount).processUpdates(result, false);
                    AndroidUtilities.runOnUIThread(()-> {
                        MessagesController.getInstance(currentAccount).loadFullChat(chatID, 0, true);
                    }, 300);

                    MessagesStorage.getInstance(currentAccount).updateDialogsWithDeletedMessages( new ArrayList<>(), null, true, chatID);

                    RxBus.getDefault().post(new JoinChatEvent(chatID));
                    // At 600 ms this runs after the 300 ms reload call has been issued, but that
                    // reload may still be in progress.
                    AndroidUtilities.runOnUIThread(()-> {
                        mView.onJoinGroup();
                    }, 600);
                }
            }
        });
    }

    /**
     * Reads an int for chatId and tells the view whether bit 2 (value 4) is set, ignoring every
     * other bit. For example, a result of 5 gives 5 & 4 = 4, which is true, and a result of 3
     * gives 3 & 4 = 0, which is false.
     */
    public void getHideMembers(int chatId) {
        addHttpSubscribe(mBaseApi.getNewAdminRights(chatId), new CommonSubscriber<RespResult<CommonInt>>() {
            @Override
            public void onNext(RespResult<CommonInt> respResult) {
                mView.onGetHideMembers((respResult.get().result&(1<<2)) != 0);
            }
        });
    }
}
