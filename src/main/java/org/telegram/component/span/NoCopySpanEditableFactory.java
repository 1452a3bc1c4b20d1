/*
 * Builds each Editable as a SpannableStringBuilder of the source text and attaches the one span
 * given at construction across the whole text.
 */
package org.telegram.component.span;

import android.text.Editable;
import android.text.NoCopySpan;
import android.text.Spannable;
import android.text.SpannableStringBuilder;

/**
 * Gives every Editable of an EditText the watcher, spanning the whole text, so it sees each
 * selection change.
 */
public class NoCopySpanEditableFactory extends Editable.Factory {

    private final NoCopySpan mSpan;

    public NoCopySpanEditableFactory(NoCopySpan span) {
        mSpan = span;
    }

    @Override
    public Editable newEditable(CharSequence source) {
        SpannableStringBuilder builder = SpannableStringBuilder.valueOf(source);
        // INCLUSIVE_INCLUSIVE makes the span grow with text typed at either end, so it keeps
        // covering everything; SPAN_PRIORITY orders it before spans without that flag.
        builder.setSpan(mSpan, 0, source.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE | Spannable.SPAN_PRIORITY);
        return builder;
    }
}
