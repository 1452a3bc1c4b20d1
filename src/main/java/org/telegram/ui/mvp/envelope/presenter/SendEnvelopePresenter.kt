/*
 * Submits an envelope payment through mBaseApi.redPacketPay and reports the outcome to
 * SendEnvelopeActivity. The response's result string is parsed as a DataBean carrying an
 * OrderIdBean. A code of 20000 hands the data to paySuccess, and any other code shows a toast
 * instead.
 */
package org.telegram.ui.mvp.envelope.presenter

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import org.telegram.base.RxPresenter
import org.telegram.component.CommonSubscriber
import org.telegram.entity.json.DataBean
import org.telegram.entity.json.OrderIdBean
import org.telegram.entity.response.CommonString
import org.telegram.myUtil.MyToastUtil
import org.telegram.net.response.RespResult
import org.telegram.ui.mvp.envelope.activity.SendEnvelopeActivity

class SendEnvelopePresenter : RxPresenter<SendEnvelopeActivity>() {
    fun redPacketPay(pwd: String, uuid: String, d: Double) {
        addHttpSubscribe(mBaseApi.redPacketPay(pwd, uuid, d),
            object : CommonSubscriber<RespResult<CommonString>>() {
            override fun onNext(result: RespResult<CommonString>) {
                if(!result.isEmpty()){
                    val gson=  Gson()
                    val resultJson = result.get().result
                    val dataBean:DataBean<OrderIdBean> = gson.fromJson(
                            resultJson,
                            object : TypeToken<DataBean<OrderIdBean>>() {}.type
                    )
                    if(dataBean.code==20000){
                        mView.paySuccess(dataBean.data)
                    }else{
                        // A failure message that contains the substring 805 anywhere is replaced
                        // by a fixed insufficient-balance toast. All other failures show the
                        // server's msg text as is.
                        if(dataBean.msg.contains("805")){
                            MyToastUtil.showShort("发包失败,余额不足")
                        }else {
                            MyToastUtil.showShort(dataBean.msg)
                        }
                    }


                }
                // This is called after every delivered response, whether it succeeded, failed or
                // was empty, so the screen refreshes in all cases.
                mView.updateUI()
            }
        })
    }
}
