/*
 * Edits a group's notice text and loads one channel participant. The notice edit reports success
 * only when the reply is non-empty and its BoolResponse says success. Loading a participant caches
 * the returned users, adds the participant to the channel's cached list if it is missing, and
 * hands it to the view.
 */
package org.telegram.ui.mvp.groupdetail.presenter;

import java.util.ArrayList;

import org.telegram.base.RxPresenter;
import org.telegram.component.CommonSubscriber;
import org.telegram.entity.response.BoolResponse;
import org.telegram.entity.response.TLChannelsChannelParticipant;
import org.telegram.messenger.MessagesController;
import org.telegram.messenger.UserConfig;
import org.telegram.net.response.RespResult;
import org.telegram.tgnet.TLRPC;
import org.telegram.ui.mvp.groupdetail.contract.ChangeGroupNoticeContract;

public class ChangeGroupNoticePresenter extends RxPresenter<ChangeGroupNoticeContract.View> {
    private int currentAccount = UserConfig.selectedAccount;

    public void changeGroupNotice(int chatID, String notice) {
        // The negated id makes getInputPeer build a chat peer rather than a user peer with the
        // same number.
        TLRPC.InputPeer inputPeer = MessagesController.getInstance(currentAccount).getInputPeer(-chatID);
        addHttpSubscribe(mBaseApi.editChatAbout(inputPeer, notice), new CommonSubscriber<RespResult<BoolResponse>>() {
            @Override
            public void onNext(RespResult<BoolResponse> boolResponseRespResult) {
                // Both checks are needed: an empty reply and a reply that reports failure both
                // count as failure.
                mView.onChangeNotice(!boolResponseRespResult.isEmpty() && boolResponseRespResult.get().isSuccess());
            }
        }, 1);
    }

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

                    // The cached list is checked first, so an entry already present is left as it
                    // is and no duplicate is added.
                    TLRPC.ChannelParticipant participant = MessagesController.getInstance(currentAccount).getChannelParticipant(chatID, mParticipant.user_id);
                    if (participant == null) {
                        final ArrayList<TLRPC.ChannelParticipant> participants = new ArrayList<>();
                        participants.add(mParticipant);
                        MessagesController.getInstance(currentAccount).addChannelParticipants(chatID, participants, false);
                    }
                    // The view receives the participant just fetched from the server, not the
                    // cached one. An empty reply calls nothing on the view.
                    mView.showParticipant(mParticipant);
                }
            }
        });
    }
}
