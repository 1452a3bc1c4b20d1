/*
 * Runs the network calls behind a channel's detail screen and sends each one through
 * addHttpSubscribe with a CommonSubscriber. Replies are written into the account's
 * MessagesController and MessagesStorage caches and, in every method except loadGroupParticipants,
 * passed on to the ChannelDetailActivity view. Every method turns chatID into an InputChannel
 * through the same account index, so all requests and cache writes go to the account that was
 * selected when the presenter was built.
 */
package org.telegram.ui.mvp.groupdetail.presenter;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.telegram.base.RxPresenter;
import org.telegram.component.CommonSubscriber;
import org.telegram.entity.eventbus.JoinChatEvent;
import org.telegram.entity.response.ChannelsChannelParticipants;
import org.telegram.entity.response.TLChannelsChannelParticipant;
import org.telegram.entity.response.TLMessageChatFull;
import org.telegram.entity.response.TLUpdates;
import org.telegram.messenger.AndroidUtilities;
import org.telegram.messenger.ContactsController;
import org.telegram.messenger.MessagesController;
import org.telegram.messenger.MessagesStorage;
import org.telegram.messenger.UserConfig;
import org.telegram.myUtil.RxBus;
import org.telegram.net.response.RespResult;
import org.telegram.tgnet.TLRPC;
import org.telegram.ui.mvp.channeldetail.activity.ChannelDetailActivity;

/**
 * Description: 超级群成员详情页 presenter
 */
public class ChannelDetailPresenter extends RxPresenter<ChannelDetailActivity> {
    /**
     * Read once, when the presenter is constructed, so a later change of the selected account does
     * not move this presenter's requests or cache writes to another account.
     */
    private int currentAccount = UserConfig.selectedAccount;

    /**
     * Fetches up to count recent members starting at offset 0. The reply only fills caches: users
     * go into memory and into the local database, and the participants are added to this chat's
     * cached member list. No view method is called.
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
                // The same users are persisted to the local database, with null passed in place of
                // a chats list.
                MessagesStorage.getInstance(currentAccount).putUsersAndChats(response.users, null, true, true);
                MessagesController.getInstance(currentAccount).addChannelParticipants(chatID, participants, false);
            }
        });
    }


    /**
     * Looks up the current user's own membership in the channel. A non-empty reply caches the
     * returned users and shows the participant's nick_name. An empty reply shows an empty
     * nickname, so the view gets a nickname in both cases.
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
                    // Only a missing cache entry is added; if an entry for this user id already
                    // exists, it is left unchanged.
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

    /**
     * Sends one getParticipant request for each contact other than the user, to learn which
     * contacts belong to the channel. The view then receives a single list with every participant
     * found. Replies arrive in any order, so the shared counter, not the loop, decides when the
     * list is complete.
     */
    public void loadParticipantsContacts(final int chatID) {
        // The contacts are copied first so that the counting loop and the sending loop walk the
        // same snapshot. Without the copy, a change to the contact list between the two loops
        // could leave the counter out of step with the number of requests sent.
        ArrayList<TLRPC.TL_contact> contactArrayList = new ArrayList(ContactsController.getInstance(currentAccount).contacts);
        AtomicInteger currentCount = new AtomicInteger();
        // The counter starts at the number of contacts other than the user and reaches zero after
        // that many replies. With 5 contacts including self, 4 requests are sent and the counter
        // goes 4 to 0.
        int requestCount = 0;
        for (TLRPC.TL_contact contact : contactArrayList) {
            if (contact.user_id != UserConfig.getInstance(currentAccount).getClientUserId()) {
                requestCount++;
            }
        }
        currentCount.set(requestCount);
        // Shared by every callback below. Each non-empty reply appends to it, and the callback
        // that brings the counter to zero hands it to the view.
        List<TLRPC.ChannelParticipant> participants = new ArrayList<>();
        // With no contacts besides the user, no callback will ever run, so the empty list has to
        // be delivered here.
        if (requestCount == 0) {
            mView.addParticipants(participants);
            return;
        }
        for (int i = 0; i < contactArrayList.size(); i++) {
            TLRPC.TL_contact tlContact = contactArrayList.get(i);
            // Uses the same test as the counting loop. If the two loops disagreed, the counter
            // would reach zero too early or never reach it.
            if (tlContact.user_id == UserConfig.getInstance(currentAccount).getClientUserId()) {
                continue;
            }
            TLRPC.InputChannel inputChannel = MessagesController.getInstance(currentAccount).getInputChannel(chatID);
            TLRPC.InputUser selfUser = MessagesController.getInstance(currentAccount).getInputUser(tlContact.user_id);
            addHttpSubscribe(mBaseApi.getParticipant(inputChannel, selfUser),  new CommonSubscriber<RespResult<TLChannelsChannelParticipant>>() {
                @Override
                public void onNext(RespResult<TLChannelsChannelParticipant> respResult) {
                    // An empty reply still counts as answered but adds nothing to the list.
                    if (!respResult.isEmpty()) {
                        TLRPC.TL_channels_channelParticipant response = respResult.get().result;
                        participants.add(response.participant);
                    }
                    currentCount.decrementAndGet();
                    if (currentCount.get() == 0) {
                        mView.addParticipants(participants);
                    }
                }

                // A failed request is also counted as answered, after the base handler has seen
                // the error, so one failure does not stop the list from reaching the view.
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
     * Joins the channel, and only a non-empty reply has any effect. The returned updates are
     * applied, a full chat reload is scheduled 300 ms later, storage is updated for chatID, a
     * JoinChatEvent is posted on RxBus and the view is notified 600 ms later. An empty reply gives
     * the view no callback.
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
                    // At 600 ms, onJoinGroup runs after the 300 ms loadFullChat call has been
                    // made, though not necessarily after that reload has finished.
                    AndroidUtilities.runOnUIThread(()-> {
                        mView.onJoinGroup();
                    }, 600);
                }
            }
        });
    }

    /**
     * Passes the full_chat of a non-empty reply to the view; an empty reply is ignored.
     */
    public void getFullChannel(int chatID) {
        TLRPC.InputChannel inputChannel = MessagesController.getInstance(currentAccount).getInputChannel(chatID);
        addHttpSubscribe(mBaseApi.getFullChannel(inputChannel), new CommonSubscriber<RespResult<TLMessageChatFull>>() {
            @Override
            public void onNext(RespResult<TLMessageChatFull> messageChatFullRespResult) {
                if (!messageChatFullRespResult.isEmpty()) {
                    mView.updateChatFull(messageChatFullRespResult.get().full_chat);
                }
            }
        });
    }
}
