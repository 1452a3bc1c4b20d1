package org.telegram.messenger;

import org.telegram.tgnet.ConnectionsManager;

/** Base of the per-account controllers: the account they serve and its other parts. */
public class BaseController {
    public final int currentAccount;
    private AccountInstance parentAccountInstance;

    public BaseController(int num) {
        currentAccount = num;
    }

    public final AccountInstance getAccountInstance() {
        if (parentAccountInstance == null) {
            parentAccountInstance = AccountInstance.getInstance(currentAccount);
        }
        return parentAccountInstance;
    }

    public final NotificationCenter getNotificationCenter() {
        return getAccountInstance().getNotificationCenter();
    }

    public final UserConfig getUserConfig() {
        return getAccountInstance().getUserConfig();
    }

    public final MessagesStorage getMessagesStorage() {
        return getAccountInstance().getMessagesStorage();
    }


    public final FileLoader getFileLoader() {
        return getAccountInstance().getFileLoader();
    }

    public final MessagesController getMessagesController() {
        return getAccountInstance().getMessagesController();
    }

    public final ContactsController getContactsController() {
        return getAccountInstance().getContactsController();
    }

    public final MediaDataController getMediaDataController() {
        return getAccountInstance().getMediaDataController();
    }

    public final NotificationsController getNotificationsController() {
        return getAccountInstance().getNotificationsController();
    }

    public final SendMessagesHelper getSendMessagesHelper() {
        return getAccountInstance().getSendMessagesHelper();
    }

    public final LocationController getLocationController() {
        return getAccountInstance().getLocationController();
    }

    public final SecretChatHelper getSecretChatHelper() {
        return getAccountInstance().getSecretChatHelper();
    }

    public final ConnectionsManager getConnectionsManager() {
        return getAccountInstance().getConnectionsManager();
    }
}
