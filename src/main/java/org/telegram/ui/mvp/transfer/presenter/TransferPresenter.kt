/*
 * Sends a red packet payment request and routes the outcome to TransferActivity. Gson parses the
 * server's result string into DataBean<OrderIdBean>. Success goes to the view, and failures become
 * short toasts.
 */
package org.telegram.ui.mvp.transfer.presenter

import com.google.gson.Gson
import org.telegram.base.RxPresenter
import org.telegram.component.CommonSubscriber
import org.telegram.entity.json.DataBean
import org.telegram.entity.json.OrderIdBean
import org.telegram.entity.response.CommonString
import org.telegram.myUtil.MyToastUtil
import org.telegram.net.response.RespResult
import org.telegram.ui.mvp.transfer.activity.TransferActivity

class TransferPresenter : RxPresenter<TransferActivity>(){
    fun redPacketPay(pwd: String, uuid: String, mTransferCount: Double) {
        addHttpSubscribe(mBaseApi.redPacketPay(pwd,uuid,mTransferCount), object : CommonSubscriber<RespResult<CommonString>>() {
            override fun onNext(result: RespResult<CommonString>) {
                // An empty response is dropped silently, so neither the view nor a toast reports
                // anything.
                if(result.isEmpty)
                    return
                val gson = Gson()
                val data:DataBean<OrderIdBean>
                data = gson.fromJson(result.get().result,RedPacketPayTypeToken().type)
                if (data.code == 20000) {
                    mView!!.paySuccess(data.data)
                } else if(data.msg.contains("805")){
                    MyToastUtil.showShort("发包失败,余额不足")
                } else {
                    MyToastUtil.showShort(data.msg)
                }
            }
        })
    }
}
