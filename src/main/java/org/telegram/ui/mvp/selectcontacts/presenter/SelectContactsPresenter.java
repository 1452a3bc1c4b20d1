/*
 * Adds contacts to a channel and works out whether a single contact may be invited. addMembers
 * sends one add request per id from a background queue and counts down pending responses in a
 * shared AtomicInteger. The callback that reaches zero reports to the view on the UI thread,
 * passing the users refused for privacy or for not being mutual contacts.
 * getInvitePrivacyAndIsMutualContact reads the user's chat-invite privacy rules and, only if they
 * allow the current account, checks whether the user is a contact, writing the outcome into the
 * bean's cantInvite.
 */
package org.telegram.ui.mvp.selectcontacts.presenter;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.telegram.base.RxPresenter;
import org.telegram.component.CommonSubscriber;
import org.telegram.entity.eventbus.AddParticipantEvent;
import org.telegram.entity.item.SelectContactsBean;
import org.telegram.entity.response.BoolResponse;
import org.telegram.entity.response.TLPrivacyRules;
import org.telegram.messenger.AndroidUtilities;
import org.telegram.messenger.MessagesController;
import org.telegram.messenger.MessagesStorage;
import org.telegram.messenger.UserConfig;
import org.telegram.messenger.Utilities;
import org.telegram.myUtil.RxBus;
import org.telegram.net.response.RespResult;
import org.telegram.tgnet.TLRPC;
import org.telegram.ui.mvp.selectcontacts.contract.SelectContactsContract;

public class SelectContactsPresenter extends RxPresenter<SelectContactsContract.View> {

    public void addMembers(int chatId, List<Integer> participants) {
        mView.showProgress();
        Utilities.globalQueue.postRunnable(() -> {
            TLRPC.InputChannel inputChannel = MessagesController.getInstance(UserConfig.selectedAccount).getInputChannel(chatId);
            // Starts at the number of ids; whichever callback brings it to zero finishes the
            // batch.
            AtomicInteger atomicInteger = new AtomicInteger();
            atomicInteger.set(participants.size());
            List<TLRPC.User> privacy = new ArrayList<>();
            List<TLRPC.User> mutual = new ArrayList<>();
            for (Integer id:participants) {
                // Each request carries at most one user; if getInputUser returns null the list is
                // empty, but the request is still sent and counted.
                ArrayList<TLRPC.InputUser> result_users = new ArrayList<>();
                TLRPC.InputUser user = MessagesController.getInstance(UserConfig.selectedAccount).getInputUser(id);
                if (user != null) {
                    result_users.add(user);
                }
                mBaseApi.addMembers(inputChannel, result_users).subscribe(tlUpdatesRespResult -> {
                            // An empty result skips the update processing but still counts toward
                            // completion.
                            if (!tlUpdatesRespResult.isEmpty()) {
                                TLRPC.Updates updates = tlUpdatesRespResult.get().result;
                                MessagesController.getInstance(UserConfig.selectedAccount).processUpdates(updates, false);

                                // After the updates are applied, the new participant is loaded and
                                // an AddParticipantEvent is posted to RxBus subscribers.
                                MessagesController.getInstance(UserConfig.selectedAccount).loadChannelParticipant(chatId, id);
                                RxBus.getDefault().post(new AddParticipantEvent(chatId, id));
                            }
                            // If a success is the last response, the batch ends through
                            // onAddMembers even when earlier requests failed; privacy and mutual
                            // then hold those failures.
                            atomicInteger.decrementAndGet();
                            if (atomicInteger.get() == 0){
                                // The full chat reloads after 300 ms, while a second UI task stops
                                // progress, refreshes dialogs for this chat and notifies the view.
                                AndroidUtilities.runOnUIThread(() -> MessagesController.getInstance(UserConfig.selectedAccount).loadFullChat(chatId, 0, true), 300);
                                AndroidUtilities.runOnUIThread(() -> {
                                    mView.stopProgress();
                                    MessagesStorage.getInstance(UserConfig.selectedAccount).updateDialogsWithDeletedMessages(new ArrayList<>(), null, true, chatId);
                                    mView.onAddMembers(privacy,mutual);
                                });
                            }
                        },
                        throwable -> {
                            // An error with no message matches neither case.
                            if ("USER_PRIVACY_RESTRICTED".equals(throwable.getMessage())) {
                                // The refused user is taken from the local cache by id;
                                // USER_NOT_MUTUAL_CONTACT sends it to the mutual list instead.
                                privacy.add(MessagesController.getInstance(UserConfig.selectedAccount).getUser(id));
                            } else if ("USER_NOT_MUTUAL_CONTACT".equals(throwable.getMessage())){
                                mutual.add(MessagesController.getInstance(UserConfig.selectedAccount).getUser(id));
                            }
                            // If an error is the last response, the view gets onAddMembersError.
                            // With three ids, two successes and then USER_PRIVACY_RESTRICTED, the
                            // count runs 3, 2, 1, 0 here and privacy holds that one user.
                            atomicInteger.decrementAndGet();
                            if (atomicInteger.get() == 0) {
                                AndroidUtilities.runOnUIThread(()->mView.onAddMembersError(privacy,mutual));
                            }
                        });
            }
        });
    }

    /**
     * The view is notified only when cantInvite ends as 1 or 2. An empty privacy response or a
     * user who is a contact produces no call, and request errors go to CommonSubscriber's
     * handling.
     */
    public void getInvitePrivacyAndIsMutualContact(SelectContactsBean selectContactsBean) {
        addHttpSubscribe(mBaseApi.getPrivacy(new TLRPC.TL_inputPrivacyKeyChatInvite(), selectContactsBean.user.id), new CommonSubscriber<RespResult<TLPrivacyRules>>() {
            @Override
            public void onNext(RespResult<TLPrivacyRules> tlPrivacyRulesRespResult) {
                if (tlPrivacyRulesRespResult.isEmpty()) {
                    return;
                }
                TLRPC.TL_account_privacyRules rules = tlPrivacyRulesRespResult.get().result;
                // cantInvite 0: can invite, 1: blocked by privacy, 2: not a mutual contact
                selectContactsBean.cantInvite = cantInvite(rules) ? 1 : 0;
                // Only status 0 leads to the contact lookup; status 1 is reported at once.
                if (selectContactsBean.cantInvite == 0) {
                    addHttpSubscribe(mBaseApi.isUserContact(selectContactsBean.user.id), new CommonSubscriber<RespResult<BoolResponse>>() {
                        @Override
                        public void onNext(RespResult<BoolResponse> resp) {
                            if (!BoolResponse.isSuccess(resp)) {
                                // Whenever BoolResponse.isSuccess reports false, the user is
                                // marked 2.
                                selectContactsBean.cantInvite = 2;
                                mView.onGetInvitePrivacyAndIsMutualContact(selectContactsBean);
                            }
                        }

                        @Override
                        public void onError(Throwable t) {
                            super.onError(t);
                        }
                    });
                } else {
                    mView.onGetInvitePrivacyAndIsMutualContact(selectContactsBean);
                }
            }

            @Override
            public void onError(Throwable t) {
                super.onError(t);
            }
        });
    }

    /**
     * When the flag is true, an AllowUsers rule naming the current account overrides it to false.
     * When it is false, a DisallowUsers rule naming the account makes the result true. For
     * example, [AllowContacts, DisallowAll, AllowUsers{me}] gives false and [AllowAll,
     * DisallowUsers{me}] gives true, while an empty rule list gives false.
     */
    private boolean cantInvite(TLRPC.TL_account_privacyRules rules) {
        // true when a DisallowAll rule comes after the last AllowContacts/AllowAll rule
        boolean allowAll = false;
        for (TLRPC.PrivacyRule rule : rules.rules) {
            if (rule instanceof TLRPC.TL_privacyValueDisallowAll) {
                allowAll = true;
            } else if (rule instanceof TLRPC.TL_privacyValueAllowContacts || rule instanceof TLRPC.TL_privacyValueAllowAll) {
                allowAll = false;
            }
        }
        if (allowAll) {
            for (TLRPC.PrivacyRule rule : rules.rules) {
                if (rule instanceof TLRPC.TL_privacyValueAllowUsers) {
                    for (Integer i : ((TLRPC.TL_privacyValueAllowUsers) rule).users) {
                        if (UserConfig.getInstance(UserConfig.selectedAccount).getClientUserId() == i) {
                            return false;
                        }
                    }
                }
            }
        } else {
            for (TLRPC.PrivacyRule rule : rules.rules) {
                if (rule instanceof TLRPC.TL_privacyValueDisallowUsers) {
                    for (Integer i : ((TLRPC.TL_privacyValueDisallowUsers) rule).users) {
                        if (UserConfig.getInstance(UserConfig.selectedAccount).getClientUserId() == i) {
                            return true;
                        }
                    }
                }
            }
        }
        return allowAll;
    }
}
