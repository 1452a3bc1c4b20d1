package org.telegram.ui.mvp.selectcontacts.contract;

import java.util.List;
import org.telegram.base.BaseView;
import org.telegram.entity.item.SelectContactsBean;
import org.telegram.tgnet.TLRPC;

/**
 * Defines the view callbacks for checking whether a contact can be invited and for reporting the
 * outcome of adding members.
 */
public interface SelectContactsContract {
    interface View extends BaseView {

        /**
         * Called only when a contact cannot be invited, with cantInvite set to 1 or 2.
         */
        void onGetInvitePrivacyAndIsMutualContact(SelectContactsBean selectContactsBean);
        /**
         * Both lists hold users that failed before the last success finished the countdown.
         */
        void onAddMembers(List<TLRPC.User> user,List<TLRPC.User>mutual);
        /**
         * Takes the same pair of user lists as onAddMembers, but is called on the error path.
         */
        void onAddMembersError(List<TLRPC.User> user,List<TLRPC.User>mutual);
    }
}
