/*
 * Pager adapter whose pages are fragments built on demand by a FragmentCreate callback, with one
 * page per title. Each fragment it creates is cached by position in mFragments. getItemPosition
 * reports every page as changed and notifyDataSetChanged empties the cache, so after a refresh
 * instantiateItem swaps any fragment the manager hands back for a newly created one. destroy
 * removes all cached fragments in one transaction.
 */
package org.telegram.base;

import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.fragment.app.FragmentTransaction;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ObjectUtils;

import org.telegram.ui.ActionBar.BaseFragment;

import java.util.ArrayList;
import java.util.List;

public class BaseFragmentAdapter extends FragmentStatePagerAdapter {

    private FragmentManager mFragmentManager;

    private List<String> mTitles;

    /**
     * Fragments keyed by page position; getItem and instantiateItem fill it and
     * notifyDataSetChanged empties it.
     */
    private SparseArray<Fragment> mFragments;

    private FragmentCreate mFragmentCreate;

    private BaseFragment mBaseFragment;

    public BaseFragmentAdapter(BaseFragment baseFragment, FragmentManager fm, List<String> titles, FragmentCreate create) {
        super(fm);
        mFragmentManager = fm;
        mFragments = new SparseArray<>();
        mFragmentCreate = create;
        mTitles = new ArrayList<>();
        // The titles are copied into a new list, so later changes to the caller's list do not
        // change the page count; a null list gives zero pages.
        mTitles.addAll(titles == null ? new ArrayList<String>() : titles);
        mBaseFragment = baseFragment;
    }

    public void destroy() {
        FragmentTransaction ft = mFragmentManager.beginTransaction();
        for (int i = 0; i < mFragments.size(); i++) {
            ft.remove(mFragments.valueAt(i));
        }
        // Allowing state loss lets this run even after the host has saved its state.
        ft.commitAllowingStateLoss();
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // Reporting every page as gone makes the pager re-instantiate all pages on each data
        // change.
        return POSITION_NONE;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        Fragment fragment = mFragmentCreate.create(position);
        if (fragment instanceof SimpleFragment) {
            ((SimpleFragment) fragment).setBaseFragment(mBaseFragment);
        }
        // Overwrites any fragment cached earlier for the same position.
        mFragments.put(position, fragment);
        return fragment;
    }

    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        Fragment f = (Fragment) super.instantiateItem(container, position);
        String tag = f.getTag();
        // After a refresh the cache is empty, so a fragment the manager restored or kept is
        // replaced: it is removed, and a new one from getItem is added to the container under the
        // old tag.
        if (f != getByPosition(position)) { //防止fragment刷新数据时没有发生改变
            mFragments.put(position, f);
            FragmentTransaction ft = mFragmentManager.beginTransaction();
            ft.remove(f);
            f = getItem(position);
            ft.add(container.getId(), f, tag);
            ft.attach(f);
            ft.commitAllowingStateLoss();
            LogUtils.dTag("fragment测试", position);
        }
        return f;
    }

    @Override
    public int getCount() {
        return ObjectUtils.isEmpty(mTitles) ? 0 : mTitles.size();
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        return ObjectUtils.isEmpty(mTitles) ? null : mTitles.get(position);
    }

    public Fragment getByPosition(int position) {
        return mFragments.indexOfKey(position) >= 0 ? mFragments.get(position) : null;
    }

    @Override
    public void notifyDataSetChanged() {
        if (mFragments != null) {
            mFragments.clear();
        }
        super.notifyDataSetChanged();
    }

    public interface FragmentCreate {
        Fragment create(int position);
    }

}
