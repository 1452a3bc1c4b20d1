/*
 * Sends pay-password change and reset requests for the USDT wallet screen and reports the outcome
 * to PayUsdtPasswordActivity. Each request goes through addHttpSubscribe on mBaseApi, and Gson
 * parses the reply's result string into a DataBean. Code 20000 shows a success tip, posts a
 * SetPayPasswordSuccessEvent on RxBus and invokes the view's callback; any other code shows the
 * server's msg as a tip.
 */
package org.telegram.ui.mvp.walletusdt.presenter

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import org.telegram.base.RxPresenter
import org.telegram.component.CommonSubscriber
import org.telegram.entity.eventbus.SetPayPasswordSuccessEvent
import org.telegram.entity.json.DataBean
import org.telegram.entity.response.CommonString
import org.telegram.myUtil.RxBus
import org.telegram.net.response.RespResult
import org.telegram.ui.mvp.walletusdt.activity.PayUsdtPasswordActivity

class PayUsdtPasswordPresenter : RxPresenter<PayUsdtPasswordActivity>() {

    /**
     * Goes straight to the view's callback without making any network request.
     */
    fun verifyPassword(password: String) {
        mView.callback()
    }

    /**
     * Changes the existing pay password. It needs the old password, plus the SMS token and code
     * from an earlier verification step.
     */
    fun setPassword(oldPassword: String, password: String, sms_token: String, sms_code: String) {
        addHttpSubscribe(mBaseApi.newChangePassword(oldPassword, password, sms_token, sms_code),
                object : CommonSubscriber<RespResult<CommonString>>() {
                    override fun onNext(result: RespResult<CommonString>) {
                        // An empty reply produces no tip and no callback, so the view stays as it
                        // was.
                        if (result.isEmpty) {
                            return
                        }

                        val gson = Gson()
                        // The data is typed as Any because only code and msg are read from the
                        // bean.
                        val dataBean = gson.fromJson(result.get().result, object : TypeToken<DataBean<Any>>() {}.type) as DataBean<Any>
                        when (dataBean?.code) {
                            20000 -> {
                                mView.showTip("修改成功")
                                // Any RxBus subscriber to SetPayPasswordSuccessEvent learns from
                                // this that the pay password changed.
                                RxBus.getDefault().post(SetPayPasswordSuccessEvent())
                                mView.callback()
                            }
                            else -> mView.showTip(dataBean.msg)
                        }

                    }
                }, 1)
    }

    /**
     * Sets a new pay password without the old one, using only the SMS token and code. The success
     * path matches setPassword, except that the event is posted before the tip is shown.
     */
    fun reSetPassword(password: String, sms_token: String, sms_code: String) {
        addHttpSubscribe(mBaseApi.resetPayPassword(password, sms_token, sms_code),
                object : CommonSubscriber<RespResult<CommonString>>() {
                    override fun onNext(result: RespResult<CommonString>) {
                        if (result.isEmpty) {
                            return
                        }

                        val gson = Gson()
                        val dataBean = gson.fromJson(result.get().result, object : TypeToken<DataBean<Any>>() {}.type) as DataBean<Any>
                        when (dataBean?.code) {
                            20000 -> {
                                RxBus.getDefault().post(SetPayPasswordSuccessEvent())
                                mView.showTip("设置成功")
                                mView.callback()
                            }
                            else -> mView.showTip(dataBean.msg)
                        }
                    }
                }, 1)
    }


}
