/*
 * Collects a transfer amount for one user on a custom number keyboard, asks for a payment
 * password, and hands the amount to the presenter's redPacketPay. The caller gets the screen from
 * instance() and must set user and delegate before it runs, because both are read without checks.
 * Once the amount passes validation, a loading popup shows for one second and then gives way to a
 * password popup. paySuccess opens the success screen, then fills the order bean with the amount,
 * type 3, count 1, recipient and note, and passes it to delegate.
 */
package org.telegram.ui.mvp.transfer.activity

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
import org.telegram.entity.json.OrderIdBean
import org.telegram.messenger.AndroidUtilities
import org.telegram.messenger.UserObject
import org.telegram.myUtil.AvatarUtil
import org.telegram.myUtil.KeyboradNumUtil
import org.telegram.myUtil.MyToastUtil
import org.telegram.myUtil.WeChatSansStd_Bold
import org.telegram.myUtil.WeChatSansStd_Medium
import org.telegram.myUtil.uuid
import org.telegram.tgnet.TLRPC.User
import org.telegram.ui.Components.NumTransferKeyBoardView
import org.telegram.ui.mvp.envelope.activity.EnvelopePaySuccessActivity
import org.telegram.ui.mvp.envelope.pop.PayLoadingPop
import org.telegram.ui.mvp.transfer.fragment.TransferNoteBottom
import org.telegram.ui.mvp.transfer.presenter.TransferPresenter
import org.telegram.ui.mvp.walletusdt.MoneyValueFilter
import org.telegram.ui.mvp.walletusdt.pop.PayPop

class TransferActivity : BaseActivity<TransferPresenter>() {

    @BindView(R.id.ivHead)
    lateinit var ivHead: ImageView
    @BindView(R.id.tvName)
    lateinit var tvName: TextView
    @BindView(R.id.tvSymbol)
    lateinit var tvSymbol: TextView
    @BindView(R.id.etMoney)
    lateinit var etMoney: EditText
    @BindView(R.id.numTransferKeyBoardView)
    lateinit var numTransferKeyBoardView: NumTransferKeyBoardView
    @BindView(R.id.tvUpdate)
    lateinit var tvUpdate: TextView
    @BindView(R.id.llDesc)
    lateinit var llDesc: LinearLayout
    @BindView(R.id.tvDesc)
    lateinit var tvDesc: TextView
    @BindView(R.id.tvAddDesc)
    lateinit var tvAddDesc: TextView
    /**
     * Read in initViewAndData for the avatar and the name, and again in paySuccess for the
     * recipient id, so it has to be assigned before the screen initializes.
     */
    lateinit var user: User
    lateinit var delegate: (OrderIdBean) -> Unit
    lateinit var transferNoteBottom: TransferNoteBottom

    override fun getLayoutById(): Int = R.layout.activity_transfer

    companion object {
        @JvmStatic
        fun instance(): TransferActivity {
            return TransferActivity()
        }
    }

    override fun initViewAndData() {
        AndroidUtilities.removeAdjustResize(mActivity, classGuid)

        AvatarUtil.loadAvatar(user, ivHead)

        tvName.text = UserObject.getUserName(user).toString()
        WeChatSansStd_Medium(etMoney)
        WeChatSansStd_Bold(tvSymbol)

        etMoney.filters = arrayOf(MoneyValueFilter().setDigits(2))
        etMoney.requestFocus()
        KeyboradNumUtil(numTransferKeyBoardView, etMoney).setOnEnsureListener {
            // Empty text, or text that does not parse, gives null here, so nothing is submitted
            // without a numeric amount.
            if(etMoney.text.toString().toBigDecimalOrNull() == null){
                MyToastUtil.showShort("需先填写金额")
                return@setOnEnsureListener
            }
            // BigDecimal compares by value, so "0.010" and "0.01" are equal; an amount below one
            // cent is rejected before any popup opens. Input that is not a number, such as a lone
            // ".", is refused by the check above.
            if(BigDecimal(etMoney.text.toString()).compareTo(BigDecimal("0.01")) < 0){
                MyToastUtil.showShort("转账金额不能小于0.01元")
                return@setOnEnsureListener
            }
            var payLoadingPop = PayLoadingPop(mActivity)
            payLoadingPop.showPopupWindow()

            // show the loading popup for a second before asking for the password
            AndroidUtilities.runOnUIThread(Runnable {
                payLoadingPop.dismiss()

                val payPop = PayPop(mActivity)
                payPop.onBack { psw ->
                    payPop.dismiss()
                    // Each password submission generates a new uuid, and the amount is parsed from
                    // the field again, this time as a Double.
                    mPresenter.redPacketPay(psw, uuid(), etMoney.text.toString().toDouble())
                }
                payPop.updateMoney(etMoney.text.toString())
                payPop.showPopupWindow()
            }, 1000)
        }
    }

    override fun initEvent() {
        tvUpdate.setOnClickListener {
            transferNoteBottom.show()
        }
        tvAddDesc.setOnClickListener {
            // The note sheet is only ever created here, with a fresh one on each tap of tvAddDesc;
            // tvUpdate reopens whichever instance was created last.
            transferNoteBottom = TransferNoteBottom(mActivity)
            transferNoteBottom.show()
            // An empty note brings back the add link and hides the note row, while any non-empty
            // note does the reverse and shows its text.
            transferNoteBottom.delegate = {
                tvAddDesc.visibility = if(it.isEmpty()){View.VISIBLE}else{View.GONE}
                llDesc.visibility = if(it.isNotEmpty()){View.VISIBLE}else{View.GONE}
                tvDesc.text = it
            }
        }
    }

    fun paySuccess(orderIdBean: OrderIdBean) {
        var activity = EnvelopePaySuccessActivity.instance()
        activity.user = user
        // Rounds to two places with ties going down: "5" becomes "5.00", "12.3" becomes "12.30"
        // and "1.005" becomes "1.00". toPlainString keeps the result out of exponent form.
        val str = BigDecimal(etMoney.text.toString()).setScale(2, RoundingMode.HALF_DOWN).toPlainString()
        activity.money = str
        presentFragment(activity, true)

        // The bean is filled only after the success screen has been presented, and its amount is
        // parsed from the field rather than taken from the rounded string above.
        orderIdBean.setAmount(etMoney.text.toString().toDouble())
        orderIdBean.setPacket_type(3)//3转账
        orderIdBean.setPacket_num(1)
        orderIdBean.setDst_user_id(user.id)
        orderIdBean.setTitle(tvDesc.text.toString())
        orderIdBean.setPaper("")
        delegate(orderIdBean)
    }
}
