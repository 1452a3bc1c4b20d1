/*
 * Backs the USDT-to-TRX exchange screen. balance fetches user info for showWalletInfo,
 * getusdttrxPrice fetches the current rate for showRate, and trxExchange submits an exchange. Each
 * reply is a RespResult<CommonString>, and Gson parses its result string into a DataBean of the
 * type that call expects. Only the exchange reports failures, as a short toast with the server
 * msg; the two lookups stay silent when data is missing.
 */
package org.telegram.ui.mvp.walletusdt.presenter

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import org.telegram.base.RxPresenter
import org.telegram.component.CommonSubscriber
import org.telegram.entity.json.DataBean
import org.telegram.entity.json.UserInfoBean
import org.telegram.entity.response.CommonString
import org.telegram.myUtil.MyToastUtil
import org.telegram.myUtil.uuid
import org.telegram.net.response.RespResult
import org.telegram.ui.mvp.walletusdt.activity.TRXChangeActivity

class TRXChangePresenter : RxPresenter<TRXChangeActivity>() {

    fun balance() {
        addHttpSubscribe(mBaseApi.newGetUserInfo(),

                object : CommonSubscriber<RespResult<CommonString>>() {
                    override fun onNext(result: RespResult<CommonString>) {

                        if (!result.isEmpty) {
                            // A null result object and a null parsed bean both end up as null, so
                            // the view is updated only when data is present.
                            val dataBean = if (result.get() != null) {
                                val gson = Gson()
                                gson.fromJson(result.get().result, object : TypeToken<DataBean<UserInfoBean>>() {}.type) as DataBean<UserInfoBean>?
                            } else {
                                null
                            }

                            if (dataBean != null && dataBean.data != null) {
                                mView.showWalletInfo(dataBean.data)
                            }

                        }
                    }

                })
    }

    /**
     * Expects the data as a string map. The value under "price" is passed to the view unchanged,
     * as a string, and the !! asserts that this entry exists.
     */
    fun getusdttrxPrice() {
        addHttpSubscribe(mBaseApi.getusdttrxPrice(), object : CommonSubscriber<RespResult<CommonString>>() {
            override fun onNext(result: RespResult<CommonString>) {
                if (!result.isEmpty) {
                    val dataBean = if (result.get() != null) {
                        val gson = Gson()
                        gson.fromJson(result.get().result, object : TypeToken<DataBean<Map<String, String>>>() {}.type) as DataBean<Map<String, String>>?
                    } else {
                        null
                    }

                    if (dataBean != null && dataBean.data != null) {
                        mView.showRate(dataBean.data!!["price"]!!)
                    }
                }
            }
        })


    }

    /**
     * Sends the receiving address, the pay password and the USDT amount as strings. It also sends
     * the value from uuid(), called once per request, and a fixed "1".
     */
    fun trxExchange(addr:String,pwd:String,usdt:String) {
        addHttpSubscribe(mBaseApi.trxExchange(uuid(),addr,pwd,usdt,"1"),

                object : CommonSubscriber<RespResult<CommonString>>() {
                    override fun onNext(result: RespResult<CommonString>) {

                        if (!result.isEmpty) {

                            val gson = Gson()
                            val dataBean = gson.fromJson(result.get().result, object : TypeToken<DataBean<Any>>() {}.type) as DataBean<Any>

                                // Code 20000 tells the view that the exchange succeeded. Any other
                                // code shows the server msg as a toast directly, not through the
                                // view.
                                when (dataBean?.code) {
                                    20000 -> {
                                        dataBean.data
                                        mView.exchangeSuccess()
                                    }
                                    else -> MyToastUtil.showShort(dataBean.msg)
                                }


                        }
                    }

                })
    }

}
