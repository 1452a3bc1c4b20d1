/*
 * Reads the kind of a dialog from its 64-bit id and builds ids from server peers. isGroup and
 * isValidDialog also ask the MessagesController of the selected account whether the user, chat or
 * encrypted chat is known, so their answers follow that account's loaded data.
 */
package org.telegram.messenger;

import org.telegram.tgnet.TLRPC;

/**
 * Dialog ids: the low 32 bits name the peer, positive for a user and negative for a chat or
 * channel (its id negated); a non-zero high part marks a secret chat.
 */
public class DialogObject {

    public static boolean isUser(long dialogId) {
        // True only for a positive low part with a zero high part: 5 is a user, while an id whose
        // high part is 7 is not, whatever its low part.
        return (int) dialogId > 0 && (int) (dialogId >> 32) == 0;
    }

    public static boolean isChat(long dialogId) {
        // Only the low 32 bits are tested, so the high part never changes the answer.
        return (int) dialogId < 0;
    }

    /**
     * A chat dialog whose chat is a group (plain or megagroup) rather than a broadcast channel.
     */
    public static boolean isGroup(long dialogId) {
        if (!isChat(dialogId)) {
            return false;
        }
        // The low part is negated to get the chat id: dialog -42 looks up chat 42.
        TLRPC.Chat chat = MessagesController.getInstance(UserConfig.selectedAccount).getChat(-(int) dialogId);
        return ChatObject.isGroup(chat);
    }

    /**
     * Valid when the id names a peer whose user or chat is known; secret chats count when their
     * encrypted chat is known.
     */
    public static boolean isValidDialog(long dialogId) {
        int lowerId = (int) dialogId;
        int highId = (int) (dialogId >> 32);
        MessagesController controller = MessagesController.getInstance(UserConfig.selectedAccount);
        if (lowerId == 0) {
            return highId != 0 && controller.getEncryptedChat(highId) != null;
        }
        // A non-zero low part with a non-zero high part fails here: (7L << 32) | 5 is rejected,
        // while plain 5 goes on to the user lookup.
        if (dialogId != lowerId) {
            return false;
        }
        return lowerId > 0 ? controller.getUser(lowerId) != null : controller.getChat(-lowerId) != null;
    }

    public static long getPeerDialogId(TLRPC.Peer peer) {
        if (peer == null) {
            return 0;
        }
        // The user id wins, then the chat id; a peer with neither falls to the negated channel id,
        // which is 0 when that is unset too.
        if (peer.user_id != 0) {
            return peer.user_id;
        } else if (peer.chat_id != 0) {
            return -peer.chat_id;
        }
        return -peer.channel_id;
    }

    public static long getPeerDialogId(TLRPC.InputPeer peer) {
        if (peer == null) {
            return 0;
        }
        if (peer.user_id != 0) {
            return peer.user_id;
        } else if (peer.chat_id != 0) {
            return -peer.chat_id;
        }
        return -peer.channel_id;
    }

    /**
     * Fills the dialog's id from its peer when the server sent only the peer.
     */
    public static void initDialog(TLRPC.Dialog dialog) {
        if (dialog == null || dialog.id != 0 || dialog.peer == null) {
            return;
        }
        dialog.id = getPeerDialogId(dialog.peer);
    }
}
