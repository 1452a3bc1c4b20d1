package org.telegram.ui.mvp.otherinfo.contract;

import org.telegram.base.BaseView;

/**
 * Asked to redraw after a permission state change succeeds.
 */
public interface FriendAuthorityContract$View extends BaseView {
    void refreshStatus();
}
