package org.telegram.ui.mvp.main.adapter;

import org.telegram.ui.mvp.mychats.adapter.GroupAdapter;

/**
 * The rows of the older groups / channels list (ui.fragment.MyChatsActivity): the same group rows
 * as the group list of the mychats screens.
 */
public class GroupsAdapter extends GroupAdapter {
}
