package org.telegram.ui.mvp.otherinfo.contract;

import org.telegram.base.BaseView;

/**
 * Defines the view callback a presenter uses to ask the screen to redraw.
 */
public interface FriendAuthorityContract {
    /**
     * Asked to redraw after a permission state change succeeds.
     */
    interface View extends BaseView {
        void refreshStatus();
    }
}
