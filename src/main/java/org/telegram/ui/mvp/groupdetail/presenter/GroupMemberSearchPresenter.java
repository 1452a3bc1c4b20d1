/*
 * Serves the member search activity with the same participant and rights calls as the group member
 * screen. The calls are admins from offset 0, recent members paged by the view's page, contacts
 * gathered by repeated requests, and reading or writing the admin-rights int. Each participant
 * response registers its users in MessagesController and MessagesStorage before reaching the
 * activity. Recent and contact results are appended to the controller's participant cache, but the
 * first-page admin list is not. A successful rights write posts a GroupMemberHideChangeEvent on
 * RxBus.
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
import org.telegram.ui.mvp.groupdetail.activity.GroupMemberSearchActivity;

public class GroupMemberSearchPresenter extends RxPresenter<GroupMemberSearchActivity> {

    private int currentAccount = UserConfig.selectedAccount;

    /**
     * Returns only the first `limit` admins, starting at offset 0, and passes them to loadAdmin
     * without caching them.
     */
    public void loadGroupParticipantsAdmin(int chatId, int limit) {
        TLRPC.ChannelParticipantsFilter participantsFilter = new TLRPC.TL_channelParticipantsAdmins();
        TLRPC.InputChannel channel = MessagesController.getInstance(currentAccount).getInputChannel(chatId);
        addHttpSubscribe(mBaseApi.getParticipants(channel, participantsFilter, 0, limit, 0), new CommonSubscriber<RespResult<ChannelsChannelParticipants>>() {
            @Override
            public void onNext(RespResult<ChannelsChannelParticipants> datas) {
                ArrayList<TLRPC.ChannelParticipant> data = new ArrayList<>();

                TLRPC.channels_ChannelParticipants res = ((TLRPC.TL_channels_channelParticipants) datas.get().result);
                MessagesController.getInstance(currentAccount).putUsers(res.users, false);
                MessagesStorage.getInstance(currentAccount).putUsersAndChats(res.users, null, true, true);
                data.addAll(res.participants);

                mView.loadAdmin(data);
            }
        }, 0);
    }

    /**
     * Recent members for the view's current page, which are cached and then passed to onLoadData.
     */
    public void loadData(final int chatId,int limit){
        TLRPC.InputChannel channel = MessagesController.getInstance(currentAccount).getInputChannel(chatId);
        TLRPC.ChannelParticipantsFilter participantsFilter = new TLRPC.TL_channelParticipantsRecent();
        addHttpSubscribe(mBaseApi.getParticipants(channel,participantsFilter,(int)mView.getPage(),limit,0), new CommonSubscriber<RespResult<ChannelsChannelParticipants>>() {
            @Override
            public void onNext(RespResult<ChannelsChannelParticipants> datas) {
                ArrayList<TLRPC.ChannelParticipant> data = new ArrayList<>();
                TLRPC.channels_ChannelParticipants res = ((TLRPC.TL_channels_channelParticipants) datas.get().result);
                MessagesController.getInstance(currentAccount).putUsers(res.users, false);
                MessagesStorage.getInstance(currentAccount).putUsersAndChats(res.users, null, true, true);
                data.addAll(res.participants);
                MessagesController.getInstance(currentAccount).addChannelParticipants(chatId, res.participants, false);

                mView.onLoadData(data);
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
        // Keeps requesting contacts at offset contactArrays.size() until a page comes back shorter
        // than limit. For example, with limit 100 and 230 contacts, the offsets are 0, 100 and
        // 200, and 230 entries are delivered.
        TLRPC.InputChannel channel = MessagesController.getInstance(currentAccount).getInputChannel(chatId);
        TLRPC.TL_channelParticipantsContacts participantsFilter = new TLRPC.TL_channelParticipantsContacts();
        participantsFilter.q = "";

        final List<TLRPC.ChannelParticipant> finalContactArrays = contactArrays;
        addHttpSubscribe(mBaseApi.getParticipants(channel, participantsFilter, contactArrays.size(), limit, 0), new CommonSubscriber<RespResult<ChannelsChannelParticipants>>() {
            @Override
            public void onNext(RespResult<ChannelsChannelParticipants> datas) {
                TLRPC.channels_ChannelParticipants res = ((TLRPC.TL_channels_channelParticipants) datas.get().result);
                MessagesController.getInstance(currentAccount).putUsers(res.users, false);
                MessagesStorage.getInstance(currentAccount).putUsersAndChats(res.users, null, true, true);
                // Each page is added to the list the caller passed in, so that list must accept
                // additions.
                finalContactArrays.addAll(res.participants);
                MessagesController.getInstance(currentAccount).addChannelParticipants(chatId, res.participants, false);

                // Only a page of exactly `limit` entries triggers another request. Anything
                // shorter ends the loop and hands over the accumulated list.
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

    public void getAdminRights(int channelId) {
        addHttpSubscribe(mBaseApi.getNewAdminRights(channelId), new CommonSubscriber<RespResult<CommonInt>>() {
            @Override
            public void onNext(RespResult<CommonInt> commonIntRespResult) {
                // The int result is forwarded to the activity as is.
                mView.updateRights(commonIntRespResult.get().result);
            }
        });
    }

    public void setAdminRights(final int channelId, int rights) {
        addHttpSubscribe(mBaseApi.setNewAdminRights(channelId, rights), new CommonSubscriber<RespResult<BoolResponse>>() {
            @Override
            public void onNext(RespResult<BoolResponse> booleanRespResult) {
                // Subscribers learn of the change through the event bus, and this activity is not
                // called directly.
                RxBus.getDefault().post(new GroupMemberHideChangeEvent());
            }
        });
    }

}
