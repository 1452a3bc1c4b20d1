/*
 * A slide-in bar for a private chat that shows while real-time location sharing is active in the
 * dialog, with a dropdown that offers a join action. Two RxBus subscriptions drive it. An update
 * event rebuilds the text and avatar from LocationBSController and shows the bar. A leave event
 * hides the bar once the controller reports no sharing for the dialog. Tapping the bar opens the
 * sharing page when the current user already shares, and otherwise toggles the dropdown. Both
 * subscriptions share one CompositeDisposable, which is disposed on detach and rebuilt on
 * reattach. Animated show, hide and dropdown changes are reported through
 * PrivateShareLocationDelegate when their animation ends.
 */
package org.telegram.ui.Components;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.ActivityUtils;
import com.guoliao.im.R;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;

import org.telegram.entity.eventbus.UpdateShareGeoEvent;
import org.telegram.entity.eventbus.UpdateShareGeoLeaveEvent;
import org.telegram.messenger.LocationBSController;
import org.telegram.messenger.UserConfig;
import org.telegram.myUtil.AvatarUtil;
import org.telegram.myUtil.ResUtil;
import org.telegram.myUtil.RxBus;
import org.telegram.myUtil.UserUtil;
import org.telegram.tgnet.TLRPC;

public class PrivateShareLocationTopView extends FrameLayout {

    /**
     * Holds both RxBus subscriptions. onDetachedFromWindow disposes it, and onAttachedToWindow
     * checks its disposed state to decide whether to subscribe again.
     */
    private CompositeDisposable mCompositeDisposable;
    /**
     * Bound by ButterKnife.bind in the constructor, so these fields must stay non-private for the
     * binding class to assign them. The dropdown panel's visibility is the only state
     * isOpenDropdown reads.
     */
    @BindView(R.id.ll_private_dropdown)
    LinearLayout mLlPrivateDropdown;
    @BindView(R.id.iv_avatar)
    ImageView mIvAvatar;
    /**
     * Top bar row that loses its background while the dropdown opens and gets a rounded drawable
     * back when it closes.
     */
    @BindView(R.id.ll_private_top_bar)
    LinearLayout mLlPrivateTopBar;
    @BindView(R.id.tv_content)
    TextView mTvContent;
    /**
     * 当前对话id
     */
    private long mDialogId;
    /**
     * Optional listener. Every call site null-checks it, so the view works without one.
     */
    private PrivateShareLocationDelegate delegate;

    /**
     * Inflates the layout into this view and binds fields and click handlers before initView runs,
     * because initView dereferences a bound field. The bar keeps the layout's visibility until an
     * update event or a reattach changes it.
     */
    public PrivateShareLocationTopView(Context context, long mDialogId) {
        super(context);

        LayoutInflater.from(context).inflate(R.layout.item_chat_share_location_private_top_bar, this, true);
        ButterKnife.bind(this);
        this.mDialogId = mDialogId;
        initView();
        initEvent();
    }

    private void initView() {
        mLlPrivateDropdown.setVisibility(GONE);
    }

    /**
     * Creates a new CompositeDisposable on each call, because a disposed one cannot hold new
     * subscriptions. onAttachedToWindow relies on this to subscribe again after a detach.
     */
    private void initEvent() {
        mCompositeDisposable = new CompositeDisposable();
        // Each update event, whatever its payload, only recomputes the bar from the controller's
        // current state.
        mCompositeDisposable.add(RxBus.getDefault().toDefaultObservable(UpdateShareGeoEvent.class, new Consumer<UpdateShareGeoEvent>() {
            @Override
            public void accept(UpdateShareGeoEvent updateShareGeoEvent) throws Exception {
                updateBar();
            }
        }));

        //监听离开
        mCompositeDisposable.add(RxBus.getDefault().toDefaultObservable(UpdateShareGeoLeaveEvent.class, new Consumer<UpdateShareGeoLeaveEvent>() {
            @Override
            public void accept(UpdateShareGeoLeaveEvent updateShareGeoLeaveEvent) throws Exception {
                // A leave event hides the bar only when the controller reports no sharing left in
                // this dialog. If another participant still shares, the bar stays.
                if (!LocationBSController.getInstance(UserConfig.selectedAccount).isChatRealTimeSharingLocation(mDialogId)) {
                    hide();
                }
            }
        }));
    }

    /**
     * Does nothing when the dialog has no active sharing, so it never hides the bar itself. If the
     * current user is not sharing, the label and avatar name a sharing user other than self.
     * Otherwise the label says You.
     */
    private void updateBar() {
        if (LocationBSController.getInstance(UserConfig.selectedAccount).isChatRealTimeSharingLocation(mDialogId)) {
            if (!LocationBSController.getInstance(UserConfig.selectedAccount).isUserRealTimeSharingLocation(mDialogId, UserConfig.getInstance(UserConfig.selectedAccount).getClientUserId())) {
                // Each non-self sharer overwrites the text and avatar, so when several share, the
                // last one in the list is shown.
                for (TLRPC.User user : LocationBSController.getInstance(UserConfig.selectedAccount).getRealTimeSharingLocationUsers(mDialogId)) {
                    if (!user.self) {
                        mTvContent.setText(ResUtil.getS(R.string.IsSharingLocation, UserUtil.getUserName(user)));
                        AvatarUtil.loadAvatar(user, mIvAvatar);
                    }
                }
            } else {
                mTvContent.setText(ResUtil.getS(R.string.IsSharingLocation, ResUtil.getS(R.string.You)));
            }
            // show skips a bar that is already visible and attached, so repeated update events
            // don't replay the enter animation.
            show();
        }
    }

    /**
     * showDropdown sets VISIBLE before its animation, but hideDropdown clears it only when the
     * exit animation ends. This stays true for the whole closing animation.
     */
    public boolean isOpenDropdown() {
        return mLlPrivateDropdown.getVisibility() == View.VISIBLE;
    }

    /**
     * 显示私聊顶部布局
     */
    public void show() {
        // While detached the animation cannot play, so visibility is set directly and showCallback
        // is not sent.
        if (isAttachedToWindow()) {
            // Only a real hidden-to-visible change runs the enter animation and leads to
            // showCallback.
            if (getVisibility() != VISIBLE) {
                Animation animation = AnimationUtils.loadAnimation(ActivityUtils.getTopActivity(), R.anim.chat_share_location_top_in);
                animation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // Visibility is set to VISIBLE before the enter animation starts, so the
                        // animation can play; showCallback fires once it ends.
                        setVisibility(VISIBLE);
                        if (delegate != null) {
                            delegate.showCallback();
                        }
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });
                setVisibility(VISIBLE);
                startAnimation(animation);
            }
        } else {
            setVisibility(VISIBLE);
        }
    }

    /**
     * 隐藏私聊顶部布局
     */
    public void hide() {
        // Mirrors show. A detached view goes GONE at once without hideCallback. An attached,
        // visible view stays visible during the exit animation and only goes GONE and notifies the
        // delegate when it ends.
        if (isAttachedToWindow()) {
            if (getVisibility() == VISIBLE) {
                Animation animation = AnimationUtils.loadAnimation(ActivityUtils.getTopActivity(), R.anim.chat_share_location_top_out);
                animation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        setVisibility(GONE);
                        if (delegate != null) {
                            delegate.hideCallback();
                        }
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });
                startAnimation(animation);
            }
        } else {
            setVisibility(GONE);
        }
    }

    /**
     * Does nothing unless sharing is active in the dialog. A current user who already shares goes
     * straight to the sharing page. Anyone else toggles the dropdown with its join action.
     */
    @OnClick({R.id.fl_private_top_bar})
    public void dropdown() {
        if (LocationBSController.getInstance(UserConfig.selectedAccount).isChatRealTimeSharingLocation(mDialogId)) {
            if (LocationBSController.getInstance(UserConfig.selectedAccount).isUserRealTimeSharingLocation(mDialogId, UserConfig.getInstance(UserConfig.selectedAccount).getClientUserId())) {
                enterShareLocationActivity();
            } else {
                if (isOpenDropdown()) {
                    hideDropdown();
                } else {
                    showDropdown();
                }
            }
        }
    }

    /**
     * Join goes through enterShareLocationActivity, which also closes the dropdown.
     */
    @OnClick({R.id.fl_join})
    public void join() {
        enterShareLocationActivity();
    }

    /**
     * Also bound to taps on the dropdown panel itself. There is no visibility check. The panel
     * goes GONE, the top bar gets its rounded background back and dropdownCallback(false) is sent
     * only in the end listener.
     */
    @OnClick({R.id.ll_private_dropdown})
    public void hideDropdown() {
        Animation animation = AnimationUtils.loadAnimation(ActivityUtils.getTopActivity(), R.anim.chat_share_location_top_out);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mLlPrivateDropdown.setVisibility(View.GONE);
                mLlPrivateTopBar.setBackground(ResUtil.getD(R.drawable.press_gray6_ff_r15));
                if (delegate != null) {
                    delegate.dropdownCallback(false);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        mLlPrivateDropdown.startAnimation(animation);
    }

    public void showDropdown() {
        // The panel must be VISIBLE before the animation starts or it cannot be drawn. The top bar
        // background is cleared at animation start, and dropdownCallback(true) follows at the end.
        mLlPrivateDropdown.setVisibility(View.VISIBLE);
        Animation animation = AnimationUtils.loadAnimation(ActivityUtils.getTopActivity(), R.anim.chat_share_location_top_in);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                mLlPrivateTopBar.setBackgroundColor(Color.TRANSPARENT);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (delegate != null) {
                    delegate.dropdownCallback(true);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        mLlPrivateDropdown.startAnimation(animation);
    }

    public void setDelegate(PrivateShareLocationDelegate delegate) {
        this.delegate = delegate;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Acts only after a detach disposed the subscriptions. On the first attach after
        // construction the disposable is fresh, so nothing is repeated.
        if (mCompositeDisposable.isDisposed()) {
            initEvent();
            // Sharing may have started or ended while detached, when no event reached the bar.
            updateBar();
            // updateBar never hides the bar, so the case where sharing ended while detached is
            // handled here.
            if (!LocationBSController.getInstance(UserConfig.selectedAccount).isChatRealTimeSharingLocation(mDialogId)) {
                hide();
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Disposing before super stops events from touching a view that is leaving the window.
        // onAttachedToWindow subscribes again.
        mCompositeDisposable.dispose();
        super.onDetachedFromWindow();
    }

    /**
     * 跳转位置共享详情页面
     */
    public void enterShareLocationActivity() {
        // Runs whether or not the panel is open, since hideDropdown makes no visibility check.
        hideDropdown();
        if (delegate != null) {
            delegate.enterShareLocationActivity();
        }
    }

    /**
     * 私聊位置共享顶部view显示和关闭回调
     */
    public interface PrivateShareLocationDelegate {
        /**
         * 显示回调
         */
        void showCallback();

        /**
         * 关闭回调
         */
        void hideCallback();

        /**
         * 跳转位置共享详情页面
         */
        void enterShareLocationActivity();

        /**
         * 下拉栏显示隐藏回调
         *
         * @param isStart true 下拉栏已显示, false 下拉栏已隐藏
         */
        void dropdownCallback(boolean isStart);
    }
}
