/*
 * Lets the user pay a chosen recipient an amount typed on an in-screen numeric keypad, with an
 * optional note. When the keypad is confirmed, the amount is checked and a loading popup shows for
 * one second. A `PayUsdtPop` then opens, and its callback sends the transfer through the
 * presenter. `paySuccess` replaces this screen with `TransferPaySuccessActivity`, carrying the
 * recipient and the amount formatted to two decimals. `user` must be set before initialization.
 */
package org.telegram.ui.mvp.walletusdt.activity

import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import butterknife.BindView
import com.guoliao.im.R
import java.math.BigDecimal
import java.math.RoundingMode
import org.telegram.base.BaseActivity
import org.telegram.messenger.AndroidUtilities
import org.telegram.messenger.UserObject
import org.telegram.myUtil.AvatarUtil
import org.telegram.myUtil.KeyboradNumUtil
import org.telegram.myUtil.MyToastUtil
import org.telegram.myUtil.ResUtil
import org.telegram.myUtil.WeChatSansStd_Medium
import org.telegram.myUtil.uuid
import org.telegram.tgnet.TLRPC
import org.telegram.ui.Components.NumPayKeyBoardView
import org.telegram.ui.mvp.envelope.pop.PayLoadingPop
import org.telegram.ui.mvp.transfer.fragment.TransferNoteBottom
import org.telegram.ui.mvp.walletusdt.MoneyValueFilter
import org.telegram.ui.mvp.walletusdt.pop.PayUsdtPop
import org.telegram.ui.mvp.walletusdt.presenter.TransferScanPresenter

class TransferScanActivity : BaseActivity<TransferScanPresenter>() {

    companion object {
        @JvmStatic
        fun instance(): TransferScanActivity {
            return TransferScanActivity()
        }
    }

    @BindView(R.id.ivHead)
    lateinit var ivHead: ImageView

    @BindView(R.id.tvName)
    lateinit var tvName: TextView

    @BindView(R.id.etMoney)
    lateinit var etMoney: EditText

    @BindView(R.id.numTransferKeyBoardView)
    lateinit var numTransferKeyBoardView: NumPayKeyBoardView

    @BindView(R.id.llDesc)
    lateinit var llDesc: LinearLayout

    @BindView(R.id.tvAddDesc)
    lateinit var tvAddDesc: TextView

    @BindView(R.id.tvDesc)
    lateinit var tvDesc: TextView

    @BindView(R.id.tvUpdate)
    lateinit var tvUpdate: TextView

    /**
     * Set by the caller before the screen initializes; it supplies the avatar, the name and the
     * transfer target id.
     */
    lateinit var user: TLRPC.User

    /**
     * Only assigned in the `tvAddDesc` click handler, so the `tvUpdate` handler depends on that
     * handler having run first.
     */
    lateinit var transferNoteBottom: TransferNoteBottom

    override fun getLayoutById() = R.layout.activity_transfer_scan

    override fun initViewAndData() {

        // Takes the adjust-resize input mode off for this screen, since input comes from the
        // embedded keypad.
        AndroidUtilities.removeAdjustResize(mActivity, classGuid)

        AvatarUtil.loadAvatar(user, ivHead)
        tvName.text = UserObject.getUserName(user).toString()

        WeChatSansStd_Medium(etMoney)


        // The filter limits input to two decimal places, which is why the later 0.01 check is the
        // smallest amount that can be entered.
        etMoney.filters = arrayOf(MoneyValueFilter().setDigits(2))

        etMoney.requestFocus()

        KeyboradNumUtil(numTransferKeyBoardView, etMoney).setOnEnsureListener {

            // Empty text or a bare "." fails to parse and is rejected here, before the
            // `BigDecimal` constructor below could throw.
            if (etMoney.text.toString().toBigDecimalOrNull() == null) {
                MyToastUtil.showShort(ResUtil.getS(R.string.NeedToFillInTheAmountFirst))
                return@setOnEnsureListener
            }

            // "0" or "0.00" are refused, while "0.01" passes.
            if (BigDecimal(etMoney.text.toString()).compareTo(BigDecimal("0.01")) < 0) {
                MyToastUtil.showShort(ResUtil.getS(R.string.TheTransferlessThan))
                return@setOnEnsureListener
            }

            val pop = PayLoadingPop(mActivity)
            pop.showPopupWindow()

            // Keep the loading popup up for a second before asking for the payment password
            AndroidUtilities.runOnUIThread({
                pop.dismiss()
                val payPop = PayUsdtPop(mActivity)
                payPop.onBack {
                    payPop.dismiss()

                    // The amount is read again from `etMoney` at callback time and sent as a
                    // `Double`. The note text fills both of the last two arguments. `uuid()` is
                    // called anew on each confirmation.
                    mPresenter.newTransfer(
                        user.id,
                        it,
                        uuid(),
                        etMoney.text.toString().toDouble(),
                        tvDesc.text.toString(),
                        tvDesc.text.toString()
                    )
                }
                // The popup gets the raw amount string and a label built from the recipient's
                // displayed name.
                payPop.updateMoneyNoFee(etMoney.text.toString(), "付款给${tvName.text}")
                payPop.showPopupWindow()

            }, 1000)


        }
    }

    override fun initEvent() {
        tvUpdate.setOnClickListener {
            transferNoteBottom.show()
        }

        tvAddDesc.setOnClickListener {
            transferNoteBottom = TransferNoteBottom(mActivity)
            transferNoteBottom.show()
            // An empty note brings back the "add" link and hides the note row. A non-empty note
            // does the reverse and shows the text.
            transferNoteBottom.delegate = {
                tvAddDesc.visibility = if (it.isEmpty()) View.VISIBLE else View.GONE
                llDesc.visibility = if (it.isEmpty()) View.GONE else View.VISIBLE
                tvDesc.text = it
            }
        }
    }

    /**
     * Re-parses the typed amount, so "12.5" is passed on as "12.50".
     */
    fun paySuccess() {

        val frg = TransferPaySuccessActivity.instance()
        frg.user = user
        frg.money = etMoney.text.toString().toBigDecimal().setScale(2, RoundingMode.HALF_DOWN).toPlainString()

        presentFragment(frg, true)

    }

}
