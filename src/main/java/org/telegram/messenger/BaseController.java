/*
 * Base for the controllers of one account: it keeps the account index and reaches that account's
 * other parts through its AccountInstance, so a subclass gets the other controllers of the same
 * account through these getters.
 */
package org.telegram.messenger;

import org.telegram.tgnet.ConnectionsManager;

/** Base of the per-account controllers: the account they serve and its other parts. */
public class BaseController {
    /**
     * The account slot index this controller serves; fixed at construction.
     */
    protected final int currentAccount;
    private AccountInstance parentAccountInstance;

    public BaseController(int num) {
        currentAccount = num;
    }

    /**
     * Looks the AccountInstance up on the first call and reuses it afterwards; every getter below
     * goes through it, so all of them resolve against the same account.
     */
    protected final AccountInstance getAccountInstance() {
        if (parentAccountInstance == null) {
            parentAccountInstance = AccountInstance.getInstance(currentAccount);
        }
        return parentAccountInstance;
    }

    protected final NotificationCenter getNotificationCenter() {
        return getAccountInstance().getNotificationCenter();
    }

    protected final UserConfig getUserConfig() {
        return getAccountInstance().getUserConfig();
    }

    protected final MessagesStorage getMessagesStorage() {
        return getAccountInstance().getMessagesStorage();
    }


    protected final FileLoader getFileLoader() {
        return getAccountInstance().getFileLoader();
    }

    /**
     * The only public getter, so code outside the subclasses can reach this account's connection
     * through any controller.
     */
    public final ConnectionsManager getConnectionsManager() {
        return getAccountInstance().getConnectionsManager();
    }

    protected final MessagesController getMessagesController() {
        return getAccountInstance().getMessagesController();
    }

    protected final ContactsController getContactsController() {
        return getAccountInstance().getContactsController();
    }

    protected final MediaDataController getMediaDataController() {
        return getAccountInstance().getMediaDataController();
    }

    protected final NotificationsController getNotificationsController() {
        return getAccountInstance().getNotificationsController();
    }

    protected final SendMessagesHelper getSendMessagesHelper() {
        return getAccountInstance().getSendMessagesHelper();
    }

    protected final LocationController getLocationController() {
        return getAccountInstance().getLocationController();
    }

    protected final SecretChatHelper getSecretChatHelper() {
        return getAccountInstance().getSecretChatHelper();
    }
}
