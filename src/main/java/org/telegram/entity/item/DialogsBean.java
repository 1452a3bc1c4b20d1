/*
 * Represents one row of a dialogs list, chosen by type: a dialog with its resolved chat or user
 * and last message, a count row, an archive row, or a trailing empty row. The type-only, count and
 * dialog constructors each take a new stableId from the shared static counter. compare tells
 * callers whether two rows are the same item in the same state, using type, dialog id, pinned
 * state and unread counts. contentSame checks whether the message text shown matches.
 */
package org.telegram.entity.item;

import org.telegram.messenger.MessageObject;
import org.telegram.messenger.MessagesController;
import org.telegram.messenger.UserConfig;
import org.telegram.tgnet.TLRPC;

public class DialogsBean {
    public int type;
    public TLRPC.Dialog dialog;
    public int stableId;
    public String section;
    public int count;
    public boolean needDivider;
    public boolean isSelected;
    public TLRPC.Chat chat;
    public TLRPC.User user;
    public MessageObject message;
    private boolean pinned;
    public int unread_mentions_count;
    public int unread_count;
    public static final int TYPE_DIALOGS = 1;
    public static final int TYPE_DIALOGS_COUNT = 2;
    public static final int TYPE_ARCHIVE = 3;    //归档
    public static final int TYPE_LAST_EMPTY = 4;
    /**
     * Shared by all instances and starts at 10; each of three constructors takes its current value
     * and then increments it.
     */
    public static int stableIdPointer = 10;

    public DialogsBean(int type) {
        this.type = type;
        stableId = stableIdPointer++;
    }

    public DialogsBean(int type, int contactsCount) {
        this.type = type;
        this.count = contactsCount;
        stableId = stableIdPointer++;
    }

    /**
     * This constructor and the user constructor leave stableId at 0, so all such rows share that
     * id.
     */
    public DialogsBean(int type, String section) {
        this.type = type;
        this.section = section;
    }

    public DialogsBean(int type, TLRPC.User user) {
        this.type = type;
        this.user = user;
    }

    public DialogsBean(int type, TLRPC.Dialog dialog) {
        this.type = type;
        this.dialog = dialog;
        stableId = stableIdPointer++;
        // A dialog id of 0 leaves chat, user and message null and the snapshot fields at their
        // defaults.
        if (dialog.id != 0) {
            // Uses the low 32 bits of the id: a negative value means a chat, looked up by its
            // negation, and a positive value means a user; for example an id of -123 resolves chat
            // 123.
            int lower_id = (int) dialog.id;
            if (lower_id != 0) {
                if (lower_id < 0) {
                    chat = MessagesController.getInstance(UserConfig.selectedAccount).getChat(-lower_id);
                } else {
                    user = MessagesController.getInstance(UserConfig.selectedAccount).getUser(lower_id);
                }
            }

            // The last message is looked up by the full dialog id, and its text is refreshed when
            // marked stale, so contentSame compares current text.
            message = MessagesController.getInstance(UserConfig.selectedAccount).dialogMessage.get(dialog.id);
            if (message != null && message.needUpdateMessageText) {
                message.updateMessageText();
            }
            // These values are copied at construction, so compare can tell an old row from a new
            // one even when both wrap the same Dialog object that has since changed.
            pinned = dialog.pinned;
            unread_mentions_count = dialog.unread_mentions_count;
            unread_count = dialog.unread_count;
        }
    }

    /**
     * Item data是否一致
     */
    public boolean compare(DialogsBean itemInternal) {
        if (type != itemInternal.type) {
            return false;
        }

        // Dialog rows match only when both hold dialogs with the same id, pinned state and unread
        // counts. Archive rows match whenever both hold a dialog, count rows compare only count,
        // and other types match on type alone.
        if (type == DialogsBean.TYPE_DIALOGS) {
            return dialog != null && itemInternal.dialog != null && dialog.id == itemInternal.dialog.id
                    && pinned == itemInternal.pinned && unread_mentions_count == itemInternal.unread_mentions_count
                    && unread_count == itemInternal.unread_count;
        } else if (type == DialogsBean.TYPE_ARCHIVE) {
            return dialog != null && itemInternal.dialog != null;
        } else if (type == DialogsBean.TYPE_DIALOGS_COUNT) {
            return count == itemInternal.count;
        } else {
            return true;
        }

    }


    /**
     * Item 内容是否一致
     */
    public boolean contentSame(DialogsBean itemInternal) {

        if (type != itemInternal.type) {
            return false;
        }

        // Dialog rows match when both messages are null, both texts are null, or the texts are
        // equal. If only one message is present, or only one text is null, the result is false.
        if (type == DialogsBean.TYPE_DIALOGS) {
            if (message != null && itemInternal.message != null) {
                return message.messageText == null && itemInternal.message.messageText == null || message.messageText != null && message.messageText.equals(itemInternal.message.messageText);
            }
            return message == null && itemInternal.message == null;
        }
        return true;
    }

}
