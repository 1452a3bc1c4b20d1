/*
 * Drives the red packet status screen with four server calls: fetching the receive list,
 * refunding, opening and querying a refund. Each call subscribes through addHttpSubscribe, parses
 * the response's result string with Gson and a matching TypeToken, and calls back into
 * TransferStatusActivity. Apart from receiveList, the view hears only about code 20000, and other
 * codes end with no callback or message.
 */
package org.telegram.ui.mvp.transfer.presenter

import com.google.gson.Gson
import org.telegram.base.RxPresenter
import org.telegram.component.CommonSubscriber
import org.telegram.entity.json.DataBean
import org.telegram.entity.json.RefundBackBean
import org.telegram.entity.json.WalletRedPacketDB
import org.telegram.entity.response.CommonString
import org.telegram.myUtil.uuid
import org.telegram.net.response.RespResult
import org.telegram.tgnet.TLRPC
import org.telegram.ui.mvp.transfer.activity.TransferStatusActivity

class TransferStatusPresenter : RxPresenter<TransferStatusActivity>(){
    fun receiveList(order_id: String) {
        addHttpSubscribe(mBaseApi.getRedPacketList(order_id), object : CommonSubscriber<RespResult<CommonString>>() {
            override fun onNext(result: RespResult<CommonString>) {
                // Empty responses end here; otherwise the parsed list goes to updateUI with no
                // code check.
                if(result.isEmpty)
                    return
                val gson = Gson()
                val data = gson.fromJson<WalletRedPacketDB>(result.get().result,ReceiveListTypeToken().type)
                mView!!.updateUI(data)
            }
        })
    }

    /**
     * The uuid parameter shadows the imported uuid() helper, so the request sends the caller's
     * value.
     */
    fun redPacketRefund(uuid: String, orderId: String) {
        addHttpSubscribe(mBaseApi.redPacketRefund(uuid, orderId), object : CommonSubscriber<RespResult<CommonString>>() {
            override fun onNext(result: RespResult<CommonString>) {
                if(result.isEmpty)
                    return
                val gson = Gson()
                val data = gson.fromJson<DataBean<Any>>(result.get().result, RedPacketRefundTypeToken().type)
                if (data.code == 20000) {
                    mView!!.returnSuccess()
                }
            }
        })
    }

    fun openRedPacket(inputPeer: TLRPC.InputPeer, order_id: String) {
        // uuid() is evaluated each time openRedPacket runs, and its result is sent with that
        // request.
        addHttpSubscribe(mBaseApi.openRedPacket(inputPeer, uuid(), order_id), object : CommonSubscriber<RespResult<CommonString>>() {
            override fun onNext(it: RespResult<CommonString>) {
                val gson = Gson()
                val data = gson.fromJson<DataBean<Any>>(it.get().result, OpenRedPacketTypeToken().type)
                if (data.code == 20000) {
                    mView!!.openMoneySuccess()
                }
            }

        })
    }

    fun redPacketRefundQuery(order_id: String) {
        addHttpSubscribe(mBaseApi.redPacketRefundQuery(order_id), object : CommonSubscriber<RespResult<CommonString>>() {
            override fun onNext(it: RespResult<CommonString>) {
                val gson = Gson()
                val data:DataBean<RefundBackBean>
                // The typed TypeToken makes data.data a RefundBackBean, which refundQuery receives
                // as is.
                data = gson.fromJson(it.get().result, RedPacketRefundQueryTypeToken().type)
                if (data.code == 20000) {
                    mView!!.refundQuery(data.data)
                }
            }

        })
    }


}
