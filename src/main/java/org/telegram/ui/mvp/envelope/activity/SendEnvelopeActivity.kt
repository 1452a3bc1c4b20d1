/*
 * Screen for sending one red envelope: the amount is typed on an in-app numeric keypad, and an
 * optional note can be added. Pressing send checks the amount, shows a loading popup for one
 * second, then a payment popup. The code entered there goes to the presenter's redPacketPay. After
 * payment, paySuccess fills the returned OrderIdBean from the two fields, closes the screen and
 * passes the bean to delegate. Focus listeners on the two text fields keep the keypad panel and
 * the system soft keyboard from showing at once.
 */
package org.telegram.ui.mvp.envelope.activity

import android.content.DialogInterface
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import butterknife.BindView
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.KeyboardUtils
import com.guoliao.im.R
import java.math.BigDecimal
import org.telegram.base.BaseActivity
import org.telegram.entity.json.OrderIdBean
import org.telegram.messenger.AndroidUtilities
import org.telegram.myUtil.KeyboradNumUtil
import org.telegram.myUtil.ResUtil
import org.telegram.myUtil.WeChatSansStd_Medium
import org.telegram.myUtil.uuid
import org.telegram.ui.ActionBar.BottomSheet
import org.telegram.ui.Components.NumSureKeyBoardView
import org.telegram.ui.mvp.envelope.pop.PayLoadingPop
import org.telegram.ui.mvp.envelope.presenter.SendEnvelopePresenter
import org.telegram.ui.mvp.walletusdt.MoneyValueFilter
import org.telegram.ui.mvp.walletusdt.pop.PayPop

class SendEnvelopeActivity : BaseActivity<SendEnvelopePresenter>() {
    companion object {
        @JvmStatic
        fun instance(): SendEnvelopeActivity {
            // Builds the screen with no arguments, so delegate has to be assigned on the returned
            // object before it is presented.
            val activity = SendEnvelopeActivity()
            return activity
        }
    }




    lateinit var mSheet: BottomSheet

    @BindView(R.id.etMoney) lateinit var etMoney: EditText
    @BindView(R.id.etNote) lateinit var etNote: EditText
    @BindView(R.id.numTransferKeyBoardView) lateinit var numTransferKeyBoardView: NumSureKeyBoardView
    @BindView(R.id.btSend) lateinit var btSend: Button
    @BindView(R.id.tvTip) lateinit var tvTip: TextView
    @BindView(R.id.llTip) lateinit var llTip: LinearLayout
    @BindView(R.id.tvMoney) lateinit var tvMoney: TextView
    @BindView(R.id.llPaper) lateinit var llPaper: LinearLayout

    @BindView(R.id.tvMoneyTitle) lateinit var tvMoneyTitle:TextView

    @BindView(R.id.llKeyboard) lateinit var llKeyboard:LinearLayout
    /**
     * Receives the completed order from paySuccess; because it is lateinit, calling paySuccess
     * before it is assigned throws.
     */
    lateinit var delegate :(OrderIdBean)->Unit

    override fun getLayoutById(): Int {
        return R.layout.activity_send_envelope
    }

    override fun initViewAndData() {
        actionBar.setTitle("发红包")
        WeChatSansStd_Medium(this, R.id.tvSymbol, R.id.tvMoney)

        val item = actionBar.createMenu().addItem(1, R.drawable.ic_ab_other)
        mMoreItem = item

        numTransferKeyBoardView.setSpecialKeyBgResId(R.drawable.keyboard_special_red_sure)



        // The keypad's confirm key only hides the keypad panel; it does not send.
        KeyboradNumUtil(numTransferKeyBoardView,etMoney).setOnEnsureListener({
            llKeyboard.visibility = View.GONE
        })


        etMoney.filters = arrayOf(MoneyValueFilter().setDigits(2))
        etMoney.setOnClickListener {
            llKeyboard.visibility = View.VISIBLE
        }
        etMoney.requestFocus()

    }

    override fun initEvent() {
        etNote.setOnFocusChangeListener { v, hasFocus ->
            if(hasFocus){
                llKeyboard.visibility = View.GONE
            }
        }

        etMoney.setOnFocusChangeListener { v, hasFocus ->
            if(hasFocus){
                // The soft keyboard is hidden first, and the keypad panel appears 300 ms later,
                // after the keyboard has had time to close.
                KeyboardUtils.hideSoftInput(ActivityUtils.getTopActivity())
                AndroidUtilities.runOnUIThread({
                    llKeyboard.visibility = View.VISIBLE
                },300)

            }
        }
        llPaper.setOnClickListener {
            presentFragment(EnvelopePagerActivity.instance())
        }



        createBottomSheet(fun(dialog, which){})




        btSend.setOnClickListener {

            // An invalid amount stops here; checkParam has already shown the tip and recoloured
            // the title.
            if(!checkParam()){
                return@setOnClickListener
            }

            val loading = PayLoadingPop(mActivity)
            loading.showPopupWindow()

            // After 1000 ms the loading popup is replaced by the payment popup, which shows the
            // typed amount.
            AndroidUtilities.runOnUIThread({
                loading.dismiss()

                val pop = PayPop(mActivity)
                pop.onBack{ code ->
                    pop.dismiss()
                    // uuid() is called again each time a code is entered, and the amount is read
                    // from the field at that moment.
                    mPresenter.redPacketPay(code, uuid(), etMoney.text.toString().toDouble())
                }
                pop.updateMoney(etMoney.text.toString())
                pop.showPopupWindow()

            },1000)

        }

        etMoney.addTextChangedListener(object :TextWatcher{
            override fun afterTextChanged(s: Editable?) {
                if(s != null){
                    val text  = s.toString()
                    // An empty field only resets the preview to "0.00" and leaves any earlier tip
                    // visible; the tip is hidden and the title turned back to black only once text
                    // is typed.
                    if(text.length == 0){
                        tvMoney.text = "0.00"
                    }else{
                        tvMoney.text = text
                        llTip.visibility = View.GONE
                        tvMoneyTitle.setTextColor(ResUtil.getC(R.color.black))
                    }
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }


        })
    }

    /**
     * Accepts only text that parses as a number above zero. "" and "abc" fail the parse, "0.00"
     * compares equal to zero and fails, and "0.01" passes.
     */
    private fun checkParam():Boolean{
        if(etMoney.text.toString().toBigDecimalOrNull() == null || BigDecimal(etMoney.text.toString()).compareTo(BigDecimal.ZERO)  <= 0 ) {
            tvTip.text = "未填写「单个金额」"
            llTip.visibility = View.VISIBLE
            tvMoneyTitle.setTextColor(ResUtil.getC(R.color.cl_fa6352))
            return false
        }
        return true
    }




    /**
     * Builds the two-item menu sheet with icon ids 0 and keeps it in mSheet. The click listener
     * passed in handles the item taps.
     */
    private fun createBottomSheet(listener: DialogInterface.OnClickListener){
        var builder = BottomSheet.Builder(mContext)
        builder.setApplyBottomPadding(false)
        builder.needCancelBtn(true)
        builder.setIconAddColorFilter(false)
        builder.setItems(arrayOf("红包记录", "帮助中心"), intArrayOf(0,0),listener)
        mSheet = builder.create()
    }




    override fun initRequest() {

    }

    fun updateUI() {

    }

    override fun onMenuClick(id: Int) {
    }



    /**
     * Runs after a successful payment. The amount is read from etMoney again, and the order is
     * marked as type 1 with one packet.
     */
    fun paySuccess(orderIdBean: OrderIdBean){

        orderIdBean.amount = etMoney.text.toString().toDouble()
        orderIdBean.packet_type= 1
        orderIdBean.packet_num = 1

        val title = etNote.text.toString()

        // An empty note is replaced by a fixed default greeting.
        orderIdBean.title = if(title.length == 0) "恭喜发财，大吉大利" else title
        orderIdBean.paper = ""

        // The screen is closed before delegate receives the order.
        finishFragment()
        delegate(orderIdBean)
    }




}
