/*
 * Confirmation page shown after a transfer to a user is paid. The caller sets `user` and an
 * already formatted `money` string before the screen initializes. The page shows the recipient's
 * avatar, name and amount, and the finish button closes it.
 */
package org.telegram.ui.mvp.walletusdt.activity

import android.graphics.Color
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import butterknife.BindView
import com.blankj.utilcode.util.BarUtils
import com.guoliao.im.R
import org.telegram.base.BaseActivity
import org.telegram.messenger.UserObject
import org.telegram.myUtil.AvatarUtil
import org.telegram.myUtil.WeChatSansStd_Medium
import org.telegram.tgnet.TLRPC
import org.telegram.ui.mvp.transfer.presenter.TransferStatusPresenter

class TransferPaySuccessActivity : BaseActivity<TransferStatusPresenter>() {

    companion object {
        fun instance(): TransferPaySuccessActivity {
            return TransferPaySuccessActivity()
        }
    }

    @BindView(R.id.ivHead)
    lateinit var ivHead: ImageView

    @BindView(R.id.ivSymbol)
    lateinit var ivSymbol: ImageView

    @BindView(R.id.tvName)
    lateinit var tvName: TextView

    @BindView(R.id.tvNum)
    lateinit var tvNum: TextView

    @BindView(R.id.llTop)
    lateinit var llTop: LinearLayout

    @BindView(R.id.btFinish)
    lateinit var btFinish: Button

    /**
     * Both fields are filled by the opening screen, which formats `money` to two decimals. Reading
     * either before it is assigned throws.
     */
    lateinit var user: TLRPC.User

    lateinit var money: String

    override fun getLayoutById(): Int {
        return R.layout.activity_transfer_pay_success
    }

    override fun initActionBar() {
        super.initActionBar()
        // The action bar is left out of the container so the layout's own top area can extend
        // under the transparent status bar.
        this.actionBar.setAddToContainer(false)
        this.setStatusMode(true)
        this.setStatusBarColor(Color.TRANSPARENT)
        // Pushes `llTop` down by the status bar height so its content does not sit beneath the
        // bar.
        BarUtils.addMarginTopEqualStatusBarHeight(llTop)
    }


    override fun initViewAndData() {
        AvatarUtil.loadAvatar(user, ivHead)
        tvName.text = UserObject.getUserName(user)
        // `money` is shown as given, with no further rounding or unit suffix.
        tvNum.text = money

        WeChatSansStd_Medium(tvNum)
    }

    override fun initEvent() {
        btFinish.setOnClickListener {
            finishFragment()
        }
    }
}
