/*
 * Fetches a string-to-string map through getCommonRate and shows it in CoinListActivity. The reply
 * is parsed by Gson as DataBean<Map<String,String>>. An empty RespResult is dropped, code 20000
 * passes the map to updateUI, and other codes toast msg.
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
import org.telegram.ui.mvp.walletusdt.activity.CoinListActivity

/**
 * 币种展示 Presenter
 */
class CoinListPresenter:RxPresenter<CoinListActivity>() {
    fun getCommonRate(){
        addHttpSubscribe(mBaseApi.getCommonRate(),object :CommonSubscriber<RespResult<CommonString>>(){
            override fun onNext(result: RespResult<CommonString>) {
                if (result.isEmpty()){
                    return
                }
                val gson=Gson()
                // The TypeToken keeps Map<String,String> at runtime, so data arrives as a map
                // keyed by string rather than as an untyped object.
                var bean=gson.fromJson<DataBean<Map<String,String>>>(result.get().result,object:TypeToken<DataBean<Map<String,String>>>(){}.type)
                when(bean.code){
                    20000->{
                        mView.updateUI(bean.data)
                    }
                    else->{
                        MyToastUtil.showShort(bean.msg)
                    }
                }
            }

        })
    }
}
