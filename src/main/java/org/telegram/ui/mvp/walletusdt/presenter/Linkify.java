/*
 * Installs the shared LinkMovementMethod on a TextView so that taps reach its ClickableSpans.
 */
package org.telegram.ui.mvp.walletusdt.presenter;

import android.text.method.LinkMovementMethod;
import android.text.method.MovementMethod;
import android.widget.TextView;

/**
 * Makes the links of a text view tappable.
 */
public class Linkify {

    /** Gives the view a link movement method unless it has one or its links are not clickable. */
    public static void addLinkMovementMethod(TextView textView) {
        MovementMethod method = textView.getMovementMethod();
        // A null method is also replaced. A view with setLinksClickable(false) is left alone
        // whatever its method.
        if (!(method instanceof LinkMovementMethod) && textView.getLinksClickable()) {
            textView.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }
}
