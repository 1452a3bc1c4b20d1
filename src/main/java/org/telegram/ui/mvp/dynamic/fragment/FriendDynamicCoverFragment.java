/*
 * Hosts the friends feed and stacks a full-screen video fragment over it in frameLayoutCover,
 * switched by events on the "tiktok_open_close" LiveEventBus key. initViewAndData adds the feed
 * fragment. initEvent registers an observer that adds a RecommendTiktokBindFragment on a VideoPos
 * and removes it on an Integer. The isTikTok flag picks the child for toggleVideo and getData,
 * while visibility hints and swipe-back follow whether fragmentTikTok is non-null. The observer is
 * registered with observeForever, so removeObserver has to be called to unregister it and to
 * remove the feed fragment.
 */
package org.telegram.ui.mvp.dynamic.fragment;

import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.lifecycle.Observer;

import butterknife.BindView;

import com.guoliao.im.R;
import com.jeremyliao.liveeventbus.LiveEventBus;

import java.util.ArrayList;
import java.util.List;

import org.telegram.base.BaseAdapter;
import org.telegram.base.RootFragment;
import org.telegram.base.SimpleFragment;
import org.telegram.entity.VideoPos;
import org.telegram.entity.response.Moment;
import org.telegram.ui.LaunchActivity;
import org.telegram.ui.mvp.dynamic.presenter.FriendDynamicPresenter;

public class FriendDynamicCoverFragment extends RootFragment<FriendDynamicPresenter, BaseAdapter> {

    @BindView(R.id.frameLayoutCover)
    FrameLayout frameLayoutCover;

    /**
     * fragmentTikTok is non-null only between an open event and the next close event.
     */
    private SimpleFragment fragmentFriend, fragmentTikTok;

    /**
     * Kept so that removeObserver can unregister the same instance passed to observeForever.
     */
    private Observer<Object> observer;

    /**
     * Last visibility hint received; it is passed to whichever child is added or brought back.
     */
    private boolean isVisibleToUser;

    public static FriendDynamicCoverFragment instance() {
        return new FriendDynamicCoverFragment();
    }

    public void removeObserver() {
        // commitAllowingStateLoss lets the removal go through even after the activity has saved
        // its state.
        if (this.fragmentFriend != null) {
            ((FriendDynamic2Fragment) fragmentFriend).removeObserver();
            ((LaunchActivity) mActivity).getSupportFragmentManager().beginTransaction().remove(fragmentFriend).commitAllowingStateLoss();
        }
        // A forever observer has no lifecycle owner, so it stays registered until this call.
        LiveEventBus
                .get("tiktok_open_close", Object.class)
                .removeObserver(this.observer);
    }

    /**
     * True while the video fragment is shown; only the observer changes it.
     */
    boolean isTikTok = false;

    @Override
    protected void initViewAndData() {
        // Keeps the keyboard hidden at first and resizes the window when it opens.
        mActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        fragmentFriend = FriendDynamic2Fragment.instance()
                .setBaseFragment(mBaseFragment);

        ((LaunchActivity) mActivity)
                .getSupportFragmentManager()
                .beginTransaction()
                .add(R.id.frameLayoutCover, fragmentFriend)
                .commitAllowingStateLoss();
    }

    public void toggleVideo(boolean play) {
        // Video playback is sent to the video child only when it exists and the flag is set;
        // otherwise it goes to the feed.
        if (this.fragmentTikTok != null && isTikTok) {
            ((RecommendTiktokBindFragment) fragmentTikTok).toggleVideo(play);
        } else if (this.fragmentFriend != null) {
            ((FriendDynamic2Fragment) fragmentFriend).toggleVideo(play);
        }
    }

    public boolean isTikTok() {
        return this.isTikTok;
    }

    public List<Moment> getData() {
        // In video mode an empty new list is returned instead of the feed's moments.
        if (!isTikTok) {
            return ((FriendDynamic2Fragment) fragmentFriend).getData();
        } else {
            return new ArrayList<>();
        }
    }

    public int getScrollY() {
        return ((FriendDynamic2Fragment) fragmentFriend).getRvScrollY();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {

        // The hint goes to the child on top: the video fragment if present, otherwise the feed.
        super.setUserVisibleHint(isVisibleToUser);
        this.isVisibleToUser = isVisibleToUser;
        if (fragmentTikTok != null) {
            fragmentTikTok.setUserVisibleHint(isVisibleToUser);
        } else if (fragmentFriend != null) {
            fragmentFriend.setUserVisibleHint(isVisibleToUser);
        }
    }

    @Override
    protected void initEvent() {
        observer = new Observer<Object>() {
            @Override
            public void onChanged(Object o) {
                // Events are ignored once the bound frame has been cleared or when the payload is
                // null.
                if (frameLayoutCover == null || o == null) {
                    return;
                }
                // Only real transitions pass: a VideoPos opens only when closed and an Integer
                // closes only when open, so a second VideoPos in a row returns here.
                if (o instanceof VideoPos && !isTikTok) {
                    isTikTok = true;
                } else if (o instanceof Integer && isTikTok) {
                    isTikTok = false;
                } else {
                    return;
                }

                if (isTikTok) {
                    ((FriendDynamic2Fragment) fragmentFriend).setUserVisibleHint(false);
                    VideoPos videoPos = (VideoPos) o;
                    // The position is switched to mode 1 before it is handed to the video
                    // fragment.
                    videoPos.setType(1);
                    fragmentTikTok = RecommendTiktokBindFragment.instance(videoPos)
                            .setBaseFragment(mBaseFragment);
                    // The new child gets the current visibility before it is added, while the feed
                    // was just marked invisible.
                    fragmentTikTok.setUserVisibleHint(isVisibleToUser);
                    ((LaunchActivity) mActivity)
                            .getSupportFragmentManager()
                            .beginTransaction()
                            .add(R.id.frameLayoutCover, fragmentTikTok)
                            .show(fragmentTikTok)
                            .commit();
                } else {
                    ((LaunchActivity) mActivity)
                            .getSupportFragmentManager()
                            .beginTransaction()
                            .remove(fragmentTikTok)
                            .commit();
                    // Cleared so that visibility and swipe-back routing fall back to the feed.
                    fragmentTikTok = null;
                    fragmentFriend.setUserVisibleHint(isVisibleToUser);
                }
            }

        };
        LiveEventBus
                .get("tiktok_open_close", Object.class)
                .observeForever(observer);
    }

    @Override
    public int getLayoutById() {
        return R.layout.fragment_friend_dynamic_cover;
    }

    /**
     * The video fragment runs the closing animation, with the feed passed in as the one it returns
     * to.
     */
    public void animateFinish(RecommendTiktokBindFragment.AnimateBack animateBack) {
        ((RecommendTiktokBindFragment) fragmentTikTok).animateFinish((FriendDynamic2Fragment) fragmentFriend, animateBack);
    }

    @Override
    public boolean isSwipeBackEnabled(MotionEvent event) {
        // Swipe-back is decided by the child that is on top.
        if (fragmentTikTok != null) {
            return ((RecommendTiktokBindFragment) fragmentTikTok).isSwipeBackEnabled(event);
        } else {
            return ((FriendDynamic2Fragment) fragmentFriend).isSwipeBackEnabled(event);
        }
    }
}
