/*
 * Checks NotificationCenter delivery: each account has its own center and there is also a global
 * one, and an observer registered for an id on one center receives only that center's posts of
 * that id, together with that center's account number. Recorder captures the arguments, account
 * and thread of each call. Each test removes its observers at the end because the centers are
 * shared instances that outlive a single test.
 */
package org.telegram.messenger;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

/** Observers get what is posted to their center and id, on the UI thread, until they are removed. */
@RunWith(RobolectricTestRunner.class)
public class NotificationCenterTest {
    /**
     * Records every call in order; the three lists stay index-aligned, with one entry per
     * delivery.
     */
    private static class Recorder implements NotificationCenter.NotificationCenterDelegate {
        final ArrayList<Object[]> received = new ArrayList<>();
        final ArrayList<Integer> accounts = new ArrayList<>();
        final ArrayList<Thread> threads = new ArrayList<>();

        @Override
        public void didReceivedNotification(int id, int account, Object... args) {
            received.add(args);
            accounts.add(account);
            threads.add(Thread.currentThread());
        }
    }

    @Test
    public void deliversToObserversOfThatCenterAndIdUntilRemoved() {
        Recorder first = new Recorder();
        Recorder second = new Recorder();
        Recorder global = new Recorder();
        NotificationCenter center = NotificationCenter.getInstance(1);
        center.addObserver(first, NotificationCenter.fileDidLoad);
        center.addObserver(second, NotificationCenter.fileDidFailToLoad);
        NotificationCenter.getGlobalInstance().addObserver(global, NotificationCenter.fileDidLoad);

        // Posted on the test thread, which is the main looper's thread under Robolectric, so
        // delivery happens inside the call and can be asserted right away.
        center.postNotificationName(NotificationCenter.fileDidLoad, "a.jpg", 5L);
        // A post on account 2's center reaches neither first nor global: centers don't share
        // observers, and the global center is separate from the numbered ones.
        NotificationCenter.getInstance(2).postNotificationName(NotificationCenter.fileDidLoad, "b.jpg");
        assertEquals(1, first.received.size());
        assertArrayEquals(new Object[]{"a.jpg", 5L}, first.received.get(0));
        assertEquals(1, (int) first.accounts.get(0));
        assertTrue(second.received.isEmpty());
        assertTrue(global.received.isEmpty());

        // After removal a new post on the same id no longer reaches first, so its count stays at
        // 1.
        center.removeObserver(first, NotificationCenter.fileDidLoad);
        center.postNotificationName(NotificationCenter.fileDidLoad, "c.jpg");
        assertEquals(1, first.received.size());
        NotificationCenter.getGlobalInstance().removeObserver(global, NotificationCenter.fileDidLoad);
    }

    @Test
    public void observerRemovedDuringDeliveryGetsNothingMore() {
        NotificationCenter center = NotificationCenter.getInstance(0);
        Recorder later = new Recorder();
        // The remover is added first, so it runs first and removes later during the same delivery;
        // later must then be skipped rather than called.
        NotificationCenter.NotificationCenterDelegate remover = (id, account, args) -> center.removeObserver(later, id);
        center.addObserver(remover, NotificationCenter.closeChats);
        center.addObserver(later, NotificationCenter.closeChats);
        center.postNotificationName(NotificationCenter.closeChats);
        assertTrue(later.received.isEmpty());
        center.removeObserver(remover, NotificationCenter.closeChats);
    }

    @Test
    public void postFromBackgroundArrivesOnUiThread() throws Exception {
        Recorder recorder = new Recorder();
        NotificationCenter center = NotificationCenter.getInstance(0);
        center.addObserver(recorder, NotificationCenter.dialogsNeedReload);
        // Posted from a plain thread, the notification is handed to the main looper rather than
        // delivered on that thread, so nothing arrives until the looper is idled.
        Thread thread = new Thread(() -> center.postNotificationName(NotificationCenter.dialogsNeedReload, 7));
        thread.start();
        thread.join();
        assertTrue(recorder.received.isEmpty());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, recorder.received.size());
        // The recorded thread shows delivery ran on the main looper's thread.
        assertEquals(Looper.getMainLooper().getThread(), recorder.threads.get(0));
        center.removeObserver(recorder, NotificationCenter.dialogsNeedReload);
    }
}
