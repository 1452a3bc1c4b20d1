/*
 * Searches a group's message history for text and delivers the matches along with the id that
 * marks where the next page starts. searchChatRecord pages using the view's page value and
 * mCountPerPage. It drops empty and history-clear messages and caches users and chats, then hands
 * off to loadParticipants. loadParticipants finds senders missing from the cached ChatFull
 * participant list and looks each one up on the server. It calls onSearchChatRecord after every
 * lookup has answered or hit an API error.
 */
package org.telegram.ui.mvp.groupdetail.presenter;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.telegram.base.RxPresenter;
import org.telegram.component.CommonSubscriber;
import org.telegram.entity.response.MessagesResponse;
import org.telegram.entity.response.TLChannelsChannelParticipant;
import org.telegram.messenger.MessagesController;
import org.telegram.messenger.MessagesStorage;
import org.telegram.messenger.UserConfig;
import org.telegram.net.exception.ApiException;
import org.telegram.net.response.RespResult;
import org.telegram.tgnet.TLRPC;
import org.telegram.ui.mvp.groupdetail.contract.SearchChatRecordContract;

public class SearchChatRecordPresenter extends RxPresenter<SearchChatRecordContract.View> {

    /**
     * Uses the cached dialog for -chatId when there is one, and -chatId itself otherwise.
     */
    public void searchChatRecord(int chatId, String name) {
        TLRPC.Dialog dialog = MessagesController.getInstance(UserConfig.selectedAccount).dialogs_dict.get(-chatId);
        TLRPC.InputPeer inputPeer = MessagesController.getInstance(UserConfig.selectedAccount).getInputPeer(dialog != null ? (int) dialog.id : -chatId);
        addHttpSubscribe(mBaseApi.searchMessages(0, inputPeer, name, new TLRPC.TL_inputMessagesFilterEmpty(),
                0, 0, (int) mView.getPage(), 0,
                mCountPerPage, 0, 0, 0), new CommonSubscriber<RespResult<MessagesResponse>>() {
            @Override
            public void onNext(RespResult<MessagesResponse> respResult) {
                if (respResult.isEmpty()) {
                    return;
                }
                TLRPC.messages_Messages messages = respResult.get().messages;
                // lastId stays -1 when hasNextPage reports no further page. Otherwise it is the id
                // of the last message, read before filtering, so a removed entry can still mark
                // where the page ended.
                long lastId = -1;
                if (hasNextPage(messages.messages)) {
                    lastId = messages.messages.get(messages.messages.size() - 1).id;
                }
                for (int i = 0; i < messages.messages.size(); i++) {
                    TLRPC.Message message = messages.messages.get(i);
                    if (message instanceof TLRPC.TL_messageEmpty || message.action instanceof TLRPC.TL_messageActionHistoryClear) {
                        messages.messages.remove(i);
                        // Steps the index back after a removal so the element that shifted into
                        // slot i is checked too. For example, removing index 2 moves the old index
                        // 3 to 2, and i-- makes the next pass read it.
                        i--;
                    }
                }
                // Users and chats are cached before loadParticipants runs, so the view can resolve
                // senders when it receives the messages.
                MessagesStorage.getInstance(UserConfig.selectedAccount).putUsersAndChats(messages.users, messages.chats, true, true);
                MessagesController.getInstance(UserConfig.selectedAccount).putUsers(messages.users, false);
                MessagesController.getInstance(UserConfig.selectedAccount).putChats(messages.chats, false);
                loadParticipants(chatId, messages.messages, lastId);
            }
        });
    }

    private void loadParticipants(int chatId, List<TLRPC.Message> messages, final long lastId) {
        // getChatFull must return a ChatFull here, since it is dereferenced at once. A missing
        // participants list is replaced by an empty one, so every sender then counts as unknown.
        TLRPC.ChatFull info = MessagesController.getInstance().getChatFull(chatId);
        if (info.participants == null)
            info.participants = new TLRPC.TL_chatParticipants();
        List<Integer> checkUids = new ArrayList<>();
        // A sender found in several messages is added once per message, so the same user can be
        // looked up more than once.
        for (TLRPC.Message message : messages) {
            boolean find = false;
            for (TLRPC.ChatParticipant part : info.participants.participants) {
                if (message.from_id == part.user_id) {
                    find = true;
                    break;
                }
            }
            if (!find) {
                checkUids.add(message.from_id);
            }
        }
        if (checkUids.size() > 0) {
            // Counts down from the number of lookups, and each one decrements exactly once, so
            // only the last reply calls onSearchChatRecord.
            AtomicInteger size = new AtomicInteger();
            size.set(checkUids.size());

            for (Integer uid : checkUids) {
                // The channel comes from info.id, the id held in the cached ChatFull.
                TLRPC.InputChannel inputChannel = MessagesController.getInstance(UserConfig.selectedAccount).getInputChannel(info.id);
                TLRPC.InputUser inputUser = MessagesController.getInstance(UserConfig.selectedAccount).getInputUser(uid);
                addHttpSubscribe(mBaseApi.getParticipant(inputChannel, inputUser), new CommonSubscriber<RespResult<TLChannelsChannelParticipant>>() {
                    @Override
                    public void onNext(RespResult<TLChannelsChannelParticipant> respResult) {
                        if (!respResult.isEmpty()) {
                            TLRPC.ChannelParticipant part = respResult.get().result.participant;
                            TLRPC.TL_chatChannelParticipant chatChannelParticipant = new TLRPC.TL_chatChannelParticipant();
                            chatChannelParticipant.channelParticipant = part;
                            chatChannelParticipant.inviter_id = part.inviter_id;
                            chatChannelParticipant.user_id = part.user_id;
                            chatChannelParticipant.date = part.date;
                        }
                        size.decrementAndGet();
                        if (size.get() == 0) {
                            mView.onSearchChatRecord(messages, lastId);
                        }
                    }

                    @Override
                    protected void handleApiException(ApiException exception) {
                        // A lookup that fails with an API error still decrements, so results are
                        // delivered once the other replies arrive.
                        size.decrementAndGet();
                        if (size.get() == 0) {
                            mView.onSearchChatRecord(messages, lastId);
                        }
                    }
                });
            }
        } else {
            // When every sender is already in the cached list, the messages go straight to the
            // view without any lookups.
            mView.onSearchChatRecord(messages, lastId);
        }
    }
}
