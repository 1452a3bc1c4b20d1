/*
 * Feeds a member list fragment with channel participants. On page 0, recent members come straight
 * from MessagesController's cached participant list without a request. Later pages, admin lists
 * and name searches call getParticipants with the view's page as the offset argument. Each
 * response's users are registered in memory and persisted to storage before the participants are
 * handed to showParticipants. Recent and admin results are also appended to the controller's
 * participant cache, which is the list that page 0 reads, but search results are not.
 */
package org.telegram.ui.mvp.groupdetail.presenter;

import java.util.ArrayList;

import org.telegram.base.RxPresenter;
import org.telegram.component.CommonSubscriber;
import org.telegram.entity.response.ChannelsChannelParticipants;
import org.telegram.messenger.MessagesController;
import org.telegram.messenger.MessagesStorage;
import org.telegram.messenger.UserConfig;
import org.telegram.net.response.RespResult;
import org.telegram.tgnet.TLRPC;
import org.telegram.ui.mvp.groupdetail.fragment.GroupMemberFragment;

public class GroupMemberFragmentPresenter extends RxPresenter<GroupMemberFragment> {

    /**
     * The account is captured once, when the presenter is created, and every later call uses that
     * account.
     */
    private int currentAccount = UserConfig.selectedAccount;

    public void loadParticipants(final int chatId, int limit) {
        // The cache is read on every call, but it is shown only when the view is on page 0.
        final ArrayList<TLRPC.ChannelParticipant> cacheParticipants = MessagesController.getInstance().getChannelParticipants(chatId);
        if (mView.getPage() == 0) {
            mView.showParticipants(cacheParticipants);
        } else {
            TLRPC.InputChannel channel = MessagesController.getInstance(currentAccount).getInputChannel(chatId);
            TLRPC.ChannelParticipantsFilter participantsFilter = new TLRPC.TL_channelParticipantsRecent();
            // Recent-members filter. The page number is cast to int and used as the offset,
            // together with the caller's limit.
            addHttpSubscribe(mBaseApi.getParticipants(channel, participantsFilter, (int) mView.getPage(), limit, 0), new CommonSubscriber<RespResult<ChannelsChannelParticipants>>() {
                @Override
                public void onNext(RespResult<ChannelsChannelParticipants> channelsChannelParticipantsRespResult) {
                    ArrayList<TLRPC.ChannelParticipant> datas = new ArrayList<>();
                    // The cast requires the result to be a TL_channels_channelParticipants, and
                    // any other subtype throws ClassCastException inside onNext.
                    TLRPC.channels_ChannelParticipants res = ((TLRPC.TL_channels_channelParticipants) channelsChannelParticipantsRespResult.get().result);
                    // Users are stored in the controller and on disk before the participants reach
                    // the view.
                    MessagesController.getInstance(currentAccount).putUsers(res.users, false);
                    MessagesStorage.getInstance(currentAccount).putUsersAndChats(res.users, null, true, true);
                    datas.addAll(res.participants);
                    // Appending to the controller's cache lets a later page-0 load show members
                    // fetched here.
                    MessagesController.getInstance(currentAccount).addChannelParticipants(chatId, res.participants, false);


                    mView.showParticipants(datas);
                }
            });
        }
    }

    /**
     * Same pipeline as the paged recent load, with the admins filter, and it always goes to the
     * network even on page 0.
     */
    public void loadAdmins(final int chatId, int limit) {
        TLRPC.InputChannel channel = MessagesController.getInstance(currentAccount).getInputChannel(chatId);
        TLRPC.ChannelParticipantsFilter participantsFilter = new TLRPC.TL_channelParticipantsAdmins();
        addHttpSubscribe(mBaseApi.getParticipants(channel, participantsFilter, (int) mView.getPage(), limit, 0), new CommonSubscriber<RespResult<ChannelsChannelParticipants>>() {
            @Override
            public void onNext(RespResult<ChannelsChannelParticipants> channelParticipantsRespResult) {
                ArrayList<TLRPC.ChannelParticipant> datas = new ArrayList<>();
                TLRPC.channels_ChannelParticipants res = ((TLRPC.TL_channels_channelParticipants) channelParticipantsRespResult.get().result);
                MessagesController.getInstance(currentAccount).putUsers(res.users, false);
                MessagesStorage.getInstance(currentAccount).putUsersAndChats(res.users, null, true, true);
                datas.addAll(res.participants);
                MessagesController.getInstance(currentAccount).addChannelParticipants(chatId, res.participants, false);

                mView.showParticipants(datas);
            }

            @Override
            public void onError(Throwable t) {
                super.onError(t);
            }
        });
    }

    public void searchMembers(final int chatId, String text, int limit) {
        TLRPC.InputChannel channel = MessagesController.getInstance(currentAccount).getInputChannel(chatId);
        TLRPC.TL_channelParticipantsSearch filter = new TLRPC.TL_channelParticipantsSearch();
        // The search text becomes the filter query. Hits are not added to the participant cache,
        // so searches leave the page-0 list unchanged.
        filter.q = text;
        addHttpSubscribe(mBaseApi.getParticipants(channel, filter, (int) mView.getPage(), limit, 0), new CommonSubscriber<RespResult<ChannelsChannelParticipants>>() {
            @Override
            public void onNext(RespResult<ChannelsChannelParticipants> channelParticipantsRespResult) {
                ArrayList<TLRPC.ChannelParticipant> datas = new ArrayList<>();
                TLRPC.channels_ChannelParticipants res = ((TLRPC.TL_channels_channelParticipants) channelParticipantsRespResult.get().result);
                MessagesController.getInstance(currentAccount).putUsers(res.users, false);
                MessagesStorage.getInstance(currentAccount).putUsersAndChats(res.users, null, true, true);
                datas.addAll(res.participants);

                mView.showParticipants(datas);
            }

            @Override
            public void onError(Throwable t) {
                super.onError(t);
            }
        });
    }
}
