/*
 * Declares the one extra callback a gender-editing view implements on top of the BaseView
 * callbacks it inherits.
 */
package org.telegram.ui.mvp.editinfo.contract;

import org.telegram.base.BaseView;

public interface SetGenderContract {
    interface View extends BaseView {

        /**
         * Called by SetGenderPresenter after the server accepts the change, before the one-second
         * delayed finishView.
         */
        void onSetGenderSuccess();
    }
}
