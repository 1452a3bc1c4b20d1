/*
 * Pays for a group envelope with the same redPacketPay request and DataBean<OrderIdBean> parsing
 * used for single envelopes, and reports to SendGroupEnvelopeActivity. Code 20000 passes the order
 * data to paySuccess, and any other code ends in a toast.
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
import org.telegram.ui.mvp.envelope.activity.SendGroupEnvelopeActivity

class SendGroupEnvelopePresenter : RxPresenter<SendGroupEnvelopeActivity>() {
    /**
     * The arguments pwd, uuid and d are passed to redPacketPay unchanged and in that order. This
     * method does not check them itself.
     */
    fun redPacketPay(pwd: String, uuid: String, d: Double) {
        addHttpSubscribe(mBaseApi.redPacketPay(pwd, uuid, d),
            object : CommonSubscriber<RespResult<CommonString>>() {
            override fun onNext(result: RespResult<CommonString>) {
                // An empty result produces no callback and no toast, so the view is left
                // untouched.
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
                        // A msg containing 805 within a longer error text also triggers the fixed
                        // insufficient-balance message in place of the server text.
                        if(dataBean.msg.contains("805")){
                            MyToastUtil.showShort("发包失败,余额不足")
                        }else {
                            MyToastUtil.showShort(dataBean.msg)
                        }
                    }
                }
            }
        })
    }
}
