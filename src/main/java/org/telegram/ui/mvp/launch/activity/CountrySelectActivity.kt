/*
 * Shows a list of countries in a RecyclerView with a search field in the action bar, and reports
 * the tapped entry to a delegate. initRequest asks CountrySelectPresenter for the full list.
 * updateCountry replaces the adapter's whole data set with a given list. Typing in the search
 * field sends the text to search, and clearing the field reloads the full list. A tap closes the
 * screen and then passes the country's name and shortname to the delegate set through
 * setCountrySelectActivityDelegate.
 */
package org.telegram.ui.mvp.launch.activity

import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import butterknife.BindView
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.SizeUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.guoliao.im.R
import org.telegram.base.RootActivity
import org.telegram.component.DividerLineItemDecoration
import org.telegram.messenger.LocaleController
import org.telegram.myUtil.ResUtil
import org.telegram.ui.ActionBar.ActionBarMenuItem
import org.telegram.ui.Components.LetterSideBar
import org.telegram.ui.CountrySelectActivity.Country
import org.telegram.ui.CountrySelectActivity.CountrySelectActivityDelegate
import org.telegram.ui.mvp.launch.adapter.CountrySelectAdapter
import org.telegram.ui.mvp.launch.presenter.CountrySelectPresenter

/**
 * 文件描述：选择国家（地区）界面
 */
class CountrySelectActivity : RootActivity<CountrySelectPresenter, CountrySelectAdapter>() {
    @BindView(R.id.base_letter_bar)
    lateinit var letterSideBar: LetterSideBar

    @BindView(R.id.rl_top)
    lateinit var rlTop: RelativeLayout

    @BindView(R.id.tv_cancel)
    lateinit var tvCancel: TextView

    override fun getLayoutManager(): RecyclerView.LayoutManager {
        return LinearLayoutManager(mActivity)
    }

    override fun getLayoutById(): Int {
        return R.layout.activity_country_select
    }

    override fun initViewAndData() {
        actionBar.setTitle("国家码选择")
        actionBar.setBackText("取消")
        actionBar.setFullScreen(true)
        BarUtils.addMarginTopEqualStatusBarHeight(rlTop)
        // Divider lines are inset 16dp on the left and 20dp on the right, and these values are
        // converted to pixels for the device density.
        mRootView.mBaseRecycler.addItemDecoration(DividerLineItemDecoration(mActivity).setFirstDraw(false).setLeftPadding(
            SizeUtils.dp2px(16f)).setRightPadding(
            SizeUtils.dp2px(20f)).setDividerColor(ResUtil.getC(R.color.cl_e6e6e6)))
        val item = actionBar.createMenu().addItem(0, R.drawable.btn_search_tle).setIsSearchField(true, true).setActionBarMenuItemSearchListener(object : ActionBarMenuItem.ActionBarMenuItemSearchListener() {
            override fun onSearchExpand() {

            }

            override fun onSearchCollapse() {

            }

            override fun onTextChanged(editText: EditText) {
                val s = editText.text.toString()
                // Clearing the query reloads the full list rather than searching for an empty
                // string.
                if (s.isEmpty()) {
                    mPresenter.getCountryInfo()
                } else {
                    mPresenter.search(s)
                }
            }
        })
        item.setSearchFieldHint(LocaleController.getString("Search", R.string.Search))
        // The search container's margins are read, changed and then assigned back, because a new
        // left margin only takes effect once the params are set on the view again.
        val layoutParams = item.searchContainer.layoutParams as ViewGroup.MarginLayoutParams
        layoutParams.leftMargin = SizeUtils.dp2px(20f)
        item.searchContainer.layoutParams = layoutParams
    }

    override fun initEvent() {
        // Cancel first collapses an open search field. It closes the screen only when no search is
        // showing.
        tvCancel.setOnClickListener(View.OnClickListener { v: View? ->
            if (actionBar.isSearchFieldVisible) {
                actionBar.closeSearchField()
            } else {
                finishFragment()
            }
        })
        mAdapter.setOnItemClickListener(BaseQuickAdapter.OnItemClickListener { adapter, view, position: Int ->
            val country = mAdapter.data[position] as Country
            // The screen is finished before the delegate is told. With no delegate set, the
            // selection is simply dropped.
            finishFragment()
            if (delegate != null) {
                delegate!!.didSelectCountry(country.name, country.shortname)
            }
        })
    }

    override fun initRequest() {
        mPresenter.getCountryInfo()
    }

    fun updateCountry(countries: List<Country>) {
        replaceData(countries)
    }

    /**
     * This stays null until setCountrySelectActivityDelegate is called, and each call replaces the
     * previous delegate.
     */
    private var delegate: CountrySelectActivityDelegate? = null
    fun setCountrySelectActivityDelegate(delegate: CountrySelectActivityDelegate) {
        this.delegate = delegate
    }

    companion object {
        /**
         * Each call returns a new screen with no delegate, so the caller must attach one before
         * the selection can be received.
         */
        fun instance(): CountrySelectActivity {
            return CountrySelectActivity()
        }
    }
}
