package org.telegram.ui.mvp.setpassword.contract;

import org.telegram.base.BaseView;

/**
 * Defines the view callbacks a presenter uses to report a code request, either with a message or
 * with a token.
 */
public interface RequestVerificationCodeContract {
    interface View extends BaseView {
        /**
         * msg is empty on the sendVerifyCode path and carries the server message when the SMS request
         * fails.
         */
        void onRequestCode(boolean isSuccess, String msg);

        void onRequestCodeToken(boolean isSuccess, String token);
    }
}
