/*
 * Adds the delegate type and a connection-state hook to the forward screen, which already shows
 * the chats to pick from.
 */
package org.telegram.ui;

import android.os.Bundle;

import java.util.ArrayList;

import org.telegram.ui.ActionBar.BaseFragment;
import org.telegram.ui.mvp.main.activity.ForwardActivity;

/**
 * The chat picker that screens open with "onlySelect" to send something to a chat: the recent
 * chats (and contacts while searching) of {@link ForwardActivity}; the picked dialog ids go to the
 * delegate.
 */
public class DialogsActivity extends ForwardActivity {

    public interface DialogsActivityDelegate {
        /**
         * @param fragment the picker (callers close it with finishFragment)
         * @param dids     the picked dialog ids (user id, -chat id, or encrypted chat id << 32)
         */
        void didSelectDialogs(BaseFragment fragment, ArrayList<Long> dids, CharSequence message, boolean param);
    }

    public DialogsActivity(Bundle args) {
        super(args);
    }

    /** The proxy button follows the connection state (ActivityUtil calls this when it changes). */
    public void updateCurrentConnectionState() {
        // Skipped until the page exists and has its view, so a state change that arrives before
        // the screen is built does nothing.
        if (getPage() != null && getPage().getView() != null) {
            getPage().updateProxyButton(true);
        }
    }
}
