/*
 * Shows a screen for sending an amount to one user. It displays the user's avatar and name, takes
 * the amount from an on-screen numeric keypad, and lets an optional note be set through a bottom
 * sheet. Confirming on the keypad validates the amount, shows a loading popup for one second, then
 * shows a payment popup whose callback passes the amount, note and a fresh uuid to the presenter.
 * user must be assigned before initViewAndData runs.
 */
package org.telegram.ui.mvp.walletusdt.activity

import android.text.InputFilter
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import butterknife.BindView
import com.guoliao.im.R
import java.math.BigDecimal
import org.telegram.base.BaseActivity
import org.telegram.messenger.AndroidUtilities
import org.telegram.messenger.UserObject
import org.telegram.myUtil.AvatarUtil
import org.telegram.myUtil.DialogUtil
import org.telegram.myUtil.KeyboradNumUtil
import org.telegram.myUtil.MyToastUtil
import org.telegram.myUtil.ResUtil
import org.telegram.myUtil.WeChatSansStd_Medium
import org.telegram.myUtil.uuid
import org.telegram.tgnet.TLRPC.User
import org.telegram.ui.Components.NumTransferKeyBoardView
import org.telegram.ui.mvp.envelope.EnvelopeManager
import org.telegram.ui.mvp.envelope.pop.PayLoadingPop
import org.telegram.ui.mvp.transfer.fragment.TransferNoteBottom
import org.telegram.ui.mvp.walletusdt.MoneyValueFilter
import org.telegram.ui.mvp.walletusdt.pop.PayPop
import org.telegram.ui.mvp.walletusdt.presenter.TransferUsdtPresenter

class TransferUsdtActivity : BaseActivity<TransferUsdtPresenter>() {
    @BindView(R.id.iv_head)
    lateinit var ivHead: ImageView
    @BindView(R.id.tv_name)
    lateinit var tvName: TextView
    @BindView(R.id.et_money)
    lateinit var etMoney: EditText

    @BindView(R.id.tv_update)
    lateinit var tvUpdate: TextView
    @BindView(R.id.ll_desc)
    lateinit var llDesc: LinearLayout
    @BindView(R.id.tv_add_desc)
    lateinit var tvAddDesc: TextView
    @BindView(R.id.tv_desc)
    lateinit var tvDesc: TextView
    @BindView(R.id.numTransferKeyBoardView)
    lateinit var numTransferKeyBoardView: NumTransferKeyBoardView

    /**
     * Read as soon as initViewAndData runs, so the caller must set it between instance() and
     * screen setup.
     */
    lateinit var user: User
    /**
     * Assigned only in the tvAddDesc handler, so the tvUpdate handler depends on that tap having
     * happened first.
     */
    lateinit var transferNoteBottom: TransferNoteBottom

    override fun initViewAndData() {
        AndroidUtilities.removeAdjustResize(mActivity, classGuid)
        AvatarUtil.loadAvatar(user, ivHead)
        tvName.text = "${UserObject.getUserName(user)}"
        WeChatSansStd_Medium(etMoney)
        etMoney.filters = arrayOf<InputFilter>(MoneyValueFilter().setDigits(2))

        etMoney.requestFocus()
        KeyboradNumUtil(numTransferKeyBoardView, etMoney).setOnEnsureListener {
            // toBigDecimalOrNull yields null for empty or non-numeric text such as ".", so those
            // cases get a toast instead of reaching the BigDecimal constructor below.
            if (etMoney.text.toString().toBigDecimalOrNull() == null) {
                MyToastUtil.showShort(ResUtil.getS(R.string.NeedToFillInTheAmountFirst))
                return@setOnEnsureListener
            }
            // compareTo ignores scale, so "0.010" passes like "0.01", while "0.009" is rejected.
            if (BigDecimal(etMoney.text.toString()) < BigDecimal("0.01")) {
                MyToastUtil.showShort(ResUtil.getS(R.string.TheTransferlessThan))
                return@setOnEnsureListener
            }
            val loadingPop = PayLoadingPop(mActivity)
            loadingPop.showPopupWindow()
            // After 1000 ms the loading popup closes and the payment popup opens, showing the
            // amount text as it stands at that moment.
            AndroidUtilities.runOnUIThread({
                loadingPop.dismiss()
                val payPop = PayPop(mActivity)
                payPop.onBack {
                    payPop.dismiss()
                    // The amount is re-read and converted to Double only when the payment popup
                    // calls back. uuid() runs on each callback, so each confirmation gets its own
                    // value, and the note text fills both of the last two arguments.
                    mPresenter.newTransfer(user.id, it, uuid(), etMoney.text.toString().toDouble(), tvDesc.text.toString(), tvDesc.text.toString())
                }
                payPop.updateMoney(etMoney.text.toString())
                payPop.showPopupWindow()
            }, 1000)
        }

        // For non-contacts a warning is shown, and its left button closes the screen.
        if (!UserObject.isContact(user)) {
            DialogUtil.showWarningDialog(mActivity, ResUtil.getS(R.string.TransferTip), ResUtil.getS(R.string.ContinueToTransfer),
                ResUtil.getC(R.color.cl_596b93), object : DialogUtil.OnDialogClickListener {
                    override fun onLeftClick() {
                        finishFragment()
                    }
                })
        }
    }

    override fun getLayoutById(): Int {
        return R.layout.activity_transfer_usdt
    }

    override fun initEvent() {
        tvUpdate.setOnClickListener {
            transferNoteBottom.show()
        }
        tvAddDesc.setOnClickListener {
            // Each tap builds a new sheet that replaces the previous one. The delegate is attached
            // after show().
            transferNoteBottom = TransferNoteBottom(mActivity)
            transferNoteBottom.show()
            transferNoteBottom.delegate = {
                tvAddDesc.visibility = if (it.isEmpty()) View.VISIBLE else View.GONE
                llDesc.visibility = if (it.isEmpty()) View.GONE else View.VISIBLE
                tvDesc.text = it
            }
        }
    }

    /**
     * Records the user as a recent transfer target, then closes the screen.
     */
    fun paySuccess() {
        EnvelopeManager.addTransferRecent(user.id)
        MyToastUtil.showShort(ResUtil.getS(R.string.TransferCompleted))
        finishFragment()
    }

    companion object {
        fun instance(): TransferUsdtActivity {
            return TransferUsdtActivity()
        }
    }
}
