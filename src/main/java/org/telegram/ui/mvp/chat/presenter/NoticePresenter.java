/*
 * Fetches a channel's recent participants through the HTTP API and shows the view the ones that
 * can be mentioned. The users in the response are first stored in the in-memory controller and in
 * local storage. Each participant is then looked up there, and the current account and any
 * participant whose user could not be found are dropped. The `participants` field is replaced
 * wholesale by each response.
 */
package org.telegram.ui.mvp.chat.presenter;

import java.util.ArrayList;

import org.telegram.base.RxPresenter;
import org.telegram.component.CommonSubscriber;
import org.telegram.entity.response.ChannelsChannelParticipants;
import org.telegram.messenger.MessagesController;
import org.telegram.messenger.MessagesStorage;
import org.telegram.messenger.UserConfig;
import org.telegram.net.response.RespResult;
import org.telegram.tgnet.TLRPC;
import org.telegram.ui.mvp.chat.fragment.NoticeBottom;

public class NoticePresenter extends RxPresenter<NoticeBottom> {


    private int currentAccount = UserConfig.selectedAccount;

    private MessagesController messagesController = MessagesController.getInstance(currentAccount);


    private MessagesStorage messagesStorage = MessagesStorage.getInstance(currentAccount);


    private ArrayList<TLRPC.ChannelParticipant> participants = new ArrayList<>();

    /**
     * The group's members other than me, to mention one of them.
     */
    public void loadMembers(int chatId) {
        // Requests at most 200 members with the recent-participants filter, so members beyond that
        // page never appear in the list.
        addHttpSubscribe(mBaseApi.getParticipants(messagesController.getInputChannel(chatId), new TLRPC.TL_channelParticipantsRecent(), 0, 200, 0),
                new CommonSubscriber<RespResult<ChannelsChannelParticipants>>() {
            @Override
            public void onNext(RespResult<ChannelsChannelParticipants> result) {
                TLRPC.channels_ChannelParticipants res = result.get().result;
                // Users must be stored before the loop below, because `getUser` resolves each
                // participant's `user_id` only from what the controller holds.
                messagesController.putUsers(res.users, false);
                messagesStorage.putUsersAndChats(res.users, null, true, true);
                participants = res.participants;
                ArrayList<TLRPC.User> members = new ArrayList<>();
                for (TLRPC.ChannelParticipant participant : participants) {
                    TLRPC.User user = messagesController.getUser(participant.user_id);
                    // A null user means the response listed a participant without its user object.
                    // `self` excludes the signed-in account, so nobody is offered a mention of
                    // themselves.
                    if (user != null && !user.self) {
                        members.add(user);
                    }
                }
                mView.showMembers(members);
            }
        });
    }
}
