/*
 * Lets the user pick a place from a two-page pager after the fine location permission is granted,
 * and closes itself if the permission is refused. Page 0 is a SelectLocationFragment of type 0
 * seeded with the PoiInfo given through setPoiInfo, and page 1 is a type 1 search page with no
 * seed. The action bar search field switches pages as the user types, and sends each non-blank
 * query to page 1 after a 300 ms pause. Callers should call setOnSelectCallback and setPoiInfo
 * before the pages are built, because the page factory reads both fields when it creates each
 * fragment.
 */
package org.telegram.ui.mvp.dynamic.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.widget.EditText;

import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.baidu.mapapi.search.core.PoiInfo;
import com.blankj.utilcode.util.StringUtils;
import com.guoliao.im.R;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.Arrays;

import org.telegram.base.BaseActivity;
import org.telegram.base.BaseFPagerAdapter;
import org.telegram.base.RxPresenter;
import org.telegram.messenger.AndroidUtilities;
import org.telegram.myUtil.ResUtil;
import org.telegram.ui.ActionBar.ActionBarMenuItem;
import org.telegram.ui.mvp.dynamic.OnSelectCallback;
import org.telegram.ui.mvp.dynamic.fragment.SelectLocationFragment;

/**
 * The presenter is a plain RxPresenter, used here only for its timer helper.
 */
public class SelectLocationActivity extends BaseActivity<RxPresenter<SelectLocationActivity>> {

    @BindView(R.id.vp_container)
    ViewPager mVpContainer;

    private ActionBarMenuItem mSearchItem;
    private BaseFPagerAdapter mBaseFPagerAdapter;
    /**
     * Pending delayed keyword search, kept so that a newer keystroke can cancel it.
     */
    private Disposable mSearchDisposable;
    private OnSelectCallback mOnSelectCallback;
    private PoiInfo mPoiInfo;

    @Override
    protected void initActionBar() {
        super.initActionBar();
        actionBar.createCancelSearchTextView();
        actionBar.setTitle(ResUtil.getS(R.string.AtLocation));
    }

    @Override
    protected int getLayoutById() {
        return R.layout.activity_select_location;
    }

    @SuppressLint("CheckResult")
    @Override
    protected void initViewAndData() {
        fragmentView.setBackgroundColor(ResUtil.getC(R.color.default_action_bar));
        // The permission result is posted to the UI thread before the pager is built or the screen
        // is closed, since both touch views and fragments.
        new RxPermissions(mActivity)
                .request(Manifest.permission.ACCESS_FINE_LOCATION)
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {
                        AndroidUtilities.runOnUIThread(new Runnable() {
                            @Override
                            public void run() {
                                if (aBoolean) {
                                    initFragment();
                                } else {
                                    // Without the permission no adapter is created, which is why
                                    // onFragmentDestroy checks it for null.
                                    finishFragment();
                                }
                            }
                        });
                    }
                });
    }

    @Override
    protected void initEvent() {
        mSearchItem = actionBar
                .createMenu()
                .addItem(100, R.drawable.ic_ab_search)
                .setIsSearchField(true, true)
                .setActionBarMenuItemSearchListener(new ActionBarMenuItem.ActionBarMenuItemSearchListener() {
                    @Override
                    public void onSearchPressed(EditText editText) {
                    }

                    @Override
                    public void onTextChanged(EditText editText) {
                        // Cancelling the previous timer on each keystroke debounces the search.
                        // Typing "ca" and then "caf" within 300 ms leaves only the second timer
                        // alive, so one search runs.
                        if (mSearchDisposable != null && !mSearchDisposable.isDisposed()) {
                            mSearchDisposable.dispose();
                        }

                        // Blank or whitespace-only text goes back to page 0, the seeded list, and
                        // starts no search.
                        if (StringUtils.isSpace(editText.getText().toString())) {
                            mVpContainer.setCurrentItem(0, false);
                        } else {
                            mVpContainer.setCurrentItem(1, false);
                            // The lambda reads the field text again when the timer fires, so the
                            // search uses whatever is typed at that moment.
                            mSearchDisposable = mPresenter.timer(300,
                                    () -> getSearchLocationFragment().searchByKeyword(editText.getText().toString()));
                        }
                    }
                });
        // The keyboard is opened after a 200 ms delay rather than at once, so the search field
        // exists before it gets focus.
        mPresenter.timer(200, () -> AndroidUtilities.showKeyboard(mSearchItem.getSearchField()));
    }

    private void initFragment() {
        // There are two titles, so the pager has exactly two pages and the factory is called with
        // index 0 or 1.
        mBaseFPagerAdapter = new BaseFPagerAdapter(this,
                Arrays.asList("不显示1", "不显示2"),
                i -> {
                    SelectLocationFragment fragment = SelectLocationFragment.instance();
                    fragment.setOnSelectCallback(mOnSelectCallback);
                    if (i == 1) {
                        fragment.setTypeAndData(1, null);
                    } else {
                        fragment.setTypeAndData(0, mPoiInfo);
                    }
                    return fragment;
                });
        mVpContainer.setAdapter(mBaseFPagerAdapter);
    }

    private SelectLocationFragment getSearchLocationFragment() {
        // Page 1 is the search page, so this cast matches what the factory built for that index.
        return (SelectLocationFragment) mBaseFPagerAdapter.getByPosition(1);
    }

    public void setOnSelectCallback(OnSelectCallback onSelectCallback) {
        mOnSelectCallback = onSelectCallback;
    }

    public void setPoiInfo(PoiInfo poiInfo) {
        mPoiInfo = poiInfo;
    }

    @Override
    public void onFragmentDestroy() {
        super.onFragmentDestroy();
        if (mBaseFPagerAdapter != null)
            mBaseFPagerAdapter.destroy();
    }

    public static SelectLocationActivity instance() {
        return new SelectLocationActivity();
    }

}
