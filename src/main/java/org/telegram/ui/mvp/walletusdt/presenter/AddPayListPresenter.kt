/*
 * Fetches the bank card list with getBankCardList and passes it to AddPayListActivity. Gson reads
 * the reply string as DataBean<BankCardBean>. An empty RespResult is dropped, code 20000 forwards
 * data to updateUI, and any other code shows msg in a short toast.
 */
package org.telegram.ui.mvp.walletusdt.presenter

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import org.telegram.base.RxPresenter
import org.telegram.component.CommonSubscriber
import org.telegram.entity.json.BankCardBean
import org.telegram.entity.json.DataBean
import org.telegram.entity.response.CommonString
import org.telegram.myUtil.MyToastUtil
import org.telegram.net.response.RespResult
import org.telegram.ui.mvp.walletusdt.activity.AddPayListActivity

/**
 * 添加收款方式 presenter
 */
class AddPayListPresenter:RxPresenter<AddPayListActivity>() {
    fun getBankCardList(){
        addHttpSubscribe(mBaseApi.getBankCardList(),object :CommonSubscriber<RespResult<CommonString>>(){
            override fun onNext(result: RespResult<CommonString>) {
                if (result.isEmpty()){
                    return
                }
                val gson=Gson()
                var bean=gson.fromJson<DataBean<BankCardBean>>(result.get().result,object:TypeToken<DataBean<BankCardBean>>(){}.type)
                // Only code 20000 counts as success. On any other code the view is not called at
                // all, so it keeps whatever it last showed.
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
