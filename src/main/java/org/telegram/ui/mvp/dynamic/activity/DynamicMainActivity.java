/*
 * Hosts a two-page feed screen whose action bar carries a tab strip, a publish button and a search
 * button, with page 0 built as FriendDynamicFragment and page 1 as RecommendDynamic2Fragment. Tab
 * changes swap which button is visible, and scroll positions reported through setTitleColor
 * recolor and fade the action bar between a transparent white style and an opaque dark style.
 * Photo picks from the inherited album flow go to page 0 or to PublishDynamicActivity depending on
 * mAlbumType. A server-message notification is observed from create to destroy and may show a
 * toast.
 */
package org.telegram.ui.mvp.dynamic.activity;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.blankj.utilcode.util.ColorUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.guoliao.im.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import org.telegram.base.AlbumActivity;
import org.telegram.base.BaseAdapter;
import org.telegram.base.BaseFPagerAdapter;
import org.telegram.base.RxPresenter;
import org.telegram.entity.eventbus.UploadDynamicEvent;
import org.telegram.messenger.AndroidUtilities;
import org.telegram.messenger.NotificationCenter;
import org.telegram.myUtil.MyToastUtil;
import org.telegram.myUtil.ResUtil;
import org.telegram.myUtil.ViewUtil;
import org.telegram.ui.ActionBar.ActionBarMenuItem;
import org.telegram.ui.Components.EnhanceTabLayout;
import org.telegram.ui.Components.LayoutHelper;
import org.telegram.ui.mvp.dynamic.fragment.FriendDynamicFragment;
import org.telegram.ui.mvp.dynamic.fragment.RecommendDynamic2Fragment;
import org.telegram.ui.mvp.search.activity.SearchActivity;

public class DynamicMainActivity extends AlbumActivity<RxPresenter<DynamicMainActivity>, BaseAdapter> implements NotificationCenter.NotificationCenterDelegate {

    @BindView(R.id.vp_container)
    ViewPager mVpContainer;

    private EnhanceTabLayout mTabLayout;
    private BaseFPagerAdapter mBaseFragmentAdapter;
    /**
     * Only 10 and 11 are tested; it picks both the picker limits in initChatAttachAlert and the
     * routing in onSelectPhoto, and starts at 0.
     */
    private int mAlbumType;
    private ActionBarMenuItem mMenuPublish;
    private ActionBarMenuItem mMenuSearch;

    public DynamicMainActivity(Bundle args) {
        super(args);
    }

    @Override
    protected void initActionBar() {
        super.initActionBar();

        setStatusBarColor(Color.TRANSPARENT);

        // Inflated without a parent, so its layout params are replaced below before it is placed
        // in the action bar center.
        mTabLayout= (EnhanceTabLayout) LayoutInflater.from(mContext).inflate(R.layout.view_title_tab, null);
        mTabLayout.getTabLayout().getLayoutParams().height= SizeUtils.dp2px(35);

        mTabLayout.setLayoutParams(LayoutHelper.createFrame(200,-2f, Gravity.CENTER,0,0,0,0));
        actionBar.setCustomCenter(mTabLayout);

        // Item ids 10 and 11 are the values onMenuClick dispatches on.
        mMenuPublish = actionBar.createMenu().addItem(10,R.drawable.btn_dynamic_list_camera_white);

        mMenuSearch = actionBar.createMenu().addItem(11,R.drawable.ic_ab_search);
        // Hidden at start because page 0 shows the publish item instead; the page listener swaps
        // them.
        mMenuSearch.setVisibility(View.GONE);
    }

    @Override
    protected void initViewAndData() {
        parentLayout.setCM(0f);
        AndroidUtilities.requestAdjustResize(mActivity, classGuid);
        initFragment();
        // Runs after initFragment, since setTitleColor reads the pager's current item.
        setDefaultTitleColor();
    }

    @Override
    protected void initEvent() {
        mTabLayout.setOnPageSelectedListener(new EnhanceTabLayout.OnPageSelectedListener() {
            @Override
            public void onPageSelected(int position) {
                // On page 1 the publish item is hidden and search shown; on page 0 the reverse.
                ViewUtil.setGone(position==1,mMenuPublish);
                ViewUtil.setGone(position==0,mMenuSearch);
            }
        });

        // A finished upload jumps back to page 0.
        mPresenter.addRxBusSubscribe(UploadDynamicEvent.class,event->{
            mVpContainer.setCurrentItem(0);
        });
    }

    @Override
    protected void onMenuClick(int id) {
        if(id==10){
            publishDynamic();
        }else if(id==11){
            presentFragment(SearchActivity.instance(12));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The cast below is only reached on page 0, whose fragment is always a
        // FriendDynamicFragment.
        if(mBaseFragmentAdapter.getByPosition(mVpContainer.getCurrentItem())!=null && mVpContainer.getCurrentItem()==0){
            ((FriendDynamicFragment)(mBaseFragmentAdapter.getByPosition(0))).checkVideoFocus(false);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // mVpContainer is null-checked here because pause can follow view unbinding, where the
        // field is cleared.
        if(mVpContainer!=null && mBaseFragmentAdapter.getByPosition(mVpContainer.getCurrentItem())!=null && mVpContainer.getCurrentItem()==0){
            ((FriendDynamicFragment)(mBaseFragmentAdapter.getByPosition(0))).checkVideoFocus(true);
        }
    }

    @Override
    protected void initChatAttachAlert() {
        chatAttachAlert.setOpenWithFrontFaceCamera(false);
        chatAttachAlert.setHasDocument(false);
        chatAttachAlert.setVideoAndImage(false);
        // With type 11, video is allowed and up to 9 photos; any other type gets a single photo
        // and no video.
        chatAttachAlert.setHasVideo(mAlbumType==11);
        chatAttachAlert.setMaxVideo(1);
        chatAttachAlert.setMaxSelectedPhotos(mAlbumType==11?9:1,false);
        chatAttachAlert.setHasBottomBar(false);
    }

    @Override
    protected void onSelectPhoto(HashMap<Object, Object> selectedPhotos, ArrayList<Object> selectedPhotosOrder) {
        // Nothing selected means nothing to forward.
        if(selectedPhotos.isEmpty()){
            return;
        }

        if(mAlbumType==10){
            ((FriendDynamicFragment)(mBaseFragmentAdapter.getByPosition(0))).onSelectPhoto(selectedPhotos,selectedPhotosOrder);
        }else{
            presentFragment(PublishDynamicActivity.instance(selectedPhotos,selectedPhotosOrder));
        }

    }

    private void initFragment() {
        mBaseFragmentAdapter = new BaseFPagerAdapter(this, Arrays.asList(ResUtil.getS(R.string.Follow),ResUtil.getS(R.string.Recommentd)), (position ->
        { if(position==0){
            return FriendDynamicFragment.instance();
        }else {
            return RecommendDynamic2Fragment.instance();
            }
        }
        ));
        mVpContainer.setAdapter(mBaseFragmentAdapter);
        mTabLayout.setupWithViewPager(mVpContainer);

        // With two pages this limit keeps both fragments alive, so the page-0 casts elsewhere find
        // an instance.
        mVpContainer.setOffscreenPageLimit(2);

        // Page 0 is already the pager's default, so only other values need a jump.
        if(arguments.getInt("page")!=0){
            mVpContainer.setCurrentItem(arguments.getInt("page"));
        }
    }

    /**
     * 150 dp is the value setTitleColor lets through even on page 1, giving the opaque dark style.
     */
    public void setDefaultTitleColor(){
        setTitleColor(SizeUtils.dp2px(150));
    }

    public void setTitleColor(int scrollY){

        // On page 1 only the default value is applied, so scroll reports from page-0 content
        // cannot restyle the bar there.
        if(mVpContainer.getCurrentItem()==1 && scrollY!=SizeUtils.dp2px(150)){
            return;
        }

      // At or above 135 dp the bar uses dark icons, a background color and a dark status mode;
      // below, white icons on transparent.
      boolean isColor=scrollY>=SizeUtils.dp2px(135);
      actionBar.getBackButton().setColorFilter(new PorterDuffColorFilter(isColor?Color.BLACK:Color.WHITE, PorterDuff.Mode.MULTIPLY));
      actionBar.setBackgroundColor(isColor?ResUtil.getC(R.color.default_action_bar):0x00000000);
        mMenuPublish.getIconView().setColorFilter(new PorterDuffColorFilter(isColor?Color.BLACK:Color.WHITE, PorterDuff.Mode.MULTIPLY));
        mMenuPublish.getIconView().setImageResource(isColor? R.drawable.btn_dynamic_list_camera_black : R.drawable.btn_dynamic_list_camera_white);
      setStatusMode(isColor);
        // Below 125 dp alpha is (125dp - scrollY) / 15dp clamped to 0.2..1; e.g. scrollY 118 dp
        // gives 7/15 ≈ 0.47, scrollY 0 gives 1. Between 125 and 135 dp alpha is left as it was.
        if(scrollY<SizeUtils.dp2px(125)) {
            float ratio = Math.min((float) (SizeUtils.dp2px(125)-scrollY) / (float) SizeUtils.dp2px(15), 1);
            actionBar.setAlpha(Math.max(0.2f, ratio));
        }else if(scrollY>=SizeUtils.dp2px(135)) {
            // Fades in over 15 dp: 135 dp gives 0, 142.5 dp gives 0.5, 150 dp and above gives 1.
            float ratio = Math.min((float) (scrollY-SizeUtils.dp2px(135)) / (float) SizeUtils.dp2px(15), 1);
            actionBar.setAlpha(ratio);
        }

        if(isColor){
            mTabLayout.setTextColor(ColorUtils.setAlphaComponent(ResUtil.getC(R.color.font_black2),0.7f),ResUtil.getC(R.color.font_black2));
            mTabLayout.setSelectIndicatorColor(ResUtil.getC(R.color.font_black2));
        }else{
            mTabLayout.setTextColor(ColorUtils.setAlphaComponent(ResUtil.getC(R.color.white),0.7f),ResUtil.getC(R.color.white));
            mTabLayout.setSelectIndicatorColor(ResUtil.getC(R.color.white));
        }
    }


    public void publishDynamic() {
        // Set before presenting so a later album pick uses the 9-photo, video-enabled limits.
        mAlbumType=11;
        presentFragment(PublishDynamicActivity.instance(null,null));
    }

    @Override
    public boolean isSwipeBackEnabled(MotionEvent event) {
        // Swipe-back is decided by the page-0 fragment and always refused on page 1.
        return mVpContainer.getCurrentItem()==0?((FriendDynamicFragment)(mBaseFragmentAdapter.getByPosition(0))).isSwipeBackEnabled(event):false;
    }

    @Override
    public boolean onFragmentCreate() {
        // Registered before super and removed in onFragmentDestroy, keeping the observer paired
        // with this screen's lifetime.
        NotificationCenter.getInstance(currentAccount).addObserver(this, NotificationCenter.messageReceivedByServer);
        return super.onFragmentCreate();
    }

    @Override
    public void onFragmentDestroy() {
        super.onFragmentDestroy();
        NotificationCenter.getInstance(currentAccount).removeObserver(this, NotificationCenter.messageReceivedByServer);
        if(mBaseFragmentAdapter!=null){
            mBaseFragmentAdapter.destroy();
        }
    }

    public static DynamicMainActivity instance(){
        return instance(0);
    }

    public static DynamicMainActivity instance(int page){
        Bundle bundle=new Bundle();
        bundle.putInt("page",page);
        return new DynamicMainActivity(bundle);
    }

    @Override
    public void didReceivedNotification(int id, int account, Object... args) {
        if (id == NotificationCenter.messageReceivedByServer) {
            // A true flag at index 6 suppresses the toast; otherwise it shows only when the Long
            // at index 3 equals the current user's id.
            if((Boolean)args[6]){
                return;
            }

            if((Long)args[3] ==getUserConfig().getCurrentUser().id){
                MyToastUtil.showShort(R.string.CollectSuccess);
            }
        }
    }

    @Override
    protected int getLayoutById() {
        return R.layout.activity_dynamic_main;
    }
}
