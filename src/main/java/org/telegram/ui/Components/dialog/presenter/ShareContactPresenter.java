/*
 * Loads one page of a channel's recent participants through the HTTP API and passes them to the
 * view. On success, the returned users are cached in memory and in storage, and the participants
 * are added to the channel's participant data. The view is updated only after that, so it can look
 * up the users it displays.
 */
package org.telegram.ui.Components.dialog.presenter;

import java.util.ArrayList;

import org.telegram.base.RxPresenter;
import org.telegram.component.CommonSubscriber;
import org.telegram.entity.response.ChannelsChannelParticipants;
import org.telegram.messenger.MessagesController;
import org.telegram.messenger.MessagesStorage;
import org.telegram.messenger.UserConfig;
import org.telegram.net.response.RespResult;
import org.telegram.tgnet.TLRPC;
import org.telegram.ui.Components.dialog.contract.ShareContactContract;

public class ShareContactPresenter extends RxPresenter<ShareContactContract.View>  {

    /**
     * This is read from the selected account when the presenter is created, so later account
     * switches don't change which account it uses.
     */
    private int currentAccount = UserConfig.selectedAccount;

    public void loadParticipants(int chatId , int limit){

        TLRPC.InputChannel inputChannel = MessagesController.getInstance(currentAccount).getInputChannel(chatId);

        TLRPC.TL_channelParticipantsRecent filter = new TLRPC.TL_channelParticipantsRecent();

        // The page number comes from the view, so the view must be attached and tracking its page
        // before this is called.
        addHttpSubscribe(mBaseApi.getParticipants(inputChannel, filter, (int) mView.getPage(), limit, 0),

                new CommonSubscriber<RespResult<ChannelsChannelParticipants>>() {

                    @Override
                    public void onNext(RespResult<ChannelsChannelParticipants> resp) {

                        ArrayList<TLRPC.ChannelParticipant> participantsArray = new ArrayList<>();

                        TLRPC.TL_channels_channelParticipants participants = ( TLRPC.TL_channels_channelParticipants) resp.get().result;

                        MessagesController.getInstance(currentAccount).putUsers(participants.users, false);
                        MessagesStorage.getInstance(currentAccount).putUsersAndChats(participants.users, null, true, true);

                        participantsArray.addAll(participants.participants);
                        MessagesController.getInstance(currentAccount).addChannelParticipants(chatId, participantsArray, false);

                        mView.showParticipants(participantsArray);
                    }
                });
    }
}
