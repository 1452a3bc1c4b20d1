/*
 * Shows the status of a payment that has been sent but not yet accepted: the recipient's name in
 * the status line, the amount, and a currency symbol shown either as text or as an icon. The
 * caller must set money and user before the views are built, because initViewAndData reads both
 * lateinit fields. initEvent builds the bottom sheet that onMenuClick later shows, so the menu
 * only works after the events are set up.
 */
package org.telegram.ui.mvp.envelope.activity

import android.content.DialogInterface
import android.graphics.Color
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import butterknife.BindView

import com.blankj.utilcode.util.BarUtils
import com.guoliao.im.R

import org.telegram.base.BaseActivity
import org.telegram.myUtil.WeChatSansStd_Bold
import org.telegram.myUtil.WeChatSansStd_Medium
import org.telegram.myUtil.UserUtil
import org.telegram.tgnet.TLRPC
import org.telegram.ui.ActionBar.BottomSheet
import org.telegram.ui.mvp.transfer.presenter.TransferStatusPresenter

/**
 * 红包发出总状态
 * 待领取界面
 */
class EnvelopePaySuccessActivity : BaseActivity<TransferStatusPresenter>() {

    /**
     * Shown exactly as given, with no formatting, and it must be assigned before initViewAndData
     * runs or reading it throws.
     */
    lateinit var money: String
    /**
     * Only its display name is used, inside the pending-acceptance status text.
     */
    lateinit var user: TLRPC.User
    /**
     * False by default, so the text symbol stays visible. The private setter means only this class
     * can switch it; when it is true, the icon replaces the text symbol.
     */
    var usdt: Boolean = false
        private set
    @BindView(R.id.llTop)
    lateinit var llTop: LinearLayout;
    @BindView(R.id.tvStatus)
    lateinit var tvStatus: TextView;
    @BindView(R.id.tvNum)
    lateinit var tvNum: TextView;
    @BindView(R.id.tvSymbol)
    lateinit var tvSymbol: TextView;
    @BindView(R.id.btFinish)
    lateinit var btFinish: Button
    @BindView(R.id.ivSymbol)
    lateinit var ivSymbol: ImageView

    lateinit var mSheet : BottomSheet

    override fun initActionBar() {
        super.initActionBar()
        // With the action bar not added to the container and a transparent status bar, the content
        // draws up to the screen top. The status-bar-height margin keeps llTop below the status
        // bar.
        actionBar.setAddToContainer(false)
        setStatusMode(true)
        setStatusBarColor(Color.TRANSPARENT)
        BarUtils.addMarginTopEqualStatusBarHeight(llTop)
    }

    override fun initViewAndData() {
        actionBar.setTitle("发红包")
        // The id 1 given here is the value that onMenuClick checks before showing the sheet.
        mMoreItem = actionBar.createMenu().addItem(1, R.drawable.ic_ab_other)
        tvStatus.setText("待" + UserUtil.getUserName(user) + "确认收款")
        tvNum.setText(money)
        WeChatSansStd_Medium(tvNum)
        WeChatSansStd_Bold(tvSymbol)
        // Visibility changes only in the usdt case; otherwise the layout's default visibility
        // stays as it is.
        if (usdt) {
            tvSymbol.visibility = View.GONE
            ivSymbol.visibility = View.VISIBLE
        }

    }

    override fun initRequest() {
    }

    override fun initEvent() {
        // This call assigns mSheet; if the menu were tapped before it ran, the lateinit read in
        // onMenuClick would throw.
        createBottomSheet { dialog: DialogInterface, which: Int ->
        }
        btFinish.setOnClickListener {
            finishFragment()
        }
    }

    override fun onMenuClick(id: Int) {
        if (id == 1) {
            showDialog(mSheet)
        }
    }

    private fun createBottomSheet(listener: DialogInterface.OnClickListener) {
        val builder = BottomSheet.Builder(mContext)
        builder.setApplyBottomPadding(false)
        builder.needCancelBtn(true)
        builder.setIconAddColorFilter(false)
        // The labels and icon ids pair up by position, and an icon id of 0 is given for both
        // entries.
        builder.setItems(
            arrayOf<CharSequence>(
                "红包记录",
                "帮助中心"
            ), intArrayOf(
                0,
                0
            ), listener
        )
        // The sheet is created once and the same instance is shown on every menu tap.
        mSheet = builder.create()
    }

    override fun getLayoutById(): Int {
        return R.layout.activity_envelope_pay_success;
    }

    companion object {
        fun instance(): EnvelopePaySuccessActivity {
            return EnvelopePaySuccessActivity()
        }
    }
}
