/*
 * Loads or searches a channel's members page by page, and checks which of the user's contacts
 * belong to it. Both list queries take the page offset from the view. They cache the returned
 * users in MessagesController and MessagesStorage, then pass the participants to showParticipants.
 * Only the plain load also records them through addChannelParticipants. loadParticipantsContacts
 * sends one lookup per contact and delivers the collected list when a shared countdown reaches
 * zero.
 */
package org.telegram.ui.mvp.groupdetail.presenter;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.telegram.base.RxPresenter;
import org.telegram.component.CommonSubscriber;
import org.telegram.entity.response.ChannelsChannelParticipants;
import org.telegram.entity.response.TLChannelsChannelParticipant;
import org.telegram.messenger.ContactsController;
import org.telegram.messenger.MessagesController;
import org.telegram.messenger.MessagesStorage;
import org.telegram.messenger.UserConfig;
import org.telegram.net.response.RespResult;
import org.telegram.tgnet.TLRPC;
import org.telegram.ui.mvp.groupdetail.contract.ParticipantsContract;

public class ParticipantsPresenter extends RxPresenter<ParticipantsContract.View> {

    /**
     * Read once when the presenter is created, so every request here uses the account selected at
     * that time.
     */
    private int currentAccount = UserConfig.selectedAccount;

    /**
     * The view's page value is cast to int and sent as the offset, and limit sets the page size.
     */
    public void loadParticipants(int chatId, int limit) {
        TLRPC.InputChannel inputChannel = MessagesController.getInstance(currentAccount).getInputChannel(chatId);
        TLRPC.TL_channelParticipantsRecent filter = new TLRPC.TL_channelParticipantsRecent();
        addHttpSubscribe(mBaseApi.getParticipants(inputChannel, filter, (int) mView.getPage(), limit, 0), new CommonSubscriber<RespResult<ChannelsChannelParticipants>>() {
            @Override
            public void onNext(RespResult<ChannelsChannelParticipants> respResult) {
                ArrayList<TLRPC.ChannelParticipant> allParticipants = new ArrayList<>();
                TLRPC.TL_channels_channelParticipants channelParticipants = (TLRPC.TL_channels_channelParticipants) respResult.get().result;
                // Users are stored in memory and on disk before showParticipants runs, so they are
                // already cached when the view gets the list.
                MessagesController.getInstance(currentAccount).putUsers(channelParticipants.users, false);
                MessagesStorage.getInstance(currentAccount).putUsersAndChats(channelParticipants.users, null, true, true);
                allParticipants.addAll(channelParticipants.participants);
                // Only the unfiltered load feeds the controller's participant list for chatId;
                // search results are shown but not added there.
                MessagesController.getInstance(currentAccount).addChannelParticipants(chatId, channelParticipants.participants, false);
                mView.showParticipants(allParticipants);
            }
        });
    }

    /**
     * Sends the same request as loadParticipants, except that the filter's q carries the typed
     * name.
     */
    public void searchParticipants(int chatId, String name, int limit) {
        TLRPC.InputChannel inputChannel = MessagesController.getInstance(currentAccount).getInputChannel(chatId);
        TLRPC.ChannelParticipantsFilter filter = new TLRPC.TL_channelParticipantsSearch();
        filter.q = name;
        addHttpSubscribe(mBaseApi.getParticipants(inputChannel, filter, (int) mView.getPage(), limit, 0), new CommonSubscriber<RespResult<ChannelsChannelParticipants>>() {
            @Override
            public void onNext(RespResult<ChannelsChannelParticipants> respResult) {
                ArrayList<TLRPC.ChannelParticipant> allParticipants = new ArrayList<>();
                TLRPC.TL_channels_channelParticipants channelParticipants = (TLRPC.TL_channels_channelParticipants) respResult.get().result;
                MessagesController.getInstance(currentAccount).putUsers(channelParticipants.users, false);
                MessagesStorage.getInstance(currentAccount).putUsersAndChats(channelParticipants.users, null, true, true);
                allParticipants.addAll(channelParticipants.participants);
                mView.showParticipants(allParticipants);
            }
        });
    }

    /**
     * Each contact decrements the counter exactly once: when skipped as the user, when answered
     * (empty or not), or when it fails. Example: with 2 contacts, neither the user, the replies
     * take the count from 2 to 1 and then 0, and the second reply delivers both results. Unlike
     * the group detail presenter, these subscribers keep the default error display.
     */
    public void loadParticipantsContacts(int chatID) {
        ArrayList<TLRPC.TL_contact> checkContacts = new ArrayList<>(ContactsController.getInstance(currentAccount).contacts);
        AtomicInteger size = new AtomicInteger();
        // Starts at the contact count. With no contacts the loop never runs, so the view receives
        // the empty list at once.
        size.set(checkContacts.size());
        List<TLRPC.ChannelParticipant> participants = new ArrayList<>();
        if (checkContacts.isEmpty()) {
            mView.addParticipants(participants);
            return;
        }
        for (int i = 0; i < checkContacts.size(); i++) {
            TLRPC.TL_contact contact = checkContacts.get(i);
            // The signed-in user is skipped without a request but still decremented, so the count
            // can reach zero.
            if (contact.user_id != UserConfig.getInstance(currentAccount).getClientUserId()) {
                TLRPC.InputChannel inputChannel = MessagesController.getInstance(currentAccount).getInputChannel(chatID);
                TLRPC.InputUser inputUser = MessagesController.getInstance(currentAccount).getInputUser(contact.user_id);
                addHttpSubscribe(mBaseApi.getParticipant(inputChannel, inputUser), new CommonSubscriber<RespResult<TLChannelsChannelParticipant>>() {
                    @Override
                    public void onNext(RespResult<TLChannelsChannelParticipant> result) {
                        if (!result.isEmpty()) {
                            TLRPC.TL_channels_channelParticipant tl_result = result.get().result;
                            participants.add(tl_result.participant);
                        }
                        size.decrementAndGet();
                        if (size.get() == 0) {
                            mView.addParticipants(participants);
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        // Errors decrement too, so one failed lookup does not stop the list from
                        // being delivered.
                        super.onError(throwable);
                        size.decrementAndGet();
                        if (size.get() == 0) {
                            mView.addParticipants(participants);
                        }
                    }
                });
            } else {
                size.decrementAndGet();
                if (size.get() == 0) {
                    mView.addParticipants(participants);
                }
            }
        }
    }
}
