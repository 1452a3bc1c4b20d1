/*
 * Adds a FriendDynamic2Fragment into its own layout and forwards video focus, swipe-back checks
 * and presenter results to it. It also sends the first picked photo to the presenter for upload.
 * The child goes through the hosting LaunchActivity's fragment manager, so this page removes it
 * itself on destroy.
 */
package org.telegram.ui.mvp.dynamic.fragment;

import android.view.MotionEvent;

import com.guoliao.im.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.telegram.base.BaseFView;
import org.telegram.entity.response.Moment;
import org.telegram.messenger.MediaController;
import org.telegram.ui.LaunchActivity;
import org.telegram.ui.mvp.dynamic.contract.FriendDynamicContract;
import org.telegram.ui.mvp.dynamic.presenter.FriendDynamicPresenter;

/**
 * The friends' feed page of the older moments home (DynamicMainActivity): holds the feed
 * (FriendDynamic2Fragment) and uploads a photo picked there as the feed's cover.
 */
public class FriendDynamicFragment extends BaseFView<FriendDynamicPresenter> implements FriendDynamicContract.View {
    /**
     * Null until initViewAndData, and the presenter callbacks below use it unchecked, so results
     * must arrive after that.
     */
    private FriendDynamic2Fragment mFeed;

    public static FriendDynamicFragment instance() {
        return new FriendDynamicFragment();
    }

    @Override
    protected int getLayoutById() {
        return R.layout.fragment_friend_dynamic_cover;
    }

    @Override
    protected void initViewAndData() {
        mFeed = FriendDynamic2Fragment.instance();
        // The host fragment is handed over before the transaction, so the feed already has it when
        // it attaches.
        mFeed.setBaseFragment(mBaseFragment);
        ((LaunchActivity) mActivity).getSupportFragmentManager().beginTransaction()
                .add(R.id.frameLayoutCover, mFeed).commitAllowingStateLoss();
    }

    @Override
    public void destroy() {
        // Removal uses the same activity manager that added the feed, because nothing else would
        // detach it when this page goes.
        if (mFeed != null) {
            ((LaunchActivity) mActivity).getSupportFragmentManager().beginTransaction().remove(mFeed).commitAllowingStateLoss();
        }
        super.destroy();
    }

    public void checkVideoFocus(boolean allStop) {
        if (mFeed != null) {
            mFeed.checkVideoFocus(allStop);
        }
    }

    public boolean isSwipeBackEnabled(MotionEvent event) {
        // With no feed yet, swipe back is allowed.
        return mFeed == null || mFeed.isSwipeBackEnabled(event);
    }

    public void onSelectPhoto(HashMap<Object, Object> photos, ArrayList<Object> orders) {
        // Only the first entry in pick order counts: orders [a, b] uploads photos.get(a). Empty or
        // null orders, or a value that isn't a PhotoEntry, upload nothing.
        if (orders != null && !orders.isEmpty() && photos.get(orders.get(0)) instanceof MediaController.PhotoEntry) {
            mPresenter.uploadCoverImage((MediaController.PhotoEntry) photos.get(orders.get(0)));
        }
    }

    @Override
    public void showDynamicList(List<Moment> dynamicList) {
        mFeed.showDynamicList(dynamicList);
    }

    @Override
    public void showDynamicListCache(List<Moment> dynamicList) {
        mFeed.showDynamicListCache(dynamicList);
    }
}
