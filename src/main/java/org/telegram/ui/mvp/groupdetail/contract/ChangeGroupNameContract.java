/*
 * Declares only the callbacks that the rename or create screen receives; View extends BaseView, so
 * the common view calls apply too.
 */
package org.telegram.ui.mvp.groupdetail.contract;

import org.telegram.base.BaseView;

public interface ChangeGroupNameContract {
    /**
     * Told when a rename ends and when a new group or channel is made (its id, 0 when it failed).
     */
    interface View extends BaseView {
        void onChangeName(boolean editSuccess);

        void onCreateGroup(int id);
    }
}
