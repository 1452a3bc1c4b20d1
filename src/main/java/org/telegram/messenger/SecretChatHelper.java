/*
 * Builds a local outgoing service message that announces a secret chat's self-destruct timer and
 * shows it in the dialog list and in any open chat. getInstance creates one helper per account
 * slot on first use, with double-checked locking on the class. sendTTLMessage then makes a
 * MessageObject from the message, updates the dialog with it and posts the notifications listeners
 * need to redraw.
 */
package org.telegram.messenger;

import org.telegram.tgnet.TLRPC;

import java.util.ArrayList;

/**
 * Secret chats of the account: the self-destruct timer that both sides of a secret chat share.
 */
public class SecretChatHelper extends BaseController {

    /**
     * One slot per account index; num passed to getInstance must lie in 0..MAX_ACCOUNT_COUNT-1 or
     * the array access throws.
     */
    private static volatile SecretChatHelper[] Instance = new SecretChatHelper[UserConfig.MAX_ACCOUNT_COUNT];

    public static SecretChatHelper getInstance(int num) {
        SecretChatHelper localInstance = Instance[num];
        if (localInstance == null) {
            synchronized (SecretChatHelper.class) {
                localInstance = Instance[num];
                if (localInstance == null) {
                    Instance[num] = localInstance = new SecretChatHelper(num);
                }
            }
        }
        return localInstance;
    }

    public SecretChatHelper(int instance) {
        super(instance);
    }

    /**
     * Records the chat's new timer as a service message in its dialog, so both the list and the
     * chat show the change.
     */
    public void sendTTLMessage(TLRPC.EncryptedChat encryptedChat, MessageObject resendMessage) {
        if (encryptedChat == null) {
            return;
        }
        TLRPC.TL_messageService message = new TLRPC.TL_messageService();
        TLRPC.TL_messageActionTTLChange action = new TLRPC.TL_messageActionTTLChange();
        action.ttl = encryptedChat.ttl;
        message.action = action;
        // The id comes from the account's local message id counter, the same source used for other
        // outgoing messages.
        message.id = getUserConfig().getNewMessageId();
        message.from_id = getUserConfig().getClientUserId();
        message.out = true;
        message.date = getConnectionsManager().getCurrentTime();
        // The chat id goes into the high 32 bits and the low bits stay zero, e.g. id 5 gives 5 <<
        // 32 = 21474836480; the cast to long must come first, because an int shifted by 32 is
        // shifted by 0 and would leave just 5.
        message.dialog_id = ((long) encryptedChat.id) << 32;
        message.message = LocaleController.formatTTLString(encryptedChat.ttl);
        MessageObject messageObject = new MessageObject(currentAccount, message, false);
        getMessagesController().updateDialogWithMessage(messageObject, false);
        ArrayList<MessageObject> objects = new ArrayList<>();
        objects.add(messageObject);
        // didReceiveNewMessages carries the dialog id and a one-element list so an open chat
        // appends the message; dialogsNeedReload then redraws the list.
        getNotificationCenter().postNotificationName(NotificationCenter.didReceiveNewMessages, message.dialog_id, objects, false);
        getNotificationCenter().postNotificationName(NotificationCenter.dialogsNeedReload);
    }
}
