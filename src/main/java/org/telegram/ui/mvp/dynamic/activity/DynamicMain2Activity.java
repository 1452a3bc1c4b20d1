/*
 * Runs a two-page feed screen, Follow and Recommend, with a top bar that switches between a normal
 * light mode and a transparent dark full-screen video mode. changePos is the one switch for that
 * mode. It is called with false at startup and on back, and with each page's mode when a tab is
 * selected; it swaps close/search for back/camera and then recolors through setTitleColor.
 * Lifecycle callbacks pause and resume video in the visible page only, and teardown detaches the
 * pages from the host activity's fragment manager.
 */
package org.telegram.ui.mvp.dynamic.activity;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.ColorUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.guoliao.im.R;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.telegram.adapter.MyFgStatePagerAdapter;

import java.util.ArrayList;
import java.util.List;

import org.telegram.base.BaseAdapter;
import org.telegram.base.RootActivity;
import org.telegram.base.RxPresenter;
import org.telegram.base.SimpleFragment;
import org.telegram.entity.VideoPos;
import org.telegram.entity.response.Moment;
import org.telegram.entity.response.MomentUpdate;
import org.telegram.messenger.AndroidUtilities;
import org.telegram.messenger.NotificationCenter;
import org.telegram.myUtil.MyToastUtil;
import org.telegram.myUtil.ResUtil;
import org.telegram.push.Rom;
import org.telegram.ui.Cells.VideoCell4;
import org.telegram.ui.Components.EnhanceTabLayout;
import org.telegram.ui.Components.LayoutHelper;
import org.telegram.ui.LaunchActivity;
import org.telegram.ui.mvp.dynamic.fragment.FriendDynamicCoverFragment;
import org.telegram.ui.mvp.dynamic.fragment.RecommendTiktokBindFragment;

public class DynamicMain2Activity extends RootActivity<RxPresenter<DynamicMain2Activity>, BaseAdapter> implements NotificationCenter.NotificationCenterDelegate {
    @BindView(R.id.llTop)
    RelativeLayout llTop;
    @BindView(R.id.ivClose)
    ImageView ivClose;
    @BindView(R.id.ivBack)
    ImageView ivBack;
    @BindView(R.id.ivSearch)
    ImageView ivSearch;
    @BindView(R.id.ivMine)
    ImageView ivMine;
    @BindView(R.id.ivCamera)
    ImageView ivCamera;
    @BindView(R.id.vp_container)
    ViewPager mVpContainer;
    @BindView(R.id.tl_tab)
    EnhanceTabLayout mTabLayout;

    @BindView(R.id.llBg)
    RelativeLayout llBg;
    @BindView(R.id.llSearch)
    LinearLayout llSearch;
    @BindView(R.id.viewHot)
    View viewHot;
    @BindView(R.id.viewShade)
    View viewShade;
    /**
     * Page list built in initFragment and null until then; index 0 is cast to
     * FriendDynamicCoverFragment in several methods, so that page must stay first.
     */
    private ArrayList<Fragment> fragments;


    public DynamicMain2Activity(Bundle args) {
        super(args);
    }

    @Override
    protected void initActionBar() {
        super.initActionBar();
        // The action bar is kept out of the container, so the layout's own llTop acts as the top
        // bar.
        actionBar.setAddToContainer(false);
        setStatusMode(false);
        setStatusBarColor(Color.TRANSPARENT);
        // The status bar is transparent and content draws under it, so llTop is pushed down by the
        // status bar height.
        BarUtils.addMarginTopEqualStatusBarHeight(llTop);
        mTabLayout.getTabLayout().getLayoutParams().height = SizeUtils.dp2px(35);
        mTabLayout.setLayoutParams(LayoutHelper.createFrame(200, -2, Gravity.CENTER, 0, 0, 0, 0));
        mTabLayout.getTabLayout().setTabRippleColorResource(R.color.trans);
        // Shade covers status bar plus a 45dp bar; with a 72px status bar at density 3 the height
        // is 72 + 135 = 207px.
        ViewGroup.LayoutParams layoutParams = viewShade.getLayoutParams();
        layoutParams.height = BarUtils.getStatusBarHeight() + SizeUtils.dp2px(45);
        viewShade.setLayoutParams(layoutParams);
    }

    /**
     * Null check because this may be called from outside while the views are not bound.
     */
    public void hideRedDot() {
        if (viewHot != null)
            viewHot.setVisibility(View.GONE);
    }

    @Override
    protected void initViewAndData() {
        // initFragment must run before anything that reads fragments; changePos(false) then starts
        // the bar in normal mode.
        parentLayout.setCM(0);
        AndroidUtilities.requestAdjustResize(mActivity, classGuid);
        initFragment();
        changePos(false);

        initRedDot();
    }

    /**
     * The dot is shown only when the top activity is a LaunchActivity whose MomentUpdate has at
     * least one update; otherwise it keeps its layout visibility.
     */
    private void initRedDot() {
        Activity topActivity = ActivityUtils.getTopActivity();
        if (topActivity instanceof LaunchActivity) {
            MomentUpdate momentUpdate = ((LaunchActivity) topActivity).getMomentUpdate();
            if (momentUpdate != null && momentUpdate.updates.size() > 0)
                viewHot.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean onBackPressed() {
        // ivClose is visible only in video mode, so back first leaves that mode instead of closing
        // the screen.
        if (ivClose.getVisibility() == View.VISIBLE) {
            changePos(false);
            // On the Recommend page, the code jumps straight to page 0. On page 0, the cover
            // fragment animates out first, and the close event is posted only once the animation
            // is done.
            if (mVpContainer.getCurrentItem() == 1) {
                LiveEventBus.get("tiktok_open_close").post(1);
                mVpContainer.setCurrentItem(0);
                ((FriendDynamicCoverFragment) fragments.get(0)).setUserVisibleHint(true);
            } else {
                ((FriendDynamicCoverFragment) fragments.get(0)).animateFinish(() -> {
                    LiveEventBus.get("tiktok_open_close").post(1);
                    ((FriendDynamicCoverFragment) fragments.get(0)).setUserVisibleHint(true);
                });
            }
            // Returns false here instead of delegating to super, so the screen stays open.
            return false;
        }
        return super.onBackPressed();
    }


    @Override
    protected void initEvent() {
        // Page 0 reports its own mode through isTikTok, and any other page forces video mode.
        mTabLayout.setOnPageSelectedListener(new EnhanceTabLayout.OnPageSelectedListener() {
            @Override
            public void onPageSelected(int position) {
                if (fragments.get(position) instanceof FriendDynamicCoverFragment) {
                    changePos(((FriendDynamicCoverFragment) fragments.get(position)).isTikTok());
                } else {
                    changePos(true);
                    // If page 0 is not already showing video, its list is handed to the video page
                    // after 200ms. The position is posted as "0", and a VideoPos of type 0 is
                    // posted with pos 0, or -1 when the list is empty.
                    if (!((FriendDynamicCoverFragment) fragments.get(0)).isTikTok()) {
                        AndroidUtilities.runOnUIThread(new Runnable() {
                            @Override
                            public void run() {
                                List<Moment> data = ((FriendDynamicCoverFragment) fragments.get(0)).getData();
                                LiveEventBus.get("tiktok_detail_data", Object.class).post(data);
                                VideoPos videoPos = new VideoPos();
                                videoPos.setType(0);
                                videoPos.setPos(data.size() == 0 ? -1 : 0);
                                LiveEventBus.get("tiktok_change_pos", String.class).post(0 + "");
                                LiveEventBus.get("tiktok_open_close").post(videoPos);
                            }
                        }, 200);
                    }
                }
            }
        });
        ivBack.setOnClickListener(view -> finishFragment());
        // Close reuses onBackPressed so both paths leave video mode the same way.
        ivClose.setOnClickListener(view -> onBackPressed());
        ivCamera.setOnClickListener(view -> publishDynamic());
        // Opening the history also hides the red dot for this screen.
        ivMine.setOnClickListener(view -> {
            viewHot.setVisibility(View.GONE);
            dynamicHistory();
        });
        ivSearch.setOnClickListener(view -> search());

    }

    private void search() {
        presentFragment(SearchDynamicActivity.instance());
    }


    private void dynamicHistory() {
        presentFragment(DynamicHistoryActivity.instance());

    }

    @Override
    protected int getLayoutById() {
        return R.layout.activity_dynamic_main2;
    }

    /**
     * Guard for calls that arrive before the views are bound or after unbind.
     */
    public void changePos(boolean isTikTok) {
        if (ivClose == null) return;
        if (isTikTok) {
            ivClose.setVisibility(View.VISIBLE);
            llSearch.setVisibility(View.VISIBLE);
            ivBack.setVisibility(View.GONE);
            ivCamera.setVisibility(View.GONE);
            viewShade.setBackgroundResource(R.drawable.bg_user_detail_cover_up);
        } else {
            ivClose.setVisibility(View.GONE);
            llSearch.setVisibility(View.GONE);
            ivBack.setVisibility(View.VISIBLE);
            ivCamera.setVisibility(View.VISIBLE);
            viewShade.setBackground(null);
        }

        // Normal mode gets the light scheme (isBlack true) and video mode the dark one.
        setTitleColor(!isTikTok);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resume passes false and pause passes true, so video only plays while this screen is in
        // the foreground.
        toggleVideo(false);
    }

    @Override
    public void onPause() {
        super.onPause();
        toggleVideo(true);
    }

    /**
     * Only the current page is toggled; both null checks cover calls before initFragment has run.
     */
    private void toggleVideo(boolean allStop) {
        if (mVpContainer != null)
            if (fragments != null) {
                Fragment fragment = fragments.get(mVpContainer.getCurrentItem());
                if (fragment instanceof FriendDynamicCoverFragment)
                    ((FriendDynamicCoverFragment) fragment).toggleVideo(allStop);
                else if (fragment instanceof RecommendTiktokBindFragment)
                    ((RecommendTiktokBindFragment) fragment).toggleVideo(allStop);
            }
    }

    private void initFragment() {
        // 创建ViewFragment适配器
        final ArrayList<String> titles = new ArrayList<>();
        titles.add(ResUtil.getS(R.string.Follow));
        titles.add(ResUtil.getS(R.string.Recommentd));

        fragments = new ArrayList<>();
        fragments.add(FriendDynamicCoverFragment.instance().setBaseFragment(this));
        fragments.add(RecommendTiktokBindFragment.instance().setBaseFragment(this));

        // Pages live in the host LaunchActivity's fragment manager, which is why onFragmentDestroy
        // removes them by hand.
        mVpContainer.setAdapter(new MyFgStatePagerAdapter(((LaunchActivity) mActivity).getSupportFragmentManager(), fragments, titles));
        mTabLayout.setupWithViewPager(mVpContainer);
        // A limit of 2 keeps both pages alive while the user switches between them.
        mVpContainer.setOffscreenPageLimit(2);

        // The "page" argument defaults to 0; instance(1), for example, opens on Recommend.
        if (arguments.getInt("page") != 0) {
            mVpContainer.setCurrentItem(arguments.getInt("page"));
        }
    }


    /**
     * isBlack true gives a light background with dark tab text and a white nav bar; false gives a
     * dark background with white tab text and a black nav bar.
     */
    public void setTitleColor(boolean isBlack) {
        llBg.setBackgroundColor(isBlack ? ResUtil.getC(R.color.default_action_bar) : Color.TRANSPARENT);
        setStatusMode(isBlack);
        if (isBlack) {
            BarUtils.setNavBarColor(getParentActivity(), ResUtil.getC(R.color.white));
            fragmentView.setBackgroundColor(ResUtil.getC(R.color.white));
            setNavBarColor(Color.WHITE);
            // Unselected tabs use the selected color at 70% alpha.
            mTabLayout.setTextColor(ColorUtils.setAlphaComponent(ResUtil.getC(R.color.font_black2), 0.7F), ResUtil.getC(R.color.font_black2));
            mTabLayout.setSelectIndicatorColor(ResUtil.getC(R.color.font_black2));
        } else {
            BarUtils.setNavBarColor(getParentActivity(), ResUtil.getC(R.color.black));
            fragmentView.setBackgroundColor(ResUtil.getC(R.color.default_action_bar));
            // The extra nav bar call in dark mode runs only on Flyme ROMs.
            if (Rom.isFlyme()) {
                setNavBarColor(-16777215);
            }
            mTabLayout.setTextColor(ColorUtils.setAlphaComponent(ResUtil.getC(R.color.white), 0.7F), ResUtil.getC(R.color.white));
            mTabLayout.setSelectIndicatorColor(ResUtil.getC(R.color.white));
        }
    }

    private int mAlbumType;

    /**
     * 发布动态
     */
    public void publishDynamic() {
        mAlbumType = 11;
        presentFragment(PublishDynamicActivity.instance(null, null));
    }

    /**
     * Swipe-back is never allowed on the Recommend page. On page 0 it is allowed only when the
     * cover page is not in video mode.
     */
    @Override
    public boolean isSwipeBackEnabled(MotionEvent event) {
        if (mVpContainer.getCurrentItem() == 0) {
            SimpleFragment baseFragment = (SimpleFragment) fragments.get(mVpContainer.getCurrentItem());
            if (baseFragment instanceof FriendDynamicCoverFragment) {
                return !((FriendDynamicCoverFragment) baseFragment).isTikTok();
            } else {
                return baseFragment.isSwipeBackEnabled(event);
            }
        } else {
            return false;
        }
    }

    @Override
    public boolean onFragmentCreate() {
        // The observer is registered here and removed in onFragmentDestroy, so the two must stay
        // paired.
        getNotificationCenter().addObserver(this, NotificationCenter.messageReceivedByServer);
        return super.onFragmentCreate();
    }


    @Override
    public void onFragmentDestroy() {
        super.onFragmentDestroy();
        // Each page drops its observers and is removed from the shared manager.
        // commitAllowingStateLoss lets removal go through even after the activity has saved state.
        for (Fragment fragment : fragments) {
            if (fragment instanceof FriendDynamicCoverFragment) {
                FriendDynamicCoverFragment coverFragment = (FriendDynamicCoverFragment) fragment;
                coverFragment.removeObserver();
                coverFragment.getScrollY();
            }
            if (fragment instanceof RecommendTiktokBindFragment)
                ((RecommendTiktokBindFragment) fragment).removeObserver();
            ((LaunchActivity) mActivity).getSupportFragmentManager().beginTransaction().remove(fragment).commitAllowingStateLoss();
        }

        // Clears the shared cache of video players so none outlive the screen.
        VideoCell4.videoPlayerMap.evictAll();
        getNotificationCenter().removeObserver(this, NotificationCenter.messageReceivedByServer);
    }

    /**
     * Opens on the Follow page.
     */
    public static DynamicMain2Activity instance() {
        return instance(0);
    }

    public static DynamicMain2Activity instance(int page) {
        Bundle bundle = new Bundle();
        bundle.putInt("page", page);
        return new DynamicMain2Activity(bundle);
    }

    @Override
    public void didReceivedNotification(int id, int account, Object... args) {
        if (id == NotificationCenter.messageReceivedByServer) {
            // args[6] is read as an edit flag and args[3] as a dialog id; edits are ignored.
            boolean isEdit = (Boolean) args[6];
            if (isEdit) return;
            long did = (Long) args[3];

            long uid = getUserConfig().getCurrentUser().id;
            // The toast appears only when that dialog id equals the current user's id.
            if(did == uid){
                MyToastUtil.showShort(R.string.CollectSuccess);
            }

        }

    }

}
