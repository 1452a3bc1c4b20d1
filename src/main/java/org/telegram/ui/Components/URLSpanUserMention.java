/*
 * A URL span type that marks user mentions, distinct from plain links.
 */
package org.telegram.ui.Components;

import android.text.style.URLSpan;

/** Marks an @mention of a user in a text; the url holds the user id. */
public class URLSpanUserMention extends URLSpan {

    public URLSpanUserMention(String url) {
        super(url);
    }
}
