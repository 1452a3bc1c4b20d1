/*
 * Sends USDT withdrawal requests and reloads the balance for the withdraw screen. Both methods
 * parse the response's result string with Gson into a DataBean before reporting to the view.
 * withdraw maps code 20000 to withdrawSuccess and every other outcome to withdrawFail with the
 * server message.
 */
package org.telegram.ui.mvp.walletusdt.presenter

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import org.telegram.base.RxPresenter
import org.telegram.component.CommonSubscriber
import org.telegram.entity.json.DataBean
import org.telegram.entity.json.UserInfoBean
import org.telegram.entity.response.CommonString
import org.telegram.net.response.RespResult
import org.telegram.ui.mvp.walletusdt.activity.WithdrawUsdtActivity

class WithdrawUsdtPresenter : RxPresenter<WithdrawUsdtActivity>() {

     /**
      * Forwards pwd, uuid, amount and addr unchanged to newWithdraw. The payload is typed as Any
      * because only code and msg are read.
      */
     fun withdraw(pwd: String, uuid: String, amount: Double, addr: String) {
         addHttpSubscribe(mBaseApi.newWithdraw(pwd,uuid,amount,addr), object : CommonSubscriber<RespResult<CommonString>>() {
            override fun onNext(result: RespResult<CommonString>) {
                if (!result.isEmpty()) {
                    val datax = result.get()
                    val data: DataBean<Any> = Gson().fromJson(datax.result, object : TypeToken<DataBean<Any>>() {}.type)
                    // A missing code counts as failure. For example, a body with only msg "x"
                    // calls withdrawFail("x").
                    if (data.code != null && data.code == 20000) {
                        mView.withdrawSuccess()
                    } else {
                        mView.withdrawFail(data.msg)
                    }
                }
            }
        })
    }

    /**
     * Follows the same flow as WalletUsdtPresenter.balance. A non-empty response with non-null
     * data goes to showWalletInfo; otherwise nothing happens.
     */
    fun balance() {
        addHttpSubscribe(mBaseApi.newGetUserInfo(), object : CommonSubscriber<RespResult<CommonString>>() {
            override fun onNext(result: RespResult<CommonString>) {
                if (!result.isEmpty) {
                    val resStr = result.get()
                    val userInfo : DataBean<UserInfoBean>? = resStr?.let {
                        Gson().fromJson(it.result, object : TypeToken<DataBean<UserInfoBean>>() {}.type)
                    }
                    userInfo?.let {
                        it.data?.let {
                            mView.showWalletInfo(it)
                        }
                    }
                }
            }
        })
    }
}
