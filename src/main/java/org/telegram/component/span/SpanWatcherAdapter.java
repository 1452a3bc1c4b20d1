/*
 * An empty base for span watchers: each of the three SpanWatcher callbacks does nothing, so a
 * subclass overrides only the ones it uses.
 */
package org.telegram.component.span;

import android.text.NoCopySpan;
import android.text.SpanWatcher;
import android.text.Spannable;

/**
 * SpanWatcher whose callbacks do nothing; subclasses override the ones they need. It is a
 * NoCopySpan, so it stays with its own EditText and is not copied into text taken from it.
 */
public abstract class SpanWatcherAdapter implements SpanWatcher, NoCopySpan {

    @Override
    public void onSpanAdded(Spannable text, Object what, int start, int end) {
    }

    @Override
    public void onSpanRemoved(Spannable text, Object what, int start, int end) {
    }

    /**
     * Called when a span moves, as the selection does; ostart and oend are the old bounds, nstart
     * and nend the new ones.
     */
    @Override
    public void onSpanChanged(Spannable text, Object what, int ostart, int oend, int nstart, int nend) {
    }
}
