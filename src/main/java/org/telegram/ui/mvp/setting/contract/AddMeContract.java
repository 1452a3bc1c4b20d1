/*
 * Declares the one callback the add-me settings view gets after AddMePresenter sends a new search
 * state.
 */
package org.telegram.ui.mvp.setting.contract;

import org.telegram.base.BaseView;

public interface AddMeContract {
    interface View extends BaseView {
        /**
         * The server's answer to a new set of ways others may find and add me.
         */
        void onSetSearchState(boolean success, int searchState);
    }
}
