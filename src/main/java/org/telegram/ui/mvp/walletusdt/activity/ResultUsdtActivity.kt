/*
 * Shows the result of a USDT transfer: the amount passed in the argument bundle and an estimated
 * completion time, with a button that closes the screen. instance stores the amount string under
 * the key "num", and initParams reads it back before initViewAndData puts it in tvNum.
 */
package org.telegram.ui.mvp.walletusdt.activity

import android.graphics.Color
import android.os.Bundle
import android.widget.Button
import android.widget.TextView

import androidx.core.os.bundleOf

import butterknife.BindView

import com.guoliao.im.R

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

import org.telegram.base.BaseActivity
import org.telegram.myUtil.ResUtil
import org.telegram.ui.mvp.walletusdt.presenter.WalletUsdtPresenter

class ResultUsdtActivity(bundleOf: Bundle) : BaseActivity<WalletUsdtPresenter>(bundleOf) {
    companion object {
        fun instance(
            num: String
        ): ResultUsdtActivity {
            // The key "num" must match the one read in initParams; if they differ, num stays null
            // and tvNum is left empty.
            val bundle = bundleOf(
                Pair("num", num)
            )
            return ResultUsdtActivity(bundle)
        }
    }

    @BindView(R.id.btFinish)
    lateinit var btFinish: Button

    private var num: String? = null

    @BindView(R.id.tvNum)
    lateinit var tvNum: TextView

    @BindView(R.id.tvTime)
    lateinit var tvTime: TextView

    override fun initParams() {
        num = arguments.getString("num")
    }

    override fun initViewAndData() {
        actionBar.setBackButtonImage(R.drawable.btn_cha)
        actionBar.setFullScreen(true)
        setStatusBarColor(Color.TRANSPARENT)
        setNavBarColor(Color.WHITE)
        actionBar.setBackgroundColor(Color.TRANSPARENT)
        tvNum.text = num
        val instance: Calendar = Calendar.getInstance()
        //预计完成时间：当前时间加五分钟
        val timeNoMin = instance.getTime().time + (5 * 60 * 1000)
        // The pattern uses the 24-hour HH field and the device's default time zone, because the
        // formatter is built without one.
        val sdf: SimpleDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        val s = sdf.format(Date(timeNoMin))
        tvTime.text = ResUtil.getS(R.string.EstimatedTimeOfCompletion)+"："+s
    }

    override fun initEvent() {

        btFinish.setOnClickListener {
            // The button only closes this screen and passes nothing back.
            finishFragment()

        }
    }

    override fun getLayoutById(): Int {
        return R.layout.activity_result_usdt
    }
}
