/*
 * Requests the current user's info via mBaseApi.newGetUserInfo and then tells
 * EnvelopePagerActivity to refresh. When the response is not empty, its JSON result string is
 * parsed into a DataBean wrapping a UserInfoBean, using a TypeToken so Gson keeps the generic
 * type.
 */
package org.telegram.ui.mvp.envelope.presenter

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import org.telegram.base.RxPresenter
import org.telegram.component.CommonSubscriber
import org.telegram.entity.json.DataBean
import org.telegram.entity.json.UserInfoBean
import org.telegram.entity.response.CommonString
import org.telegram.net.response.RespResult
import org.telegram.ui.mvp.envelope.activity.EnvelopePagerActivity

class EnvelopePaperPresenter : RxPresenter<EnvelopePagerActivity>() {
    fun data() {
        addHttpSubscribe(mBaseApi.newGetUserInfo(),
            object : CommonSubscriber<RespResult<CommonString>>() {
            override fun onNext(result: RespResult<CommonString>) {
                if(!result.isEmpty()){
                  val gson=  Gson()
                    val resultJson = result.get().result
                    val dataBean:DataBean<UserInfoBean> = gson.fromJson(
                            resultJson,
                            object : TypeToken<DataBean<UserInfoBean>>() {}.type
                    )
                }
                // This sits outside the emptiness check, so updateUI runs for every delivered
                // response, empty or not, and takes no arguments.
                mView.updateUI()
            }
        })
    }
}
