/*
 * Finds views by the text they display and acts on them, and lets another account send or read
 * messages through TestServer. Lookups walk the view tree depth-first in child order and skip any
 * view that is not shown, along with everything under it. row climbs from a matched text to the
 * RecyclerView's direct child. tapRow and longTapRow fall back to touch events when the row takes
 * no clicks itself. The taps end by idling, so their effects are in place when the caller checks.
 */
package org.telegram.ui;

import static org.junit.Assert.assertNotNull;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Predicate;

import org.robolectric.shadows.ShadowDialog;
import org.telegram.tgnet.ConnectionsManager;
import org.telegram.tgnet.TLObject;
import org.telegram.tgnet.TLRPC;

import standin.server.TestServer;

/**
 * Looking at a screen's views by what they show, and acting for another user through the stand-in.
 */
public final class Screen {
    private Screen() {
    }

    /** The texts of the shown views under root, each followed by "|". */
    public static String texts(View root) {
        // A shown layout holding TextViews "Bob" and "Hi" gives "Bob|Hi|"; callers look for pieces
        // such as "red|Sent|" with contains.
        StringBuilder text = new StringBuilder();
        collect(root, text);
        return text.toString();
    }

    private static void collect(View view, StringBuilder text) {
        if (!view.isShown()) {
            return;
        }
        // EditTexts are skipped so typed input is not counted as shown text, and empty TextViews
        // add nothing, so the result never holds "||".
        if (view instanceof TextView && !(view instanceof EditText) && ((TextView) view).getText().length() > 0) {
            text.append(((TextView) view).getText()).append('|');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), text);
            }
        }
    }

    /** The first shown view under root that matches. */
    public static View find(View root, Predicate<View> match) {
        // A root that is not shown returns null before the test runs, so a hidden view never
        // matches, and nor does anything under it.
        if (!root.isShown()) {
            return null;
        }
        if (match.test(root)) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), match);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The shown text view saying exactly text. */
    public static TextView text(View root, String text) {
        // contentEquals compares the characters of any CharSequence, styled text included, so only
        // an exact whole-text match counts.
        return (TextView) find(root, v -> v instanceof TextView && text.contentEquals(((TextView) v).getText()));
    }

    /** The list row holding the shown text. */
    public static View row(View root, String text) {
        View view = text(root, text);
        assertNotNull("no row shows " + text, view);
        // Climbs until the parent is a RecyclerView, so the row returned is the list's direct
        // child; the text must sit inside such a list.
        while (!(view.getParent() instanceof RecyclerView)) {
            view = (View) view.getParent();
        }
        return view;
    }

    /** A tap on the list row holding the text. */
    public static void tapRow(View root, String text) {
        View row = row(root, text);
        // performClick returns false when the row has no click listener of its own, as happens
        // when the list handles the touches itself.
        if (!row.performClick()) {
            // A list that reads the touches itself (RecyclerListView): a short press on the row.
            float x = row.getLeft() + row.getWidth() / 2f;
            float y = row.getTop() + row.getHeight() / 2f;
            // Down and up are 50 ms apart, which makes a short tap rather than a held press.
            long down = SystemClock.uptimeMillis();
            ((View) row.getParent()).dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
            ((View) row.getParent()).dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, x, y, 0));
        }
        TestApp.idle();
    }

    /** A long tap on the list row holding the text. */
    public static void longTapRow(View root, String text) {
        View row = row(root, text);
        if (!row.performLongClick()) {
            // A list that reads the touches itself (RecyclerListView): a press held on the row.
            float x = row.getLeft() + row.getWidth() / 2f;
            float y = row.getTop() + row.getHeight() / 2f;
            long down = SystemClock.uptimeMillis();
            ((View) row.getParent()).dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
            // Idling while the press is down lets the work posted on the down event run before the
            // up arrives with the current time.
            TestApp.idle();
            ((View) row.getParent()).dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        }
        TestApp.idle();
    }

    /** A tap on the shown text (on the nearest view that takes taps). */
    public static void tap(View root, String text) {
        View view = text(root, text);
        assertNotNull("no view shows " + text, view);
        // Climbs to the nearest clickable ancestor: a label inside a clickable layout gets the
        // layout clicked.
        while (!view.isClickable()) {
            view = (View) view.getParent();
        }
        TestApp.click(view);
    }

    /** A tap on the shown text in the dialog shown last. */
    public static void tapInDialog(String text) {
        // Idling first makes a dialog opened by the previous step the latest one.
        TestApp.idle();
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
    }

    /** The user of the account sends the text to the user peerId; returns the server's answer. */
    public static TLObject send(int account, int peerId, String text) {
        return TestServer.call(account, sendMessage(peerId, text));
    }

    /** The user of the account sends the texts to the user peerId one right after another, without waiting between them. */
    public static void sendAtOnce(int account, int peerId, String... texts) {
        AtomicInteger answered = new AtomicInteger();
        for (String text : texts) {
            // All requests are sent before any answer is awaited; every callback counts, errors
            // included, and the wait ends when the count equals the number of texts.
            ConnectionsManager.getInstance(account).sendRequest(sendMessage(peerId, text), (response, error) -> answered.incrementAndGet());
        }
        TestServer.waitUntil(() -> answered.get() == texts.length);
    }

    private static TLRPC.TL_messages_sendMessage sendMessage(int peerId, String text) {
        TLRPC.TL_messages_sendMessage req = new TLRPC.TL_messages_sendMessage();
        req.peer = new TLRPC.TL_inputPeerUser();
        req.peer.user_id = peerId;
        req.message = text;
        // random_id is taken from System.nanoTime so that each send carries its own id.
        req.random_id = System.nanoTime();
        return req;
    }

    /** The messages between the account's user and the user peerId, as the server holds them (newest first). */
    public static TLRPC.messages_Messages history(int account, int peerId) {
        TLRPC.TL_messages_getHistory req = new TLRPC.TL_messages_getHistory();
        req.peer = new TLRPC.TL_inputPeerUser();
        req.peer.user_id = peerId;
        // At most 100 messages are returned, the newest ones.
        req.limit = 100;
        return TestServer.call(account, req);
    }
}
