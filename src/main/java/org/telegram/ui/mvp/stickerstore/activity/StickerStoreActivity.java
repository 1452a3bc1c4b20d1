/*
 * Sticker store screen with a featured page and a more page in a ViewPager; the pager and an
 * action bar radio each follow the other. On creation it registers for stickersDidLoad and
 * featuredStickersDidLoad and asks MediaDataController for both sets, and the replies refresh both
 * page fragments. The settings menu item opens StickerSettingActivity.
 */
package org.telegram.ui.mvp.stickerstore.activity;

import android.view.MotionEvent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.guoliao.im.R;

import java.util.Arrays;

import org.telegram.base.BaseFragmentAdapter;
import org.telegram.base.SimpleActivity;
import org.telegram.messenger.NotificationCenter;
import org.telegram.myUtil.ResUtil;
import org.telegram.ui.ActionBar.ActionBarMenu;
import org.telegram.ui.ActionBar.ActionBarRadio;
import org.telegram.ui.mvp.stickerstore.fragment.GoodStickersFragment;
import org.telegram.ui.mvp.stickerstore.fragment.MoreStickersFragment;

/**
 * 贴纸商店
 */
public class StickerStoreActivity extends SimpleActivity implements NotificationCenter.NotificationCenterDelegate {

    @BindView(R.id.view_pager)
    ViewPager mViewPager;

    /**
     * Both page fragments are created along with the screen and reused by the adapter factory, so
     * notifications can reach them before the pager shows them.
     */
    private MoreStickersFragment mMoreFragment = MoreStickersFragment.instance();
    private GoodStickersFragment mGoodFragment = GoodStickersFragment.instance();
    private ActionBarRadio mActionBarRadio;
    private BaseFragmentAdapter mBaseFragmentAdapter;

    @Override
    public boolean onFragmentCreate() {
        super.onFragmentCreate();
        getNotificationCenter().addObserver(this, NotificationCenter.stickersDidLoad);
        getNotificationCenter().addObserver(this, NotificationCenter.featuredStickersDidLoad);
        // Observers are added before these checks so their load notifications reach this screen.
        getMediaDataController().checkFeaturedStickers();//请求精品贴纸
        getMediaDataController().checkStickers(0);//请求商店贴纸
        return true;
    }

    @Override
    public void onFragmentDestroy() {
        super.onFragmentDestroy();
        getNotificationCenter().removeObserver(this, NotificationCenter.stickersDidLoad);
        getNotificationCenter().removeObserver(this, NotificationCenter.featuredStickersDidLoad);
    }

    @Override
    protected int getLayoutById() {
        return R.layout.activity_sticker_store;
    }

    @Override
    protected void initActionBar() {
        super.initActionBar();

        // Each radio button's tag is used as its page index, so the label order must match the
        // pages: featured at 0, more at 1.
        mActionBarRadio = actionBar.createRadio(new String[]{
                ResUtil.getS(R.string.GoodStickers),
                ResUtil.getS(R.string.MoreStickers),
        }, view -> {
            if (mViewPager != null) {
                mViewPager.setCurrentItem((Integer) view.getTag());
            }
        });

        mActionBarRadio.select(0);

        ActionBarMenu menu = actionBar.createMenu();
        menu.addItem(101, R.drawable.menu_settings);
    }

    @Override
    protected void onMenuClick(int id) {
        if (id == 101) {
            presentFragment(StickerSettingActivity.instance());
        }
    }

    private void initFragment() {
        // The factory returns mMoreFragment for position 1 and mGoodFragment for any other
        // position.
        mBaseFragmentAdapter = new BaseFragmentAdapter(this, ((FragmentActivity) mActivity).getSupportFragmentManager(),
                Arrays.asList(ResUtil.getS(R.string.GoodStickers),
                        ResUtil.getS(R.string.MoreStickers)),
                position -> {
                    if (position == 1) {
                        return mMoreFragment;
                    }

                    return mGoodFragment;
                });
        // The main screen's pager has the same id in this activity: the pages go to the one with this id.
        mViewPager.setId(View.generateViewId());
        mViewPager.setAdapter(mBaseFragmentAdapter);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the radio in step when the user swipes between pages.
                if (mActionBarRadio != null) {
                    mActionBarRadio.select(position);
                }
            }
        });
    }


    @Override
    protected void initViewAndData() {
        parentLayout.setCM(0);
        initFragment();
    }

    @Override
    public boolean isSwipeBackEnabled(MotionEvent event) {
        // Swipe-back is allowed only on the featured page, and only when that fragment agrees; on
        // the more page it is refused.
        if (mViewPager.getCurrentItem() == 0) {
            return ((GoodStickersFragment) mBaseFragmentAdapter.getByPosition(0)).isSwipeBackEnabled(event);
        }

        return false;
    }

    @Override
    public void didReceivedNotification(int id, int account, Object... args) {
        if (id == NotificationCenter.stickersDidLoad) {
            int type = (int) args[0];
            // Only type 0, the set requested by checkStickers(0), redraws the two page lists; each
            // fragment's adapter is null-checked first.
            if (type == 0) {
                if (mGoodFragment != null && mGoodFragment.getStickerAdapter() != null) {
                    mGoodFragment.getStickerAdapter().notifyDataSetChanged();
                }

                if (mMoreFragment != null && mMoreFragment.getStickerAdapter() != null) {
                    mMoreFragment.getStickerAdapter().notifyDataSetChanged();
                }
            }
        } else if (id == NotificationCenter.featuredStickersDidLoad) {//精品贴纸
            // Featured results feed the header pagers of both pages.
            mGoodFragment.setHeaderViewPager();
            mMoreFragment.setHeaderViewPager();
        }
    }

    public static StickerStoreActivity instance() {
        return new StickerStoreActivity();
    }
}
