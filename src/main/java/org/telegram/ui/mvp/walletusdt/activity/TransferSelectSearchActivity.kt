/*
 * Searches for a transfer recipient as the user types and hands the picked user back through the
 * select callback. Each text change stores the text in query and passes it to the adapter. Empty
 * text then clears the list; any other text calls changeData with an empty list, so only matching
 * contacts are shown. The keyboard search action instead sends the text to mPresenter.search.
 * initViewAndData sets isRecent to false, so changeData runs its contact branch, where non-contact
 * users passed in contacts are listed under their own title ahead of the contacts.
 */
package org.telegram.ui.mvp.walletusdt.activity

import android.text.Editable
import android.text.TextWatcher
import android.view.View.OnClickListener
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import butterknife.BindView
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.KeyboardUtils
import com.guoliao.im.R
import org.telegram.base.RootActivity
import org.telegram.entity.item.TransferSelectBean
import org.telegram.messenger.ContactsController
import org.telegram.messenger.DialogObject
import org.telegram.messenger.MessagesController
import org.telegram.messenger.UserObject
import org.telegram.myUtil.ResUtil
import org.telegram.myUtil.UserUtil
import org.telegram.tgnet.TLRPC
import org.telegram.ui.mvp.walletusdt.adapter.TransferSelectSearchAdapter
import org.telegram.ui.mvp.walletusdt.presenter.TransferSelectSearchPresenter

/**
 * 转账选择页面-搜索
 */
class TransferSelectSearchActivity : RootActivity<TransferSelectSearchPresenter, TransferSelectSearchAdapter>() {
    @BindView(R.id.llTop)
    lateinit var llTop: LinearLayout

    @BindView(R.id.llSearch)
    lateinit var llSearch: LinearLayout

    @BindView(R.id.ivClear)
    lateinit var ivClear: ImageView

    @BindView(R.id.etSearch)
    lateinit var etSearch: EditText

    @BindView(R.id.tvCancel)
    lateinit var tvCancel: TextView

    /**
     * lateinit, so a row tap before the opener assigns it throws
     * UninitializedPropertyAccessException; TransferSelectActivity sets it right after instance().
     */
    lateinit var select: (TLRPC.User) -> Unit

    /**
     * Null until the first edit or search; while null, the contact filter in changeData lets every
     * contact through.
     */
    var query: String? = null
    private var isRecent = true // 是否显示最近聊天

    override fun getLayoutById(): Int {
        return R.layout.activity_transfer_select_search
    }

    override fun initParams() {}

    override fun initRequest() {}

    override fun initViewAndData() {
        // The action bar is not added to the container, and llTop gets a top margin equal to the
        // status bar height so the custom search row sits below the status bar.
        actionBar.setAddToContainer(false)
        BarUtils.addMarginTopEqualStatusBarHeight(llTop)

        // Forces the contact branch of changeData; nothing shown here sets isRecent back to true.
        isRecent = false
        KeyboardUtils.showSoftInput(etSearch)
    }

    /**
     * contacts holds users to show as strangers; the text watcher passes an empty list, so that
     * block is then skipped.
     */
    fun changeData(contacts: List<TLRPC.User>) {
        if (isRecent) { // 最近聊天
            if (!MessagesController.getInstance(currentAccount).isLoadingDialogs(0)) {
                val allDialogs = MessagesController.getInstance(currentAccount).getDialogs(0)
                val list: MutableList<TransferSelectBean?> = ArrayList<TransferSelectBean?>()
                for (dialog in allDialogs) {
                    if (DialogObject.isValidDialog(dialog.id) && DialogObject.isUser(dialog.id)) {
                        list.add(TransferSelectBean(3, dialog))
                    }
                }
                replaceData(list)
            }
        } else { // 联系人
            val usersSectionsDict = ContactsController.getInstance(currentAccount).usersSectionsDict
            val sortedUsersSectionsArray = ContactsController.getInstance(currentAccount).sortedUsersSectionsArray
            val listdata: MutableList<TransferSelectBean> = ArrayList<TransferSelectBean>()

            // 陌生人
            if (contacts.isNotEmpty()) {
                var flag = false
                for (i in contacts.indices) {
                    val user = contacts[i]
                    // A result counts as a stranger only if it is neither a contact nor the
                    // current user; contacts are left to the section loop below.
                    if (!UserObject.isContact(user) && !UserObject.isUserSelf(user)) {
                        if (!flag) {// 只添加一次,否则会多条相同的title，会出问题
                            listdata.add(TransferSelectBean(1, "陌生人"))
                            flag = true
                        }
                        listdata.add(TransferSelectBean(2, user))
                    }
                }
            }

            // Flattens every letter section into one block under a single Contacts title, so no
            // per-letter titles appear here.
            var flag = false
            for (letter in sortedUsersSectionsArray) {
                val arr = usersSectionsDict[letter]
                if (arr != null) {
                    for (contact in arr) {
                        val info = TransferSelectBean(2, contact)
                        // The match is a case-sensitive substring test on the name from
                        // UserUtil.getUserName or on username, so query "an" matches "Dan" but not
                        // "ANNA"; a null username counts as no match.
                        if (query != null && !UserUtil.getUserName(info.user).contains(query!!) &&
                            info.user.username?.contains(query!!) != true
                        ) {
                            continue
                        }
                        if (!flag) {// 只添加一次,否则会多条相同的title，会出问题
                            listdata.add(TransferSelectBean(1, ResUtil.getS(
                                R.string.Contacts
                            )))
                            flag = true
                        }
                        listdata.add(info)
                    }
                }
            }
            // If nothing matched, listdata is empty and the list is cleared.
            replaceData(listdata)
        }
    }

    override fun initEvent() {

        etSearch.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            // Runs on every change, including the setText("") from ivClear, so clearing the field
            // also empties the rows.
            override fun afterTextChanged(s: Editable?) {
                query = s.toString()
                mAdapter.setQuery(query)
                if (s.toString().isEmpty()) {
                    mAdapter.replaceData(ArrayList())
                } else
                    changeData(ArrayList())
            }
        })

        ivClear.setOnClickListener(OnClickListener {
            etSearch.setText("")
        })

        tvCancel.setOnClickListener(OnClickListener {
            finishFragment()
        })

        // The page removes itself from the fragment stack before calling select, so the callback's
        // presentFragment in TransferSelectActivity places the transfer page over the opener
        // rather than over this search page.
        mAdapter.setOnItemClickListener { adapter, view, position ->
            val bean = mAdapter.data[position] as TransferSelectBean
            if (bean.type == 2 ||
                bean.type == 3
            ) {
                removeSelfFromStack()
                select(bean.user)
            }
        }

        // Only IME_ACTION_SEARCH with non-empty text stores query and calls mPresenter.search;
        // returning false leaves the event unconsumed.
        etSearch.setOnEditorActionListener { tv, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                if (etSearch.text.length > 0) {
                    val text = etSearch.text.toString()
                    query = text
                    mPresenter.search(text)
                }
            }
            return@setOnEditorActionListener false
        }
    }

    override fun getLayoutManager(): RecyclerView.LayoutManager {
        return LinearLayoutManager(mActivity)
    }

    companion object {
        fun instance(): TransferSelectSearchActivity {
            return TransferSelectSearchActivity()
        }
    }
}
