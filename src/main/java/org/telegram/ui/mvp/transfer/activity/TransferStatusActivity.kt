/*
 * Shows the status of one transfer and lets the user act on it: remind the receiver, accept it,
 * return it or open the wallet. The caller must set orderId, and inputPeer if accepting is
 * possible, before the screen makes its first request. initRequest then asks the presenter for
 * either a refund query or the receive list, depending on refund. updateUI takes a fetched record,
 * binds all click handlers and picks one of four layout states from two flags: whether the current
 * user sent it and whether it is still unclaimed. A refund order then overrides that state.
 */
package org.telegram.ui.mvp.transfer.activity

import android.content.DialogInterface
import android.graphics.Color
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import butterknife.BindView

import com.guoliao.im.R

import java.text.SimpleDateFormat
import java.util.Date
import java.util.concurrent.atomic.AtomicReference

import org.telegram.base.BaseActivity
import org.telegram.entity.json.NotifyBean
import org.telegram.entity.json.RefundBackBean
import org.telegram.entity.json.WalletRedPacketDB
import org.telegram.messenger.UserConfig
import org.telegram.myUtil.DialogUtil
import org.telegram.myUtil.ResUtil
import org.telegram.myUtil.TimeUtil
import org.telegram.myUtil.UserUtil
import org.telegram.myUtil.WeChatSansStd_Bold
import org.telegram.myUtil.WeChatSansStd_Medium
import org.telegram.myUtil.uuid
import org.telegram.tgnet.TLRPC
import org.telegram.ui.ActionBar.BottomSheet
import org.telegram.ui.mvp.envelope.pop.RemindReceivePop
import org.telegram.ui.mvp.transfer.presenter.TransferStatusPresenter
import org.telegram.ui.mvp.walletusdt.activity.WalletUsdtActivity

/**
 * The lateinit fields are filled at different times. orderId and inputPeer come from the caller,
 * mSheet from initEvent, and walletRedPacketDB from updateUI. Reading any of them before it is
 * assigned throws UninitializedPropertyAccessException.
 */
class TransferStatusActivity : BaseActivity<TransferStatusPresenter>() {

    @BindView(R.id.btFinish)
    lateinit var btFinish: Button
    @BindView(R.id.ivStatus)
    lateinit var ivStatus: ImageView
    @BindView(R.id.llExplain)
    lateinit var llExplain: LinearLayout
    @BindView(R.id.llReceiveTime)
    lateinit var llReceiveTime: LinearLayout
    @BindView(R.id.llReturn)
    lateinit var llReturn: LinearLayout
    @BindView(R.id.llReturnTime)
    lateinit var llReturnTime: LinearLayout
    @BindView(R.id.llTip)
    lateinit var llTip: LinearLayout
    @BindView(R.id.llTipReturn)
    lateinit var llTipReturn: LinearLayout
    @BindView(R.id.llTransferTime)
    lateinit var llTransferTime: LinearLayout
    @BindView(R.id.tvBalance)
    lateinit var tvBalance: TextView
    @BindView(R.id.tvExplain)
    lateinit var tvExplain: TextView
    @BindView(R.id.tvMoney)
    lateinit var tvMoney: TextView
    @BindView(R.id.tvReceiveTime)
    lateinit var tvReceiveTime: TextView
    @BindView(R.id.tvRemind)
    lateinit var tvRemind: TextView
    @BindView(R.id.tvReturnMoney)
    lateinit var tvReturnMoney: TextView
    @BindView(R.id.tvReturnDetail)
    lateinit var tvReturnDetail: TextView
    @BindView(R.id.tvReturnTime)
    lateinit var tvReturnTime: TextView
    @BindView(R.id.tvStatus)
    lateinit var tvStatus: TextView
    @BindView(R.id.tvSymbol)
    lateinit var tvSymbol: TextView
    @BindView(R.id.tvTransferTime)
    lateinit var tvTransferTime: TextView

    lateinit var delegate: ((notify: NotifyBean) -> Unit)
    lateinit var inputPeer: TLRPC.InputPeer
    lateinit var mSheet: BottomSheet
    lateinit var walletRedPacketDB: WalletRedPacketDB
    lateinit var orderId: String
    /**
     * Picks which request initRequest makes. refundQuery also sets it to true.
     */
    var refund:Boolean = false

    companion object {
        /**
         * Returns a bare instance, so the caller still has to assign orderId, inputPeer and refund
         * before the screen starts requesting.
         */
        @JvmStatic
        fun instance(): TransferStatusActivity {
            return TransferStatusActivity()
        }
    }

    override fun getLayoutById(): Int {
        return R.layout.activity_envelope_status
    }

    override fun initViewAndData() {
        actionBar.setBackgroundColor(Color.WHITE)
        WeChatSansStd_Medium(tvMoney)
        WeChatSansStd_Bold(tvSymbol)
    }


    /**
     * When refund is true the order is looked up as a refund, otherwise through the receive list.
     * Both use the same orderId.
     */
    override fun initRequest() {
        if (refund){
            mPresenter.redPacketRefundQuery(orderId)
        }else{
            mPresenter.receiveList(orderId)
        }
    }


    /**
     * Builds the sheet here so that mSheet already exists when onMenuClick can show it.
     */
    override fun initEvent() {
        createBottomSheet { dialog: DialogInterface, selectedIndex: Int ->
        }

    }

    /**
     * Id 1 is the only menu item, and updateUI adds it only for a sender whose transfer is still
     * waiting.
     */
    override fun onMenuClick(id: Int) {
        if (id == 1) showDialog(mSheet)
    }

    /**
     * The items and icons arrays are parallel, one entry each, and the listener receives the
     * tapped index.
     */
    private fun createBottomSheet(listener: DialogInterface.OnClickListener) {
        val builder = BottomSheet.Builder(mContext)
        builder.setApplyBottomPadding(false)
        builder.needCancelBtn(true)
        builder.setIconAddColorFilter(false)
        val items = arrayOf("帮助与反馈")
        val icons = intArrayOf(0)
        builder.setItems(items, icons, listener)

        mSheet = builder.create()
    }

    /**
     * Runs on every fetched record, so click listeners are replaced each time rather than stacked.
     */
    fun updateUI(walletRedPacketDB: WalletRedPacketDB) {
        this.walletRedPacketDB = walletRedPacketDB

        val srcUser = messagesController.getUser(walletRedPacketDB.user_id)
        val dstUser = messagesController.getUser(walletRedPacketDB.dst_user_id)

        tvRemind.setOnClickListener {
            val now = Date()
            // A reminder can only be sent 10 minutes after the transfer
            if (walletRedPacketDB.date + 600 > now.time / 1000) {
                DialogUtil.showWarningDialog(mActivity, "10分钟后才可提醒对方收款", "知道了", ResUtil.getC(R.color.cl_596b93)) {
                    
                }
            } else {
                // The popup reference is handed to the callback together with the record and this
                // activity, so the callback can reach the popup that created it.
                val popRef = AtomicReference<RemindReceivePop?>()
                val remindPop = RemindReceivePop(mActivity)
                popRef.set(remindPop)
                remindPop.showPopupWindow()
                remindPop.remind = TransferStatusRemindCallback(popRef, walletRedPacketDB, this)
            }
        }

        tvReturnMoney.setOnClickListener {
            DialogUtil.showWarningDialog(mActivity, "退还${UserUtil.getUserName(srcUser)}的转账", "退还", ResUtil.getC(R.color.cl_596b93)) {
                // Each confirmation sends a fresh uuid with the current orderId.
                mPresenter.redPacketRefund(uuid(),orderId)
            }
        }

        tvBalance.setOnClickListener {
            presentFragment(WalletUsdtActivity.instance())
        }

        tvReturnDetail.setOnClickListener {
            presentFragment(WalletUsdtActivity.instance())
        }

        btFinish.setOnClickListener {
            // Accepting uses inputPeer, which must already be set; the button is shown only in the
            // recipient-waiting state.
            mPresenter.openRedPacket(inputPeer,orderId)
        }

        // Counts as still waiting while cur_packet_num differs from packet_num. For example,
        // packet_num 1 and cur_packet_num 0 means waiting, and 1 and 1 means claimed.
        val wait = walletRedPacketDB.cur_packet_num != walletRedPacketDB.packet_num
        var receive = true
        for (db in walletRedPacketDB.wallet_receives) {
            if (db.user_id == UserConfig.getInstance().clientUserId) {
                receive = false
            }
        }
        // Compares the record's sender with the logged-in account; every branch below depends on
        // this.
        val send = walletRedPacketDB.user_id == UserConfig.getInstance().clientUserId
        if (wait && send) {
            // Each call adds the item to the menu returned by actionBar.createMenu().
            mMoreItem = actionBar.createMenu().addItem(1, R.drawable.ic_ab_other)
        }

        // A blank title hides the explanation row while the text is still assigned.
        llExplain.visibility = if (walletRedPacketDB.title.isEmpty()) View.GONE else View.VISIBLE
        tvExplain.text = walletRedPacketDB.title
        // Sender checks come first, so wait alone decides only the recipient's view. The
        // recipient-waiting state is the only one with the accept button and return link, and the
        // recipient-received state is the only one showing the balance link.
        when {
            send -> {
                when {
                    wait -> {
                        ivStatus.setImageResource(R.drawable.ic_wait_full)
                        tvStatus.text = "待${UserUtil.getUserName(dstUser)}收款"
                        tvMoney.text = walletRedPacketDB.amountStr.toString()
                        tvBalance.visibility = View.GONE
                        llTip.visibility = View.VISIBLE
                        llExplain.visibility = if (walletRedPacketDB.title.isEmpty()) View.GONE else View.VISIBLE
                        llTransferTime.visibility = View.VISIBLE
                        llReceiveTime.visibility = View.GONE
                        // Seconds are multiplied by 1000 as a Long to get milliseconds for Date,
                        // so large timestamps cannot overflow Int.
                        tvTransferTime.text = SimpleDateFormat(TimeUtil.FORMAT_YEAR_TO_MINUTE)
                                .format(Date(walletRedPacketDB.date.toLong() * 1000))
                        btFinish.visibility = View.GONE
                        llReturn.visibility = View.GONE
                    }
                    else -> {
                        ivStatus.setImageResource(R.drawable.ic_wait_ok)
                        tvStatus.text = UserUtil.getUserName(dstUser) + "已收款"
                        tvMoney.text = walletRedPacketDB.amountStr.toString()
                        tvBalance.visibility = View.GONE
                        llTip.visibility = View.GONE
                        llTransferTime.visibility = View.VISIBLE
                        llReceiveTime.visibility = View.VISIBLE
                        tvTransferTime.text = SimpleDateFormat(TimeUtil.FORMAT_YEAR_TO_MINUTE)
                                .format(Date(walletRedPacketDB.date * 1000L))
                        tvReceiveTime.text = SimpleDateFormat(TimeUtil.FORMAT_YEAR_TO_MINUTE)
                                .format(Date(walletRedPacketDB.wallet_receives[0].date * 1000L))
                        btFinish.visibility = View.GONE
                        llReturn.visibility = View.GONE
                    }
                }
            }
            wait -> {
                ivStatus.setImageResource(R.drawable.ic_wait_transfer)
                tvStatus.text = "待你收款"
                tvMoney.text = walletRedPacketDB.amountStr.toString()
                tvBalance.visibility = View.GONE
                llTip.visibility = View.GONE
                llTransferTime.visibility = View.VISIBLE
                llReceiveTime.visibility = View.GONE
                tvTransferTime.text = SimpleDateFormat(TimeUtil.FORMAT_YEAR_TO_MINUTE)
                        .format(Date(walletRedPacketDB.date.toLong() * 1000))
                btFinish.visibility = View.VISIBLE
                llReturn.visibility = View.VISIBLE
            }

            else -> {
                ivStatus.setImageResource(R.drawable.ic_wait_ok)
                tvStatus.text = "你已收款"
                tvMoney.text = walletRedPacketDB.amountStr.toString()
                tvBalance.visibility = View.VISIBLE
                llTip.visibility = View.GONE
                llTransferTime.visibility = View.VISIBLE
                llReceiveTime.visibility = View.VISIBLE
                tvTransferTime.text = SimpleDateFormat(TimeUtil.FORMAT_YEAR_TO_MINUTE)
                        .format(Date(walletRedPacketDB.date * 1000L))
                tvReceiveTime.text = SimpleDateFormat(TimeUtil.FORMAT_YEAR_TO_MINUTE)
                        .format(Date(walletRedPacketDB.wallet_receives[0].date * 1000L))
                btFinish.visibility = View.GONE
                llReturn.visibility = View.GONE
            }
        }

        // Runs after the state switch and overwrites its icon, status text and row visibilities
        // whenever a refund order id exists.
        if (walletRedPacketDB.refund_order_id.isNotEmpty()) {
            // Status 1 shows the expired-and-returned text. Any other value shows the manual
            // return text, worded for sender or receiver.
            if (walletRedPacketDB.refund_status == 1) {
                ivStatus.setImageResource(R.drawable.ic_guoqi_full)
                tvStatus.text = "过期未收款，已退还"
            } else {
                ivStatus.setImageResource(R.drawable.ic_tui_yes)
                if (send) {
                    val user = messagesController.getUser(walletRedPacketDB.dst_user_id)
                    tvStatus.text = "${UserUtil.getUserName(user)}已退还"
                } else {
                    tvStatus.text = "你已退还"
                }
            }
            tvMoney.text = walletRedPacketDB.amountStr.toString()
            tvBalance.visibility = View.GONE
            llTip.visibility = View.GONE
            // Only the sender sees the return tip row.
            llTipReturn.visibility = if (send) View.VISIBLE else View.GONE
            llTransferTime.visibility = View.VISIBLE
            llReceiveTime.visibility = View.GONE
            // The receive-time row is hidden and the return-time row shown, because a refunded
            // transfer was never received.
            llReturnTime.visibility = View.VISIBLE
            tvTransferTime.text = SimpleDateFormat(TimeUtil.FORMAT_YEAR_TO_MINUTE)
                    .format(Date(walletRedPacketDB.date * 1000L))
            tvReturnTime.text = SimpleDateFormat(TimeUtil.FORMAT_YEAR_TO_MINUTE)
                    .format(Date(walletRedPacketDB.refund_date * 1000L))
            btFinish.visibility = View.GONE
            llReturn.visibility = View.GONE
        }
    }


    /**
     * After a return succeeds, the receive list is requested again for the same orderId so the
     * screen can reflect the new status.
     */
    fun returnSuccess() {
        mPresenter.receiveList(orderId)
    }
    /**
     * Same reload as returnSuccess, after the transfer has been accepted.
     */
    fun openMoneySuccess() {
        mPresenter.receiveList(orderId)
    }

    /**
     * Requests the list by the result's payOrderId rather than orderId, which stays unchanged, so
     * later reloads still use the original orderId.
     */
    fun refundQuery(refundBackBean: RefundBackBean) {
        refund = true
        mPresenter.receiveList(refundBackBean.payOrderId)
    }


}
