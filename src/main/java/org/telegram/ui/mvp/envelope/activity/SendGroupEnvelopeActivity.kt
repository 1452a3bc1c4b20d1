/*
 * Builds and validates a group red envelope form for one chat, in three kinds chosen by `type`: 0
 * is lucky, with a count and a total; 1 is ordinary, with a count and a per-packet amount; 2 is
 * exclusive, with one chosen member and an amount. Text watchers on the count and amount fields
 * rerun the checks for the current kind and recompute the total shown in tvAllMoney, while the
 * check methods show or hide llTip and turn field titles red. Two on-screen number pads replace
 * the system keyboard, and each appears 300 ms after a tap or focus. The send button runs
 * checkParam, shows a loading popup for one second, then opens a payment popup; paySuccess turns
 * the form into an OrderIdBean and passes it to `delegate`, which must be assigned before then.
 */
package org.telegram.ui.mvp.envelope.activity

import android.content.DialogInterface
import android.os.Bundle
import android.text.Editable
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
import java.math.BigDecimal
import java.math.RoundingMode
import java.util.concurrent.atomic.AtomicReference
import org.telegram.base.BaseActivity
import org.telegram.entity.json.OrderIdBean
import org.telegram.messenger.AndroidUtilities
import org.telegram.messenger.UserObject
import org.telegram.myUtil.AvatarUtil
import org.telegram.myUtil.KeyboradNumUtil
import org.telegram.myUtil.ResUtil
import org.telegram.myUtil.WeChatSansStd_Medium
import org.telegram.tgnet.TLRPC
import org.telegram.ui.ActionBar.BottomSheet
import org.telegram.ui.Components.NumIntKeyBoardView
import org.telegram.ui.Components.NumSureKeyBoardView
import org.telegram.ui.mvp.envelope.pop.PayLoadingPop
import org.telegram.ui.mvp.envelope.presenter.SendGroupEnvelopePresenter
import org.telegram.ui.mvp.groupdetail.activity.SelectParticipantsActivity
import org.telegram.ui.mvp.walletusdt.MoneyValueFilter
import org.telegram.ui.mvp.walletusdt.pop.PayPop

class SendGroupEnvelopeActivity(args: Bundle) : BaseActivity<SendGroupEnvelopePresenter>(args) {
    @BindView(R.id.btSend)
    lateinit var btSend: Button

    @BindView(R.id.etAllMoney)
    lateinit var etAllMoney: EditText

    @BindView(R.id.etMoney)
    lateinit var etMoney: EditText

    @BindView(R.id.etNote)
    lateinit var etNote: EditText

    @BindView(R.id.etNum)
    lateinit var etNum: EditText

    @BindView(R.id.ivHead)
    lateinit var ivHead: ImageView

    @BindView(R.id.llAllMoney)
    lateinit var llAllMoney: LinearLayout

    @BindView(R.id.llKeyboard)
    lateinit var llKeyboard: LinearLayout

    @BindView(R.id.llKeyboardInt)
    lateinit var llKeyboardInt: LinearLayout

    @BindView(R.id.llNote)
    lateinit var llNote: LinearLayout

    @BindView(R.id.llNum)
    lateinit var llNum: LinearLayout

    @BindView(R.id.llPaper)
    lateinit var llPaper: LinearLayout

    @BindView(R.id.llSendTo)
    lateinit var llSendTo: LinearLayout

    @BindView(R.id.llSingleMoney)
    lateinit var llSingleMoney: LinearLayout

    @BindView(R.id.llTip)
    lateinit var llTip: LinearLayout

    @BindView(R.id.llType)
    lateinit var llType: LinearLayout

    @BindView(R.id.numIntKeyBoardView)
    lateinit var numIntKeyBoardView: NumIntKeyBoardView

    @BindView(R.id.numTransferKeyBoardView)
    lateinit var numTransferKeyBoardView: NumSureKeyBoardView

    /**
     * Stays null until a member is picked through llSendTo; type 2 cannot pass checkParam without
     * it, and paySuccess dereferences it with !! for that type.
     */
    private var sendToUser: TLRPC.User? = null

    @BindView(R.id.tvAllMoney)
    lateinit var tvAllMoney: TextView

    @BindView(R.id.tvAllMoneyTitle)
    lateinit var tvAllMoneyTitle: TextView

    @BindView(R.id.tvGroupNum)
    lateinit var tvGroupNum: TextView

    @BindView(R.id.tvMoneyTitle)
    lateinit var tvMoneyTitle: TextView

    @BindView(R.id.tvName)
    lateinit var tvName: TextView

    @BindView(R.id.tvNumSymbol)
    lateinit var tvNumSymbol: TextView

    @BindView(R.id.tvNumTitle)
    lateinit var tvNumTitle: TextView

    @BindView(R.id.tvSendToTitle)
    lateinit var tvSendToTitle: TextView

    @BindView(R.id.tvSymbol)
    lateinit var tvSymbol: TextView

    @BindView(R.id.tvTip)
    lateinit var tvTip: TextView

    @BindView(R.id.tvType)
    lateinit var tvType: TextView

    /**
     * Read from the "chatId" argument, with 0 when it is absent, and passed to the member picker
     * as well as used to load `chat`.
     */
    private var chatId = 0;
    /**
     * Only 0, 1 and 2 are handled; the value changes only through the type sheet, and its index
     * order must match the item order in createBottomSheetType.
     */
    var type = 0
        private set

    /**
     * Built by createBottomSheet in initEvent; its listener ignores every selection.
     */
    lateinit var mSheet: BottomSheet
    lateinit var mSheetType: BottomSheet
    lateinit var chat: TLRPC.Chat
    /**
     * lateinit, so paySuccess throws UninitializedPropertyAccessException if the caller never
     * assigns it.
     */
    lateinit var delegate: (OrderIdBean) -> Unit


    override fun getLayoutById(): Int {
        return R.layout.activity_send_group_envelope
    }

    override fun initParams() {
        super.initParams()
        chatId = arguments.getInt("chatId", 0)
        // `chat` supplies participants_count, which is shown in the header and is also the upper
        // limit for the packet count.
        chat = messagesController.getChat(chatId)
    }

    override fun initViewAndData() {
        actionBar.title = "发红包"
        tvGroupNum.text = "本群共${chat.participants_count}人"
        mMoreItem = actionBar.createMenu().addItem(1, R.drawable.ic_ab_other)
        numTransferKeyBoardView.setSpecialKeyBgResId(R.drawable.keyboard_special_red)
        numIntKeyBoardView.setSpecialKeyBgResId(R.drawable.keyboard_special_red)
        tvAllMoney.WeChatSansStd_Medium()
        tvSymbol.WeChatSansStd_Medium()

        // The decimal pad numTransferKeyBoardView is bound to etAllMoney and then to etMoney; the
        // click and focus handlers in initEvent build a new KeyboradNumUtil for whichever of the
        // two fields is tapped.
        KeyboradNumUtil(numTransferKeyBoardView, etAllMoney)
            .setOnEnsureListener { llKeyboard.visibility = View.GONE }

        KeyboradNumUtil(numIntKeyBoardView, etNum)
            .setOnEnsureListener { llKeyboardInt.visibility = View.GONE }

        KeyboradNumUtil(numTransferKeyBoardView, etMoney)
            .setOnEnsureListener { llKeyboard.visibility = View.GONE }

        // Both money fields are capped at two decimal places, and changeAllMoney relies on that
        // cap when it calls setScale(2) with no rounding mode.
        etMoney.filters = arrayOf(
            MoneyValueFilter().setDigits(2)
        )

        etAllMoney.filters = arrayOf(
            MoneyValueFilter().setDigits(2)
        )

        // 默认弹出键盘
        etNum.requestFocus()

        // 纸包红包
        llPaper.setOnClickListener { presentFragment(EnvelopePagerActivity.instance()) }

        // Applies the layout for the starting type 0 before any user choice.
        changeType()
    }

    /**
     * Resets the error colours first, then recomputes the total and switches which rows are
     * visible; type 2 runs no check here, so its missing-recipient tip appears only from a
     * watcher, the picker or a send attempt.
     */
    private fun changeType() {
        recover()
        changeAllMoney()
        when (type) {
            0 -> {
                llTip.visibility = View.GONE
                llSingleMoney.visibility = View.GONE
                llNum.visibility = View.VISIBLE
                llAllMoney.visibility = View.VISIBLE
                llSendTo.visibility = View.GONE

                tvType.text = "拼手气红包"
                checkLucky()
            }
            1 -> {
                llTip.visibility = View.GONE
                llSingleMoney.visibility = View.VISIBLE
                llNum.visibility = View.VISIBLE
                llAllMoney.visibility = View.GONE
                llSendTo.visibility = View.GONE

                tvMoneyTitle.text = "单个金额"
                tvType.text = "普通红包"
                checkOrdinary()
            }
            2 -> {
                llTip.visibility = View.GONE
                llSingleMoney.visibility = View.VISIBLE
                llNum.visibility = View.GONE
                llAllMoney.visibility = View.GONE
                llSendTo.visibility = View.VISIBLE

                tvMoneyTitle.text = "金额"
                tvType.text = "专属红包"
            }
        }
    }

    /**
     * Hides the tip and returns every title that a check can turn red to black, so an error left
     * from the previous type does not carry over.
     */
    private fun recover() {
        llTip.visibility = View.GONE
        changeNumColor(ResUtil.getC(R.color.black))
        tvAllMoneyTitle.setTextColor(ResUtil.getC(R.color.black))
        tvMoneyTitle.setTextColor(ResUtil.getC(R.color.black))
        tvSendToTitle.setTextColor(ResUtil.getC(R.color.black))
    }

    /**
     * The checks stop at the first failure, so the per-packet minimum is tested only when the
     * count is valid.
     */
    private fun checkLucky(): Boolean {
        return when {
            !checkNum() -> false
            !checkPerMinMoney() -> false
            else -> true
        }
    }

    /**
     * Only the count is checked while typing; the per-packet amount is checked when Send is
     * pressed.
     */
    private fun checkOrdinary(): Boolean {
        return when {
            !checkNum() -> false
            else -> true
        }
    }

    /**
     * Shows or clears the missing-recipient tip according to sendToUser alone.
     */
    private fun checkSpecial(): Boolean {
        if (sendToUser == null) {
            tvTip.text = "未选择「发给谁」"
            llTip.visibility = View.VISIBLE
            tvSendToTitle.setTextColor(ResUtil.getC(R.color.cl_fa6352))
            return false
        }
        llTip.visibility = View.GONE
        tvSendToTitle.setTextColor(ResUtil.getC(R.color.black))
        return true
    }

    /**
     * An empty field counts as valid and clears the tip, so erasing the count shows no error. Any
     * other text must parse as a number, because the BigDecimal constructor throws on it
     * otherwise. For example, 0 shows "select a count", and 12 in a group of 10 shows the
     * over-limit message.
     */
    private fun checkNum(): Boolean {
        if (etNum.text.isEmpty()) {
            llTip.visibility = View.GONE
            changeNumColor(ResUtil.getC(R.color.black))
            return true
        }
        if (BigDecimal(etNum.text.toString()).compareTo(BigDecimal.ZERO) <= 0) {
            llTip.visibility = View.VISIBLE
            tvTip.text = "请选择红包个数"
            changeNumColor(ResUtil.getC(R.color.cl_fa6352))
            return false
        }
        if (BigDecimal(etNum.text.toString())
                .compareTo(BigDecimal(chat.participants_count)) > 0
        ) {
            llTip.visibility = View.VISIBLE
            tvTip.text = "红包个数不可超过当前群聊人数"
            changeNumColor(ResUtil.getC(R.color.cl_fa6352))
            return false
        }
        llTip.visibility = View.GONE
        changeNumColor(ResUtil.getC(R.color.black))
        return true
    }

    /**
     * True only for text that parses and is above zero; "", "." and "0.00" all give false.
     */
    private fun isAvail(text: EditText): Boolean {
        return if (text.text.toString().toBigDecimalOrNull() == null) {
            false
        } else BigDecimal(text.text.toString()).compareTo(BigDecimal.ZERO) > 0
    }

    /**
     * Applies only to type 0 when the count and the total are both positive; otherwise it clears
     * the tip and returns true. The total is divided by the count to four places with HALF_UP. For
     * example, 0.05 / 10 = 0.0050, which is below 0.01 and fails, while 0.10 / 10 = 0.0100 passes.
     */
    private fun checkPerMinMoney(): Boolean {
        if (type == 0 && isAvail(etNum)
            && (isAvail(etAllMoney))
        ) {
            // 单个红包金额不得低于0.01
            if (BigDecimal(etAllMoney.text.toString())
                    .divide(
                        BigDecimal(etNum.text.toString()),
                        4,
                        RoundingMode.HALF_UP
                    )
                    .subtract(BigDecimal("0.01")).compareTo(BigDecimal.ZERO) < 0
            ) {
                llTip.visibility = View.VISIBLE
                tvTip.text = "单个红包金额不可低于0.01元"
                tvAllMoneyTitle.setTextColor(ResUtil.getC(R.color.cl_fa6352))
                changeNumColor(ResUtil.getC(R.color.cl_fa6352))
                return false
            }
            llTip.visibility = View.GONE
            tvAllMoneyTitle.setTextColor(ResUtil.getC(R.color.black))
            changeNumColor(ResUtil.getC(R.color.black))
            return true
        }
        llTip.visibility = View.GONE
        tvAllMoneyTitle.setTextColor(ResUtil.getC(R.color.black))
        changeNumColor(ResUtil.getC(R.color.black))
        return true
    }

    /**
     * The count row has three views that share one error colour.
     */
    private fun changeNumColor(color: Int) {
        tvNumTitle.setTextColor(color)
        etNum.setTextColor(color)
        tvNumSymbol.setTextColor(color)
    }

    /**
     * Any invalid input shows "0.00". For type 1, a count of 3 and an amount of 1.5 give 4.50.
     * setScale(2) throws if it would drop digits, so the fields must keep at most two decimal
     * places.
     */
    private fun changeAllMoney() {
        when (type) {
            0 -> {
                tvAllMoney.text =
                    if (isAvail(etAllMoney)) BigDecimal(etAllMoney.text.toString()).setScale(2)
                        .toPlainString() else "0.00"
            }
            1 -> {
                tvAllMoney.text =
                    if (isAvail(etNum) && isAvail(etMoney)) BigDecimal(etNum.text.toString()).multiply(
                        BigDecimal(etMoney.text.toString())
                    ).setScale(2).toPlainString() else "0.00"
            }
            2 -> {
                tvAllMoney.text =
                    if (isAvail(etMoney)) BigDecimal(etMoney.text.toString()).setScale(2)
                        .toPlainString() else "0.00"
            }
        }
    }

    /**
     * Runs only while a tip is showing; when the field that matters for the type is no longer
     * empty, it hides the tip and resets that field's title. The watchers ignore the result, and
     * the check that runs next can show a new tip.
     */
    private fun checkParamRecover(): Boolean {
        if (llTip.visibility == View.VISIBLE) {
            if (type == 0 && etAllMoney.text.isNotEmpty()) {
                llTip.visibility = View.GONE
                tvAllMoneyTitle.setTextColor(ResUtil.getC(R.color.black))
                return false
            }
            if (type == 1 || type == 2) {
                if (etMoney.text.isNotEmpty()) {
                    llTip.visibility = View.GONE
                    tvMoneyTitle.setTextColor(ResUtil.getC(R.color.black))
                    return false
                }
            }
        }
        return true
    }

    /**
     * Goes through the rules for the current type in order, and the first failure sets the tip
     * text, turns its title red and stops. Type 2 never reads etNum, and type 1 has no per-packet
     * minimum.
     */
    private fun checkParam(): Boolean {
        if (type == 0) {
            // The empty test comes first so that BigDecimal is never built from "".
            if (etNum.text.isEmpty() || BigDecimal(etNum.text.toString()).compareTo(BigDecimal.ZERO) <= 0) {
                tvTip.text = "未填写「红包个数」"
                llTip.visibility = View.VISIBLE
                changeNumColor(ResUtil.getC(R.color.cl_fa6352))
                return false
            }
            if (BigDecimal(etNum.text.toString()).compareTo(BigDecimal(chat.participants_count)) > 0
            ) {
                llTip.visibility = View.VISIBLE
                tvTip.text = "红包个数不可超过当前群聊人数"
                changeNumColor(ResUtil.getC(R.color.cl_fa6352))
                return false
            }
            // toBigDecimalOrNull catches text that does not parse before the BigDecimal
            // constructor sees it.
            if (etAllMoney.text.toString().toBigDecimalOrNull() == null || BigDecimal(etAllMoney.text.toString()).compareTo(
                    BigDecimal.ZERO
                ) <= 0
            ) {
                tvTip.text = "未填写「总金额」"
                llTip.visibility = View.VISIBLE
                tvAllMoneyTitle.setTextColor(ResUtil.getC(R.color.cl_fa6352))
                return false
            }
            // At this point the count and the total are already known to be positive, so
            // checkPerMinMoney always runs its division branch.
            if (!checkPerMinMoney()) return false
        }

        if (type == 1) {
            if (etNum.text.isEmpty() || BigDecimal(etNum.text.toString()).compareTo(BigDecimal.ZERO) <= 0) {
                tvTip.text = "未填写「红包个数」"
                llTip.visibility = View.VISIBLE
                changeNumColor(ResUtil.getC(R.color.cl_fa6352))
                return false
            }
            if (BigDecimal(etNum.text.toString())
                    .compareTo(BigDecimal(chat.participants_count)) > 0
            ) {
                llTip.visibility = View.VISIBLE
                tvTip.text = "红包个数不可超过当前群聊人数"
                changeNumColor(ResUtil.getC(R.color.cl_fa6352))
                return false
            }
            if (etMoney.text.toString().toBigDecimalOrNull() == null || BigDecimal(etMoney.text.toString()).compareTo(
                    BigDecimal.ZERO
                ) <= 0
            ) {
                tvTip.text = "未填写「单个金额」"
                llTip.visibility = View.VISIBLE
                tvMoneyTitle.setTextColor(ResUtil.getC(R.color.cl_fa6352))
                return false
            }
        }
        if (type == 2) {
            if (sendToUser == null) {
                tvTip.text = "未选择「发给谁」"
                llTip.visibility = View.VISIBLE
                tvSendToTitle.setTextColor(ResUtil.getC(R.color.cl_fa6352))
                return false
            }
            if (etMoney.text.toString().toBigDecimalOrNull() == null || BigDecimal(etMoney.text.toString()).compareTo(
                    BigDecimal.ZERO
                ) <= 0
            ) {
                tvTip.text = "未填写「单个金额」"
                llTip.visibility = View.VISIBLE
                tvMoneyTitle.setTextColor(ResUtil.getC(R.color.cl_fa6352))
                return false
            }
        }
        return true
    }

    override fun initEvent() {
        // The options sheet is created with a listener that does nothing.
        createBottomSheet { _: DialogInterface, _: Int -> }
        // The chosen index becomes the new type, and the field contents are kept when the layout
        // changes.
        createBottomSheetType { dialog: DialogInterface, index ->
            type = index
            changeType()
        }

        // Both number pads are hidden before the type sheet opens so they do not cover it.
        llType.setOnClickListener {
            llKeyboard.visibility = View.GONE
            llKeyboardInt.visibility = View.GONE

            showDialog(mSheetType)
        }

        // Points the decimal pad at etMoney, asks the system keyboard to hide, then after 300 ms
        // shows the decimal pad and hides the integer pad.
        etMoney.setOnClickListener {
            KeyboradNumUtil(numTransferKeyBoardView, etMoney)
                .setOnEnsureListener { llKeyboard.visibility = View.GONE }
            KeyboardUtils.hideSoftInput(ActivityUtils.getTopActivity())
            AndroidUtilities.runOnUIThread({
                llKeyboard.visibility = View.VISIBLE
                llKeyboardInt.visibility = View.GONE
            }, 300)
        }

        // Repeats the click behaviour when the field gains focus without a tap.
        etMoney.setOnFocusChangeListener { _, hasFocus ->
            run {
                if (hasFocus) {
                    KeyboradNumUtil(numTransferKeyBoardView, etMoney)
                        .setOnEnsureListener { llKeyboard.visibility = View.GONE }
                    KeyboardUtils.hideSoftInput(ActivityUtils.getTopActivity())
                    AndroidUtilities.runOnUIThread({
                        llKeyboard.visibility = View.VISIBLE
                        llKeyboardInt.visibility = View.GONE
                    }, 300)
                }
            }
        }

        // No rebinding is needed here because the integer pad serves only etNum, and
        // initViewAndData bound it once.
        etNum.setOnClickListener {
            KeyboardUtils.hideSoftInput(ActivityUtils.getTopActivity())
            AndroidUtilities.runOnUIThread({
                llKeyboard.visibility = View.GONE
                llKeyboardInt.visibility = View.VISIBLE
            }, 300)
        }

        etNum.setOnFocusChangeListener { _, hasFocus ->
            run {
                if (hasFocus) {
                    KeyboardUtils.hideSoftInput(ActivityUtils.getTopActivity())
                    AndroidUtilities.runOnUIThread({
                        llKeyboard.visibility = View.GONE
                        llKeyboardInt.visibility = View.VISIBLE
                    }, 300)
                }
            }
        }

        etAllMoney.setOnClickListener {
            KeyboradNumUtil(numTransferKeyBoardView, etAllMoney)
                .setOnEnsureListener { llKeyboard.visibility = View.GONE }
            KeyboardUtils.hideSoftInput(ActivityUtils.getTopActivity())
            AndroidUtilities.runOnUIThread({
                llKeyboard.visibility = View.VISIBLE
                llKeyboardInt.visibility = View.GONE
            }, 300)
        }

        etAllMoney.setOnFocusChangeListener { v: View?, hasFocus: Boolean ->
            run {
                if (hasFocus) {
                    KeyboradNumUtil(numTransferKeyBoardView, etAllMoney)
                        .setOnEnsureListener { llKeyboard.visibility = View.GONE }
                    KeyboardUtils.hideSoftInput(ActivityUtils.getTopActivity())
                    AndroidUtilities.runOnUIThread({
                        llKeyboard.visibility = View.VISIBLE
                        llKeyboardInt.visibility = View.GONE
                    }, 300)
                }
            }
        }

        // The note field uses the system keyboard, so both number pads are hidden when it gains
        // focus.
        etNote.setOnFocusChangeListener { v: View?, hasFocus: Boolean ->
            run {
                if (hasFocus) {
                    llKeyboard.visibility = View.GONE
                    llKeyboardInt.visibility = View.GONE
                }
            }
        }

        // After each edit, runs the check for the current type and then refreshes the total, so
        // the total stays in step with the count.
        etNum.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                when (type) {
                    0 -> {
                        checkLucky()
                    }
                    1 -> {
                        checkOrdinary()
                    }
                    2 -> {
                        checkSpecial()
                    }
                }
                changeAllMoney()
            }
        })

        // Calls checkParamRecover first to clear a "not filled" tip left by a failed send; the
        // type check that follows may show another tip.
        etAllMoney.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                checkParamRecover()
                when (type) {
                    0 -> {
                        checkLucky()
                    }
                    1 -> {
                        checkOrdinary()
                    }
                    2 -> {
                        checkSpecial()
                    }
                }
                changeAllMoney()
            }
        })

        // Behaves like the total watcher, and checkParamRecover resets tvMoneyTitle for types 1
        // and 2.
        etMoney.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                checkParamRecover()
                when (type) {
                    0 -> {
                        checkLucky()
                    }
                    1 -> {
                        checkOrdinary()
                    }
                    2 -> {
                        checkSpecial()
                    }
                }
                changeAllMoney()
            }
        })


        // Opens the member picker for this chat. The delegate receives a user id, loads that user,
        // shows the avatar and first name, and reruns checkSpecial to clear the missing-recipient
        // tip.
        this.llSendTo.setOnClickListener(View.OnClickListener {
            val activity1 = SelectParticipantsActivity.instance(this.chatId, 15)
            activity1.setmDelegate { integer: Int? ->
                sendToUser = messagesController.getUser(integer)
                AvatarUtil.loadAvatar(sendToUser, ivHead)
                tvName.text = UserObject.getFirstName(sendToUser)
                checkSpecial()
            }
            presentFragment(activity1)
        })

        // Nothing opens unless checkParam passes, and a failure leaves its tip on screen.
        btSend.setOnClickListener {
            if (!checkParam()) {
                return@setOnClickListener
            }
            // The loading popup closes on a fixed 1000 ms timer before the payment popup appears.
            val loadingPop = PayLoadingPop(mActivity)
            loadingPop.showPopupWindow()

            AndroidUtilities.runOnUIThread({
                loadingPop.dismiss()
                // The popup is held in an AtomicReference so the callback, which also gets this
                // activity, can reach the same instance; the amount sent to it is the formatted
                // text of tvAllMoney.
                val payPop = AtomicReference<PayPop?>(PayPop(mActivity))
                payPop.get()!!.onBack(SendGroupEnvelopePayCallback(payPop, this))
                payPop.get()!!.showPopupWindow()
                payPop.get()!!.updateMoney(tvAllMoney.text.toString())
            }, 1000)
        }
    }

    override fun onMenuClick(id: Int) {
    }

    override fun initRequest() {

    }

    /**
     * Builds the options sheet with two items and no icons.
     */
    private fun createBottomSheet(listener: DialogInterface.OnClickListener) {
        val builder = BottomSheet.Builder(mContext)
        builder.setApplyBottomPadding(false)
        builder.needCancelBtn(true)
        builder.setIconAddColorFilter(false)
        builder.setItems(
            arrayOf(
                "红包记录",
                "帮助中心"
            ), intArrayOf(0, 0), listener
        )
        mSheet = builder.create()
    }

    /**
     * 创建红包类型菜单
     */
    private fun createBottomSheetType(listener: DialogInterface.OnClickListener) {
        val builder = BottomSheet.Builder(mContext)
        builder.setApplyBottomPadding(false)
        builder.needCancelBtn(true)
        builder.setIconAddColorFilter(false)
        // The item order sets the index given to the listener: 0 lucky, 1 ordinary, 2 exclusive,
        // which matches the branches in changeType.
        builder.setItems(
            arrayOf(
                "拼手气红包",
                "普通红包",
                "专属红包"
            ), intArrayOf(0, 0, 0), listener
        )
        mSheetType = builder.create()
    }

    /**
     * The amount comes from the display text of tvAllMoney, which changeAllMoney always writes
     * with two decimal places, so "4.50" becomes 4.5.
     */
    fun paySuccess(orderIdBean: OrderIdBean) {
        orderIdBean.amount = tvAllMoney.text.toString().toDouble()
        orderIdBean.packet_type = type
        if (type == 0 || type == 1) {
            // checkParam has already required a positive count; toInt needs plain digits with no
            // fraction.
            orderIdBean.packet_num = etNum.text.toString().toInt()
        } else {
            // An exclusive packet always has a count of 1 and goes to the chosen member.
            orderIdBean.packet_num = 1
            orderIdBean.dst_user_id = sendToUser!!.id
        }

        var s = etNote.text.toString()
        // An empty note is replaced by the default greeting before it is stored as the title.
        if (s.isEmpty()) {
            s = "恭喜发财，大吉大利"
        }

        orderIdBean.title = s
        orderIdBean.paper = ""

        // The screen closes before the delegate receives the filled order.
        finishFragment()
        delegate(orderIdBean)
    }

    companion object {
        @JvmStatic
        fun instance(chatId: Int): SendGroupEnvelopeActivity {
            // The bundle key must match the "chatId" key read in initParams.
            return SendGroupEnvelopeActivity(bundleOf("chatId" to chatId))
        }
    }

}
