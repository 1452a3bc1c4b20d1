package org.telegram.ui.Components;

/**
 * What the chat list shows while the user pulls it down to reveal the archive. The chat list
 * adapter keeps a reference to it (DialogsAdapter.setArchivedPullDrawable).
 */
public class PullForegroundDrawable {
}
