/*
 * Shows a full-screen payment popup that displays an amount and collects a six-digit password
 * through an on-screen number keyboard. The caller registers a callback with onBack and sets the
 * amount with updateMoney. initViewAndData wires up the keyboard, the password listener and the
 * close button, and passes each completed entry to the callback.
 */
package org.telegram.ui.mvp.walletusdt.pop

import android.content.Context
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import butterknife.BindView

import com.guoliao.im.R

import org.telegram.base.BaseFullPopupWindow
import org.telegram.myUtil.KeyboradNumUtil
import org.telegram.myUtil.ViewUtil
import org.telegram.myUtil.WeChatSansStd_Medium
import org.telegram.ui.Components.NumKeyBoardView
import org.telegram.ui.Components.PwdEditText

/**
 * 钱包支付
 */
class PayPop(context: Context?) : BaseFullPopupWindow(context) {
    companion object

    @BindView(R.id.tv_title)
    lateinit var tvTitle: TextView

    @BindView(R.id.ll_pay_type)
    lateinit var llPayType: LinearLayout

    @BindView(R.id.numKeyBoardView)
    lateinit var numKeyBoardView: NumKeyBoardView

    @BindView(R.id.et_pwd)
    lateinit var etPwd: PwdEditText

    @BindView(R.id.tv_money)
    lateinit var tvMoney: TextView

    @BindView(R.id.iv_close)
    lateinit var ivClose: ImageView

    /**
     * Set only by updateMoney. Because it is lateinit, reading it before the first call throws
     * UninitializedPropertyAccessException.
     */
    lateinit var money: String

    private var back: ((String) -> Unit)? = null


    /**
     * Replaces any earlier callback. If none is registered, a completed password is ignored.
     */
    fun onBack(back: ((String) -> Unit)) {
        this.back = back
    }


    fun updateMoney(money: String) {
        this.money = money
        // Emptying the field lets the listener fire again for a fresh entry, since it acts only
        // when the length reaches 6.
        etPwd.clearText()
        tvMoney.text = money
    }


    override fun initViewAndData() {
        animationStyle = R.style.PopupContextAnimation
        KeyboradNumUtil(numKeyBoardView, etPwd)
        // Report the password once all six digits are entered
        ViewUtil.addTextChangedListener({ sequence, start, before, count, text ->
            if (sequence.length == 6) {
                back?.invoke(sequence.toString())
            }
        }, etPwd)

        ivClose.setOnClickListener { dismiss() }
        WeChatSansStd_Medium(tvMoney)
    }

    override fun getLayoutId(): Int {
        return R.layout.pop_pay
    }
}
