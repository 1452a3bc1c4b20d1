/*
 * Shows a full-screen USDT payment popup that displays an amount and, optionally, a fee and
 * pay-type row, and collects a six-digit password through an on-screen number keyboard. The
 * companion keeps one shared instance tied to the activity on top and replaces it when a different
 * activity is on top. updateMoney shows the fee row. updateMoneyNoFee hides it, swaps the title
 * and shrinks the content, first saving the original title and height in defaultTitle and
 * defaultHeight so that updateMoney can restore them. The callback registered with onBack receives
 * each completed password.
 */
package org.telegram.ui.mvp.walletusdt.pop

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import butterknife.BindView

import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.SizeUtils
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
class PayUsdtPop(context: Context?) : BaseFullPopupWindow(context) {
    companion object {

        @Volatile
        private var instance: PayUsdtPop? = null

        /**
         * Double-checked lazy singleton; the popup is created from whatever activity is on top
         * and reused while that activity stays on top.
         */
        fun getInstance(): PayUsdtPop {
            val top = ActivityUtils.getTopActivity()
            // The owner check compares by identity. A popup built for activity A is reused while A
            // is on top. Once activity B is on top, the next call builds a new popup for B and
            // drops the reference to the old one.
            if (instance == null || instance?.owner !== top) {
                synchronized(PayUsdtPop::class.java) {
                    // This is rechecked inside the lock so that two threads that both saw a stale
                    // instance create only one new popup.
                    if (instance == null || instance?.owner !== top) instance = PayUsdtPop(top)
                }
            }
            return instance!!
        }
    }


    @BindView(R.id.ll_content)
    lateinit var llContent: LinearLayout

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

    @BindView(R.id.tv_fee)
    lateinit var tvFee: TextView

    @BindView(R.id.iv_close)
    lateinit var ivClose: ImageView

    lateinit var money: String

    private var back: ((String) -> Unit)? = null

    /**
     * Holds the construction context, so getInstance can compare it with the current top activity.
     */
    private val owner: Context? = context

    private var defaultTitle: CharSequence? = null

    /**
     * Stays null until the first updateMoneyNoFee call, so updateMoney leaves the height alone
     * before then.
     */
    private var defaultHeight: Int? = null


    fun onBack(back: ((String) -> Unit)) {
        this.back = back
    }


    fun updateMoney(money: String, fee: String) {

        this.money = money
        etPwd.clearText()
        tvMoney.text = money
        // For example, a fee of "0.5" is shown as "0.5 USDT".
        tvFee.text = "${fee} USDT"
        llPayType.visibility = View.VISIBLE
        defaultTitle?.let { tvTitle.text = it }
        defaultHeight?.let {
            // requestLayout makes the restored height take effect on the next layout pass.
            llContent.layoutParams.height = it
            llContent.requestLayout()
        }
    }

    /**
     * Hides the pay-type row and fixes the content height at 238dp. A later updateMoney call
     * restores them.
     */
    fun updateMoneyNoFee(money: String, title: String) {

        this.money = money
        etPwd.clearText()
        tvMoney.text = money
        llPayType.visibility = View.GONE
        // Saved only once, so a second no-fee call does not record the custom title as the
        // default.
        if (defaultTitle == null) defaultTitle = tvTitle.text
        // Likewise captured only the first time. Otherwise repeated calls would save 238dp as the
        // default height.
        if (defaultHeight == null) defaultHeight = llContent.layoutParams.height
        tvTitle.text = title
        // SizeUtils converts 238dp to pixels for the current screen density.
        llContent.layoutParams.height = SizeUtils.dp2px(238f)
        llContent.postInvalidate()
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
        return R.layout.pop_usdt_pay
    }
}
