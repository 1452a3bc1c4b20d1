// Stand-in for YCScrollPager (served by no registry): told about the pages of a PagerLayoutManager.
package com.yc.pagerlib.recycler;

public interface OnPagerListener {

    /** The first page has been laid out. */
    void onInitComplete();

    /** A page left the screen; isNext: the list moved on to a later page. */
    void onPageRelease(boolean isNext, int position);

    /** The list came to rest on this page; isBottom: it is the last one. */
    void onPageSelected(int position, boolean isBottom);
}
