/*
 * Loads chat lists for the GroupFragment view and caches them in MessagesController. loadChats
 * pages through every channel by calling loadChatInternal recursively with a growing list, showing
 * the whole list once the last page arrives. loadCommonChats fetches the chats shared with one
 * user in a single request.
 */
package org.telegram.ui.mvp.userdetail.presenter;

import java.util.ArrayList;

import org.telegram.base.RxPresenter;
import org.telegram.component.CommonSubscriber;
import org.telegram.entity.response.TLMessageChats;
import org.telegram.messenger.MessagesController;
import org.telegram.net.response.RespResult;
import org.telegram.tgnet.TLRPC;
import org.telegram.ui.mvp.userdetail.fragment.GroupFragment;

public class GroupPresenter extends RxPresenter<GroupFragment> {


    public void loadChats() {
        loadChatInternal(new ArrayList<>());
    }

    /**
     * Requests channels 50 at a time. The offset is the id of the last chat gathered so far, or 0
     * on the first call, and the same list is passed to each recursive call.
     */
    public void loadChatInternal(ArrayList<TLRPC.Chat> allChats) {
        addHttpSubscribe(mBaseApi.getAllChannelsWithCache(0,
                allChats.isEmpty() ? 0 : allChats.get(allChats.size() - 1).id, 50), new CommonSubscriber<RespResult<TLMessageChats>>() {
            @Override
            public void onNext(RespResult<TLMessageChats> result) {
                // A response not flagged complete is shown only when it is the first page, giving
                // the view an early list. Such a response is never added to allChats.
                if (!result.get().isComplete && allChats.isEmpty()) {
                    MessagesController.getInstance().putChats(result.get().result.chats, false);
                    mView.onLoadDialogs(result.get().result.chats);
                }
                if (result.get().isComplete) {
                    allChats.addAll(result.get().result.chats);
                    // An empty complete page ends the recursion, and everything gathered is stored
                    // and shown once. Example: pages of 50 and 12 chats, then an empty page, give
                    // the view 62 chats.
                    if (result.get().result.chats.isEmpty()) {
                        MessagesController.getInstance().putChats(allChats, false);
                        mView.onLoadDialogs(allChats);
                    } else {
                        loadChatInternal(allChats);
                    }
                }
            }
        });
    }

    public void loadCommonChats(int uid) {
        TLRPC.InputUser inputUser = MessagesController.getInstance().getInputUser(uid);
        // Integer.MAX_VALUE as the limit asks for all shared chats in one request. mView is
        // null-checked before it is used.
        addHttpSubscribe(mBaseApi.getCommonChats(inputUser, 0, Integer.MAX_VALUE), new CommonSubscriber<RespResult<TLMessageChats>>() {
            @Override
            public void onNext(RespResult<TLMessageChats> result) {
                MessagesController.getInstance().putChats(result.get().result.chats, false);
                if (mView != null) {
                    mView.onLoadDialogs(result.get().result.chats);
                }
            }
        });
    }

}
