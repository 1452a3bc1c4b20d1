/*
 * Shows the result of a TRX-to-USDT conversion. The caller assigns `trx` and `rate` before the
 * screen initializes. `initViewAndData` then prints the TRX amount, the USDT amount (TRX divided
 * by the rate) and the rate line. The action bar is made full-screen and transparent, and the
 * finish button closes the screen.
 */
package org.telegram.ui.mvp.walletusdt.activity

import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.widget.Button
import android.widget.TextView
import butterknife.BindView
import com.guoliao.im.R
import java.math.BigDecimal
import java.math.RoundingMode
import org.telegram.base.BaseActivity
import org.telegram.myUtil.WeChatSansStd_Medium
import org.telegram.ui.mvp.transfer.presenter.TransferStatusPresenter

class TRXChangeSuccessActivity : BaseActivity<TransferStatusPresenter>() {

    companion object {
        fun instance(): TRXChangeSuccessActivity {
            return TRXChangeSuccessActivity()
        }
    }

    @BindView(R.id.tvRate)
    lateinit var tvRate: TextView

    @BindView(R.id.tvMoney)
    lateinit var tvMoney: TextView

    @BindView(R.id.tvSymbol)
    lateinit var tvSymbol: TextView

    @BindView(R.id.tvUSDT)
    lateinit var tvUSDT: TextView

    @BindView(R.id.btFinish)
    lateinit var btFinish: Button

    /**
     * Both strings must be set by the caller before `initViewAndData` runs and must parse as
     * decimals, or the `BigDecimal` constructors below throw.
     */
    lateinit var trx: String
    lateinit var rate: String

    override fun getLayoutById(): Int {
        return R.layout.activity_trx_change_success
    }

    override fun initActionBar() {
        super.initActionBar()
        actionBar.setBackButtonImage(R.drawable.btn_cha)
        // Multiplying the icon by black tints it black so it stays visible on the transparent bar.
        actionBar.getBackButton().setColorFilter(
            PorterDuffColorFilter(
                Color.BLACK,
                PorterDuff.Mode.MULTIPLY
            )
        )
        actionBar.setFullScreen(true)
        setStatusBarColor(Color.TRANSPARENT)
        setNavBarColor(Color.WHITE)
        actionBar.setBackgroundColor(Color.TRANSPARENT)
    }

    override fun initViewAndData() {
        WeChatSansStd_Medium(tvMoney, tvSymbol)

        tvMoney.text = trx

        // Division is cut to two decimals with HALF_DOWN: a trx of "100" and a rate of "6.5" give
        // 15.3846… and so "15.38". A rate of "0" makes `divide` throw `ArithmeticException`.
        val usdt =
            BigDecimal(trx).divide(BigDecimal(rate), 2, RoundingMode.HALF_DOWN).toPlainString()

        tvUSDT.text = "$usdt USDT"

        // The rate is only reformatted for display, so "6.5" shows as "1 USDT = 6.50 TRX".
        tvRate.text =
            "1 USDT = " + BigDecimal(rate).setScale(2, RoundingMode.HALF_DOWN).toPlainString() + " TRX"

    }

    override fun initRequest() {

    }

    override fun initEvent() {
        btFinish.setOnClickListener {
            finishFragment()
        }
    }

}
