/*
 * Works out, for a group detail screen, which tabs have content and which of the user's contacts
 * belong to the group. getTab seeds tab flags 0–3 as false and starts a chain in loadMedias. Step
 * 18 reads admin rights and sets tab 0, then steps 10, 11 and 12 each check local messages of one
 * media type, and the last step hands the map to showTab on the UI thread. The same map is passed
 * through every step and changed in place. loadParticipantsContacts sends one participant lookup
 * per contact and delivers the gathered list when a shared countdown reaches zero.
 */
package org.telegram.ui.mvp.groupdetail.presenter;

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
import org.telegram.ui.mvp.groupdetail.activity.GroupTGDetailActivity;

public class GroupTGDetailPresenter extends RxPresenter<GroupTGDetailActivity> {

    /**
     * Read once when the presenter is created, so the contact lookups use the account selected at
     * that time; loadMedias reads the controllers without this field.
     */
    private int currentAccount = UserConfig.selectedAccount;

    /**
     * Counts down from the contact count, and each contact decrements exactly once, whether it is
     * skipped, answered, empty or failed; whichever decrement reaches zero delivers the list.
     * Example: with 3 contacts where one is the user, the user's entry takes the count to 2 at
     * once, and the two replies take it to 1 and then 0, so only the last reply calls
     * addParticipants.
     */
    public void loadParticipantsContacts(int chatID) {
        ArrayList<TLRPC.TL_contact> checkContacts = new ArrayList<>(ContactsController.getInstance().contacts);
        AtomicInteger size = new AtomicInteger();
        size.set(checkContacts.size());
        List<TLRPC.ChannelParticipant> participants = new ArrayList<>();
        if (checkContacts.isEmpty()) {
            mView.addParticipants(participants);
            return;
        }
        for (int i = 0; i < checkContacts.size(); i++) {
            TLRPC.TL_contact contact = checkContacts.get(i);
            // The signed-in user is not looked up but still counts toward the countdown.
            if (contact.user_id != UserConfig.getInstance(currentAccount).getClientUserId()) {
                TLRPC.InputChannel inputChannel = MessagesController.getInstance(currentAccount).getInputChannel(chatID);
                TLRPC.InputUser inputUser = MessagesController.getInstance(currentAccount).getInputUser(contact.user_id);
                addHttpSubscribe(mBaseApi.getParticipant(inputChannel, inputUser), new CommonSubscriber<RespResult<TLChannelsChannelParticipant>>() {
                    @Override
                    public void onNext(RespResult<TLChannelsChannelParticipant> respResult) {
                        // An empty answer still decrements, so a contact who is not a member
                        // cannot hold back delivery.
                        if (!respResult.isEmpty()) {
                            TLRPC.TL_channels_channelParticipant result = respResult.get().result;
                            participants.add(result.participant);
                        }
                        size.decrementAndGet();
                        if (size.get() == 0) {
                            mView.addParticipants(participants);
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        // A failed lookup must also decrement, or the list would never reach the
                        // view; setShowErrorMsg(false) is applied to every one of these lookups.
                        super.onError(throwable);
                        size.decrementAndGet();
                        if (size.get() == 0) {
                            mView.addParticipants(participants);
                        }
                    }
                }.setShowErrorMsg(false));
            } else {
                size.decrementAndGet();
                if (size.get() == 0) {
                    mView.addParticipants(participants);
                }
            }
        }
    }

    /**
     * The type picks one step. Types 10, 11, 12, 14 and 15 become a media type for a local
     * existence check; 17 and 18 make server calls and return early. Example: type 12 becomes
     * mediaType 3, and if such messages exist for the peer -chatId, tab 3 is set true before
     * showTab runs.
     */
    public void loadMedias(int chatId, int type, HashMap<Integer, Boolean> tabMap) {

        int mediaType = type;
        switch (type) {
            case 10:
                mediaType = 0;
                break;
            case 11:
                mediaType = 1;
                break;
            case 12:
                mediaType = 3;
                break;
            case 14:
                mediaType = 5;
                break;
            case 15:
                mediaType = 6;
                break;
            case 17:
                // Sets tab 4 from whether the returned chat list is empty. HashMap.replace changes
                // only keys already present, and getTab seeds no key 4. The chain started by
                // getTab never passes through type 17.
                Observable<RespResult<TLMessageChats>> observable;
                if (UserUtil.isOwner(chatId)) {
                    observable = mBaseApi.getAllChannels(0, 0, 1);
                } else {
                    TLRPC.InputUser user = MessagesController.getInstance().getInputUser(chatId);
                    observable = mBaseApi.getCommonChats(user, 0, 1);
                }
                addHttpSubscribe(observable, new CommonSubscriber<RespResult<TLMessageChats>>() {
                    @Override
                    public void onNext(RespResult<TLMessageChats> respResult) {
                        MessagesController.getInstance().putChats(respResult.get().result.chats, false);
                        if (respResult.get().result.chats.isEmpty()) {
                            tabMap.replace(4, false);
                        } else {
                            tabMap.replace(4, true);
                        }
                    }
                });
                return;
            case 18:
                addHttpSubscribe(mBaseApi.getNewAdminRights(chatId), new CommonSubscriber<RespResult<CommonInt>>() {
                    @Override
                    public void onNext(RespResult<CommonInt> respResult) {
                        int rights = respResult.get().result;
                        // Tab 0 is on only when bit 2 (value 4) of the rights is clear. For
                        // example, rights 3 turns it on, while rights 6 leaves it off.
                        if ((rights & (1 << 2)) == 0) {
                            tabMap.put(0, true);
                        } else {
                            tabMap.put(0, false);
                        }
                        // The media checks start only from this onNext, so tab 0 is settled before
                        // showTab can run.
                        loadMedias(chatId, 10, tabMap);
                    }
                });
                return;
        }

        // Types 10, 11 and 12 are checked one after another; the tabs are shown after the last one
        MessagesController.getInstance(UserConfig.selectedAccount).isMessagesWithTypeExist(-chatId, mediaType, (isExist) -> {
            if (isExist) {
                // Types 10, 11 and 12 map to tab keys 1, 2 and 3.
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
            switch (type) {
                case 10: {
                    loadMedias(chatId, 11, tabMap);
                    break;
                }
                case 11: {
                    loadMedias(chatId, 12, tabMap);
                    break;
                }
                case 12: {
                    // The map is posted through runOnUIThread, so showTab runs on the main thread
                    // whatever thread delivered the callback.
                    AndroidUtilities.runOnUIThread(() -> mView.showTab(tabMap));
                    break;
                }
            }
        });
    }

    /**
     * Keys 0–3 must exist before the chain starts, because the media steps use replace, which
     * leaves absent keys untouched. Key 0 is later written with put.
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
