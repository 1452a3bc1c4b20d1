/*
 * Keeps one object per account slot, created lazily and cached in a static array indexed by slot
 * number. It holds only the slot number and creates no controllers itself. Each getter passes that
 * number to the controller's own static getInstance, so it returns whatever that controller holds
 * for the slot. The no-argument getInstance uses the currently selected account.
 */
package org.telegram.messenger;

import android.content.SharedPreferences;

import org.telegram.tgnet.ConnectionsManager;

/** One signed-in account slot and the controllers that serve it. */
public class AccountInstance {
    /**
     * Sized by MAX_ACCOUNT_COUNT; a slot number outside 0 to MAX_ACCOUNT_COUNT-1 throws
     * ArrayIndexOutOfBoundsException.
     */
    private static final AccountInstance[] Instance = new AccountInstance[UserConfig.MAX_ACCOUNT_COUNT];

    private final int currentAccount;

    public static AccountInstance getInstance() {
        // Reads selectedAccount at call time, so after an account switch the same call returns a
        // different instance, while a reference kept from earlier stays tied to the old slot.
        return getInstance(UserConfig.selectedAccount);
    }

    public static AccountInstance getInstance(int num) {
        // The unlocked read returns an existing instance quickly. The second read under the lock
        // stops two threads from both creating an instance for the same slot.
        AccountInstance localInstance = Instance[num];
        if (localInstance == null) {
            synchronized (AccountInstance.class) {
                localInstance = Instance[num];
                if (localInstance == null) {
                    Instance[num] = localInstance = new AccountInstance(num);
                }
            }
        }
        return localInstance;
    }

    /**
     * The constructor is public, so an instance made directly is not the cached one, although it
     * serves the same slot's controllers.
     */
    public AccountInstance(int instance) {
        currentAccount = instance;
    }


    public NotificationCenter getNotificationCenter() {
        return NotificationCenter.getInstance(currentAccount);
    }

    public UserConfig getUserConfig() {
        return UserConfig.getInstance(currentAccount);
    }

    public MessagesStorage getMessagesStorage() {
        return MessagesStorage.getInstance(currentAccount);
    }


    public FileLoader getFileLoader() {
        return FileLoader.getInstance(currentAccount);
    }

    public MessagesController getMessagesController() {
        return MessagesController.getInstance(currentAccount);
    }

    public ContactsController getContactsController() {
        return ContactsController.getInstance(currentAccount);
    }

    public MediaDataController getMediaDataController() {
        return MediaDataController.getInstance(currentAccount);
    }

    public NotificationsController getNotificationsController() {
        return NotificationsController.getInstance(currentAccount);
    }

    public SendMessagesHelper getSendMessagesHelper() {
        return SendMessagesHelper.getInstance(currentAccount);
    }

    public LocationController getLocationController() {
        return LocationController.getInstance(currentAccount);
    }

    public SecretChatHelper getSecretChatHelper() {
        return SecretChatHelper.getInstance(currentAccount);
    }

    /**
     * Notification settings come from a static MessagesController helper for this slot, not from a
     * controller instance.
     */
    public SharedPreferences getNotificationsSettings() {
        return MessagesController.getNotificationsSettings(currentAccount);
    }

    public ConnectionsManager getConnectionsManager() {
        return ConnectionsManager.getInstance(currentAccount);
    }
}
