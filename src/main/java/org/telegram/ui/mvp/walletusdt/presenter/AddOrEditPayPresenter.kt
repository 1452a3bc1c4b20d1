/*
 * Sends the payment-method requests for AddOrEditPayActivity through mBaseApi and turns each reply
 * into a call on that view or a short toast. Every method registers its request with
 * addHttpSubscribe and handles the reply in onNext. A reply whose RespResult is empty is dropped.
 * Otherwise the string in result.get().result is parsed with Gson into a DataBean. Except in
 * userInfo, bean.code decides the outcome: 20000 calls a success callback on the view, and any
 * other code toasts the server's msg. The methods keep no fields of their own, and getBankCardInfo
 * is the one call that first runs unSubscribe().
 */
package org.telegram.ui.mvp.walletusdt.presenter

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import org.telegram.base.RxPresenter
import org.telegram.component.CommonSubscriber
import org.telegram.entity.json.BankInfoBean
import org.telegram.entity.json.DataBean
import org.telegram.entity.json.UserInfoBean
import org.telegram.entity.response.CommonString
import org.telegram.myUtil.MyToastUtil
import org.telegram.net.response.RespResult
import org.telegram.ui.mvp.walletusdt.activity.AddOrEditPayActivity

/**
 * 添加 编辑 收款方式 presenter
 */
class AddOrEditPayPresenter:RxPresenter<AddOrEditPayActivity>() {
    /**
     * Loads the user's profile. Unlike the other methods it never checks bean.code. Whenever the
     * parsed DataBean has non-null data, the view's userInfo receives it. A null get() or null
     * data ends quietly with no toast.
     */
    fun userInfo(){
        addHttpSubscribe(mBaseApi.newGetUserInfo(),object :CommonSubscriber<RespResult<CommonString>>(){
            override fun onNext(result: RespResult<CommonString>) {
                if (result.isEmpty()){
                    return
                }
                // The anonymous TypeToken subclass keeps the generic arguments of
                // DataBean<UserInfoBean> at runtime, so Gson builds data as a UserInfoBean rather
                // than an untyped map.
                var strResult=result.get()?.let {
                    val gson= Gson()
                    gson.fromJson<DataBean<UserInfoBean>>(it.result,object:TypeToken<DataBean<UserInfoBean>>(){}.type)
                }
                strResult?.data?.let {
                    mView.userInfo(it)
                }
            }

        })
    }
    /**
     * Binds a bank card from the holder name, bank, branch and card number. The reply is parsed as
     * DataBean<Any> because only code and msg are read. For example, code 20000 calls bindSuccess,
     * while a code such as 40001 only toasts msg. The trailing 1 given to addHttpSubscribe appears
     * in every bind, edit and delete call, and userInfo and getBankCardInfo leave it out.
     */
    fun bindBankCard(name:String,bankName:String,branchName:String,cardNum:String){
        addHttpSubscribe(mBaseApi.bindBankCard(name,bankName,branchName,cardNum),object :CommonSubscriber<RespResult<CommonString>>(){
            override fun onNext(result: RespResult<CommonString>) {
                if(result.isEmpty()){
                    return
                }
                val gson=Gson()
                // The local Gson is only used for this one parse; the anonymous TypeToken is
                // needed because DataBean is generic.
                val bean=gson.fromJson<DataBean<Any>>(result.get().result,object:TypeToken<DataBean<Any>>(){}.type)
                when(bean.code){
                    20000->{
                        //成功
                        mView.bindSuccess()
                    }
                    else->{
                        MyToastUtil.showShort(bean.msg)
                    }
                }
            }

        },1)
    }
    /**
     * Same flow as bindBankCard for the name, account and recvCode of bindAliPay, ending in
     * bindSuccess on code 20000.
     */
    fun bindAliPay(name:String,account:String,recvCode:String){
        addHttpSubscribe(mBaseApi.bindAliPay(name,account,recvCode),object :CommonSubscriber<RespResult<CommonString>>(){
            override fun onNext(result: RespResult<CommonString>) {
                if(result.isEmpty()){
                    return
                }
                val gson=Gson()
                val bean=gson.fromJson<DataBean<Any>>(result.get().result,object:TypeToken<DataBean<Any>>(){}.type)
                when(bean.code){
                    20000->{
                        //成功
                        mView.bindSuccess()
                    }
                    else->{
                        MyToastUtil.showShort(bean.msg)
                    }
                }
            }

        },1)
    }
    /**
     * Same flow again for bindWeChat. It reports through the same bindSuccess callback as the
     * other two bind methods, so the callback alone does not say which kind was bound.
     */
    fun bindWeChat(name:String,account:String,recvCode:String){
        addHttpSubscribe(mBaseApi.bindWeChat(name,account,recvCode),object :CommonSubscriber<RespResult<CommonString>>(){
            override fun onNext(result: RespResult<CommonString>) {
                if(result.isEmpty()){
                    return
                }
                val gson=Gson()
                val bean=gson.fromJson<DataBean<Any>>(result.get().result,object:TypeToken<DataBean<Any>>(){}.type)
                when(bean.code){
                    20000->{
                        //成功
                        mView.bindSuccess()
                    }
                    else->{
                        MyToastUtil.showShort(bean.msg)
                    }
                }

            }

        },1)
    }
    /**
     * Edits an existing bank card chosen by id. The holder name is not sent, only the bank, branch
     * and card number. Code 20000 goes to editSuccess rather than bindSuccess.
     */
    fun editBankCard(id:Int,bankName:String,branchName:String,cardNum:String){
        addHttpSubscribe(mBaseApi.editBankCard(id,bankName,branchName,cardNum),object :CommonSubscriber<RespResult<CommonString>>(){
            override fun onNext(result: RespResult<CommonString>) {
                if(result.isEmpty()){
                    return
                }
                val gson=Gson()
                val bean=gson.fromJson<DataBean<Any>>(result.get().result,object:TypeToken<DataBean<Any>>(){}.type)
                when(bean.code){
                    20000->{
                        //成功
                        mView.editSuccess()
                    }
                    else->{
                        MyToastUtil.showShort(bean.msg)
                    }
                }
            }

        },1)
    }
    /**
     * Edits the entry with this id to a new account and recvCode, sending no name. Code 20000
     * calls editSuccess, and any other code toasts msg.
     */
    fun editAliPay(id:Int,account:String,recvCode:String){
        addHttpSubscribe(mBaseApi.editAliPay(id,account,recvCode),object :CommonSubscriber<RespResult<CommonString>>(){
            override fun onNext(result: RespResult<CommonString>) {
                if(result.isEmpty()){
                    return
                }
                val gson=Gson()
                val bean=gson.fromJson<DataBean<Any>>(result.get().result,object:TypeToken<DataBean<Any>>(){}.type)
                when(bean.code){
                    20000->{
                        //成功
                        mView.editSuccess()
                    }
                    else->{
                        MyToastUtil.showShort(bean.msg)
                    }
                }
            }

        },1)
    }
    /**
     * Edit counterpart of bindWeChat. It takes an id, account and recvCode and reports code 20000
     * through editSuccess.
     */
    fun editWeChat(id:Int,account:String,recvCode:String){
        addHttpSubscribe(mBaseApi.editWeChat(id,account,recvCode),object :CommonSubscriber<RespResult<CommonString>>(){
            override fun onNext(result: RespResult<CommonString>) {
                if(result.isEmpty()){
                    return
                }
                val gson=Gson()
                val bean=gson.fromJson<DataBean<Any>>(result.get().result,object:TypeToken<DataBean<Any>>(){}.type)
                when(bean.code){
                    20000->{
                        //成功
                        mView.editSuccess()
                    }
                    else->{
                        MyToastUtil.showShort(bean.msg)
                    }
                }
            }

        },1)
    }
    /**
     * Deletes by bankId, which is passed as a String while the edit methods take an Int id. Code
     * 20000 calls deleteSuccess.
     */
    fun delBankCard(bankId:String){
        addHttpSubscribe(mBaseApi.delBankCard(bankId),object :CommonSubscriber<RespResult<CommonString>>(){
            override fun onNext(result: RespResult<CommonString>) {
                if(result.isEmpty()){
                    return
                }
                val gson=Gson()
                val bean=gson.fromJson<DataBean<Any>>(result.get().result,object:TypeToken<DataBean<Any>>(){}.type)
                when(bean.code){
                    20000->{
                        //成功
                        mView.deleteSuccess()
                    }
                    else->{
                        MyToastUtil.showShort(bean.msg)
                    }
                }
            }

        },1)
    }
    /**
     * Looks up details for a card number and, on code 20000, hands bean.data, parsed as
     * BankInfoBean, to updateBankInfo. unSubscribe() runs before the new request is added, so it
     * acts on the subscriptions registered before this lookup.
     */
    fun getBankCardInfo(bankcard:String){
        unSubscribe()
        addHttpSubscribe(mBaseApi.getBankCardInfo(bankcard),object :CommonSubscriber<RespResult<CommonString>>(){
            override fun onNext(result: RespResult<CommonString>) {
                if (result.isEmpty()){
                    return
                }
                val gson=Gson()
                var bean=gson.fromJson<DataBean<BankInfoBean>>(result.get().result,object:TypeToken<DataBean<BankInfoBean>>(){}.type)
                when(bean.code){
                    20000->{
                        mView.updateBankInfo(bean.data)
                    }
                    else -> MyToastUtil.showShort(bean.msg)
                }

            }

        })
    }
}
