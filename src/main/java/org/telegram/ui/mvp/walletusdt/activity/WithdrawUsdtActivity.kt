/*
 * Runs a screen for withdrawing USDT: the user enters an address (typed or scanned), picks a
 * network and enters an amount, and the screen shows the amount left after the fee. Balance,
 * minimum and fee all start at zero and are set only by showWalletInfo, so checks and the fee
 * figure before then use zeros. Pressing withdraw runs checkAddress and checkNum, then opens the
 * pay popup, whose password callback sends the request through the presenter. withdrawSuccess and
 * withdrawFail take the outcome, either moving on to a result screen or showing an error tip,
 * dialog or toast.
 */
package org.telegram.ui.mvp.walletusdt.activity

import android.Manifest
import android.app.Dialog
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.os.bundleOf
import butterknife.BindView
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.KeyboardUtils
import com.guoliao.im.R
import com.tbruyelle.rxpermissions2.RxPermissions
import java.math.BigDecimal
import java.math.RoundingMode
import java.text.SimpleDateFormat
import java.util.Date
import org.telegram.base.BaseActivity
import org.telegram.entity.json.UserInfoBean
import org.telegram.messenger.AndroidUtilities
import org.telegram.myUtil.DialogUtil
import org.telegram.myUtil.MyToastUtil
import org.telegram.myUtil.ResUtil.getC
import org.telegram.myUtil.ResUtil.getS
import org.telegram.ui.mvp.camera.activity.CameraScanActivity
import org.telegram.ui.mvp.walletusdt.MoneyValueFilter
import org.telegram.ui.mvp.walletusdt.fragment.NetworkUsdtBottom
import org.telegram.ui.mvp.walletusdt.pop.PayUsdtPop
import org.telegram.ui.mvp.walletusdt.presenter.WithdrawUsdtPresenter

class WithdrawUsdtActivity(arg: Bundle) : BaseActivity<WithdrawUsdtPresenter>(arg) {
    @BindView(R.id.tv_balance)
    lateinit var tvBalance: TextView

    @BindView(R.id.tvNetwork)
    lateinit var tvNetwork: TextView

    @BindView(R.id.ll_network)
    lateinit var llNetwork: LinearLayout

    @BindView(R.id.etAddress)
    lateinit var etAddress: EditText

    @BindView(R.id.ivScan)
    lateinit var ivScan: ImageView

    @BindView(R.id.tvRedAddressTip)
    lateinit var tvRedAddressTip: TextView

    @BindView(R.id.et_num)
    lateinit var etNum: EditText

    @BindView(R.id.tv_all)
    lateinit var tvAll: TextView

    @BindView(R.id.tvRedNumTip)
    lateinit var tvRedNumTip: TextView

    @BindView(R.id.tvTip)
    lateinit var tvTip: TextView

    @BindView(R.id.tv_fee)
    lateinit var tvFee: TextView

    @BindView(R.id.tv_realUsdt)
    lateinit var tvRealUsdt: TextView

    @BindView(R.id.tvBtBind)
    lateinit var btWithdraw: Button


    /**
     * Balance, minimum and fee are doubles, but each goes through toString before becoming a
     * BigDecimal, so a fee of 0.02 compares as exactly 0.02.
     */
    private var balance = 0.0
    private var min = 0.0
    var fee = 0.0
        private set

    /**
     * Built on the first password failure and reused after that; errorTipBuild records whether it
     * exists, because reading this lateinit field before then would throw.
     */
    lateinit var showPwdErrorTip: Dialog
    private var errorTipBuild = false

    override fun initEvent() {
        llNetwork.setOnClickListener {
            // The sheet opens on the network now shown, and the chosen name is written back into
            // tvNetwork, which is not passed to withdraw.
            val bottom = NetworkUsdtBottom(getParentActivity())
            bottom.setCurrent(tvNetwork.text.toString())
            bottom.setOnSelect { name: String? -> tvNetwork.text = name }
            showDialog(bottom)
        }

        btWithdraw.setOnClickListener {
            // The address check runs first and short-circuits, so an empty address shows only the
            // address tip.
            if (!checkAddress() || !checkNum()) {
                return@setOnClickListener
            }
            KeyboardUtils.hideSoftInput(ActivityUtils.getTopActivity())
            // The popup opens 200 ms after the keyboard is hidden; getInstance may return null, in
            // which case the safe calls do nothing and no popup appears.
            AndroidUtilities.runOnUIThread(
                {
                    var pop = PayUsdtPop.getInstance()
                    pop?.updateMoney(etNum.text.toString(), fee.toString())
                    // One request id (a timestamp string) for each showing of the pay popup, passed
                    // with the password, amount and address: the server takes a repeat as one.
                    val requestId = SimpleDateFormat("yyyyMMddHHmmssSSSS").format(Date())
                    pop?.onBack { pwd ->
                        pop?.dismiss()
                        // The amount and address are read again when the password arrives, not
                        // when withdraw was pressed.
                        mPresenter.withdraw(
                            pwd,
                            requestId,
                            etNum.text.toString().toDouble(),
                            etAddress.text.toString()
                        )
                    }
                    pop?.showPopupWindow()
                }, 200
            )
        }

        ivScan.setOnClickListener {
            // The scanner opens only if both permissions are granted; the subscription goes to the
            // presenter so it can be disposed with the screen.
            RxPermissions(mActivity)
                .request(
                    Manifest.permission.CAMERA,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                )
                .subscribe {
                    if (it) {
                        val activity = CameraScanActivity.instance()
                        activity.setCodeResultDelegate { result: String ->
                            etAddress.setText(result)
                        }
                        presentFragment(activity)
                    }
                }.let { mPresenter.addDisposable(it) }
        }

        // Focusing either field checks the other one, so moving between them shows a tip for the
        // field just left if it is invalid.
        etAddress.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                checkNum()
            }
        }

        etNum.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                checkAddress()
            }
        }

        etAddress.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            // Any edit hides the address tip; it comes back only on the next checkAddress or a
            // failure tip.
            override fun afterTextChanged(s: Editable?) {
                tvRedAddressTip.visibility = View.GONE
            }
        })

        etNum.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                tvRedNumTip.visibility = View.GONE
                // The button stays disabled while the amount is empty, even before the numeric
                // checks run.
                btWithdraw.isEnabled = etNum.text.isNotEmpty()
                if (s.isNullOrEmpty()) {
                    tvRealUsdt.text = "0.00"
                } else {
                    try {
                        // Fee is subtracted and the result shown to two places, HALF_UP: with fee
                        // 0.02, "5" shows 4.98; "0.01" gives -0.01 and shows "0.00", as does text
                        // BigDecimal cannot parse.
                        val num = BigDecimal(s.toString())
                        val real = num.subtract(BigDecimal(fee.toString()))
                        if (real > BigDecimal.ZERO) {
                            tvRealUsdt.text =
                                real.setScale(2, RoundingMode.HALF_UP).toPlainString()
                        } else {
                            tvRealUsdt.text = "0.00"
                        }
                    } catch (e: Exception) {
                        tvRealUsdt.text = "0.00"
                    }
                }
            }
        })


    }

    override fun initViewAndData() {
        actionBar.title = getS(R.string.WithdrawUSDT)

        AndroidUtilities.requestAdjustResize(mActivity, classGuid)
        // The money filter is the only limit on what can be typed; checkNum still parses the text.
        etNum.filters = arrayOf<InputFilter>(MoneyValueFilter())

        etAddress.requestFocus()

    }

    override fun getLayoutById(): Int {
        return R.layout.activity_withdraw_usdt
    }

    override fun initRequest() {
        mPresenter.balance()
    }

    /**
     * Checks run in order and the first failure sets the tip and returns false. With min 5 and
     * balance 10: "" gives the empty message, "3" the minimum message, "12" insufficient balance,
     * "7" passes. The zero check is reached only when min is zero or less, such as before wallet
     * info arrives.
     */
    private fun checkNum(): Boolean {
        return if (etNum.text.toString().toBigDecimalOrNull() == null) {
            tvRedNumTip.visibility = View.VISIBLE
            tvRedNumTip.text = getS(R.string.WithdrawalsCannotBeEmpty)
            false
        } else if (BigDecimal(etNum.text.toString()).subtract(BigDecimal(min.toString()))
                .compareTo(BigDecimal.ZERO) < 0
        ) {
            tvRedNumTip.visibility = View.VISIBLE
            tvRedNumTip.text =
                getS(R.string.CannotBeLessThanTheMinimumWithdrawalAmount) + " " + min + " USDT"

            false
        } else if (BigDecimal(etNum.text.toString()).compareTo(BigDecimal.ZERO) <= 0) {
            tvRedNumTip.visibility = View.VISIBLE
            tvRedNumTip.text = getS(R.string.TheWithdrawalAmountCannotBe)
            false
        } else if (BigDecimal(balance.toString()).subtract(BigDecimal(etNum.text.toString()))
                .compareTo(BigDecimal.ZERO) < 0
        ) {
            tvRedNumTip.visibility = View.VISIBLE
            tvRedNumTip.text = getS(R.string.InsufficientBalance)
            false
        } else
            true
    }

    private fun checkAddress(): Boolean {
        // Only emptiness is checked here; a bad address is reported later by withdrawFail.
        return if (etAddress.text.isNullOrEmpty()) {
            tvRedAddressTip.visibility = View.VISIBLE
            tvRedAddressTip.text = getS(R.string.PleaseEnterYourWithdrawalAddress)
            false
        } else
            true
    }

    companion object {
        fun instance(id: Int): WithdrawUsdtActivity {
            // Wraps the id in the argument bundle under the key "id".
            return WithdrawUsdtActivity(bundleOf("id" to id))
        }
    }

    fun withdrawSuccess() {
        // Passes the fee-deducted figure shown on screen, not the typed amount, to the result
        // screen, which replaces this one.
        presentFragment(ResultUsdtActivity.instance(tvRealUsdt.text.toString()), true)
    }

    fun withdrawFail(tip: String) {
        // Matching is done on substrings of the failure text: a tip containing "605" shows the
        // address tip, a tip containing the fixed password-error text shows the dialog, and any
        // other text is shown as a toast.
        if (tip.contains("605")) {
            tvRedAddressTip.visibility = View.VISIBLE
            tvRedAddressTip.text = getS(R.string.TheAddressDoesNot)
        } else if (tip.contains("提现失败，密码错误")) {
            if (errorTipBuild) {
                showPwdErrorTip.show()
            } else {
                showPwdErrorTip = DialogUtil.showWarningDialog(
                    mActivity,
                    getS(R.string.PaymentPasswordIsIncorrect),
                    getS(R.string.ForgotPassword),
                    getC(R.color.cl_191919),
                    getS(R.string.Retry),
                    getC(R.color.cl_596b93),
                    object : DialogUtil.OnDialogClickListener {
                        // The forgot-password button only closes the dialog.
                        override fun onLeftClick() {
                            showPwdErrorTip.dismiss()
                        }

                        // Retry reopens the pay popup in the same way as the withdraw button, with
                        // a new request id, but skips the checks, the keyboard hiding and the
                        // delay.
                        override fun onRightClick() {
                            showPwdErrorTip.dismiss()
                            var pop = PayUsdtPop.getInstance()
                            pop?.updateMoney(etNum.text.toString(), fee.toString())
                            val requestId = SimpleDateFormat("yyyyMMddHHmmssSSSS").format(Date())
                            pop?.onBack { pwd ->
                                pop?.dismiss()
                                mPresenter.withdraw(
                                    pwd,
                                    requestId,
                                    etNum.text.toString().toDouble(),
                                    etAddress.text.toString()
                                )
                            }
                            pop?.showPopupWindow()
                        }
                    })
                errorTipBuild = true
            }
        } else
            MyToastUtil.showShort(tip)
    }

    fun showWalletInfo(it: UserInfoBean) {
        // Only the balance comes from the bean; the minimum of 5 and the fee of 0.02 are set here
        // whatever the bean holds.
        balance = it.balance.toDouble()
        min = 5.0
        fee = 0.02

        tvFee.text = getS(R.string.InternetCommission) + fee + " USDT"
        tvBalance.text = getS(R.string.Available) + " " + balance + " USDT"
        etNum.hint = getS(R.string.Minimum) + min
        // The listener is attached here, so tapping "all" does nothing until wallet info has
        // arrived; it fills in the whole balance and puts the cursor at the end.
        tvAll.setOnClickListener {
            etNum.setText(balance.toString())
            etNum.setSelection(balance.toString().length)
        }
    }

}
