/*
 * Loads data for a channel detail screen through the API and reports the results to
 * ChannelTGDetailActivity. loadParticipantsContacts sends one participant request per contact and
 * hands the collected list to the view once every contact has been counted off. getTab seeds a map
 * of tab visibility flags and starts a chained loadMedias walk: first an admin-rights request
 * (type 18), then local message checks for types 10, 11 and 12 in order, ending with showTab on
 * the UI thread. Every step writes into the same map, and each step starts from inside the
 * previous step's callback, which keeps that order.
 */
package org.telegram.ui.mvp.channeldetail.presenter;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.telegram.base.RxPresenter;
import org.telegram.component.CommonSubscriber;
import org.telegram.entity.response.CommonInt;
import org.telegram.entity.response.TLChannelsChannelParticipant;
import org.telegram.entity.response.TLMessageChats;
import org.telegram.messenger.AndroidUtilities;
import org.telegram.messenger.ContactsController;
import org.telegram.messenger.MessagesController;
import org.telegram.messenger.UserConfig;
import org.telegram.myUtil.UserUtil;
import org.telegram.net.response.RespResult;
import org.telegram.tgnet.TLRPC;
import org.telegram.ui.mvp.channeldetail.activity.ChannelTGDetailActivity;

public class ChannelTGDetailPresenter extends RxPresenter<ChannelTGDetailActivity> {

    /**
     * Captured once when the presenter is created; loadParticipantsContacts uses it for controller
     * lookups and for the client user id.
     */
    private int currentAccount = UserConfig.selectedAccount;

    public void loadParticipantsContacts(int chatId) {
        // Works on a copy of the contact list, so the loop and the countdown stay fixed even if
        // the shared list changes.
        List<TLRPC.TL_contact> contacts = new ArrayList<>(ContactsController.getInstance().contacts);
        // Countdown of contacts still pending. Each contact lowers it once: on a response, on an
        // error, or straight away when it is the current user. The step that reaches zero delivers
        // the list. Example: with 3 contacts, one of them the current user, that contact lowers
        // the count to 2 at once, and the two responses bring it to 0, so the view gets at most 2
        // participants.
        AtomicInteger count = new AtomicInteger();
        count.set(contacts.size());
        List<TLRPC.ChannelParticipant> participants = new ArrayList<>();
        // With no contacts nothing would ever count down, so the empty list is delivered here
        // directly.
        if (contacts.isEmpty()) {
            mView.addParticipants(participants);
            return;
        }
        for (int i = 0; i < contacts.size(); i++) {
            TLRPC.TL_contact user = contacts.get(i);
            // The current user is not queried but still counts down, so the total can reach zero;
            // if this contact is the last one pending, this branch delivers the list.
            if (user.user_id != UserConfig.getInstance(currentAccount).getClientUserId()) {
                TLRPC.InputChannel inputChannel = MessagesController.getInstance(currentAccount).getInputChannel(chatId);
                TLRPC.InputUser inputUser = MessagesController.getInstance(currentAccount).getInputUser(user.user_id);
                addHttpSubscribe(
                        mBaseApi.getParticipant(inputChannel, inputUser),
                        new CommonSubscriber<RespResult<TLChannelsChannelParticipant>>() {
                            @Override
                            public void onNext(RespResult<TLChannelsChannelParticipant> result) {
                                // An empty result adds nothing but still counts down.
                                if (!result.isEmpty()) {
                                    TLRPC.TL_channels_channelParticipant participant =
                                            result.get().result;
                                    participants.add(participant.participant);
                                }
                                count.decrementAndGet();
                                if (count.get() == 0) {
                                    mView.addParticipants(participants);
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                                // A failure counts down like an empty result, so one failed
                                // request cannot block delivery; setShowErrorMsg(false) keeps
                                // these per-contact errors from being shown.
                                super.onError(e);
                                count.decrementAndGet();
                                if (count.get() == 0) {
                                    mView.addParticipants(participants);
                                }
                            }
                        }.setShowErrorMsg(false)
                );
            } else {
                count.decrementAndGet();
                if (count.get() == 0) {
                    mView.addParticipants(participants);
                }
            }
        }
    }

    /**
     * getTab enters with type 18. Each step makes a request or a local check, then calls
     * loadMedias again with the next type. realType is the value passed to
     * isMessagesWithTypeExist; for example, step 11 checks type 1 and step 12 checks type 3.
     */
    public void loadMedias(int chatId, int type, HashMap<Integer, Boolean> tabMap) {
        int realType = type;
        switch (type) {
            case 10:
                realType = 0;
                break;
            case 11:
                realType = 1;
                break;
            case 12:
                realType = 3;
                break;
            case 14:
                realType = 5;
                break;
            case 15:
                realType = 6;
                break;
            case 17:
                // For the user's own id (isOwner) this fetches their channels; otherwise it
                // fetches the chats shared with that user. The returned chats are cached with
                // putChats, and key 4 is set according to whether the list is empty. This branch
                // returns without continuing the chain.
                Observable<RespResult<TLMessageChats>> commomGroups;
                if (UserUtil.isOwner(chatId)) {
                    //自己
                    commomGroups = mBaseApi.getAllChannels(0, 0, 1);
                } else {
                    //获取共同群
                    TLRPC.InputUser inputUser = MessagesController.getInstance().getInputUser(chatId);
                    commomGroups = mBaseApi.getCommonChats(inputUser, 0, 1);
                }
                addHttpSubscribe(
                        commomGroups,
                        new CommonSubscriber<RespResult<TLMessageChats>>() {
                            @Override
                            public void onNext(RespResult<TLMessageChats> respResult) {
                                //缓存数据
                                MessagesController.getInstance().putChats(respResult.get().result.chats, false);
                                if (respResult.get().result.chats.isEmpty()) {
                                    tabMap.replace(4, false);
                                } else {
                                    tabMap.replace(4, true);
                                }
                            }
                        });
                return;
            // Starts the chain. Tab 0 is enabled when bit 4 of the returned value is clear: for
            // example, result 6 (binary 110) has the bit set and leaves tab 0 false, while result
            // 3 (binary 011) enables it. The chain only continues to step 10 from onNext.
            case 18:
                addHttpSubscribe(
                        mBaseApi.getNewAdminRights(chatId),
                        new CommonSubscriber<RespResult<CommonInt>>() {
                            @Override
                            public void onNext(RespResult<CommonInt> intRespResult) {
                                if ((intRespResult.get().result & 4) == 0) {
                                    tabMap.put(0, true);
                                } else {
                                    tabMap.put(0, false);
                                }
                                loadMedias(chatId, 10, tabMap);
                            }
                        });
                return;
        }
        //依次检查各类型消息是否存在，最后显示标签
        MessagesController.getInstance(UserConfig.selectedAccount).isMessagesWithTypeExist(-chatId, realType,
                b -> {
                    // When the check finds messages, the matching tab turns true (10 sets 1, 11
                    // sets 2, 12 sets 3); otherwise it keeps the false value seeded by getTab.
                    if (b) {
                        switch (type) {
                            case 10:
                                tabMap.replace(1, true);
                                break;
                            case 11:
                                tabMap.replace(2, true);
                                break;
                            case 12:
                                tabMap.replace(3, true);
                                break;
                        }
                    }
                    // The next check starts only inside this callback, so the checks run one after
                    // another and showTab sees every result. The final call is posted with
                    // runOnUIThread because it touches the view.
                    switch (type) {
                        case 10:
                            loadMedias(chatId, 11, tabMap);
                            break;
                        case 11:
                            loadMedias(chatId, 12, tabMap);
                            break;
                        case 12:
                            AndroidUtilities.runOnUIThread(() -> mView.showTab(tabMap));
                            break;
                    }
                });
    }

    /**
     * Seeds tabs 0 to 3 as false, so each step only has to switch its own tab on; any tab a step
     * never sets stays false in the map showTab receives.
     */
    public void getTab(int chatId) {
        HashMap<Integer, Boolean> tabMap = new HashMap<>();
        tabMap.put(0, false);
        tabMap.put(1, false);
        tabMap.put(2, false);
        tabMap.put(3, false);
        loadMedias(chatId, 18, tabMap);
    }
}
