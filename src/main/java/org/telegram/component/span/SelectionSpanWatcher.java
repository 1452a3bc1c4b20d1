/*
 * Keeps each selection edge out of the interior of spans of one given class. Whenever the start or
 * end edge moves onto such a span, that edge is moved to the closer span boundary and the other
 * edge stays put. The last handled position of each edge is cached, so repeated notifications at
 * the same position are ignored.
 */
package org.telegram.component.span;

import android.text.Selection;
import android.text.Spannable;

/**
 * To avoid selection in spans
 */
public class SelectionSpanWatcher<T> extends SpanWatcherAdapter {
    /**
     * Last handled positions of each edge, starting at 0, so an edge whose first move is to 0 is
     * not checked.
     */
    private int selStart = 0;
    private int selEnd = 0;
    private final Class<T> kClass;

    public SelectionSpanWatcher(Class<T> kClass) {
        this.kClass = kClass;
    }

    @Override
    public void onSpanChanged(Spannable text, Object what, int ostart, int oend, int nstart, int nend) {
        if (what == Selection.SELECTION_END) {
            if (selEnd != nstart) {
                selEnd = nstart;
                T[] spans = text.getSpans(nstart, nend, kClass);
                if (spans.length > 0) {
                    int spstart = text.getSpanStart(spans[0]);
                    int spend = text.getSpanEnd(spans[0]);
                    int endplace;
                    // Ties go to the span end: for a span 5..11, an edge at 7 moves to 5 and an
                    // edge at 8 moves to 11.
                    if (Math.abs(selEnd - spend) > Math.abs(selEnd - spstart)) {
                        endplace = spstart;
                    } else {
                        endplace = spend;
                    }
                    Selection.setSelection(text, Selection.getSelectionStart(text), endplace);
                }
            }
        }

        if (what == Selection.SELECTION_START) {
            if (selStart != nstart) {
                selStart = nstart;

                T[] spans = text.getSpans(nstart, nend, kClass);
                if (spans.length > 0) {
                    int spstart = text.getSpanStart(spans[0]);
                    int spend = text.getSpanEnd(spans[0]);
                    int newplace;
                    if (Math.abs(selStart - spend) > Math.abs(selStart - spstart)) {
                        newplace = spstart;
                    } else {
                        newplace = spend;
                    }
                    Selection.setSelection(text, newplace, Selection.getSelectionEnd(text));
                }
            }
        }
    }
}
