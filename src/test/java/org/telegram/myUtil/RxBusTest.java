/*
 * Checks RxBus: a subscriber gets only events of its class, delivered on the main looper, and
 * nothing after dispose; a sticky subscriber also gets the last event of its class posted before
 * it subscribed. Delivery is queued on the main looper, so each test idles it before asserting.
 */
package org.telegram.myUtil;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RxBusTest {

    static class Ping {
        final int n;

        Ping(int n) {
            this.n = n;
        }
    }

    static class Other {
    }

    @Test
    public void eventsReachSubscribersOfTheirClassOnTheMainThread() {
        List<Integer> got = new ArrayList<>();
        List<Boolean> onMain = new ArrayList<>();
        Disposable d = RxBus.getDefault().toDefaultObservable(Ping.class, p -> {
            got.add(p.n);
            onMain.add(Looper.myLooper() == Looper.getMainLooper());
        });
        RxBus.getDefault().post(new Ping(1));
        // Other is a different class, so the Ping subscriber never sees it.
        RxBus.getDefault().post(new Other());
        shadowOf(Looper.getMainLooper()).idle();
        d.dispose();
        // Posted after dispose, so it never reaches the list.
        RxBus.getDefault().post(new Ping(2));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(List.of(1), got);
        assertEquals(List.of(true), onMain);
    }

    @Test
    public void stickySubscriberAlsoGetsTheLastEventPostedBefore() {
        RxBus.getDefault().post(new Ping(7));
        RxBus.getDefault().post(new Ping(8));
        List<Integer> got = new ArrayList<>();
        // Only Ping 8, the last one posted before subscribing, is replayed; 7 is not, and 9
        // arrives as a normal event.
        Disposable d = RxBus.getDefault().toObservableSticky(Ping.class, p -> got.add(p.n));
        RxBus.getDefault().post(new Ping(9));
        shadowOf(Looper.getMainLooper()).idle();
        d.dispose();

        assertEquals(List.of(8, 9), got);
    }
}
