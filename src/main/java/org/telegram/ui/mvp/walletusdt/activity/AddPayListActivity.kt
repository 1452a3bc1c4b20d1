/*
 * Screen for picking a new payment method to add, with one row each for bank card, Alipay and
 * WeChat. The presenter's getBankCardList runs at start and again on every resume, and its result
 * goes to updateUI, which hides the row of each type already in the list. A bankCardBean passed in
 * by the caller is applied in initViewAndData before the request returns. Tapping a row opens
 * AddOrEditPayActivity in add mode for that PayType.
 */
package org.telegram.ui.mvp.walletusdt.activity

import android.view.View
import android.widget.LinearLayout

import butterknife.BindView

import com.guoliao.im.R

import io.reactivex.Flowable

import org.telegram.base.BaseActivity
import org.telegram.entity.json.BankCardBean
import org.telegram.myUtil.ResUtil
import org.telegram.ui.mvp.walletusdt.presenter.AddPayListPresenter

class AddPayListActivity : BaseActivity<AddPayListPresenter>() {
    companion object {
        fun instance() = AddPayListActivity()
    }

    @BindView(R.id.llBank)
    lateinit var llBank: LinearLayout

    @BindView(R.id.llAlipay)
    lateinit var llAlipay: LinearLayout

    @BindView(R.id.llWechat)
    lateinit var llWechat: LinearLayout

    /**
     * Set by the caller before presenting, so rows can be filtered at once instead of waiting for
     * the request.
     */
    var bankCardBean: BankCardBean? = null

    val name: String = ""

    override fun getLayoutById(): Int {
        return R.layout.activity_add_pay_list
    }

    override fun initViewAndData() {
        actionBar.setTitle(ResUtil.getS(R.string.AddPaymentMethod))
        bankCardBean?.let { updateUI(it) }
    }

    override fun initRequest() {
        mPresenter.getBankCardList()
    }

    override fun initEvent() {
        llBank.setOnClickListener {
            val addOrEditPayActivity: AddOrEditPayActivity = AddOrEditPayActivity.instance()
            // The three click handlers differ only in the PayType passed on; isEdit false puts
            // AddOrEditPayActivity in add mode.
            addOrEditPayActivity.payType = PayType.BANK
            addOrEditPayActivity.isEdit = false
            addOrEditPayActivity.name = name
            presentFragment(addOrEditPayActivity)
        }

        llAlipay.setOnClickListener {
            val addOrEditPayActivity: AddOrEditPayActivity = AddOrEditPayActivity.instance()
            addOrEditPayActivity.payType = PayType.ALIPAY
            addOrEditPayActivity.isEdit = false
            addOrEditPayActivity.name = name
            presentFragment(addOrEditPayActivity)
        }
        llWechat.setOnClickListener {
            val addOrEditPayActivity: AddOrEditPayActivity = AddOrEditPayActivity.instance()
            addOrEditPayActivity.payType = PayType.WX
            addOrEditPayActivity.isEdit = false
            addOrEditPayActivity.name = name
            presentFragment(addOrEditPayActivity)
        }
    }

    fun updateUI(data: BankCardBean) {
        // All rows are shown first, so a type removed since the last call becomes selectable
        // again; the loop then hides only the types still present.
        llBank.visibility = View.VISIBLE
        llAlipay.visibility = View.VISIBLE
        llWechat.visibility = View.VISIBLE
        // Without schedulers this subscription runs synchronously, so every matching row is hidden
        // before the size check below.
        Flowable.fromIterable(data.list).subscribe { bean ->
            when (bean.type) {
                1 -> {
                    llBank.visibility = View.GONE
                }
                2 -> {
                    llAlipay.visibility = View.GONE
                }
                3 -> {
                    llWechat.visibility = View.GONE
                }
            }
        }
        // With three entries the screen closes itself; for example, types 1, 2 and 3 hide all
        // three rows and leave nothing to tap.
        if (data.list.size == 3) {
            finishFragment()
        }
    }

    /**
     * Refetches after returning from AddOrEditPayActivity, so a method that was just added hides
     * its row here.
     */
    override fun onResume() {
        super.onResume()
        mPresenter.getBankCardList()
    }
}
