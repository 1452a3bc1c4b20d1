/*
 * Gates wallet actions on whether a payment password is set, and prompts on the top activity when
 * it is not.
 */
package org.telegram.ui.mvp.walletusdt.util

import com.blankj.utilcode.util.ActivityUtils

import org.telegram.entity.json.UserInfoBean
import org.telegram.myUtil.DialogUtil
import org.telegram.ui.LaunchActivity
import org.telegram.ui.mvp.setpassword.activity.RequestVerificationCodeActivity

class WalletUtil {

    companion object {
        /**
         * Returns true when isSetPwd is set. Otherwise it shows the prompt and returns false, so
         * the caller should stop its action.
         */
        fun checkPwd(wallet: UserInfoBean): Boolean {
            if (!wallet.isSetPwd) {
                showcheckPwd()
                return false
            }
            return true
        }
        fun showcheckPwd() {
            // The dialog button presents RequestVerificationCodeActivity with argument 14 from the
            // top activity, which the code casts to LaunchActivity.
            DialogUtil.showWarningDialog(ActivityUtils.getTopActivity(), "您尚未设置支付密码，请先设置支付密码", "去设置") {
                (ActivityUtils.getTopActivity() as LaunchActivity).presentFragment(RequestVerificationCodeActivity.instance(14))
            }
        }
    }
}
