/*
 * Backs a pager with fragments from two parallel lists given by the caller.
 * FragmentStatePagerAdapter asks getCount and getItem for pages and getPageTitle for tab labels,
 * and it saves and drops each fragment's state as the page leaves view.
 */
package com.telegram.adapter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.List;

/**
 * Pages over a fixed list of fragments; page i shows fragments.get(i) under titles.get(i).
 */
public class MyFgStatePagerAdapter extends FragmentStatePagerAdapter {

    private final List<Fragment> mFragments;

    private final List<String> mTitles;

    /**
     * Both lists are held as given, not copied, so changes the caller makes later show through
     * here.
     */
    public MyFgStatePagerAdapter(FragmentManager fm, List<Fragment> fragments, List<String> titles) {
        super(fm);
        mFragments = fragments;
        mTitles = titles;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        // The titles may be null or shorter than the fragments, and those pages get a null title.
        // For example, three fragments with two titles leave page 2 untitled.
        return mTitles != null && position < mTitles.size() ? mTitles.get(position) : null;
    }
}
