/*
 * Shows the details of one red packet: a header with the sender's avatar, name and note, the
 * current user's own amount and a summary line, with the receive records listed below.
 * initViewAndData adds the header to the adapter and sets up paging. initRequest and startRequest
 * ask the presenter for the receive list of orderIdBean.orderId, and updateUI fills the list and
 * header from a WalletRedPacketDB. orderIdBean must be assigned before any request runs. The
 * action bar item with id 1 opens the bottom sheet built in initEvent.
 */
package org.telegram.ui.mvp.envelope.activity

import android.annotation.SuppressLint
import android.content.DialogInterface
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import butterknife.BindView

import com.blankj.utilcode.util.BarUtils
import com.guoliao.im.R

import java.math.BigDecimal
import java.math.RoundingMode

import kotlin.properties.Delegates

import org.telegram.base.RootActivity
import org.telegram.entity.json.OrderIdBean
import org.telegram.entity.json.WalletRedPacketDB
import org.telegram.messenger.UserConfig
import org.telegram.myUtil.AvatarUtil
import org.telegram.myUtil.UserUtil
import org.telegram.myUtil.WeChatSansStd_Medium
import org.telegram.tgnet.TLRPC
import org.telegram.ui.ActionBar.BottomSheet
import org.telegram.ui.mvp.envelope.EnvelopeDetailAdapter
import org.telegram.ui.mvp.envelope.presenter.EnvelopeDetailPresenter
import org.telegram.ui.mvp.walletusdt.activity.WalletUsdtActivity

class EnvelopeDetailActivity : RootActivity<EnvelopeDetailPresenter, EnvelopeDetailAdapter>() {
    @BindView(R.id.ivBack)
    lateinit var ivBack: ImageView

    @BindView(R.id.ivMore)
    lateinit var ivMore: ImageView

    @BindView(R.id.tvBottomDesc)
    lateinit var tvBottomDesc: TextView

    /**
     * These header views are found in initHead rather than bound with BindView, because they live
     * in the inflated list header and not in the activity layout; reading them before initHead
     * runs throws.
     */
    lateinit var ivHead: ImageView
    lateinit var tvName: TextView
    lateinit var tvNote: TextView
    lateinit var tvMoney: TextView
    lateinit var llSendEmoji: LinearLayout
    lateinit var llBalance: LinearLayout
    lateinit var tvPin: TextView
    lateinit var llMoney: LinearLayout
    lateinit var tvNum: TextView
    lateinit var viewLineBig: View
    lateinit var viewLineSmall: View

    /**
     * Set by updateUI to the packet sender, looked up by walletRedPacketDB.user_id.
     */
    lateinit var user: TLRPC.User

    override fun initActionBar() {
        super.initActionBar()
        actionBar.setAddToContainer(false)
        setStatusMode(false)
        setStatusBarColor(Color.TRANSPARENT)
        BarUtils.addMarginTopEqualStatusBarHeight(ivBack)
        BarUtils.addMarginTopEqualStatusBarHeight(ivMore)
    }

    /**
     * lateinit, so initRequest or startRequest throws UninitializedPropertyAccessException if the
     * caller has not assigned it first.
     */
    lateinit var orderIdBean: OrderIdBean

    /**
     * Only read in the packet_type 1 sender branch, where together with receiving it chooses the
     * "waiting for the other party" text.
     */
    var single: Boolean = false

    private var sender: Boolean by Delegates.notNull()

    override fun initViewAndData() {
        // Item id 1 must match the case handled in onMenuClick.
        mMoreItem = actionBar.createMenu().addItem(1, R.drawable.ic_ab_other)

        setEnableLoadMore()
        // Each page asks the presenter for 10 receive records.
        mPresenter.setCountPerPage(10)
        initHead()
        mAdapter.setHeaderAndEmpty(true)
    }

    private fun initHead() {
        // Inflated with no parent and handed to the adapter as a header, so it scrolls with the
        // records.
        val llHead = LayoutInflater.from(mActivity).inflate(R.layout.layout_recy_head_envelope_detail, null)
        mAdapter.addHeaderView(llHead)
        // The !! makes a missing id in the header layout fail at once instead of at first use.
        ivHead = llHead.findViewById<ImageView>(R.id.ivHead)!!
        tvName = llHead.findViewById<TextView>(R.id.tvName)!!
        tvNote = llHead.findViewById<TextView>(R.id.tvNote)!!
        tvMoney = llHead.findViewById<TextView>(R.id.tvMoney)!!
        llSendEmoji = llHead.findViewById<LinearLayout>(R.id.llSendEmoji)!!
        llBalance = llHead.findViewById<LinearLayout>(R.id.llBalance)!!
        tvPin = llHead.findViewById<TextView>(R.id.tvPin)!!
        llMoney = llHead.findViewById<LinearLayout>(R.id.llMoney)!!
        tvNum = llHead.findViewById<TextView>(R.id.tvNum)!!
        viewLineBig = llHead.findViewById<View>(R.id.viewLineBig)!!
        viewLineSmall = llHead.findViewById<View>(R.id.viewLineSmall)!!

        WeChatSansStd_Medium(tvMoney)
        llBalance.setOnClickListener {
            presentFragment(WalletUsdtActivity.instance())
        }
    }


    override fun getLayoutManager(): RecyclerView.LayoutManager = LinearLayoutManager(mActivity)

    /**
     * Both entry points query the same order, so the first load and later reloads send the same
     * request.
     */
    override fun initRequest() {
        mPresenter.receiveList(orderIdBean.orderId)
    }

    override fun startRequest() {
        mPresenter.receiveList(orderIdBean.orderId)
    }

    lateinit var mSheet: BottomSheet

    override fun initEvent() {
        ivBack.setOnClickListener { finishFragment() }
        // The listener does nothing, so choosing a sheet item runs no action here; mSheet must
        // exist before onMenuClick can show it.
        createBottomSheet { _, _ -> }
    }


    override fun onMenuClick(itemId: Int) {
        when (itemId) {
            1 -> showDialog(mSheet)
        }
    }

    @SuppressLint("SetTextI18n")
    fun updateUI(walletRedPacketDB: WalletRedPacketDB) {
        // True while some packets are still unclaimed, e.g. 3 of 5 claimed gives 3 != 5, so
        // receiving is true.
        val receiving = walletRedPacketDB.cur_packet_num != walletRedPacketDB.packet_num //是否未抢光
        // For a fully claimed type 0 packet, the receiver with the largest amount is flagged lucky
        // before the list is filled, so the flag shows in the rows. For amounts 1.20, 3.50 and
        // 0.30 the 3.50 entry is flagged; on ties the stable sort keeps the earlier entry.
        if (walletRedPacketDB.packet_type == 0 && !receiving) {
            val b = walletRedPacketDB.wallet_receives.sortedByDescending { it.amount }[0]
            b.isLucky = (true)
        }
        addOrRefreshList(walletRedPacketDB.wallet_receives, -1L)

        walletRedPacketDB.wallet_receives.forEach {
            if (it.user_id == UserConfig.getInstance().clientUserId) {

            }
        }
        val owner = UserUtil.isOwner(walletRedPacketDB.user_id)
        // Hidden by default and shown only if the current user appears among the receivers; if the
        // user appears more than once, the last entry's amountStr wins.
        llMoney.visibility = View.GONE
        walletRedPacketDB.wallet_receives.forEach {
            if (UserConfig.getInstance().clientUserId == it.user_id) {
                tvMoney.text = it.amountStr.toString()
                llMoney.visibility = View.VISIBLE
            }
        }
        user = messagesController.getUser(walletRedPacketDB.user_id)
        AvatarUtil.loadAvatar(user, ivHead)
        tvName.text = "${UserUtil.getUserName(user)}的红包"
        tvNote.text = walletRedPacketDB.title.toString()
        tvPin.visibility = if (walletRedPacketDB.packet_type == 0) View.VISIBLE else View.GONE

        // Only the sender sees the bottom note, and only while packets remain unclaimed.
        tvBottomDesc.visibility = if (walletRedPacketDB.user_id == UserConfig.getInstance().clientUserId && walletRedPacketDB.cur_packet_num != walletRedPacketDB.packet_num) View.VISIBLE else View.GONE
        //已经领取金额 = 红包金额 - 剩余金额
        val s = BigDecimal(walletRedPacketDB.amount).subtract(BigDecimal(walletRedPacketDB.cur_amount)).divide(BigDecimal("100")).setScale(2, RoundingMode.HALF_DOWN).toPlainString()
        // s is the claimed total: amount minus cur_amount, divided by 100 and kept to two places,
        // e.g. 1000 and 350 give 650 / 100 = "6.50". The text set here is a default that the
        // packet_type branches below may overwrite.
        if (owner) {
            tvNum.text = "已领取${walletRedPacketDB.cur_packet_num}/${walletRedPacketDB.packet_num}个,共$s/${walletRedPacketDB.amountStr}元"
        } else if (walletRedPacketDB.cur_packet_num == walletRedPacketDB.packet_num) {
            //领取时间 - 发包时间 = 秒数，/60 +1 换算为分钟
            val seconds = (walletRedPacketDB.wallet_receives[0].date - walletRedPacketDB.date) / 60 + 1
            // With whole-second dates 125 seconds apart, 125 / 60 = 2 plus 1 gives 3 minutes.
            tvNum.text = "${walletRedPacketDB.packet_num}个红包共${walletRedPacketDB.amountStr}元，${seconds}分钟被抢光"
        }

        // Each type sets tvNum visibility and text, and the dividers. Any other type keeps the
        // text chosen above and leaves tvNum's visibility unchanged.
        when (walletRedPacketDB.packet_type) {
            0 -> {
                tvNum.visibility = View.VISIBLE
                // A sender still waiting sees the claimed count and sum. Everyone else sees only
                // the count while packets remain, and the time to clear once all are claimed.
                if (owner && receiving) {//领取中
                    tvNum.text = "已领取${walletRedPacketDB.cur_packet_num}/${walletRedPacketDB.packet_num}个,共$s/${walletRedPacketDB.amountStr}元"
                } else {
                    tvNum.text = if (receiving) "领取${walletRedPacketDB.cur_packet_num}/${walletRedPacketDB.packet_num}个" else {
                        val seconds = (walletRedPacketDB.wallet_receives[0].date - walletRedPacketDB.date) / 60 + 1
                        "${walletRedPacketDB.packet_num}个红包共${walletRedPacketDB.amountStr}元，${seconds}分钟被抢光"
                    }
                }
                viewLineSmall.visibility = View.VISIBLE
                viewLineBig.visibility = if (owner) View.GONE else View.VISIBLE
            }
            // Only the sender sees a summary for type 1; other users get no count line and no
            // dividers.
            1 -> {
                if (owner) {
                    viewLineBig.visibility = View.GONE
                    tvNum.visibility = View.VISIBLE
                    viewLineSmall.visibility = View.VISIBLE
                    if (single && receiving) {
                        tvNum.text = "红包金额 ${walletRedPacketDB.amountStr}元，等待对方领取"
                    } else {
                        if (receiving)
                            tvNum.text = "已领取${walletRedPacketDB.cur_packet_num}/${walletRedPacketDB.packet_num}个,共$s/${walletRedPacketDB.amountStr}元"
                        else
                            tvNum.text = "${walletRedPacketDB.packet_num}个红包共${walletRedPacketDB.amountStr}元"
                    }
                } else {
                    tvNum.visibility = View.GONE
                    viewLineSmall.visibility = View.GONE
                    viewLineBig.visibility = View.GONE
                }
            }
            // Type 2 shows a waiting line only to the sender while it is unclaimed; in every other
            // case it is hidden.
            2 -> {
                if (owner && receiving) {
                    tvNum.visibility = View.VISIBLE
                    tvNum.text = "红包金额${walletRedPacketDB.amountStr}元，等待对方领取"
                    viewLineSmall.visibility = View.VISIBLE
                    viewLineBig.visibility = View.GONE
                } else {
                    tvNum.visibility = View.GONE
                    viewLineSmall.visibility = View.GONE
                    viewLineBig.visibility = View.GONE
                }
            }
        }
        // Runs after all branches, so the expiry prefix goes before the final text, and only when
        // tvNum is visible.
        if (walletRedPacketDB.refund_status == 1)
            if (tvNum.visibility == View.VISIBLE)
                tvNum.text = "该红包已过期。 ${tvNum.text}"
    }

    /**
     * The two items get 0 as their icon, so no icons are shown. The listener receives the index of
     * the tapped item.
     */
    private fun createBottomSheet(listener: DialogInterface.OnClickListener) {
        val builder = BottomSheet.Builder(mContext)
        builder.setApplyBottomPadding(false)
        builder.needCancelBtn(true)
        builder.setIconAddColorFilter(false)
        builder.setItems(arrayOf("红包记录", "帮助中心"), intArrayOf(0, 0), listener)
        mSheet = builder.create()
    }

    companion object {
        @JvmStatic
        fun instance(): EnvelopeDetailActivity {
            return EnvelopeDetailActivity()
        }
    }

    override fun getLayoutById() = R.layout.activity_envelope_detail

    override fun hasEmptyView() = false
}
