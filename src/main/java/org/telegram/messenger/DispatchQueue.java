/*
 * Runs posted runnables on its own daemon thread. The constructor starts the thread, run() builds
 * a Looper and Handler, and every post or cancel waits on a latch until that Handler exists, so
 * callers may post right after construction.
 */
package org.telegram.messenger;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.CountDownLatch;

/**
 * A background thread with its own looper: runnables posted to it run one after another, in order,
 * optionally after a delay, and may be cancelled until they start.
 */
public class DispatchQueue extends Thread {
    private volatile Handler handler;
    private final CountDownLatch syncLatch = new CountDownLatch(1);

    public DispatchQueue(final String threadName) {
        setName(threadName);
        setDaemon(true);
        start();
    }

    private Handler handler() {
        try {
            // Blocks only until run() has counted the latch down once; later calls return at once.
            syncLatch.await();
        } catch (InterruptedException e) {
            FileLog.e(e);
        }
        return handler;
    }

    public void postRunnable(Runnable runnable) {
        postRunnable(runnable, 0);
    }

    public void postRunnable(Runnable runnable, long delay) {
        if (delay <= 0) {
            handler().post(runnable);
        } else {
            handler().postDelayed(runnable, delay);
        }
    }

    public void cancelRunnable(Runnable runnable) {
        handler().removeCallbacks(runnable);
    }

    @Override
    public void run() {
        Looper.prepare();
        handler = new Handler(Looper.myLooper());
        // Counted down after the handler is set, so waiters never see it unset, and before loop()
        // takes over the thread.
        syncLatch.countDown();
        Looper.loop();
    }
}
