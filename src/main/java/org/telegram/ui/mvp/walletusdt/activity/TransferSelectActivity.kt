/*
 * Builds the list of people a USDT transfer can go to and opens the transfer page for whoever is
 * tapped. The list switches between recent one-to-one dialogs and contacts grouped by letter.
 * isRecent records which tab is shown. Each tab click flips it, recolors the two tab labels and
 * calls changeData, which rebuilds every row and swaps them in with replaceData. Rows are
 * TransferSelectBean values: type 1 is a section title, type 2 a user and type 3 a dialog, and
 * only types 2 and 3 respond to taps.
 */
package org.telegram.ui.mvp.walletusdt.activity

import android.view.View
import android.view.View.OnClickListener
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import butterknife.BindView
import com.guoliao.im.R
import org.telegram.base.RootActivity
import org.telegram.entity.item.TransferSelectBean
import org.telegram.messenger.ContactsController
import org.telegram.messenger.DialogObject
import org.telegram.messenger.MessagesController
import org.telegram.myUtil.ResUtil
import org.telegram.myUtil.UserUtil
import org.telegram.tgnet.TLRPC
import org.telegram.ui.Components.LetterSideBar
import org.telegram.ui.mvp.envelope.EnvelopeManager
import org.telegram.ui.mvp.walletusdt.adapter.TransferSelectAdapter
import org.telegram.ui.mvp.walletusdt.presenter.TransferSelectPresenter

/**
 *  转账选择页面
 */
class TransferSelectActivity : RootActivity<TransferSelectPresenter, TransferSelectAdapter>() {
    @BindView(R.id.llSearch)
    lateinit var llSearch: LinearLayout

    @BindView(R.id.tvRecent)
    lateinit var tvRecent: TextView

    @BindView(R.id.tvContact)
    lateinit var tvContact: TextView

    @BindView(R.id.base_letter_bar)
    lateinit var letterSideBar: LetterSideBar

    /**
     * Starts true, so the first changeData call from initViewAndData shows recent dialogs; only
     * the two tab click handlers change it afterwards.
     */
    private var isRecent = true // 是否显示最近聊天

    override fun getLayoutById(): Int {
        return R.layout.activity_transfer_select
    }

    override fun initParams() {}

    override fun initViewAndData() {
        actionBar.setTitle(ResUtil.getS(R.string.wallet_transfer))
        changeData()
    }

    /**
     * Each call builds a fresh list from MessagesController or ContactsController state and
     * replaces the adapter data, so nothing from an earlier call is kept.
     */
    fun changeData() {
        if (isRecent) { // 最近聊天
            // While dialogs are still loading, this branch skips replaceData entirely and the list
            // keeps whatever rows it showed before.
            if (!MessagesController.getInstance(currentAccount).isLoadingDialogs(0)) {
                val allDialogs = MessagesController.getInstance(currentAccount).getDialogs(0)
                val list: MutableList<TransferSelectBean?> = ArrayList<TransferSelectBean?>()
                for (dialog in allDialogs) {
                    // Keeps only valid dialogs whose peer is a user; dialog.id is narrowed with
                    // toInt() for the id checks that follow.
                    if (DialogObject.isValidDialog(dialog.id) && DialogObject.isUser(dialog.id)) {
                        // 跳过系统通知账号和自己
                        if (dialog.id.toInt() != 777000 && !UserUtil.isOwner(dialog.id.toInt()))
                            // Type 3 marks a dialog row; the click handler still reads bean.user
                            // from it when calling transfer.
                            list.add(TransferSelectBean(3, dialog))
                    }
                }

                replaceData(list)
            }
            letterSideBar.visibility = View.GONE
        } else { // 联系人
            val usersSectionsDict = ContactsController.getInstance(currentAccount).usersSectionsDict
            val sortedUsersSectionsArray = ContactsController.getInstance(currentAccount).sortedUsersSectionsArray
            val listdata: MutableList<TransferSelectBean> = ArrayList<TransferSelectBean>()

            // 总是转账的列表
            if (!EnvelopeManager.transferRecentUsers.isEmpty()) {
                listdata.add(TransferSelectBean(1, ResUtil.getS(R.string.wallet_always)))
                for (id in EnvelopeManager.transferRecentUsers) {
                    listdata.add(TransferSelectBean(2, messagesController.getUser(id)))
                }
            }

            for (letter in sortedUsersSectionsArray) {
                val arr = usersSectionsDict[letter]
                // Skips a letter section whose only entry is the current user, so no title is left
                // with nothing under it; in larger sections the owner is dropped by the continue
                // below.
                if (arr != null && (arr.size != 1 || !UserUtil.isOwner(arr[0].user_id))) {
                    listdata.add(TransferSelectBean(1, letter))
                    for (contact in arr) {
                        if (UserUtil.isOwner(contact.user_id)) {
                            continue
                        }

                        listdata.add(TransferSelectBean(2, contact))
                    }
                }
            }
            replaceData(listdata)
            // The letter bar is shown only in contact mode, where the per-letter titles exist.
            letterSideBar.visibility = View.VISIBLE
        }
    }

    override fun initEvent() {
        // The search page gets transfer as its select callback, so picking a user there leads to
        // the same transfer page as a tap here.
        llSearch.setOnClickListener(OnClickListener {
            val fragment = TransferSelectSearchActivity.instance()
            fragment.select = { user: TLRPC.User -> transfer(user) }
            presentFragment(fragment)
        })

        tvRecent.setOnClickListener(OnClickListener {
            // Clicking the tab that is already active does nothing; otherwise the chosen tab gets
            // the dark color and the other the light one before reloading.
            if (isRecent) {
                return@OnClickListener
            } else {
                isRecent = true
                tvRecent.setTextColor(ResUtil.getC(R.color.cl_21252f))
                tvContact.setTextColor(ResUtil.getC(R.color.cl_b8bdc5))
                changeData()
            }
        })

        tvContact.setOnClickListener(OnClickListener {
            if (isRecent) {
                isRecent = false
                tvRecent.setTextColor(ResUtil.getC(R.color.cl_b8bdc5))
                tvContact.setTextColor(ResUtil.getC(R.color.cl_21252f))
                changeData()
            } else {
                return@OnClickListener
            }
        })

        // Type 1 title rows fall through and ignore taps.
        mAdapter.setOnItemClickListener { adapter, view, position ->
            val bean = mAdapter.data[position] as TransferSelectBean
            if (bean.type == 2 ||
                bean.type == 3
            )
                transfer(bean.user)
        }
    }

    override fun initRequest() {}

    fun transfer(user: TLRPC.User) {
        val fragment = TransferUsdtActivity.instance()
        // user is set before presenting, so the transfer page has its recipient when it starts.
        fragment.user = user
        presentFragment(fragment, true)
    }

    override fun getLayoutManager(): RecyclerView.LayoutManager {
        return LinearLayoutManager(mActivity)
    }

    companion object {

        fun instance(): TransferSelectActivity {
            return TransferSelectActivity()
        }
    }
}
