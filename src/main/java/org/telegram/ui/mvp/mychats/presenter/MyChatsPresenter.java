/*
 * Both load paths end in the same view call. loadChats filters and sorts the chats already held in
 * memory for the selected account and answers at once. loadCommonChats asks the server and answers
 * from its subscriber.
 */
package org.telegram.ui.mvp.mychats.presenter;

import java.util.ArrayList;
import java.util.Collections;

import org.telegram.base.RxPresenter;
import org.telegram.component.CommonSubscriber;
import org.telegram.entity.response.TLMessageChats;
import org.telegram.messenger.ChatObject;
import org.telegram.messenger.MessagesController;
import org.telegram.messenger.UserConfig;
import org.telegram.net.response.RespResult;
import org.telegram.tgnet.TLRPC;
import org.telegram.ui.mvp.mychats.contract.MyChatsContract;

/**
 * Loads the chats of MyChatsActivity: the groups (10) or channels (11) the user has a
 * conversation in, from the loaded chats list, or the groups shared with one user (12) from the
 * server.
 */
public class MyChatsPresenter extends RxPresenter<MyChatsContract.View> {

    public void loadChats(int type) {
        int account = UserConfig.selectedAccount;
        MessagesController controller = MessagesController.getInstance(account);
        ArrayList<TLRPC.Chat> chats = new ArrayList<>();
        for (TLRPC.Chat chat : controller.getChats().values()) {
            // Keeps chats that have a dialog, that the user is still in, and whose group flag
            // matches the type: 10 keeps groups and any other type keeps the rest.
            if (ChatObject.hasDialog(chat, account) && !ChatObject.isNotInChat(chat)
                    && ChatObject.isGroup(chat) == (type == 10)) {
                chats.add(chat);
            }
        }
        // Newest conversation first; chats without a dialog go last.
        Collections.sort(chats, (a, b) -> Integer.compare(date(controller, b), date(controller, a)));
        mView.onLoadDialogs(chats);
    }

    /**
     * Looks the dialog up by chat id on every comparison; with no dialog the key is 0.
     */
    private static int date(MessagesController controller, TLRPC.Chat chat) {
        TLRPC.Dialog dialog = controller.getDialogByChatID(chat.id);
        return dialog == null ? 0 : dialog.last_message_date;
    }

    public void loadCommonChats(int userId) {
        TLRPC.InputUser user = MessagesController.getInstance(UserConfig.selectedAccount).getInputUser(userId);
        // Sends the user's input form with the fixed arguments 0 and 100; nothing reaches the view
        // when the result has an error or no body.
        addHttpSubscribe(mBaseApi.getCommonChats(user, 0, 100), new CommonSubscriber<RespResult<TLMessageChats>>() {
            @Override
            public void onNext(RespResult<TLMessageChats> result) {
                if (result.getError() == null && result.get() != null) {
                    TLRPC.messages_Chats chats = result.get().result;
                    // The chats go into the controller before the view gets them, and they are
                    // passed on in the server's order, unsorted.
                    MessagesController.getInstance(UserConfig.selectedAccount).putChats(chats.chats, false);
                    mView.onLoadDialogs(chats.chats);
                }
            }
        });
    }
}
