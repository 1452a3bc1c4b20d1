/*
 * Embeddable version of the hot-topic tabs. It reuses the activity_hot_topic layout, builds the
 * same eight category pages, and forwards an optional OnSelectTopic callback to each page it
 * creates. Pages are created through mBaseFragment. Each new HotTopicFragment receives the
 * callback held at the moment it is built, so setOnSelectTopic should be called before the pages
 * are created. Destroying this fragment also destroys the pager adapter.
 */
package org.telegram.ui.mvp.topic.fragment;

import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.blankj.utilcode.util.SizeUtils;
import com.guoliao.im.R;

import java.util.Arrays;
import java.util.List;

import org.telegram.base.BaseFPagerAdapter;
import org.telegram.base.SimpleFView;
import org.telegram.myUtil.ResUtil;
import org.telegram.ui.Components.EnhanceTabLayout;
import org.telegram.ui.mvp.topic.OnSelectTopic;

public class HotTopicMainFragment extends SimpleFView {

    @BindView(R.id.tl_tab)
    EnhanceTabLayout mTlTab;
    @BindView(R.id.vp_container)
    ViewPager mVpContainer;

    private BaseFPagerAdapter mBaseFPagerAdapter;
    private OnSelectTopic mOnSelectTopic;

    @Override
    protected int getLayoutById() {
        return R.layout.activity_hot_topic;
    }

    @Override
    protected void initViewAndData() {
        // Same 30dp tab strip height as the activity version.
        mTlTab.getTabLayout().getLayoutParams().height = SizeUtils.dp2px(30);
        initFragment();
    }

    private void initFragment() {
        List<String> titleList = Arrays.asList(ResUtil.getS(R.string.HotSpot), ResUtil.getS(R.string.Travel),
                ResUtil.getS(R.string.Renovation), ResUtil.getS(R.string.Entertainment),
                ResUtil.getS(R.string.ScienceAndTechnology), ResUtil.getS(R.string.Economics),
                ResUtil.getS(R.string.Game), ResUtil.getS(R.string.Automobile));
        // Positions 1 to 7 map to the same type number, and position 0 or any other index falls
        // back to type 0.
        mBaseFPagerAdapter = new BaseFPagerAdapter(mBaseFragment, titleList, position -> {
            HotTopicFragment fragment;
            if (position == 1) {
                fragment = HotTopicFragment.instance(1);
            } else if (position == 2) {
                fragment = HotTopicFragment.instance(2);
            } else if (position == 3) {
                fragment = HotTopicFragment.instance(3);
            } else if (position == 4) {
                fragment = HotTopicFragment.instance(4);
            } else if (position == 5) {
                fragment = HotTopicFragment.instance(5);
            } else if (position == 6) {
                fragment = HotTopicFragment.instance(6);
            } else if (position == 7) {
                fragment = HotTopicFragment.instance(7);
            } else {
                fragment = HotTopicFragment.instance(0);
            }

            // Copies the current callback reference into the page. A later setOnSelectTopic call
            // does not reach pages already built. When the copied value is null, that page opens
            // the search screen on row taps instead.
            fragment.setOnSelectTopic(mOnSelectTopic);
            return fragment;
        });
        mVpContainer.setAdapter(mBaseFPagerAdapter);
        mTlTab.setupWithViewPager(mVpContainer);
    }

    public void setOnSelectTopic(OnSelectTopic onSelectTopic) {
        mOnSelectTopic = onSelectTopic;
    }

    @Override
    public void destroy() {
        super.destroy();
        // Null when initViewAndData never ran.
        if (mBaseFPagerAdapter != null) {
            mBaseFPagerAdapter.destroy();
        }
    }
}
