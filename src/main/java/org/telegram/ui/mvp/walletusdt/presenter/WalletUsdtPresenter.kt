/*
 * Loads wallet data for the USDT wallet screen over HTTP and hands the parsed results to the view.
 * Each method subscribes through addHttpSubscribe and ignores empty responses. For the rest, it
 * parses the response's result string with Gson into a DataBean and passes its data to a view
 * callback. The three requests share no state, so they can be called in any order.
 */
package org.telegram.ui.mvp.walletusdt.presenter

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import org.telegram.base.RxPresenter
import org.telegram.component.CommonSubscriber
import org.telegram.entity.json.BankCardBean
import org.telegram.entity.json.DataBean
import org.telegram.entity.json.UserInfoBean
import org.telegram.entity.response.CommonString
import org.telegram.myUtil.MyToastUtil
import org.telegram.net.response.RespResult
import org.telegram.ui.mvp.walletusdt.activity.WalletUsdtActivity

class WalletUsdtPresenter : RxPresenter<WalletUsdtActivity>() {

    /**
     * Sends user info to showWalletInfo without checking the DataBean code. Any response with
     * non-null data is shown, and a null result or null data is dropped silently.
     */
    fun balance() {
        addHttpSubscribe(mBaseApi.newGetUserInfo(), object : CommonSubscriber<RespResult<CommonString>>() {
            override fun onNext(result: RespResult<CommonString>) {
                if (result.isEmpty.not()) {
                    val resStr = result.get()
                    val userInfo : DataBean<UserInfoBean>? = resStr?.let {
                        Gson().fromJson(it.result, object : TypeToken<DataBean<UserInfoBean>>() {}.type)
                    }
                    userInfo?.also {
                        it.data?.also {
                            mView.showWalletInfo(it)
                        }

                    }
                }
            }
        })
    }
    fun getCommonRate() {
        addHttpSubscribe(mBaseApi.commonRate, object : CommonSubscriber<RespResult<CommonString>>() {
            override fun onNext(result: RespResult<CommonString>) {
                if (!result.isEmpty) {
                    // The rate payload is parsed as a plain string-to-string map inside DataBean,
                    // so the view receives whatever keys the server sends.
                    val rateInfo: DataBean<Map<String, String>> = Gson().fromJson(result.get().result, object : TypeToken<DataBean<Map<String, String>>>() {}.type)
                    // 20000 is treated as success. For any other code, the server's msg is toasted
                    // and the view is not updated.
                    if (rateInfo.code == 20000) {
                        mView.updateRate(rateInfo.data)
                    } else {
                        MyToastUtil.showShort(rateInfo.msg)
                    }
                }
            }
        })
    }

    fun getBankCardList() {
        addHttpSubscribe(mBaseApi.bankCardList, object : CommonSubscriber<RespResult<CommonString>>() {
            override fun onNext(result: RespResult<CommonString>) {
                if (!result.isEmpty) {
                    // Uses the same success check as getCommonRate, but the payload is a
                    // BankCardBean delivered through bankList. This call also passes a trailing
                    // argument 1 to addHttpSubscribe, which the other calls here do not.
                    val rateInfo: DataBean<BankCardBean> = Gson().fromJson(result.get().result, object : TypeToken<DataBean<BankCardBean>>() {}.type)
                    if (rateInfo.code == 20000) {
                        mView.bankList(rateInfo.data)
                    } else {
                        MyToastUtil.showShort(rateInfo.msg)
                    }
                }
            }
        }, 1)
    }

}
