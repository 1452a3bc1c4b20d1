/*
 * Submits a USDT transfer for TransferUsdtActivity through mBaseApi.newTransfer and acts on the
 * code in the parsed DataBean. Code 20000 calls paySuccess, other codes raise a short toast with
 * the server msg, and an empty reply leaves the screen unchanged.
 */
package org.telegram.ui.mvp.walletusdt.presenter

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import org.telegram.base.RxPresenter
import org.telegram.component.CommonSubscriber
import org.telegram.entity.json.DataBean
import org.telegram.entity.response.CommonString
import org.telegram.myUtil.MyToastUtil
import org.telegram.net.response.RespResult
import org.telegram.ui.mvp.walletusdt.activity.TransferUsdtActivity

class TransferUsdtPresenter : RxPresenter<TransferUsdtActivity>() {

    fun newTransfer(type: Int, pwd: String, uuid: String, amount: Double, title: String, remark: String) {
        // type, pwd, uuid and amount are sent as given. An empty title or remark is swapped for
        // the default text, so the server always receives non-empty strings for both.
        addHttpSubscribe(mBaseApi.newTransfer(type, pwd, uuid, amount, if (title.isEmpty()) "转帐" else title, if (remark.isNotEmpty()) remark else "转帐"),

                object : CommonSubscriber<RespResult<CommonString>>() {

                    override fun onNext(result: RespResult<CommonString>) {

                        if (!result.isEmpty) {

                            val gson = Gson()
                            val dataBean = gson.fromJson(result.get().result, object : TypeToken<DataBean<Any>>() {}.type) as DataBean<Any>

                            when (dataBean?.code) {
                                20000 -> mView.paySuccess()
                                else -> MyToastUtil.showShort(dataBean.msg)
                            }

                        }
                    }

                })
    }

}
