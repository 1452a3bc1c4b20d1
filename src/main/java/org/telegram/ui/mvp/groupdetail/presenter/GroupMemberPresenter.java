/*
 * Backs the group member activity with several participant queries and an admin-rights setting.
 * Admins arrive either as a fixed first page or as a paged, cached list. Recent members are paged
 * by the view's page. Contacts are fetched repeatedly until a short page ends the list. Every
 * participant response stores its users in memory and on disk before the view callback runs. The
 * rights value is read into the view, and after a successful write a GroupMemberHideChangeEvent is
 * posted on RxBus instead of the view being called directly.
 */
package org.telegram.ui.mvp.groupdetail.presenter;

import java.util.ArrayList;
import java.util.List;

import org.telegram.base.RxPresenter;
import org.telegram.component.CommonSubscriber;
import org.telegram.entity.eventbus.GroupMemberHideChangeEvent;
import org.telegram.entity.response.BoolResponse;
import org.telegram.entity.response.ChannelsChannelParticipants;
import org.telegram.entity.response.CommonInt;
import org.telegram.messenger.MessagesController;
import org.telegram.messenger.MessagesStorage;
import org.telegram.messenger.UserConfig;
import org.telegram.myUtil.RxBus;
import org.telegram.net.response.RespResult;
import org.telegram.tgnet.TLRPC;
import org.telegram.ui.mvp.groupdetail.activity.GroupMemberActivity;

/**
 * 群成员
 */
public class GroupMemberPresenter extends RxPresenter<GroupMemberActivity> {

    private int currentAccount = UserConfig.selectedAccount;

    /**
     * Always requests offset 0, so only the first `limit` admins are returned. They go to
     * loadAdmin without being added to the participant cache.
     */
    public void loadGroupParticipantsAdmin(final int chatId, int limit) {
        TLRPC.ChannelParticipantsFilter participantsFilter = new TLRPC.TL_channelParticipantsAdmins();
        TLRPC.InputChannel channel = MessagesController.getInstance(currentAccount).getInputChannel(chatId);
        addHttpSubscribe(mBaseApi.getParticipants(channel, participantsFilter, 0, limit, 0), new CommonSubscriber<RespResult<ChannelsChannelParticipants>>() {
            @Override
            public void onNext(RespResult<ChannelsChannelParticipants> channelParticipantsRespResult) {
                ArrayList<TLRPC.ChannelParticipant> data = new ArrayList<>();

                TLRPC.channels_ChannelParticipants res = ((TLRPC.TL_channels_channelParticipants) channelParticipantsRespResult.get().result);
                MessagesController.getInstance(currentAccount).putUsers(res.users, false);
                MessagesStorage.getInstance(currentAccount).putUsersAndChats(res.users, null, true, true);
                data.addAll(res.participants);

                mView.loadAdmin(data);
            }
        }, 0);
    }

    /**
     * Paged recent members, with the offset taken from the view's page. Results are cached in the
     * controller and passed to onLoadData.
     */
    public void loadData(final int chatId,int limit){
        TLRPC.InputChannel channel = MessagesController.getInstance(currentAccount).getInputChannel(chatId);
        TLRPC.ChannelParticipantsFilter participantsFilter = new TLRPC.TL_channelParticipantsRecent();
        addHttpSubscribe(mBaseApi.getParticipants(channel,participantsFilter,(int)mView.getPage(),limit,0), new CommonSubscriber<RespResult<ChannelsChannelParticipants>>() {
            @Override
            public void onNext(RespResult<ChannelsChannelParticipants> channelParticipantsRespResult) {
                ArrayList<TLRPC.ChannelParticipant> datas = new ArrayList<>();
                TLRPC.channels_ChannelParticipants res = ((TLRPC.TL_channels_channelParticipants) channelParticipantsRespResult.get().result);
                MessagesController.getInstance(currentAccount).putUsers(res.users, false);
                MessagesStorage.getInstance(currentAccount).putUsersAndChats(res.users, null, true, true);
                datas.addAll(res.participants);
                MessagesController.getInstance(currentAccount).addChannelParticipants(chatId, res.participants, false);

                mView.onLoadData(datas);
            }

            @Override
            public void onError(Throwable t) {
                super.onError(t);

            }
        });
    }

    /**
     * 加载联系人
     */
    public void loadParticipantsContacts(final int chatId, final int limit, List<TLRPC.ChannelParticipant> contactArrays) {
        // Collects every contact member by calling itself again, using the accumulated list's size
        // as the next offset. With limit 200 and 450 contacts, requests go out at offsets 0, 200
        // and 400, and the third returns 50, so addContact receives all 450. With exactly 400
        // contacts, a request at offset 400 returns 0 and ends the loop.
        TLRPC.InputChannel channel = MessagesController.getInstance(currentAccount).getInputChannel(chatId);
        TLRPC.TL_channelParticipantsContacts participantsFilter = new TLRPC.TL_channelParticipantsContacts();
        participantsFilter.q = "";


        // The alias refers to the caller's list object itself, so each page is added to that same
        // list.
        final List<TLRPC.ChannelParticipant> finalContactArrays = contactArrays;
        addHttpSubscribe(mBaseApi.getParticipants(channel, participantsFilter, contactArrays.size(), limit, 0), new CommonSubscriber<RespResult<ChannelsChannelParticipants>>() {
            @Override
            public void onNext(RespResult<ChannelsChannelParticipants> channelParticipantsRespResult) {
                TLRPC.channels_ChannelParticipants res = ((TLRPC.TL_channels_channelParticipants) channelParticipantsRespResult.get().result);
                MessagesController.getInstance(currentAccount).putUsers(res.users, false);
                MessagesStorage.getInstance(currentAccount).putUsersAndChats(res.users, null, true, true);
                // Results accumulate in the caller's list, which must therefore be mutable. An
                // empty starting list begins at offset 0.
                finalContactArrays.addAll(res.participants);
                MessagesController.getInstance(currentAccount).addChannelParticipants(chatId, res.participants, false);

                // A full page means there may be more contacts, so another request follows. Any
                // shorter page, including zero, delivers the whole list.
                if (res.participants.size() == limit) {
                    loadParticipantsContacts(chatId, limit, finalContactArrays);
                } else {
                    mView.addContact(finalContactArrays);
                }
            }

            @Override
            public void onError(Throwable t) {
                super.onError(t);
            }
        });
    }

    /**
     * The rights come back as a plain int in the response's result and are passed to updateRights
     * unchanged.
     */
    public void getAdminRights(int channelId) {
        addHttpSubscribe(mBaseApi.getNewAdminRights(channelId), new CommonSubscriber<RespResult<CommonInt>>() {
            @Override
            public void onNext(RespResult<CommonInt> commonIntRespResult) {
                mView.updateRights(commonIntRespResult.get().result);
            }
        });
    }

    public void setAdminRights(final int channelId, int rights) {
        addHttpSubscribe(mBaseApi.setNewAdminRights(channelId, rights), new CommonSubscriber<RespResult<BoolResponse>>() {
            @Override
            public void onNext(RespResult<BoolResponse> booleanRespResult) {
                // Success is broadcast as an event rather than sent to this view, so any RxBus
                // subscriber can react. A failed write posts nothing.
                RxBus.getDefault().post(new GroupMemberHideChangeEvent());
            }
        });
    }

    /**
     * Differs from loadGroupParticipantsAdmin in three ways: it pages by the view's page, appends
     * the results to the participant cache, and delivers them to onLoadAdmins.
     */
    public void loadAdmins(final int chatId, int limit) {
        TLRPC.InputChannel inputChannel = MessagesController.getInstance(currentAccount).getInputChannel(chatId);
        TLRPC.ChannelParticipantsFilter filter = new TLRPC.TL_channelParticipantsAdmins();
        addHttpSubscribe(mBaseApi.getParticipants(inputChannel,filter,(int)mView.getPage(),limit,0), new CommonSubscriber<RespResult<ChannelsChannelParticipants>>() {
            @Override
            public void onNext(RespResult<ChannelsChannelParticipants> channelParticipantsRespResult) {
                ArrayList<TLRPC.ChannelParticipant> datas = new ArrayList<>();
                TLRPC.channels_ChannelParticipants res = ((TLRPC.TL_channels_channelParticipants) channelParticipantsRespResult.get().result);
                MessagesController.getInstance(currentAccount).putUsers(res.users, false);
                MessagesStorage.getInstance(currentAccount).putUsersAndChats(res.users, null, true, true);
                datas.addAll(res.participants);
                MessagesController.getInstance(currentAccount).addChannelParticipants(chatId, res.participants, false);

                mView.onLoadAdmins(datas);
            }

            @Override
            public void onError(Throwable t) {
                super.onError(t);
            }
        });
    }

}
