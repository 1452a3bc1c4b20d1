/*
 * A bare View with no drawing or state of its own; only the Context constructor is provided.
 */
package org.telegram.ui.Components;

import android.content.Context;
import android.view.View;

/** A chip of a contact picked for a new group; the group adapter keys them by user id. */
public class GroupCreateSpan extends View {

    public GroupCreateSpan(Context context) {
        super(context);
    }
}
