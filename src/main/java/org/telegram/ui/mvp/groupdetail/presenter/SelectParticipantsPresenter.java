/*
 * Fetches a channel's participants page by page, either the recent ones or those matching a search
 * query, and can hand the group's creator role to another user. Both participant requests follow
 * the same path. Each builds the input channel and filter and asks the API with the view's current
 * page. It then stores the returned users in the messages controller and in local storage, merges
 * the participants into the controller's data for that chat, and passes the list to the view.
 * Every call works against the account chosen when the presenter was built.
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
import org.telegram.ui.mvp.groupdetail.contract.SelectParticipantsContract;

public class SelectParticipantsPresenter extends RxPresenter<SelectParticipantsContract.View> {

    /**
     * Read once in the constructor, so switching the selected account later does not move an
     * existing presenter to it.
     */
    private int currentAccount;

    public SelectParticipantsPresenter() {
        currentAccount = UserConfig.selectedAccount;
    }

    public void loadParticipants(int chatId, int count) {
        TLRPC.InputChannel inputChannel = MessagesController.getInstance(currentAccount).getInputChannel(chatId);
        TLRPC.ChannelParticipantsFilter filter = new TLRPC.TL_channelParticipantsRecent();
        // The page is read from the view at request time, so the view must advance it between
        // calls; it is narrowed to int before sending.
        addHttpSubscribe(mBaseApi.getParticipants(
                inputChannel,
                filter,
                (int) mView.getPage(),
                count,
                0
        ), new CommonSubscriber<RespResult<ChannelsChannelParticipants>>() {
            @Override
            public void onNext(RespResult<ChannelsChannelParticipants> result) {
                ArrayList<TLRPC.ChannelParticipant> participants = new ArrayList();
                // Precondition: the response must carry the full participants type, because the
                // cast throws for any other result subtype.
                TLRPC.TL_channels_channelParticipants participantsResult =
                        (TLRPC.TL_channels_channelParticipants) result.get().result;
                // Users are put in memory and storage before the list reaches the view, so lookups
                // by user id made while showing it can find them.
                MessagesController.getInstance(currentAccount).putUsers(participantsResult.users, false);
                MessagesStorage.getInstance(currentAccount).putUsersAndChats(participantsResult.users, null, true, true);
                participants.addAll(participantsResult.participants);
                MessagesController.getInstance(currentAccount).addChannelParticipants(chatId, participants, false);
                mView.showParticipants(participants);
            }
        });
    }

    public void searchParticipants(int chatId, String query, int count) {
        TLRPC.InputChannel inputChannel = MessagesController.getInstance(currentAccount).getInputChannel(chatId);

        // Same flow as loadParticipants, except that the filter carries the query text.
        TLRPC.ChannelParticipantsFilter filter = new TLRPC.TL_channelParticipantsSearch();
        filter.q = query;

        addHttpSubscribe(mBaseApi.getParticipants(
                inputChannel,
                filter,
                (int) mView.getPage(),
                count,
                0
        ), new CommonSubscriber<RespResult<ChannelsChannelParticipants>>() {
            @Override
            public void onNext(RespResult<ChannelsChannelParticipants> result) {
                ArrayList<TLRPC.ChannelParticipant> participants = new ArrayList();
                TLRPC.TL_channels_channelParticipants participantsResult =
                        (TLRPC.TL_channels_channelParticipants) result.get().result;
                MessagesController.getInstance(currentAccount).putUsers(participantsResult.users, false);
                MessagesStorage.getInstance(currentAccount).putUsersAndChats(participantsResult.users, null, true, true);
                participants.addAll(participantsResult.participants);
                MessagesController.getInstance(currentAccount).addChannelParticipants(chatId, participants, false);
                mView.showParticipants(participants);
            }
        });
    }

    public void transferCreator(int chatId, int userId) {
        TLRPC.InputUser inputUser = MessagesController.getInstance(currentAccount).getInputUser(userId);
        TLRPC.InputChannel inputChannel = MessagesController.getInstance(currentAccount).getInputChannel(chatId);
        // No password check is computed here; an empty one is sent with the request.
        TLRPC.TL_inputCheckPasswordEmpty passwordEmpty = new TLRPC.TL_inputCheckPasswordEmpty();

        addHttpSubscribe(mBaseApi.editGroupCreator(inputChannel, inputUser, passwordEmpty),
                new CommonSubscriber<RespResult<TLUpdates>>() {
                    @Override
                    public void onNext(RespResult<TLUpdates> result) {
                        // An empty result counts as failure: it is reported as false and no
                        // updates are applied.
                        if (!result.isEmpty()) {
                            TLRPC.Updates updates = result.get().result;
                            MessagesController.getInstance(currentAccount).processUpdates(updates, false);
                            if (!updates.chats.isEmpty()) {
                                // When the updates name any chat, the first chat's full data is
                                // reloaded on the UI thread after 1000 ms. Success is reported
                                // right away, before that reload runs.
                                AndroidUtilities.runOnUIThread(() -> {
                                    TLRPC.Chat chat = updates.chats.get(0);
                                    MessagesController.getInstance(currentAccount).loadFullChat(chat.id, 0, true);
                                }, 1000);
                            }
                            mView.onTransferCreator(true);
                        } else {
                            mView.onTransferCreator(false);
                        }
                    }
                });
    }
}
