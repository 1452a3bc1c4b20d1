/*
 * Renames a channel and creates a new group, reporting each result to the view and posting success
 * or failure events on RxBus. Renaming sends a raw TL_channels_editTitle request and applies the
 * returned updates. Creating a group is a chain: createChat makes a basic chat, migrateChat turns
 * it into a channel, and checkFriends asks, per invited user, whether that user is a contact. The
 * chatId field carries state between calls: once a chat has been created, later createGroup calls
 * skip creation and only retry the migration.
 */
package org.telegram.ui.mvp.groupdetail.presenter;

import com.guoliao.im.R;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import org.telegram.base.RxPresenter;
import org.telegram.component.CommonSubscriber;
import org.telegram.entity.eventbus.ChangeGroupNameSuccessEvent;
import org.telegram.entity.eventbus.CreateGroupEvent;
import org.telegram.entity.response.BoolResponse;
import org.telegram.entity.response.TLUpdates;
import org.telegram.messenger.AndroidUtilities;
import org.telegram.messenger.ChatObject;
import org.telegram.messenger.MessagesController;
import org.telegram.messenger.UserConfig;
import org.telegram.myUtil.DialogUtil;
import org.telegram.myUtil.ResUtil;
import org.telegram.myUtil.RxBus;
import org.telegram.myUtil.StringUtil;
import org.telegram.myUtil.UserUtil;
import org.telegram.net.response.RespResult;
import org.telegram.tgnet.ConnectionsManager;
import org.telegram.tgnet.TLRPC;
import org.telegram.ui.mvp.groupdetail.contract.ChangeGroupNameContract;

public class ChangeGroupNamePresenter extends RxPresenter<ChangeGroupNameContract.View> {
    /**
     * Read once when the presenter is built, so a later change of selected account does not affect
     * this presenter.
     */
    private int currentAccount= UserConfig.selectedAccount;

    /**
     * Stays 0 until createChat returns a chat. It is never reset here, so one presenter can create
     * at most one chat.
     */
    private int chatId;

    /**
     * The chatId parameter shadows the field; renaming never reads or changes the field.
     */
    public void changeGroupName(final int chatId, String name) {
        TLRPC.TL_channels_editTitle req = new TLRPC.TL_channels_editTitle();
        req.channel = MessagesController.getInstance(currentAccount).getInputChannel(chatId);
        req.title = name;

        // The response callback is moved onto the UI thread before it touches MessagesController
        // or the view.
        ConnectionsManager.getInstance(currentAccount).sendRequest(req, (response, error) -> AndroidUtilities.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                if (error == null) {
                    // The cast relies on a null error meaning the response is an Updates object.
                    TLRPC.Updates updates = (TLRPC.Updates) response;
                    MessagesController.getInstance(currentAccount).processUpdates(updates, false);
                    RxBus.getDefault().post(new ChangeGroupNameSuccessEvent());
                }
                // The view hears both outcomes, but ChangeGroupNameSuccessEvent is posted only
                // when there is no error.
                mView.onChangeName(error == null);
            }
        }), 64);
    }

    public void createGroup(String chatName, ArrayList<Integer> userIds) {
        //创建chat 成功返回chatid(会改变) 继续  如果失败 返回chatid为0
        if (chatId != 0) {
            // Retry path: the chat already exists, so only the migration runs again, with no
            // second chat created.
            migrateChat(chatId, userIds);
            return;
        }

        // Each id is turned into an InputUser from the account's cached users.
        ArrayList<TLRPC.InputUser> ids = new ArrayList<>();
        for (int i = 0; i < userIds.size(); i++) {
            ids.add(MessagesController.getInstance(currentAccount).getInputUser(userIds.get(i)));
        }

        mView.showProgress();
        addHttpSubscribe(mBaseApi.createChat(ids, chatName), new CommonSubscriber<RespResult<TLUpdates>>() {
            @Override
            public void onNext(RespResult<TLUpdates> updatesRespResult) {
                if (!updatesRespResult.isEmpty()) {
                    TLRPC.Updates res = updatesRespResult.get().result;
                    MessagesController.getInstance(currentAccount).putUsers(res.users, false);
                    MessagesController.getInstance(currentAccount).putChats(res.chats, false);
                    if (res.chats != null && !res.chats.isEmpty()) {
                        // The id is stored before migrating, so if the migration fails, a later
                        // createGroup call resumes from the migration step.
                        chatId = res.chats.get(0).id;
                        migrateChat(res.chats.get(0).id, userIds);
                    } else {
                        RxBus.getDefault().post(new CreateGroupEvent(false));
                        mView.onCreateGroup(0);
                        mView.stopProgress();
                    }
                } else {
                    RxBus.getDefault().post(new CreateGroupEvent(false));
                    mView.onCreateGroup(0);
                    mView.stopProgress();
                }
            }

            @Override
            public void onError(Throwable t) {
                super.onError(t);
                mView.stopProgress();
            }
        }.setOnCompleteStop(false));
    }


    /**
     * Processes the migration updates, posts a success event, then scans the returned chats for
     * the first one that is a channel. It reports that channel's id to the view and starts the
     * contact check. If no returned chat is a channel, the view gets no onCreateGroup call.
     */
    private void migrateChat(final int chatId, ArrayList<Integer> userIds) {
        addHttpSubscribe(mBaseApi.migrateChat(chatId), new CommonSubscriber<RespResult<TLUpdates>>() {
            @Override
            public void onNext(RespResult<TLUpdates> res) {
                if (!res.isEmpty()) {
                    TLRPC.Updates updates = res.get().result;
                    MessagesController.getInstance(currentAccount).processUpdates(updates, false);
                    // Posted before the channel scan, so listeners hear of success even when no
                    // channel is found.
                    RxBus.getDefault().post(new CreateGroupEvent(true));

                    for (int i = 0; i < updates.chats.size(); i++) {
                        TLRPC.Chat chat = updates.chats.get(i);
                        if (ChatObject.isChannel(chat)) {
                            mView.onCreateGroup(chat.id);
                            checkFriends(userIds);
                            return;
                        }
                    }
                } else {
                    RxBus.getDefault().post(new CreateGroupEvent(false));
                    mView.onCreateGroup(0);
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }
        }, 1);
    }

    /**
     * Sends one isUserContact request per invited user and counts the outstanding replies down in
     * a shared AtomicInteger. Each user whose reply is not a success is added to userNames, and
     * the hint dialog listing them appears once, when the last reply arrives. For example, with 3
     * users whose replies are contact, non-contact and error, the count goes 3, 2, 1, 0 and the
     * dialog names one user at the error reply. An empty list sends nothing and shows nothing.
     */
    private void checkFriends(ArrayList<Integer> userIds) {
        final AtomicInteger count = new AtomicInteger();
        count.set(userIds.size());
        final ArrayList<String> userNames = new ArrayList<>();

        for (int i = 0; i < userIds.size(); i++) {
            // The user is taken from the cache, and its id is used for the request.
            final TLRPC.User user = MessagesController.getInstance(currentAccount).getUser(userIds.get(i));
            addHttpSubscribe(mBaseApi.isUserContact(user.id), new CommonSubscriber<RespResult<BoolResponse>>() {
                @Override
                public void onNext(RespResult<BoolResponse> boolResponseRespResult) {
                    if (!BoolResponse.isSuccess(boolResponseRespResult)) {
                        userNames.add(UserUtil.getUserName(user));
                    }
                    count.decrementAndGet();
                    // A failed request lowers the count in onError instead, so the dialog still
                    // shows once every reply is in.
                    if (count.get() == 0 && userNames.size() > 0) {
                        String name = StringUtil.listToString(userNames, ",");
                        DialogUtil.showHintDialog(mActivity, ResUtil.getS(R.string.AddGroupParticipantsFailTip1, name));
                    }

                }

                @Override
                public void onError(Throwable t) {
                    super.onError(t);
                    // Reached after a failure, so only names collected from earlier successful
                    // replies can appear.
                    if (count.decrementAndGet() == 0 && userNames.size() > 0) {
                        DialogUtil.showHintDialog(mActivity, ResUtil.getS(R.string.AddGroupParticipantsFailTip1, StringUtil.listToString(userNames, ",")));
                    }
                }
            });

        }
    }
}
