/*
 * Fetches the details for one order through mBaseApi.getRedPacketList and hands them to
 * EnvelopeDetailActivity. The request is registered with addHttpSubscribe, and its onNext callback
 * parses the JSON held in the response's result string into a WalletRedPacketDB before passing it
 * to updateUI.
 */
package org.telegram.ui.mvp.envelope.presenter

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import org.telegram.base.RxPresenter
import org.telegram.component.CommonSubscriber
import org.telegram.entity.json.WalletRedPacketDB
import org.telegram.entity.response.CommonString
import org.telegram.net.response.RespResult
import org.telegram.ui.mvp.envelope.activity.EnvelopeDetailActivity

class EnvelopeDetailPresenter : RxPresenter<EnvelopeDetailActivity>() {
    fun receiveList(order_id: String) {
        addHttpSubscribe(mBaseApi.getRedPacketList(order_id),
            object : CommonSubscriber<RespResult<CommonString>>() {
            override fun onNext(result: RespResult<CommonString>) {
                // An empty result skips both parsing and updateUI, so the screen keeps whatever it
                // showed before.
                if(!result.isEmpty()){
                    val gson = Gson()
                    val resultJson = result.get().result
                    val runsListBean: WalletRedPacketDB = gson.fromJson<WalletRedPacketDB>(
                            resultJson, object : TypeToken<WalletRedPacketDB>() {}.type)
                    mView.updateUI(runsListBean)
                }
            }
        })
    }
}
