/*
 * Pager adapter whose pages are SimpleFView views rather than fragments. The page count equals the
 * number of titles. A page is created on first demand through FragmentCreate, given the host
 * fragment and cached by position. Later instantiations re-add the cached view, because
 * destroyItem only removes it from the container. setPrimaryItem moves the user-visible hint to
 * the current page, and the host must call destroy to release every cached page.
 */
package org.telegram.base;

import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.blankj.utilcode.util.ObjectUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 基类PagerAdapter
 *
 *
 */
public class BaseFPagerAdapter extends PagerAdapter {

    /**
     * Page that currently holds the visible hint; cleared when that page is removed from the
     * container.
     */
    private SimpleFView mCurrentPrimaryItem = null;
    private List<String> mTitles;
    /**
     * Cache of created pages keyed by position; entries are never evicted here, only released in
     * destroy.
     */
    private SparseArray<SimpleFView> mFragments;
    private FragmentCreate mFragmentCreate;

    private org.telegram.ui.ActionBar.BaseFragment mBaseFragment;

    public BaseFPagerAdapter(org.telegram.ui.ActionBar.BaseFragment baseFragment, List<String> titles, FragmentCreate fragmentCreate) {
        mFragments = new SparseArray<>();
        mFragmentCreate = fragmentCreate;
        mTitles = new ArrayList<>();
        // Titles are copied into a fresh list, and a null argument yields zero pages.
        mTitles.addAll(titles == null ? new ArrayList<>() : titles);
        mBaseFragment = baseFragment;
    }

    @Override
    public int getCount() {
        return mTitles.size();
    }

    @Override
    public SimpleFView instantiateItem(ViewGroup container, int position) {
        // A cache hit skips creation, so each position's factory call and setBaseFragment happen
        // only once.
        SimpleFView simpleFView = mFragments.get(position);
        if (simpleFView == null) {
            simpleFView = mFragmentCreate.create(position);
            simpleFView.setBaseFragment(mBaseFragment);
            mFragments.put(position, simpleFView);
        }
        container.addView(simpleFView);
        return simpleFView;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Returns null for an empty title list; otherwise the title at that position.
        return ObjectUtils.isEmpty(mTitles) ? null : mTitles.get(position);
    }

    public SimpleFView getByPosition(int position) {
        // Returns null for positions never created, with no call to the factory.
        return mFragments.indexOfKey(position) >= 0 ? mFragments.get(position) : null;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Only detaches the view, so the cached page keeps its state for the next instantiateItem.
        SimpleFView at = (SimpleFView) object;
        if (at == mCurrentPrimaryItem) {
            mCurrentPrimaryItem = null;
        }
        container.removeView(at);
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        SimpleFView at = (SimpleFView) object;
        // A repeated call for the same page does nothing; a change hides the old page first, then
        // marks the new one visible.
        if (at != mCurrentPrimaryItem) {
            if (mCurrentPrimaryItem != null) {
                mCurrentPrimaryItem.setUserVisibleHint(false);
            }
            at.setUserVisibleHint(true);
            mCurrentPrimaryItem = at;
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Identity comparison works because instantiateItem returns the view itself as the page
        // key.
        return view == object;
    }

    public interface FragmentCreate {
        SimpleFView create(int position);
    }

    /**
     * fragment中必须调用此方法进行资源释放
     */
    public void destroy() {
        // Walks every cached page, whether attached or not, and calls its destroy.
        for (int i = 0; i < mFragments.size(); i++) {
            mFragments.valueAt(i).destroy();
        }

    }
}
