/*
 * Full-screen black video viewer that hosts one RecommendTiktokBindFragment inside
 * frameLayoutTiktok, through the LaunchActivity's support fragment manager. Its arguments Bundle
 * carries a serializable VideoPos under "videoPos" and a title under "title", and instance builds
 * that Bundle. The action bar is kept out of the container and replaced by a custom top bar drawn
 * over a transparent status bar. Lifecycle pause and resume are passed to the hosted fragment to
 * stop or restart video. Swipe-back decisions are delegated to the fragment, and the fragment is
 * removed when this screen is destroyed.
 */
package org.telegram.ui.mvp.dynamic.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.guoliao.im.R;

import org.telegram.base.BaseAdapter;
import org.telegram.base.RootActivity;
import org.telegram.base.RxPresenter;
import org.telegram.base.SimpleFragment;
import org.telegram.entity.VideoPos;
import org.telegram.messenger.AndroidUtilities;
import org.telegram.myUtil.ResUtil;
import org.telegram.push.Rom;
import org.telegram.ui.LaunchActivity;
import org.telegram.ui.mvp.dynamic.fragment.FriendDynamic2Fragment;
import org.telegram.ui.mvp.dynamic.fragment.RecommendTiktokBindFragment;

public class TiktokActivity extends RootActivity<RxPresenter<TiktokActivity>, BaseAdapter> {

    private int type;
    @BindView(R.id.llBg)
    RelativeLayout llBg;
    @BindView(R.id.ivBack)
    ImageView ivBack;
    @BindView(R.id.ivDynamic)
    ImageView ivDynamic;
    @BindView(R.id.tvTitle)
    TextView tvTitle;
    @BindView(R.id.viewShade)
    View viewShade;
    @BindView(R.id.llTop)
    RelativeLayout llTop;
    private SimpleFragment simpleFragment;
    private VideoPos videoPos;

    /**
     * args must contain "videoPos", because initViewAndData calls getType on it without a null
     * check.
     */
    public TiktokActivity(Bundle args) {
        super(args);
    }

    @Override
    protected int getLayoutById() {
        return R.layout.activity_tiktok;
    }

    @Override
    protected void initActionBar() {
        super.initActionBar();
        actionBar.setAddToContainer(false);
        setStatusMode(false);
        setStatusBarColor(Color.TRANSPARENT);
        ViewGroup.LayoutParams layoutParams = viewShade.getLayoutParams();
        // The shade covers the status bar plus a 45 dp bar. With a 72 px status bar at density 3,
        // its height is 72 + 135 = 207 px.
        layoutParams.height = BarUtils.getStatusBarHeight() + SizeUtils.dp2px(45);
        viewShade.setLayoutParams(layoutParams);
        // The top controls are pushed down by the status bar height so they sit below it.
        BarUtils.addMarginTopEqualStatusBarHeight(llTop);
    }

    @Override
    protected void initViewAndData() {
        fragmentView.setBackgroundColor(Color.BLACK);
        if (Rom.isFlyme())
            setNavBarColor(0xff000001);
        parentLayout.setCM(0f);
        videoPos = (VideoPos) getArguments().getSerializable("videoPos");
        type = videoPos.getType();

        String title = getArguments().getString("title");
        // The history shortcut is shown only when the passed title equals the my-moments string
        // resource.
        if (!TextUtils.isEmpty(title) && title.equals(ResUtil.getS(R.string.mydynamic))) {
            ivDynamic.setVisibility(View.VISIBLE);

        }
        ivBack.setImageResource(R.drawable.icon_tiktok_back);
        AndroidUtilities.requestAdjustResize(mActivity, classGuid);
        initFragment();
    }

    @Override
    protected void initEvent() {
        ivBack.setOnClickListener(view -> finishFragment());
        ivDynamic.setOnClickListener(view -> {
            presentFragment(DynamicHistoryActivity.instance());
        });
    }


    @Override
    public void onResume() {
        super.onResume();
        toggleVideo(false);
    }

    @Override
    public void onPause() {
        super.onPause();
        toggleVideo(true);
    }

    /**
     * allStop is true on pause and false on resume, and it is routed to the matching method of
     * whichever fragment type is hosted.
     */
    private void toggleVideo(boolean allStop) {
        if (simpleFragment != null) {
            if (simpleFragment instanceof FriendDynamic2Fragment) {
                ((FriendDynamic2Fragment) simpleFragment).checkVideoFocus(allStop);
            } else if (simpleFragment instanceof RecommendTiktokBindFragment) {
                ((RecommendTiktokBindFragment) simpleFragment).toggleVideo(allStop);
            }
        }

    }

    private void initFragment() {

        // The hosted fragment is always this type, which the casts in onFragmentDestroy depend on.
        simpleFragment = RecommendTiktokBindFragment.instance(videoPos).setBaseFragment(this);

        // The fragment is marked visible before it is added, and it goes straight into the host
        // activity's container.
        simpleFragment.setUserVisibleHint(true);
        ((LaunchActivity) mActivity).getSupportFragmentManager().beginTransaction().add(R.id.frameLayoutTiktok, simpleFragment).commit();
    }

    @Override
    public boolean isSwipeBackEnabled(MotionEvent event) {
        // Before the fragment exists, swipe-back is always allowed.
        if (simpleFragment != null)
            return simpleFragment.isSwipeBackEnabled(event);
        return true;
    }

    @Override
    public void onFragmentDestroy() {
        // The observer is removed and the fragment is dropped before super runs.
        // commitAllowingStateLoss avoids an exception if the activity state is already saved.
        if (simpleFragment != null) {
            ((RecommendTiktokBindFragment) simpleFragment).removeObserver();
            ((LaunchActivity) mActivity).getSupportFragmentManager().beginTransaction().remove(simpleFragment).commitAllowingStateLoss();
        }
        super.onFragmentDestroy();
    }

    /**
     * Packs videoPos and title under the keys that initViewAndData reads back.
     */
    public static TiktokActivity instance(VideoPos videoPos, String title) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("videoPos", videoPos);
        bundle.putString("title", title);
        return new TiktokActivity(bundle);
    }
}
