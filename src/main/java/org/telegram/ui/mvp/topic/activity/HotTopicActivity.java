/*
 * Hosts a tabbed screen of hot topics. Eight localized category titles go to a fragment pager
 * adapter. Its factory builds one HotTopicFragment per tab and passes the tab position as that
 * fragment's type. The ViewPager gets the adapter, and the tab layout is then linked to the pager.
 * The adapter is destroyed when the screen is destroyed, and whether the swipe-back gesture may
 * start depends on where the touch lands.
 */
package org.telegram.ui.mvp.topic.activity;

import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.blankj.utilcode.util.SizeUtils;
import com.guoliao.im.R;

import java.util.Arrays;
import java.util.List;

import org.telegram.base.BaseFPagerAdapter;
import org.telegram.base.SimpleActivity;
import org.telegram.myUtil.ResUtil;
import org.telegram.ui.Components.EnhanceTabLayout;
import org.telegram.ui.mvp.topic.fragment.HotTopicFragment;

public class HotTopicActivity extends SimpleActivity {

    @BindView(R.id.tl_tab)
    EnhanceTabLayout mTlTab;
    @BindView(R.id.vp_container)
    ViewPager mVpContainer;

    private BaseFPagerAdapter mBaseFPagerAdapter;

    @Override
    protected void initViewAndData() {
        parentLayout.setCM(0);
        actionBar.setTitle(ResUtil.getS(R.string.HotTopic));
        // Forces the inner tab strip's height to 30dp converted to pixels for the screen density;
        // e.g. at density 3.0 this is 90 px.
        mTlTab.getTabLayout().getLayoutParams().height = SizeUtils.dp2px(30);
        initFragment();
    }

    private void initFragment() {
        // Order matters: entry i is the title of page i, and the factory below maps page i to
        // fragment type i.
        List<String> titleList = Arrays.asList(ResUtil.getS(R.string.HotSpot), ResUtil.getS(R.string.Travel),
                ResUtil.getS(R.string.Renovation), ResUtil.getS(R.string.Entertainment),
                ResUtil.getS(R.string.ScienceAndTechnology), ResUtil.getS(R.string.Economics),
                ResUtil.getS(R.string.Game), ResUtil.getS(R.string.Automobile));
        // The factory is called with a page index. Each of positions 1 to 7 yields a fragment of
        // the same type number, and any other position, including 0, falls back to type 0.
        mBaseFPagerAdapter = new BaseFPagerAdapter(this, titleList, position -> {
            if (position == 1) {
                return HotTopicFragment.instance(1);
            } else if (position == 2) {
                return HotTopicFragment.instance(2);
            } else if (position == 3) {
                return HotTopicFragment.instance(3);
            } else if (position == 4) {
                return HotTopicFragment.instance(4);
            } else if (position == 5) {
                return HotTopicFragment.instance(5);
            } else if (position == 6) {
                return HotTopicFragment.instance(6);
            } else if (position == 7) {
                return HotTopicFragment.instance(7);
            } else {
                return HotTopicFragment.instance(0);
            }
        });
        mVpContainer.setAdapter(mBaseFPagerAdapter);
        mTlTab.setupWithViewPager(mVpContainer);
    }

    @Override
    public void onFragmentDestroy() {
        super.onFragmentDestroy();
        // The adapter is only created in initViewAndData, so it can still be null if the screen is
        // destroyed before that ran.
        if (mBaseFPagerAdapter != null) {
            mBaseFPagerAdapter.destroy();
        }
    }

    /**
     * Decides per touch whether swipe-back may start by comparing the event's x and y with each
     * view's rectangle taken from getLocationOnScreen. A touch outside both views leaves the
     * result true.
     */
    @Override
    public boolean isSwipeBackEnabled(MotionEvent event) {
        boolean isSwipeBackEnabled = true;
        if (mVpContainer != null) {
            int[] local = new int[2];
            mVpContainer.getLocationOnScreen(local);
            int x = local[0];
            int y = local[1];
            // Edges are inclusive; e.g. a pager at x 0 with width 1080 matches touches from x 0
            // through 1080.
            if (event.getX() >= x && event.getX() <= x + mVpContainer.getWidth() &&
                    event.getY() >= y && event.getY() <= y + mVpContainer.getHeight()) {
                // Inside the pager, swipe-back is allowed only while the first page is showing. On
                // any later page this returns false without checking the tab strip.
                return mVpContainer.getCurrentItem() == 0;
            }
        }

        if (mTlTab != null) {
            int[] local = new int[2];
            mTlTab.getLocationOnScreen(local);
            int x = local[0];
            int y = local[1];
            if (event.getX() >= x && event.getX() <= x + mTlTab.getWidth() &&
                    event.getY() >= y && event.getY() <= y + mTlTab.getHeight()) {
                // Reuses the same array, so local[0] now holds the first tab child's screen x.
                // Swipe-back stays enabled only when that child sits exactly at 0; e.g. a child at
                // x -120 gives false.
                mTlTab.getChild(0).getLocationOnScreen(local);
                isSwipeBackEnabled = local[0] == 0;
            }
        }

        return isSwipeBackEnabled;
    }

    /**
     * Each call returns a new instance.
     */
    public static HotTopicActivity instance() {
        return new HotTopicActivity();
    }

    @Override
    protected int getLayoutById() {
        return R.layout.activity_hot_topic;
    }
}
