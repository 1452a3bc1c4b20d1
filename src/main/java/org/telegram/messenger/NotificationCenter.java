/*
 * Routes events from posters to observers: postNotificationName picks the thread, and deliver
 * copies the observer list for that id and calls each observer that is still registered. The
 * observer lists sit in one SparseArray keyed by event id. Every add, remove and delivery lookup
 * locks on that array. Account instances and the global instance are created lazily on first
 * request, with a double-checked lock on the class.
 */
package org.telegram.messenger;

import android.os.Looper;
import android.util.SparseArray;

import java.util.ArrayList;

/**
 * Event hub: one instance per account and one global instance. Observers register for an event id
 * and get every notification posted with that id, on the UI thread, in the order they registered.
 * An observer removed while a notification is being delivered gets it no more; one added then
 * gets the next notification.
 */
public class NotificationCenter {
    /**
     * Used only while the class initialises: each constant below takes the next value, so ids
     * follow declaration order, e.g. didSetOrRemoveTwoStepPassword is 1 and updateInterfaces is 2.
     */
    private static int totalEvents = 1;

    public static final int didSetOrRemoveTwoStepPassword = totalEvents++;
    public static final int updateInterfaces = totalEvents++;
    public static final int stickersDidLoad = totalEvents++;
    public static final int closeChats = totalEvents++;
    public static final int closeGroupTG = totalEvents++;
    public static final int proxySettingsChanged = totalEvents++;
    public static final int FileDidUpload = totalEvents++;
    public static final int FileLoadProgressChanged = totalEvents++;
    public static final int contactsDidLoad = totalEvents++;
    public static final int dialogsNeedReload = totalEvents++;
    public static final int fileDidFailToLoad = totalEvents++;
    public static final int fileDidLoad = totalEvents++;
    public static final int mainUserInfoChanged = totalEvents++;
    public static final int messageReceivedByServer = totalEvents++;
    public static final int recentDocumentsDidLoad = totalEvents++;
    public static final int userInfoDidLoad = totalEvents++;
    public static final int didEndCall = totalEvents++;
    public static final int privacyRulesUpdated = totalEvents++;
    public static final int chatInfoDidLoad = totalEvents++;
    public static final int didSetPasscode = totalEvents++;
    public static final int proxyCheckDone = totalEvents++;
    public static final int FileDidFailUpload = totalEvents++;
    public static final int FileUploadProgressChanged = totalEvents++;
    public static final int albumsDidLoad = totalEvents++;
    public static final int blockedUsersDidLoad = totalEvents++;
    public static final int chatDidCreated = totalEvents++;
    public static final int chatDidFailCreate = totalEvents++;
    public static final int featuredStickersDidLoad = totalEvents++;
    public static final int fileNewChunkAvailable = totalEvents++;
    public static final int filePreparingStarted = totalEvents++;
    public static final int messagePlayingDidReset = totalEvents++;
    public static final int messagePlayingDidStart = totalEvents++;
    public static final int messagePlayingPlayStateChanged = totalEvents++;
    public static final int needDeleteDialog = totalEvents++;
    public static final int needReloadRecentDialogsSearch = totalEvents++;
    public static final int notificationsCountUpdated = totalEvents++;
    public static final int didStartedCall = totalEvents++;
    public static final int emojiDidLoad = totalEvents++;
    public static final int incomingCall = totalEvents++;
    public static final int messagePlayingSpeedChanged = totalEvents++;
    public static final int newLocationAvailable = totalEvents++;
    public static final int peerSettingsDidLoad = totalEvents++;
    public static final int didReceiveNewMessages = totalEvents++;
    public static final int messageSendError = totalEvents++;
    public static final int filePreparingFailed = totalEvents++;
    public static final int messagesDeleted = totalEvents++;
    public static final int messagesDidLoad = totalEvents++;

    /**
     * Gets the event id, the currentAccount of the center that posted it (-1 for the global one),
     * and args exactly as given to postNotificationName.
     */
    public interface NotificationCenterDelegate {
        void didReceivedNotification(int id, int account, Object... args);
    }

    /**
     * One lazily filled slot per account index; num outside 0 to MAX_ACCOUNT_COUNT - 1 throws
     * ArrayIndexOutOfBoundsException.
     */
    private static final NotificationCenter[] Instance = new NotificationCenter[UserConfig.MAX_ACCOUNT_COUNT];
    /**
     * Being volatile, the double-checked creation below publishes a fully constructed instance to
     * other threads.
     */
    private static volatile NotificationCenter globalInstance;

    /**
     * Each list keeps observers in registration order. The map itself is the lock for every read
     * and write of these lists.
     */
    private final SparseArray<ArrayList<NotificationCenterDelegate>> observers = new SparseArray<>();
    /**
     * Passed to every observer with each notification.
     */
    private final int currentAccount;

    public static NotificationCenter getInstance() {
        // Looks up the account that is selected at the moment of this call, so the result can
        // differ between calls.
        return getInstance(UserConfig.selectedAccount);
    }

    public static NotificationCenter getInstance(int num) {
        // The first read takes no lock. The lock is taken only while the slot is empty, and the
        // second check inside it stops two racing threads from both creating an instance.
        NotificationCenter localInstance = Instance[num];
        if (localInstance == null) {
            synchronized (NotificationCenter.class) {
                localInstance = Instance[num];
                if (localInstance == null) {
                    Instance[num] = localInstance = new NotificationCenter(num);
                }
            }
        }
        return localInstance;
    }

    public static NotificationCenter getGlobalInstance() {
        NotificationCenter localInstance = globalInstance;
        if (localInstance == null) {
            synchronized (NotificationCenter.class) {
                localInstance = globalInstance;
                if (localInstance == null) {
                    // The global instance reports account -1 to its observers.
                    globalInstance = localInstance = new NotificationCenter(-1);
                }
            }
        }
        return localInstance;
    }

    public NotificationCenter(int account) {
        currentAccount = account;
    }

    public void addObserver(NotificationCenterDelegate observer, int id) {
        synchronized (observers) {
            ArrayList<NotificationCenterDelegate> list = observers.get(id);
            // The list for an id is created on first registration and is kept afterwards, even
            // once it is empty.
            if (list == null) {
                observers.put(id, list = new ArrayList<>());
            }
            // Adding an observer a second time changes nothing, so each observer gets a
            // notification at most once per id.
            if (!list.contains(observer)) {
                list.add(observer);
            }
        }
    }

    public void removeObserver(NotificationCenterDelegate observer, int id) {
        synchronized (observers) {
            ArrayList<NotificationCenterDelegate> list = observers.get(id);
            if (list != null) {
                // Removes the first equal entry. Removing an observer that is not registered, or
                // removing from an id with no list, has no effect.
                list.remove(observer);
            }
        }
    }

    /** Delivers now when called on the UI thread, else posts the delivery to the UI thread. */
    public void postNotificationName(int id, Object... args) {
        // The main looper's thread is the UI thread, so delivery happens synchronously, before
        // this method returns.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            deliver(id, args);
        } else {
            // Off the UI thread, the id and the same args array are captured in a lambda that is
            // handed to runOnUIThread.
            AndroidUtilities.runOnUIThread(() -> deliver(id, args));
        }
    }

    private void deliver(int id, Object[] args) {
        ArrayList<NotificationCenterDelegate> targets;
        synchronized (observers) {
            ArrayList<NotificationCenterDelegate> list = observers.get(id);
            // An id with no observers, or whose observers were all removed, ends here without any
            // allocation.
            if (list == null || list.isEmpty()) {
                return;
            }
            // Delivery works on a copy, so callbacks can add or remove observers without
            // disturbing the loop, and the lock is not held while callbacks run.
            targets = new ArrayList<>(list);
        }
        // Because the loop walks the copy, an observer added during this delivery is not called
        // until the next notification.
        for (int a = 0; a < targets.size(); a++) {
            NotificationCenterDelegate observer = targets.get(a);
            boolean registered;
            // Membership is checked again for each observer. If A and B are registered and A's
            // callback removes B, then B is skipped.
            synchronized (observers) {
                ArrayList<NotificationCenterDelegate> list = observers.get(id);
                registered = list != null && list.contains(observer);
            }
            if (registered) {
                // Called outside the lock, so threads that register or remove observers are not
                // blocked while the callback runs.
                observer.didReceivedNotification(id, currentAccount, args);
            }
        }
    }
}
