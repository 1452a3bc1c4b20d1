/*
 * Loads the payment QR code and the paged bill list for PaymentQRCodeActivity. requestQRCode hands
 * the raw result string straight to updateUI. getBillQueryInfo parses a DataBean<PayListBean> and
 * passes its data, with the next page number, to updateList.
 */
package org.telegram.ui.mvp.walletusdt.presenter

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import org.telegram.base.RxPresenter
import org.telegram.component.CommonSubscriber
import org.telegram.entity.json.DataBean
import org.telegram.entity.json.PayListBean
import org.telegram.entity.response.CommonString
import org.telegram.net.response.RespResult
import org.telegram.ui.mvp.walletusdt.activity.PaymentQRCodeActivity

class PaymentQRCodePresenter : RxPresenter<PaymentQRCodeActivity>() {

    fun requestQRCode() {
        addHttpSubscribe(mBaseApi.createPayQrCode(), object : CommonSubscriber<RespResult<CommonString>>() {
            override fun onNext(result: RespResult<CommonString>) {
                if (!result.isEmpty) {
                    mView.updateUI(result.get().result)
                }
            }
        })
    }

    fun getBillQueryInfo() {
        // The first argument is fixed at 0, the page number comes from the view, and the page size
        // comes from mCountPerPage.
        addHttpSubscribe(mBaseApi.getBillQueryInfo(0, mView.page.toInt(), mCountPerPage), object : CommonSubscriber<RespResult<CommonString>>() {
            override fun onNext(result: RespResult<CommonString>) {
                if (!result.isEmpty) {
                    val gson = Gson()
                    val dataBean = gson.fromJson(result.get().result, object : TypeToken<DataBean<PayListBean>>() {}.type) as DataBean<PayListBean>
                    when (dataBean?.code) {
                        20000 -> {
                            val data = dataBean.data
                            // The next page is mView.page + 1 when hasNextPage reports more items,
                            // otherwise -1; for example, page 2 with more to load gives 3. Codes
                            // other than 20000 are ignored and show no tip.
                            mView.updateList(data, if (hasNextPage(data.list)) mView.page + 1 else -1)
                        }
                    }

                }
            }
        })
    }

}
