/*
 * Shows the currencies that can be the default payment currency and saves the user's pick.
 * getCommonRate's result, a map from currency key to rate, reaches updateUI, which keeps only keys
 * with a known icon and label and marks the one matching the saved choice. Tapping a row stores
 * that CoinBean as JSON under the account preference "coin" and closes the screen. updateUI reads
 * the same entry back, so both must keep CoinBean's JSON shape.
 */
package org.telegram.ui.mvp.walletusdt.activity

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.guoliao.im.R

import org.telegram.base.RootActivity
import org.telegram.myUtil.ResUtil
import org.telegram.myUtil.SPUtil
import org.telegram.ui.mvp.walletusdt.adapter.CoinListAdapter
import org.telegram.ui.mvp.walletusdt.presenter.CoinListPresenter

/**
 * 默认支付币种列表
 */
class CoinListActivity : RootActivity<CoinListPresenter, CoinListAdapter>() {

    companion object {
        fun instance() = CoinListActivity()
    }

    override fun getLayoutById() = R.layout.activity_coin_list


    override fun initViewAndData() {
        actionBar.title = ResUtil.getS(R.string.DefaultPaymentCurrency)
    }

    override fun initRequest() {
        mPresenter.getCommonRate()
    }


    override fun initEvent() {
        mAdapter.setOnItemClickListener { adapter, view, position ->
            val data = mAdapter.data[position] as CoinBean
            // The whole bean is saved, including its rate at the moment of picking.
            SPUtil.getAccountSP().put("coin", Gson().toJson(data))
            finishFragment()
        }
    }

    fun updateUI(data: Map<String, String>) {
        // Labels and icons are keyed by the same lowercase currency keys the rate map uses.
        var mMap = HashMap<String, String>().also {
            it["cny"] = "中国（CNY）"
            it["usd"] = "美国（USD）"
            it["krw"] = "韩国（KRW）"
            it["jpy"] = "日本（JPY）"
            it["vnd"] = "越南（VND）"
            it["thb"] = "泰国（THB）"
            it["mmk"] = "缅甸（BUK）"
            it["sgd"] = "新加坡（SGD）"
            it["myr"] = "马来西亚（MYR）"
            it["php"] = "菲律宾（PHP）"
            it["inr"] = "印度（INR）"
            it["idr"] = "印尼（IDR）"
        }
        var mImageMap = HashMap<String, Int>().also {
            it["cny"] = R.drawable.ic_cny
            it["usd"] = R.drawable.ic_usd
            it["krw"] = R.drawable.ic_krw
            it["jpy"] = R.drawable.ic_jpy
            it["vnd"] = R.drawable.ic_vnd
            it["thb"] = R.drawable.ic_thb
            it["mmk"] = R.drawable.ic_buk
            it["sgd"] = R.drawable.ic_sgd
            it["myr"] = R.drawable.ic_myr
            it["php"] = R.drawable.ic_php
            it["inr"] = R.drawable.ic_inr
            it["idr"] = R.drawable.ic_idr

        }
        val arrayList = ArrayList<CoinBean>()
        val spStr = SPUtil.getAccountSP().getString("coin")
        // Falls back to cny when nothing is saved; otherwise only the stored bean's symbol is
        // used.
        var current = "cny"
        if (spStr.isNotEmpty()) {
            current = Gson().fromJson<CoinBean>(spStr, object : TypeToken<CoinBean>() {}.type).symbol
        }
        data.entries.forEach {
            // Keys missing from mImageMap are dropped; for example, a map of cny and eur gives a
            // single cny row. mMap must hold every key that mImageMap does, or the !! lookup
            // throws.
            if (mImageMap.contains(it.key)) {
                arrayList.add(CoinBean(mImageMap[it.key]!!, mMap[it.key]!!, it.key, it.value, current == it.key))
            }
        }
        mAdapter.setNewData(arrayList)
    }

}
