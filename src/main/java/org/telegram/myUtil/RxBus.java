/*
 * Process-wide event bus. post records each event as the latest of its exact class and pushes it
 * into a serialized PublishSubject. Subscribers filter that stream by type and are called on the
 * main thread. The sticky variant prepends the recorded event when it subscribes.
 */
package org.telegram.myUtil;

import android.util.Log;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 事件总线: events posted here reach every subscriber of their class on the main thread. The last
 * event of each class is kept, so a sticky subscriber also gets the one posted before it
 * subscribed.
 */
public class RxBus {

    /**
     * toSerialized lets post be called from several threads at once while the subject still
     * delivers one event at a time.
     */
    private final Subject<Object> mBus = PublishSubject.create().toSerialized();
    private final Map<Class<?>, Object> mStickyEvents = new ConcurrentHashMap<>();

    /**
     * The holder class is loaded on the first getDefault call. Class initialization creates the
     * instance exactly once, without explicit locking.
     */
    private static class Holder {
        private static final RxBus sInstance = new RxBus();
    }

    public static RxBus getDefault() {
        return Holder.sInstance;
    }

    public void post(Object event) {
        mStickyEvents.put(event.getClass(), event);
        mBus.onNext(event);
    }

    public <U> Disposable toDefaultObservable(Class<U> eventType, Consumer<U> act) {
        // ofType passes subclasses of eventType too. An exception thrown by act goes to logError,
        // and that subscription then ends.
        return mBus.ofType(eventType)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(act, RxBus::logError);
    }

    public <U> Disposable toObservableSticky(Class<U> eventType, Consumer<U> act) {
        // The lookup is by exact class, so a recorded event of a subclass is not replayed to a
        // superclass subscriber, though live events of that subclass do reach it.
        Object last = mStickyEvents.get(eventType);
        io.reactivex.Observable<U> events = mBus.ofType(eventType);
        if (last != null) {
            events = events.startWith(eventType.cast(last));
        }
        return events.observeOn(AndroidSchedulers.mainThread()).subscribe(act, RxBus::logError);
    }

    private static void logError(Throwable e) {
        Log.e("RxBus", "subscriber failed", e);
    }
}
