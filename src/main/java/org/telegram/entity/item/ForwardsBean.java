/*
 * Represents one row of a list of forward targets, picked by type: a dialog with its resolved chat
 * or user and last message, a count, a contact user, a section title, or a divider. The dialog
 * constructor resolves the peer from the current account's MessagesController. It also asks the
 * controller to load full info for any chat it finds, so building a dialog row can start a load.
 * Unlike DialogsBean, there are no stable ids or comparison helpers.
 */
package org.telegram.entity.item;

import org.telegram.messenger.MessageObject;
import org.telegram.messenger.MessagesController;
import org.telegram.messenger.UserConfig;
import org.telegram.tgnet.TLRPC;

public class ForwardsBean {
    public int type;
    public TLRPC.Dialog dialog;
    public String section;
    public int count;
    public boolean needDivider;
    public boolean isSelected;
    public TLRPC.Chat chat;
    public TLRPC.User user;
    public MessageObject message;
    public static final int TYPE_DIALOGS = 1;
    public static final int TYPE_DIALOGS_COUNT = 2;
    public static final int TYPE_CONTACTS = 3;
    public static final int TYPE_SECTION = 4;
    public static final int TYPE_DIVIDER = 5;

    public ForwardsBean(int type, int contactsCount) {
        this.type = type;
        this.count = contactsCount;
    }

    public ForwardsBean(int type, String section) {
        this.type = type;
        this.section = section;
    }



    public ForwardsBean(int type, TLRPC.User user) {
        this.type = type;
        this.user = user;
    }

    public ForwardsBean(int type, TLRPC.Dialog dialog) {
        this.type = type;
        this.dialog = dialog;
        // A dialog id of 0 skips all lookups, so chat, user and message stay null.
        if (dialog.id != 0) {
            // The low 32 bits give the peer: negative for a chat, looked up by its negation,
            // positive for a user; for example -45 resolves chat 45.
            int lower_id = (int) dialog.id;
            if (lower_id != 0) {
                if (lower_id < 0) {
                    chat = MessagesController.getInstance(UserConfig.selectedAccount).getChat(-lower_id);
                    if (chat != null) {
                        // Requests full chat info only when the chat was found; the other
                        // arguments are passed as 0 and false.
                        MessagesController.getInstance(UserConfig.selectedAccount).loadFullChat(chat.id, 0, false);
                    }
                } else {
                    user = MessagesController.getInstance(UserConfig.selectedAccount).getUser(lower_id);
                }
            }

            // The last message is keyed by the full dialog id; stale text is refreshed so the row
            // shows current text.
            message = MessagesController.getInstance(UserConfig.selectedAccount).dialogMessage.get(dialog.id);
            if (message != null && message.needUpdateMessageText) {
                message.updateMessageText();
            }
        }
    }
}
