/*
 * Sets the view side of the add-friend screen's contract, whose one callback lets the presenter
 * ask the screen to redraw its permission rows.
 */
package org.telegram.ui.mvp.addcontact.contract;

import org.telegram.base.BaseView;

public interface ApplyAddFriendContract {
    interface View extends BaseView {

        /**
         * Called after a see-my-dynamics, see-his-dynamics or mutual authority change has been stored
         * locally.
         */
        void refreshStatus();
    }
}
