/*
 * Shows a wallet screen with a balance, an estimated fiat value and exchange rate, and entry
 * points to wallet sub-screens. initRequest asks the presenter for the balance and common rates,
 * and onResume and wallet-update bus events ask for the balance again. showWalletInfo and
 * updateRate share the wallet and rateMap fields, and each call to either one recomputes the fiat
 * estimate from both. Most actions do nothing until a wallet has been stored, and several also
 * require WalletUtil.checkPwd to pass.
 */
package org.telegram.ui.mvp.walletusdt.activity

import android.Manifest
import android.widget.LinearLayout
import android.widget.TextView
import butterknife.BindView
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.guoliao.im.R
import com.tbruyelle.rxpermissions2.RxPermissions
import io.reactivex.functions.Consumer
import java.math.BigDecimal
import java.math.RoundingMode
import java.util.HashMap
import java.util.Locale
import kotlin.collections.hashMapOf
import org.telegram.base.BaseActivity
import org.telegram.entity.eventbus.UpdateWalletEvent
import org.telegram.entity.json.BankCardBean
import org.telegram.entity.json.RechargeSuccessBean
import org.telegram.entity.json.UserInfoBean
import org.telegram.entity.json.WithdrawSuccessBean
import org.telegram.messenger.FileLog
import org.telegram.myUtil.ResUtil
import org.telegram.myUtil.SPUtil
import org.telegram.myUtil.WeChatSansStd_Medium
import org.telegram.ui.ActionBar.ActionBarMenuItem
import org.telegram.ui.Components.SimpleItemView
import org.telegram.ui.mvp.camera.activity.CameraScanActivity
import org.telegram.ui.mvp.walletusdt.presenter.WalletUsdtPresenter
import org.telegram.ui.mvp.walletusdt.util.WalletUtil

class WalletUsdtActivity : BaseActivity<WalletUsdtPresenter>() {

    @BindView(R.id.tvBalance)
    lateinit var tvBalance: TextView

    @BindView(R.id.ll_transfer)
    lateinit var llTransfer: LinearLayout

    @BindView(R.id.ll_collection)
    lateinit var llCollection: LinearLayout

    @BindView(R.id.ll_scan)
    lateinit var llScan: LinearLayout

    @BindView(R.id.siv_bank_card)
    lateinit var bankCard: SimpleItemView

    @BindView(R.id.siv_phone_recharge)
    lateinit var phoneRecharge: SimpleItemView

    @BindView(R.id.siv_exchange)
    lateinit var sivExchange: SimpleItemView

    @BindView(R.id.siv_pay_set)
    lateinit var sivPaySet: SimpleItemView

    @BindView(R.id.siv_recharge)
    lateinit var sivRecharge: SimpleItemView

    @BindView(R.id.siv_withdraw_deposit)
    lateinit var sivWithdraw: SimpleItemView

    @BindView(R.id.tvRmb)
    lateinit var tvRmb: TextView

    @BindView(R.id.tvRate)
    lateinit var tvRate: TextView

    @BindView(R.id.tvCoin)
    lateinit var tvCoin: TextView

    @BindView(R.id.ll_pay_coin)
    lateinit var llPayCoin: LinearLayout

    private lateinit var record: ActionBarMenuItem

    /**
     * Stays null until showWalletInfo runs. Guarded click handlers return early while it is null,
     * and updateRate then treats the balance as "0".
     */
    private var wallet: UserInfoBean? = null
    /**
     * Holds the last map given to updateRate. Its keys are compared, case-sensitively, with the
     * stored coin symbol, and its values must parse as BigDecimal.
     */
    private var rateMap: Map<String, String>? = null

    companion object {
        @JvmStatic
        fun instance(): WalletUsdtActivity {
            return WalletUsdtActivity()
        }
    }

    override fun getLayoutById(): Int {
        return R.layout.activity_wallet_usdt
    }

    /**
     * Each findViewById call uses `!!`, so the layout must contain every one of these ids or the
     * screen throws while it is being set up.
     */
    override fun initViewAndData() {
        actionBar.setTitle(ResUtil.getS(R.string.Wallet))
        // The menu item id is 1. Its click listener, set in initEvent, has an empty body.
        record = actionBar.createMenu().addItem(1, ResUtil.getS(R.string.PaymentRecord))
        WeChatSansStd_Medium(tvBalance)
        fragmentView.findViewById<TextView>(R.id.tvTransfer)!!.text = ResUtil.getS(R.string.wallet_transfer)
        fragmentView.findViewById<TextView>(R.id.tvCollection)!!.text = ResUtil.getS(R.string.wallet_collection)
        fragmentView.findViewById<TextView>(R.id.tvScan)!!.text = ResUtil.getS(R.string.DiscoveryScan)
        fragmentView.findViewById<SimpleItemView>(R.id.siv_recharge)!!.setContextText(ResUtil.getS(R.string.Recharge))
        fragmentView.findViewById<SimpleItemView>(R.id.siv_withdraw_deposit)!!.setContextText(ResUtil.getS(R.string.WithdrawDeposit))
        fragmentView.findViewById<SimpleItemView>(R.id.siv_exchange)!!.setContextText(ResUtil.getS(R.string.WalletExchange))
        fragmentView.findViewById<SimpleItemView>(R.id.siv_bank_card)!!.setContextText(ResUtil.getS(R.string.WalletC2CReceiveMoneyType))
        fragmentView.findViewById<TextView>(R.id.tvCoinType)!!.text = ResUtil.getS(R.string.WalletDefaultCoinType)
        fragmentView.findViewById<SimpleItemView>(R.id.siv_pay_set)!!.setContextText(ResUtil.getS(R.string.WalletPaySetting))
        fragmentView.findViewById<SimpleItemView>(R.id.siv_phone_recharge)!!.setContextText(ResUtil.getS(R.string.WalletRechargePhoneBill))
    }

    /**
     * Example: the stored coin symbol is "usd", data is {"usd":"1"} and the balance is 12.345.
     * symbolUpper becomes "USD" and the rate becomes 1, so tvRmb shows "≈$ 12.35" after HALF_UP
     * rounding to two places. If no key matches, the values stay at "CNY", ¥ and 6.66.
     */
    fun updateRate(data: Map<String, String>) {
        this.rateMap = data
        val coinString = SPUtil.getAccountSP().getString("coin")
        var symbol = "cny"
        var exchangeAmount = BigDecimal("6.66")
        var symbolUpper = "CNY"
        // An empty string means no coin is stored, so symbol stays "cny". Otherwise the JSON is
        // parsed, and only its symbol is used.
        if(coinString.isNotEmpty()){
            val gson = Gson()
            val coinBean = gson.fromJson<CoinBean>(coinString, object : TypeToken<CoinBean>() {}.type)
            symbol=coinBean.symbol
        }
        // Only an exact key match replaces the defaults. If the stored symbol has no entry,
        // symbolUpper stays "CNY" even though symbol has changed.
        for (entry in data.entries){
            if(entry.key==symbol){
                exchangeAmount=BigDecimal(entry.value)
                symbolUpper=entry.key.uppercase(Locale.ROOT)
            }
        }
        // symbolUpper must be one of the twelve codes in getSymbol, because that method unwraps
        // its lookup with `!!`.
        val type = getSymbol(symbolUpper)
        tvCoin.text = symbolUpper
        tvRate.text = ResUtil.getS(R.string.WalletRate) + " " + exchangeAmount.toPlainString()

        // Before any wallet arrives, the estimate is computed from zero and shows "0.00".
        val balance = if (wallet == null) "0" else wallet!!.balance
        // Both operands are rebuilt from their string form. The product is rounded to two decimals
        // with HALF_UP, so 6.666 becomes 6.67.
        val rmb = BigDecimal(balance.toString()).multiply(BigDecimal(exchangeAmount.toString())).setScale(2, RoundingMode.HALF_UP).toPlainString()
        tvRmb.text = "≈" + type + " " + rmb

    }

    override fun initRequest() {
        mPresenter.balance()
        mPresenter.getCommonRate()
    }

    override fun initEvent() {
        record.setOnClickListener {
        }

        // Recharge needs only a loaded wallet, with no password check, and passes the wallet's
        // addr to the next screen.
        sivRecharge.setOnClickListener {
            wallet ?: return@setOnClickListener
            val addr: String = wallet!!.addr
            presentFragment(RechargeUsdtActivity.instance(addr))
        }

        // The subscription is registered through the presenter. Both known back_type values parse
        // data into a bean and then request a fresh balance. Any other back_type is ignored. If
        // parsing throws, mPresenter.balance() is not reached.
        mPresenter.addRxBusSubscribe(UpdateWalletEvent::class.java, Consumer { event ->
            FileLog.d("钱包"+event.updateWalletCallback.data)
            // back_type 0: recharge finished, 1: withdrawal finished
            when (event.updateWalletCallback.back_type) {
                0 -> {
                    val gson = Gson()
                    val rechargeSuccessBean = gson.fromJson<RechargeSuccessBean>(
                            event.updateWalletCallback.data,
                            object : TypeToken<RechargeSuccessBean?>() {}.type
                    )
                    mPresenter.balance()
                }
                1 -> {
                    val gson = Gson()
                    val withdrawSuccessBean = gson.fromJson<WithdrawSuccessBean>(
                            event.updateWalletCallback.data,
                            object : TypeToken<WithdrawSuccessBean?>() {}.type
                    )
                    mPresenter.balance()
                }
            }
        })

        // Transfer, withdraw, exchange and scan all follow the same order: return if no wallet is
        // loaded, then stop if WalletUtil.checkPwd returns false.
        llTransfer.setOnClickListener {
            wallet ?: return@setOnClickListener
            if (!WalletUtil.checkPwd(wallet!!)) return@setOnClickListener
            presentFragment(TransferSelectActivity.instance())
        }

        sivWithdraw.setOnClickListener {
            wallet ?: return@setOnClickListener
            if (!WalletUtil.checkPwd(wallet!!)) return@setOnClickListener
            // The wallet id is narrowed with toInt() before it is passed on.
            presentFragment(WithdrawUsdtActivity.instance(wallet!!.getId().toInt()))
        }

        sivExchange.setOnClickListener {
            wallet ?: return@setOnClickListener
            if (!WalletUtil.checkPwd(wallet!!)) return@setOnClickListener
            presentFragment(TRXChangeActivity.instance())
        }

        // This only fetches the list. Navigation happens in bankList when the result is delivered.
        bankCard.setOnClickListener {
            mPresenter.getBankCardList()
        }

        phoneRecharge.setOnClickListener {
        }

        // Pay settings skip checkPwd, so they stay reachable before a password exists, and they
        // receive isSetPwd.
        sivPaySet.setOnClickListener {
            wallet ?: return@setOnClickListener
            presentFragment(PaySetActivity.instance(wallet!!.isSetPwd))
        }

        llScan.setOnClickListener {
            wallet ?: return@setOnClickListener
            if (!WalletUtil.checkPwd(wallet!!)) return@setOnClickListener
            // RxPermissions emits true only if both camera and storage are granted. Registering
            // the disposable with the presenter ties the request to the presenter's cleanup.
            mPresenter.addDisposable(RxPermissions(mActivity)
                .request(Manifest.permission.CAMERA,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe { aBoolean: Boolean ->
                    if (aBoolean) {
                        presentFragment(CameraScanActivity.instance())
                    }
                })

        }

        // Collection and coin-list navigation run without a loaded wallet.
        llCollection.setOnClickListener {
            presentFragment(PaymentQRCodeActivity.instance())
        }

        llPayCoin.setOnClickListener {
            presentFragment(CoinListActivity.instance())
        }
    }

    override fun onResume() {
        super.onResume()
        mPresenter.balance()
    }

    /**
     * tvBalance shows the raw balance text. The rounded fiat estimate is recomputed through
     * updateRate.
     */
    fun showWalletInfo(wallet: UserInfoBean) {
        this.wallet = wallet
        tvBalance.text = wallet.balance.toString()
        // With no cached rates, passing an empty map falls back to the cny defaults. It also sets
        // rateMap to that empty map, so later calls take this same branch until real rates arrive.
        if (rateMap.isNullOrEmpty()) {
            updateRate(HashMap())
        } else{
            updateRate(rateMap!!)
        }
    }

    /**
     * A non-empty list opens the list screen, and an empty one opens the add screen. Both screens
     * receive the same BankCardBean through a property set before presentFragment.
     */
    fun bankList(data: BankCardBean) {
        if (data.list.isNotEmpty()) {
            val activity = C2CPayListActivity.instance()
            activity.bankCardBean = data
            presentFragment(activity)
        } else {
            val activity = AddPayListActivity.instance()
            activity.bankCardBean = data
            presentFragment(activity)
        }
    }

    /**
     * Maps an uppercase currency code to its display sign. CNY and JPY share ¥, and USD and SGD
     * share $.
     */
    private fun getSymbol(symbol: String): String {
        val map = hashMapOf(
                "CNY" to "¥",
                "USD" to "$",
                "KRW" to "₩",
                "JPY" to "¥",
                "VND" to "₫",
                "THB" to "฿",
                "MMK" to "K",
                "SGD" to "$",
                "MYR" to "RM",
                "PHP" to "₱",
                "INR" to "₹",
                "IDR" to "Rp"
        )
        return map[symbol]!!
    }

}
