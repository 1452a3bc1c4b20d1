/*
 * Declares the single success callback a nickname-editing view adds to the BaseView callbacks it
 * inherits.
 */
package org.telegram.ui.mvp.editinfo.contract;

import org.telegram.base.BaseView;

public interface SetNicknameContract {
    interface View extends BaseView {

        /**
         * Called by SetNicknamePresenter only when saveNickname emits true; a false result calls
         * nothing.
         */
        void onSetNicknameSuccess();
    }
}
