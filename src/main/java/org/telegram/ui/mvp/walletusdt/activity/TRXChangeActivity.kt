/*
 * Lets the user exchange USDT from their wallet balance for TRX sent to an address. The user types
 * or scans the address, then types or picks a TRX amount, and the screen converts that amount to
 * USDT with the rate. initRequest asks the presenter for the balance and the rate, which
 * showWalletInfo and showRate store in balance and rate. Until both are set, the All button does
 * nothing and checkParam rejects the submit. Submitting runs checkParam, shows a one-second
 * loading popup, then a PayUsdtPop whose callback sends the exchange through the presenter.
 * exchangeSuccess then replaces this screen with TRXChangeSuccessActivity.
 */
package org.telegram.ui.mvp.walletusdt.activity

import android.Manifest
import android.annotation.SuppressLint
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import butterknife.BindView

import com.chad.library.adapter.base.BaseViewHolder
import com.guoliao.im.R
import com.tbruyelle.rxpermissions2.RxPermissions

import java.math.BigDecimal
import java.math.RoundingMode

import org.telegram.base.BaseActivity
import org.telegram.base.BaseAdapter
import org.telegram.component.GridSpacingItemDecoration
import org.telegram.entity.json.UserInfoBean
import org.telegram.messenger.AndroidUtilities
import org.telegram.myUtil.MyToastUtil
import org.telegram.myUtil.ResUtil
import org.telegram.ui.mvp.camera.activity.CameraScanActivity
import org.telegram.ui.mvp.envelope.pop.PayLoadingPop
import org.telegram.ui.mvp.walletusdt.MoneyValueFilter
import org.telegram.ui.mvp.walletusdt.pop.PayUsdtPop
import org.telegram.ui.mvp.walletusdt.presenter.TRXChangePresenter

@SuppressLint("ValidFragment")
class TRXChangeActivity : BaseActivity<TRXChangePresenter>() {
    companion object {
        fun instance(): TRXChangeActivity {
            return TRXChangeActivity()
        }
    }

    @BindView(R.id.ivScan)
    lateinit var ivScan: ImageView

    @BindView(R.id.tvBalance)
    lateinit var tvBalance: TextView

    @BindView(R.id.etAddress)
    lateinit var etAddress: EditText

    @BindView(R.id.etNum)
    lateinit var etNum: EditText

    @BindView(R.id.tvRate)
    lateinit var tvRate: TextView

    @BindView(R.id.recyclerView)
    lateinit var recyclerView: RecyclerView

    @BindView(R.id.tvAll)
    lateinit var tvAll: TextView

    @BindView(R.id.tvAdd)
    lateinit var tvAdd: TextView

    override fun initViewAndData() {
        actionBar.setTitle(ResUtil.getS(R.string.WalletExchange))
        recyclerView.layoutManager = GridLayoutManager(mActivity, 3)
        recyclerView.addItemDecoration(
            GridSpacingItemDecoration(
                3,
                10,
                false
            )
        )
        val adapter = object : BaseAdapter<Int>() {
            override fun getLayoutId(): Int {
                return R.layout.recy_item_trx_money
            }

            override fun convert(helper: BaseViewHolder, item: Int) {
                helper.setText(R.id.tvMoney, item.toString())
            }
        }
        recyclerView.adapter = adapter
        // These are preset TRX amounts, and with three columns the nine values fill three rows. A
        // tap copies the number as plain text into etNum.
        val list = arrayListOf(150, 300, 450, 500, 1500, 3000, 7500, 15000, 30000)
        adapter.setNewData(list)
        adapter.setOnItemClickListener { adapter1, view, position ->
            val integer = adapter.data[position].toString()

            etNum.setText(integer)
            // This moves the cursor to the end of the inserted text. The setText call above also
            // fires the TextWatcher, so tvRate updates.
            etNum.setSelection(etNum.text.length)

        }
        etNum.filters = arrayOf<InputFilter>(MoneyValueFilter().setDigits(2))
    }

    override fun initEvent() {
        ivScan.setOnClickListener {
            // The subscription is handed to the presenter. The scanner opens only when both camera
            // and storage permissions are granted, and its result replaces the address text.
            mPresenter.addDisposable(
                RxPermissions(mActivity)
                    .request(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    .subscribe {
                        if (it) {

                            val instance: CameraScanActivity = CameraScanActivity.instance()
                            instance.setCodeResultDelegate { result ->
                                etAddress.setText(result)
                            }
                            presentFragment(instance)
                        }
                    })
        }
        tvAll.setOnClickListener {
            // This fills etNum with the whole balance converted to TRX: the balance times the
            // rate, kept to two decimals with ties rounded down. For example, a balance of 10 and
            // a rate of 7.5 give 75.00.
            if (balance != null && rate != null) {
                etNum.setText(balance!!.multiply(rate!!.toBigDecimal()).setScale(2, RoundingMode.HALF_DOWN).toPlainString() )
                etNum.setSelection(etNum.text.length)
            }
        }
        etNum.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(editable: Editable?) {
                // Until showRate has stored a rate, edits to the amount leave tvRate unchanged.
                if(rate==null){
                    return
                }
                if (editable == null || editable.length == 0) {
                    tvRate.text =rate!!.toBigDecimal().setScale(2, RoundingMode.HALF_DOWN).toPlainString() + " TRX ≈ 1 USDT"
                } else {
                    // Zero or negative input shows the plain per-USDT rate instead of a division
                    // result. Text that BigDecimal cannot parse, such as a lone ".", is treated the same way.
                    val amount = etNum.text.toString().toBigDecimalOrNull()
                    if (amount == null || amount.compareTo(BigDecimal.ZERO) <= 0) {
                        tvRate.text =rate!!.toBigDecimal().setScale(2, RoundingMode.HALF_DOWN).toPlainString() + " TRX ≈ 1 USDT"
                    } else {
                        // The TRX amount is divided by the TRX-per-USDT rate to get USDT at two
                        // decimals, with ties rounded down. Typing 150 with a rate of 7.5 shows
                        // "150.00 TRX ≈ 20.00 USDT".
                        val usdt = etNum.text.toString().toBigDecimal()
                            .divide(rate.toString().toBigDecimal(), 2, RoundingMode.HALF_DOWN)
                            .toPlainString()
                        tvRate.text = etNum.text.toString().toBigDecimal().setScale(2, RoundingMode.HALF_DOWN)
                            .toPlainString() + " TRX ≈ " + usdt + " USDT"
                    }

                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

        })
        tvAdd.setOnClickListener {
            if (!checkParam()) return@setOnClickListener
            val payLoadingPop = PayLoadingPop(mActivity)
            payLoadingPop.showPopupWindow()
            // After a fixed 1000 ms delay on the UI thread, the loading popup closes and the
            // payment popup opens. The USDT value is recomputed from etNum at that moment, the
            // same way checkParam computes it.
            AndroidUtilities.runOnUIThread({
                payLoadingPop.dismiss()
                val usdt = etNum.text.toString().toBigDecimal()
                    .divide(
                        rate.toString().toBigDecimal(),
                        2, RoundingMode.HALF_DOWN
                    )
                    .toPlainString()
                val payUsdtPop = PayUsdtPop(mActivity)
                payUsdtPop.onBack { num ->
                    payUsdtPop.dismiss()
                    // The presenter receives the address, the value the popup passes back, and the
                    // USDT amount computed above rather than the TRX that was typed.
                    mPresenter.trxExchange(etAddress.text.toString(), num, usdt)

                }
                payUsdtPop.updateMoneyNoFee(usdt, ResUtil.getS(R.string.FlashTRX))
                payUsdtPop.showPopupWindow()
            }, 1000)
        }
    }

    override fun initRequest() {
        mPresenter.balance()
        mPresenter.getusdttrxPrice()
    }

    /**
     * This is the wallet balance in USDT, and it stays null until showWalletInfo runs.
     */
    private var balance: BigDecimal? = null

    fun showWalletInfo(it: UserInfoBean) {
        balance = it.balance.toBigDecimal()
        tvBalance.text = balance!!.toPlainString() + " USDT"
    }

    private fun checkParam(): Boolean {
        if (etAddress.text.isEmpty()) {
            MyToastUtil.showShort(ResUtil.getS(R.string.PleaseEnterTheTRXAddress))
            return false
        }
        // This runs before the rate and balance null checks, so a non-numeric amount is rejected
        // here with the same toast.
        val amount = etNum.text.toString().toBigDecimalOrNull()
        if (amount == null || amount.compareTo(BigDecimal.ZERO) <= 0) {
            MyToastUtil.showShort(ResUtil.getS(R.string.TheRedemptionQuantity))
            return false
        }
        // A missing rate or balance rejects the submit without a toast.
        if(rate==null){
            return false
        }
        if(balance==null){
            return false
        }
        // The balance is compared with the USDT cost, not the TRX amount. For example, a balance
        // of 10, a rate of 7.5 and 100 TRX give 13.33 USDT, which exceeds 10 and shows the
        // insufficient-balance toast. An amount exactly equal to the balance passes.
        val usdt = etNum.text.toString().toBigDecimal()
            .divide(rate.toString().toBigDecimal(), 2, RoundingMode.HALF_DOWN)
            .toPlainString()
        if(balance.toString().toBigDecimal().subtract(usdt.toBigDecimal()).compareTo(BigDecimal.ZERO)<0){
            MyToastUtil.showShort(ResUtil.getS(R.string.InsufficientBalance))
            return false
        }
        return true
    }

    /**
     * This holds TRX per one USDT as text, and each conversion parses it again with toBigDecimal.
     */
    var rate: String? = null
    fun showRate(rate: String) {
        this.rate = rate
        tvRate.text = rate.toBigDecimal().setScale(2, RoundingMode.HALF_DOWN).toPlainString() + " TRX ≈ 1 USDT"
    }

    fun exchangeSuccess() {
        // The typed TRX text and the rate are passed to the success screen, then this screen is
        // removed from the stack so going back skips it. rate!! needs showRate to have run
        // already.
        val instance = TRXChangeSuccessActivity.instance()
        instance.trx = etNum.text.toString()
        instance.rate = rate!!
        presentFragment(instance)
        removeSelfFromStack()
    }

    override fun getLayoutById(): Int {
        return R.layout.activity_trx_change
    }

    override fun onMoreClick() {

    }

}
