/*
 * Lists the user's bound payment methods and lets them edit one or add another. getBankCardList is
 * requested at start and on each resume. updateUI fills the adapter and keeps the whole result in
 * bankCardBean. That stored result is handed to AddPayListActivity when Add is tapped, so it can
 * hide kinds already present. Tapping an item's ivEdit opens AddOrEditPayActivity in edit mode
 * with that entry.
 */
package org.telegram.ui.mvp.walletusdt.activity

import android.view.View
import android.widget.TextView

import butterknife.BindView

import com.guoliao.im.R

import org.telegram.base.RootActivity
import org.telegram.entity.json.BankCardBean
import org.telegram.myUtil.ResUtil
import org.telegram.ui.mvp.walletusdt.adapter.C2CPayListAdapter
import org.telegram.ui.mvp.walletusdt.presenter.C2CPayListPresenter

class C2CPayListActivity : RootActivity<C2CPayListPresenter, C2CPayListAdapter>() {

    companion object {
        fun instance() = C2CPayListActivity()
    }

    @BindView(R.id.tvAdd)
    lateinit var tvAdd: TextView

    var bankCardBean: BankCardBean? = null

    override fun getLayoutById(): Int {
        return R.layout.activity_c2c_pay_list
    }

    override fun initViewAndData() {
        actionBar.title = ResUtil.getS(R.string.C2CPaymentMethod)
        bankCardBean?.let { updateUI(it) }
    }

    override fun initRequest() {
        mPresenter.getBankCardList()
    }

    override fun initEvent() {
        tvAdd.setOnClickListener {
            val addPayListActivity = AddPayListActivity.instance()
            // Passing the current list lets the add screen hide kinds that are already bound,
            // without waiting for its own request.
            addPayListActivity.bankCardBean = bankCardBean
            presentFragment(addPayListActivity)
        }
        mAdapter.setOnItemChildClickListener { adapter, view, position ->
            if (view.id == R.id.ivEdit) {
                val addOrEditPayActivity = AddOrEditPayActivity.instance()
                // The entry's numeric type is turned into a PayType by
                // AddOrEditPayActivity.getType.
                val type = mAdapter.data[position].type
                addOrEditPayActivity.payType = AddOrEditPayActivity.getType(type)
                addOrEditPayActivity.isEdit = true
                addOrEditPayActivity.bankCardBean = mAdapter.data[position]
                presentFragment(addOrEditPayActivity)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        mPresenter.getBankCardList()
    }

    fun updateUI(data: BankCardBean) {
        // Stored so the Add button can hand the latest list to AddPayListActivity.
        bankCardBean = data
        mAdapter.setNewData(data.list)
        // Three bound methods hide the Add button; any other count, including zero, shows it.
        if (data.list.size == 3) {
            tvAdd.visibility = View.GONE
        } else {
            tvAdd.visibility = View.VISIBLE
        }
    }

}
