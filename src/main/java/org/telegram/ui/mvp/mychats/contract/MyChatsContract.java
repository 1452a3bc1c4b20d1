/*
 * Contract between the my-chats screen and its presenter, which delivers each result as one
 * finished list for the view to show.
 */
package org.telegram.ui.mvp.mychats.contract;

import java.util.ArrayList;

import org.telegram.base.BaseView;
import org.telegram.tgnet.TLRPC;

public interface MyChatsContract {

    interface View extends BaseView {
        /**
         * The whole list of the screen's chats (groups, channels, or groups in common), newest
         * conversation first.
         */
        void onLoadDialogs(ArrayList<TLRPC.Chat> dialogChats);
    }
}
