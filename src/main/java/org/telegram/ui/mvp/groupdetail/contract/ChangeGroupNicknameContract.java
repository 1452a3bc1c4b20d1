/*
 * Callback for the nickname screen, reporting whether the save worked.
 */
package org.telegram.ui.mvp.groupdetail.contract;

import org.telegram.base.BaseView;

public interface ChangeGroupNicknameContract {
    interface View extends BaseView {
        void onChangeNickname(boolean editSuccess);
    }
}
