/*
 * Shows a user's profile screen: a header with avatar, name, counters and one action button, and
 * under it a pager of content tabs inside a nested-scroll layout that shrinks and moves the header
 * as the page scrolls. initParams reads the user id and source from the arguments and caches the
 * user, full-user, extend and contact state. initViewAndData fills the header and asks the
 * presenter for profile details and the tab set, and public callbacks such as showUserDetailInfo,
 * onFriendVerify, updateTab, setFollowStatus and onRemoveFan take in the results. The flags
 * mIsOwner, mIsContact, mIsFriendVerify, mSource and the follow status in mUserDetailInfo are
 * tested in the same priority order by updateActionButton, doAction and onMoreClick. Which tabs
 * each user shows is kept in the static tabMapMap and persisted as JSON through load and save.
 */
package org.telegram.ui.mvp.userdetail.activity;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.OnClick;

import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.StringUtils;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.guoliao.im.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.telegram.PhoneFormat.PhoneFormat;
import org.telegram.base.BaseActivity;
import org.telegram.base.BaseFPagerAdapter;
import org.telegram.base.RootFView;
import org.telegram.entity.eventbus.AddContactEvent;
import org.telegram.entity.eventbus.ChangeUserDescriptionEvent;
import org.telegram.entity.eventbus.CloseUserDetailEvent;
import org.telegram.entity.eventbus.DeleteContactEvent;
import org.telegram.entity.eventbus.DynamicLikeEvent;
import org.telegram.entity.eventbus.FollowStateChangedEvent;
import org.telegram.entity.eventbus.RemarkNameEvent;
import org.telegram.entity.response.UserDetailInfo;
import org.telegram.entity.response.UserExtend;
import org.telegram.messenger.AndroidUtilities;
import org.telegram.messenger.MessageObject;
import org.telegram.messenger.MessagesController;
import org.telegram.messenger.NotificationCenter;
import org.telegram.messenger.UserConfig;
import org.telegram.myUtil.ActivityUtil;
import org.telegram.myUtil.AvatarUtil;
import org.telegram.myUtil.DialogUtil;
import org.telegram.myUtil.MyToastUtil;
import org.telegram.myUtil.ParseUtil;
import org.telegram.myUtil.ResUtil;
import org.telegram.myUtil.RxBus;
import org.telegram.myUtil.SPUtil;
import org.telegram.myUtil.TextUtil;
import org.telegram.myUtil.UserUtil;
import org.telegram.myUtil.ViewUtil;
import org.telegram.tgnet.TLRPC;
import org.telegram.ui.ActionBar.BaseFragment;
import org.telegram.ui.ChatActivity;
import org.telegram.ui.Components.CombinedDrawable;
import org.telegram.ui.Components.SmoothNestedScrollLayout;
import org.telegram.ui.Components.dialog.BottomListDialog;
import org.telegram.ui.Components.dialog.ReportDialog;
import org.telegram.ui.Components.dialog.adapter.BottomListAdapter;
import org.telegram.ui.mvp.addcontact.activity.ApplyAddFriendActivity;
import org.telegram.ui.mvp.dynamic.activity.DynamicHistoryActivity;
import org.telegram.ui.mvp.follow.activity.FollowAndFans2Activity;
import org.telegram.ui.mvp.groupdetail.fragment.GroupFilesFragment;
import org.telegram.ui.mvp.userdetail.fragment.DynamicFragment;
import org.telegram.ui.mvp.userdetail.fragment.GroupFragment;
import org.telegram.ui.mvp.userdetail.presenter.UserDetail4Presenter;
import org.telegram.ui.mvp.walletusdt.presenter.Linkify;

public class UserDetail4Activity extends BaseActivity<UserDetail4Presenter> {

    private int mUserId;
    /**
     * Entry-source code from the arguments. The code treats 0 to 9 as friend-adding paths
     * (add-friend button, canAddFriend checks) and 11 to 15 as follow paths (bottom menu,
     * send-message rule).
     */
    private int mSource;
    private boolean mIsContact;
    /**
     * Set only by onFriendVerify. When true it outranks the source-based add-friend path in both
     * updateActionButton and doAction.
     */
    private boolean mIsFriendVerify;
    private UserDetailInfo mUserDetailInfo;
    private boolean mIsOwner;
    private BottomListDialog mBottomList;
    private TLRPC.User mUser;
    private TLRPC.UserFull mUserFull;
    private UserExtend mUserExtend;
    /**
     * Computed only in showUserDetailInfo for sources 11 to 15, so on every other path it stays
     * false and the bottom menu's send-message item does nothing.
     */
    private boolean mCanSendMessage;
    /**
     * Account settings store that holds the "send_message_last_count_<userId>" counter read in
     * showUserDetailInfo.
     */
    private SharedPreferences mPreferences = MessagesController.getMainSettings(UserConfig.selectedAccount);
    /**
     * Stays 0 until setVerifyInfo is called, and is forwarded unchanged to ApplyAddFriendActivity.
     */
    private long mRequestId;
    private BaseFPagerAdapter mBaseFPagerAdapter;
    /**
     * Backs the pager adapter through the lambda position -> fragments.get(position), so the list
     * order is the tab order. initRealTab clears and refills it, and the canScroll delegates look
     * up their own page index in it.
     */
    private ArrayList<RootFView> fragments = new ArrayList<>();
    /**
     * Passed as the first argument to every GroupFilesFragment this screen creates.
     */
    private int fileType = 2;
    /**
     * Returned by needDelayOpenAnimation. It is true until initRealTab first builds tabs from a
     * non-null tabMap, so the open animation waits for the tab set.
     */
    private boolean resumeDelay = true;

    @Override
    protected void initParams() {
        // Falls back to 0 when the caller put no "user_id" into the bundle.
        mUserId = arguments.getInt("user_id", 0);
        mUser = getMessagesController().getUser(mUserId);
        mUserFull = getMessagesController().getUserFull(mUserId);
        mUserExtend = UserUtil.getUserExtend(mUser);
        mIsOwner = UserUtil.isOwner(mUserId);
        mSource = arguments.getInt("source");

        // A user counts as a contact only when the contacts controller has an entry for this id.
        // AddContactEvent and follow status 2 can later switch this to true.
        mIsContact = getContactsController().getContact(mUserId) != null;
    }


    /**
     * The base class reads this to decide whether to hold the opening animation. initRealTab
     * releases it through resumeDelayedFragmentAnimation.
     */
    @Override
    public boolean needDelayOpenAnimation() {
        return resumeDelay;
    }

    @Override
    protected int getLayoutById() {
        return R.layout.activity_user_detail_4;
    }

    @Override
    protected void initActionBar() {
        super.initActionBar();
        // The action bar is kept off the container and made full screen and transparent, so the
        // layout's own title row shows through while the scroll listener fades it in.
        actionBar.setAddToContainer(false);
        actionBar.setFullScreen(true);
        setStatusBarColor(Color.WHITE);
        setNavBarColor(Color.WHITE);
        actionBar.setBackgroundColor(Color.TRANSPARENT);
        // Other users get the more button, which opens settings or the follow menu via
        // onMoreClick. The owner gets a different icon, and the same handler opens the post
        // history.
        if (!mIsOwner) {
            addMoreButton(R.drawable.btn_user_detail_more);
            mIvTitleRightBtn.setImageResource(R.drawable.btn_user_detail_more);
        } else {
            addMoreButton(R.drawable.btn_friend_me_white);
            mIvTitleRightBtn.setImageResource(R.drawable.btn_friend_me_black);
        }

        // MULTIPLY with black darkens the back arrow so it stays visible on the white status and
        // header background.
        actionBar.getBackButton().setColorFilter(new PorterDuffColorFilter(Color.BLACK, PorterDuff.Mode.MULTIPLY));
    }

    @Override
    protected void initViewAndData() {
        // The three counters share one medium font, loaded by asset path.
        mTvHeadPraiseCount.setTypeface(AndroidUtilities.getTypeface("fonts/rmedium.ttf"));
        mTvHeadAttentionCount.setTypeface(AndroidUtilities.getTypeface("fonts/rmedium.ttf"));
        mTvHeadFansCount.setTypeface(AndroidUtilities.getTypeface("fonts/rmedium.ttf"));

        // Each top-level block is shifted down by the status bar height, because the screen runs
        // full screen under the status bar.
        BarUtils.addMarginTopEqualStatusBarHeight(mLlHead);
        BarUtils.addMarginTopEqualStatusBarHeight(rlHead);
        BarUtils.addMarginTopEqualStatusBarHeight(whiteView);
        BarUtils.addMarginTopEqualStatusBarHeight(nestedParent);
        // The spacer and the top white strip take exactly the status bar height, so they cover the
        // area the margins above leave empty.
        mSpaceStatusBar.getLayoutParams().height = BarUtils.getStatusBarHeight();
        topWhiteView.getLayoutParams().height = BarUtils.getStatusBarHeight();
        // 设置嵌套滑动
        initNested();

        // Fills the header from whatever user data is already cached. updateUserFull refills it
        // when fresher data arrives.
        setUserInfo();

        // Starts invisible and fully transparent, so the header shown is the layout's own one.
        actionBar.setAlpha(0.0f);
        actionBar.setVisibility(View.INVISIBLE);
        actionBar.post(() -> {
            // Posted because the action bar height is 0 until it has been laid out. For example,
            // with a 56dp bar the first threshold is 160 - 56 = 104dp.
            mFirstScrollY = SizeUtils.dp2px(160) - actionBar.getHeight();
            mSecondScrollY = BarUtils.getStatusBarHeight() + SizeUtils.dp2px(44);
        });

        // The owner always gets the saved-messages button at once. Details are still fetched so
        // the counters can be filled.
        if (mIsOwner) {
            // 获取主页信息
            mPresenter.getUserDetailInfo(mUserId);
            updateActionButton();

        } else {
            if (mIsContact) {
                // A contact gets the send-message button at once. The other branch below covers
                // friend-adding sources 0 to 9.
                updateActionButton();

            } else if (mSource >= 0 && mSource <= 9) {
                // For a stranger reached through an add-friend source, the more menu is hidden
                // until AddContactEvent shows it again. The presenter is then asked whether friend
                // verification is pending, and the answer arrives through onFriendVerify.
                mMoreItem.setVisibility(View.GONE);
                mIvTitleRightBtn.setVisibility(View.GONE);
                // 是否需要密友验证
                mPresenter.isFriendVerify(mUserId);
            }

            // Every non-owner path, contact or not, also requests the profile details.
            mPresenter.getUserDetailInfo(mUserId);
        }

        // A cached tab set lets the pager build at once, without waiting for the network.
        // putIfAbsent keeps the dynamic tab for cached entries that lack key 0.
        if (tabMapMap.get(mUserId) != null) {
            tabMap = tabMapMap.get(mUserId);
            tabMap.putIfAbsent(0, true);
            initRealTab();
        }

        // Requested even when a cache hit already built tabs. updateTab rebuilds only when the
        // fresh set differs.
        mPresenter.getTab(mUserId);

        // Posted so the hidden placeholder has a screen position. The floating action row is then
        // placed at the same height, minus the status bar, because its parent already sits below
        // the status bar.
        mLlHeadActionHide.post(() -> {
            int[] location = new int[2];
            mLlHeadActionHide.getLocationOnScreen(location);
            int top = location[1];
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) mLlHeadAction.getLayoutParams();
            layoutParams.topMargin = top - BarUtils.getStatusBarHeight();
            mLlHeadAction.setLayoutParams(layoutParams);
        });

        ((TextView) fragmentView.findViewById(R.id.tv_head_praise)).setText(ResUtil.getS(R.string.UserDetailReceiveLike));
        ((TextView) fragmentView.findViewById(R.id.tv_head_attention)).setText(ResUtil.getS(R.string.Follow));
        ((TextView) fragmentView.findViewById(R.id.tv_head_fans)).setText(ResUtil.getS(R.string.Fans));

    }

    /**
     * One-shot guard for onBecomeFullyVisible. initRealTab also reads it, so tabs built after the
     * screen is visible refresh immediately.
     */
    private boolean isFullyVisible;

    /**
     * Runs its body only the first time the screen is fully visible. Pages created with refresh
     * deferred are told their animation ended, and the full user is loaded when it was not cached.
     * The UserFull subscription in initEvent applies a matching full-user object.
     */
    @Override
    protected void onBecomeFullyVisible() {
        super.onBecomeFullyVisible();
        if (!isFullyVisible) {
            isFullyVisible = true;
            for (int i = 0; i < fragments.size(); i++) {
                if (fragments.get(i) instanceof GroupFilesFragment) {
                    ((GroupFilesFragment) fragments.get(i)).animateEnd();
                }
                if (fragments.get(i) instanceof GroupFragment) {
                    ((GroupFragment) fragments.get(i)).animateEnd();
                }
            }
            if (mUserFull == null) {
                getMessagesController().loadFullUserById(mUserId, classGuid);
            }
        }
    }

    /**
     * Tab key to visibility: 0 dynamic, 1 media, 2 files, 3 links, 4 groups. Null until a cached
     * or fetched set is applied, and initRealTab does nothing while it is null.
     */
    private HashMap<Integer, Boolean> tabMap;

    /**
     * Only keys 0 to 4 are compared. A difference, or no current map, replaces the map, stores it
     * for this user in tabMapMap, writes the whole cache to preferences, and rebuilds the pager.
     * An identical set leaves the pages untouched.
     */
    public void updateTab(HashMap<Integer, Boolean> newMap) {
        if (tabMap == null || tabMap.get(0) != newMap.get(0) ||
                tabMap.get(1) != newMap.get(1) ||
                tabMap.get(2) != newMap.get(2) ||
                tabMap.get(3) != newMap.get(3) ||
                tabMap.get(4) != newMap.get(4)) {
            tabMap = newMap;
            tabMapMap.put(mUserId, newMap);
            UserDetail4Activity.this.save();
            initRealTab();
        }
    }

    /**
     * Rebuilds the pages in fixed key order 0 to 4, so titles stay aligned with fragments. The
     * first page added refreshes at once; later pages wait for onBecomeFullyVisible unless the
     * screen is already fully visible. For example, with keys 1 and 3 on before the screen is
     * visible, media refreshes now and links later.
     */
    private void initRealTab() {
        if (tabMap == null) {
            return;
        }
        int userId = mUserId;
        boolean isInit = false;
        fragments.clear();
        ArrayList<String> titles = new ArrayList<>();

        if (Boolean.TRUE.equals(tabMap.get(0))) {
            isInit = true;
            // The dynamic page keeps its own refresh behaviour; only the file and group pages take
            // setRefreshNow.
            dynamicFragment = DynamicFragment.instance(userId);
            fragments.add(dynamicFragment);
            // Each page asks for a relayout of the nested parent when its scrollability changes,
            // but only while it is the selected page. Other pages are re-measured on selection by
            // the page listener in initNested.
            dynamicFragment.setCanScrollDelegate(newValue -> {
                int index = fragments.indexOf(dynamicFragment);
                if (mVpContainer != null && mVpContainer.getCurrentItem() == index) {
                    nestedParent.requestLayout();
                }
            });
            titles.add(ResUtil.getS(R.string.SharedDynamicTab2));
        }

        if (Boolean.TRUE.equals(tabMap.get(1))) {
            // Key 1 asks for list type 10 using the five-argument factory; keys 2 and 3 use types
            // 11 and 12 with the four-argument one.
            GroupFilesFragment groupFilesFragment = GroupFilesFragment.instance(fileType, userId, 10, false, null)
                    .setRefreshNow(!isInit || isFullyVisible);
            isInit = true;
            fragments.add(groupFilesFragment);
            groupFilesFragment.setCanScrollDelegate(newValue -> {
                int index = fragments.indexOf(groupFilesFragment);
                if (mVpContainer != null && mVpContainer.getCurrentItem() == index) {
                    nestedParent.requestLayout();
                }
            });
            titles.add(ResUtil.getS(R.string.SharedMediaTab2));
        }
        if (Boolean.TRUE.equals(tabMap.get(2))) {
            GroupFilesFragment groupFilesFragment = GroupFilesFragment.instance(fileType, userId, 11, false)
                    .setRefreshNow(!isInit || isFullyVisible);
            isInit = true;
            fragments.add(groupFilesFragment);
            groupFilesFragment.setCanScrollDelegate(newValue -> {
                int index = fragments.indexOf(groupFilesFragment);
                if (mVpContainer != null && mVpContainer.getCurrentItem() == index) {
                    nestedParent.requestLayout();
                }
            });
            titles.add(ResUtil.getS(R.string.SharedFilesTab2));
        }
        if (Boolean.TRUE.equals(tabMap.get(3))) {
            GroupFilesFragment groupFilesFragment = GroupFilesFragment.instance(fileType, userId, 12, false)
                    .setRefreshNow(!isInit || isFullyVisible);
            isInit = true;
            fragments.add(groupFilesFragment);
            groupFilesFragment.setCanScrollDelegate(newValue -> {
                int index = fragments.indexOf(groupFilesFragment);
                if (mVpContainer != null && mVpContainer.getCurrentItem() == index) {
                    nestedParent.requestLayout();
                }
            });
            titles.add(ResUtil.getS(R.string.SharedLinksTab2));
        }
        if (Boolean.TRUE.equals(tabMap.get(4))) {
            groupFragment = GroupFragment.instance(userId);
            fragments.add(groupFragment.setRefreshNow(!isInit || isFullyVisible));
            groupFragment.setCanScrollDelegate(newValue -> {
                int index = fragments.indexOf(groupFragment);
                if (mVpContainer != null && mVpContainer.getCurrentItem() == index) {
                    nestedParent.requestLayout();
                }
            });
            titles.add(ResUtil.getS(R.string.Group));
        }

        // A new adapter is created on each rebuild, so the tab layout below is re-bound to the new
        // set of titles.
        mBaseFPagerAdapter = new BaseFPagerAdapter(this, titles, position -> fragments.get(position));
        mVpContainer.setAdapter(mBaseFPagerAdapter);
        // Keeps every page alive, so switching tabs does not reload lists.
        mVpContainer.setOffscreenPageLimit(fragments.size());
        mTab.setupWithViewPager(mVpContainer);
        // With no tabs, the tab strip and pager are hidden and a plain divider is shown, so the
        // header simply ends.
        if (fragments.isEmpty()) {
            llTab.setVisibility(View.GONE);
            mVpContainer.setVisibility(View.GONE);
            llLine.setVisibility(View.VISIBLE);
        } else {
            llTab.setVisibility(View.VISIBLE);
            mVpContainer.setVisibility(View.VISIBLE);
            llLine.setVisibility(View.GONE);
        }
        // Forces the nested layout to measure the new pager content and the current page's list.
        nestedParent.requestLayout();
        // Releases the opening animation held by needDelayOpenAnimation. Clearing the flag
        // afterwards keeps later rebuilds from delaying anything.
        resumeDelayedFragmentAnimation();
        resumeDelay = false;
    }

    /**
     * Wires the nested-scroll parent to the header, tab strip and pager once, and installs the
     * scroll listener that morphs the header. It starts with an empty adapter that initRealTab
     * later replaces.
     */
    private void initNested() {
        fragments.clear();
        ArrayList<String> titles = new ArrayList<>();
        mBaseFPagerAdapter = new BaseFPagerAdapter(this, titles, position -> fragments.get(position));
        mVpContainer.setAdapter(mBaseFPagerAdapter);
        mVpContainer.setOffscreenPageLimit(fragments.size());
        mTab.setupWithViewPager(mVpContainer);

        nestedParent.setTopView(mLlHead);
        nestedParent.setTabLayout(mTab);
        nestedParent.setViewPager(mVpContainer);
        nestedParent.setOuterCoverBottomMargin(BarUtils.getStatusBarHeight());
        // The nested layout scrolls the list of whichever page is current, so the fragments list
        // must hold a page for each pager position.
        nestedParent.setControlDelegate(() -> fragments.get(mVpContainer.getCurrentItem()).getRecyclerView());
        mVpContainer.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // A newly selected page may have different scroll limits, so the nested layout is
                // measured again.
                nestedParent.requestLayout();
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        // Every morph below uses the same 0 to 90dp scroll range, so all header parts reach their
        // collapsed state together at 90dp and stay there.
        nestedParent.setOnScrollChangeListener((View.OnScrollChangeListener) (v, scrollX, scrollY, oldScrollX, oldScrollY) -> {

            // The avatar slides from margins (15dp, 57dp) to (48dp, 5dp). At 45dp of scroll,
            // halfway, it sits at (31.5dp, 31dp).
            changeView(mIvHeadAvatar,//
                    SizeUtils.dp2px(15), SizeUtils.dp2px(57),//
                    SizeUtils.dp2px(48), SizeUtils.dp2px(5),//
                    SizeUtils.dp2px(0), SizeUtils.dp2px(90), scrollY);

            // The avatar shrinks from 68dp to 32dp square. At 45dp of scroll the side is 68 + (32
            // - 68) / 90 * 45 = 50dp.
            ViewGroup.LayoutParams head_width_layoutParams = mIvHeadAvatar.getLayoutParams();
            head_width_layoutParams.height = head_width_layoutParams.width = (int) calculateEnd(SizeUtils.dp2px(68),
                    SizeUtils.dp2px(32), SizeUtils.dp2px(0), SizeUtils.dp2px(90), scrollY);
            mIvHeadAvatar.setLayoutParams(head_width_layoutParams);

            changeView(llName,//
                    SizeUtils.dp2px(103), SizeUtils.dp2px(57),//
                    SizeUtils.dp2px(89), SizeUtils.dp2px(10),//
                    SizeUtils.dp2px(0), SizeUtils.dp2px(90), scrollY);

            // The name row and the name text follow the same path, from (103dp, 57dp) to (89dp,
            // 10dp).
            changeView(mTvHeadName,//
                    SizeUtils.dp2px(103), SizeUtils.dp2px(57),//
                    SizeUtils.dp2px(89), SizeUtils.dp2px(10),//
                    SizeUtils.dp2px(0), SizeUtils.dp2px(90), scrollY);

            // Text size goes from 21 to 16 in setTextSize's default unit. At half range it is
            // 18.5.
            mTvHeadName.setTextSize(calculateEnd(21, 16,
                    SizeUtils.dp2px(0), SizeUtils.dp2px(90), scrollY));

            // The title-bar action button's current screen position is the target that the
            // floating action row moves toward.
            int[] location = new int[2];
            mLlAction.getLocationOnScreen(location);
            int actionTop = location[1] - BarUtils.getStatusBarHeight();

            // Distance from the title action's right edge to the screen's right edge, used as the
            // final right margin.
            int right_right = ScreenUtils.getScreenWidth() - location[0] - mLlAction.getWidth();

            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) mLlHeadAction.getLayoutParams();
            // Top margin moves from 160dp to the title action's top (relative to below the status
            // bar), so at 90dp of scroll the floating button covers the title one.
            layoutParams.topMargin = (int) calculateEnd(SizeUtils.dp2px(160), actionTop,
                    SizeUtils.dp2px(0), SizeUtils.dp2px(90), scrollY);

            layoutParams.rightMargin = (int) calculateEnd(SizeUtils.dp2px(15), right_right,
                    SizeUtils.dp2px(0), SizeUtils.dp2px(90), scrollY);
            mLlHeadAction.setLayoutParams(layoutParams);

            // This fade uses a shorter 0 to 15dp range: at 12dp of scroll alpha is 1 - 12 / 15 =
            // 0.2. Past 13.5dp alpha falls under 0.1 and the row is also set gone, so it stops
            // taking touches.
            float alphaNameLl = calculateEnd(1.0f, 0.0f, SizeUtils.dp2px(0), SizeUtils.dp2px(15), scrollY);
            llName.setAlpha(alphaNameLl);
            ViewUtil.setGone(alphaNameLl < 0.1, llName);

        });
    }

    /**
     * Both values are filled in the posted block in initViewAndData, after the action bar has a
     * height.
     */
    private int mFirstScrollY;
    private int mSecondScrollY;

    // 按滚动位置在 start 与 end 之间线性插值
    private float calculateEnd(float start, float end, float tag_min, float tag_max, float t) {
        // The scroll position is clamped to the range before interpolating, so values outside it
        // return exactly start or end. For example, start 68, end 32, range 0 to 90, t 120 is
        // clamped to 90 and gives 32.
        return start + (end - start) / (tag_max - tag_min)
                * (Math.min(Math.max(tag_min, t), tag_max) - tag_min);
    }

    /**
     * Same clamped linear interpolation as calculateEnd, applied to the left and top margins of a
     * view with margin layout params. Results are truncated to whole pixels.
     */
    private void changeView(View v, float start_x, float start_y, float end_x, float end_y, float tag_min, float tag_max, float t) {
        t = Math.min(Math.max(tag_min, t), tag_max);
        ViewGroup.MarginLayoutParams layoutParams2 = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
        layoutParams2.leftMargin = (int) (start_x + (end_x - start_x) / (tag_max - tag_min)
                * (t - tag_min));
        layoutParams2.topMargin = (int) (start_y + (end_y - start_y) / (tag_max - tag_min)
                * (t - tag_min));
        v.setLayoutParams(layoutParams2);
    }

    @BindView(R.id.iv_head_action)
    ImageView mIvHeadAction;
    @BindView(R.id.iv_action)
    ImageView mIvAction;
    @BindView(R.id.iv_title_right_btn)
    ImageView mIvTitleRightBtn;
    @BindView(R.id.nested_parent)
    SmoothNestedScrollLayout nestedParent;
    @BindView(R.id.ll_action)
    LinearLayout mLlAction;
    @BindView(R.id.rlTop)
    RelativeLayout rlTop;
    @BindView(R.id.tab)
    TabLayout mTab;
    @BindView(R.id.tvCulLine)
    TextView tvCulLine;
    @BindView(R.id.llTop)
    LinearLayout llTop;
    @BindView(R.id.llTab)
    LinearLayout llTab;

    /**
     * Subscriptions go through the presenter, which owns them. Each handler updates only this
     * screen's fields and views.
     */
    @Override
    protected void initEvent() {
        mPresenter.addRxBusSubscribe(RemarkNameEvent.class, event -> {
            // Applies a remark change only for the shown user. The event's user object replaces
            // the cached one, so names are rebuilt from it.
            if (mUser.id == event.user.id) {
                mUser = event.user;
                mTvName.setText(UserUtil.getUserName(mUser));
                mTvHeadName.setText(UserUtil.getUserName(mUser));
                mTvHeadNameHide.setText(UserUtil.getUserName(mUser));
                // 备注
                ViewUtil.setGone(StringUtils.isSpace(UserUtil.getRemarkName(mUser)), mTvHeadNickname);
                // Visibility follows whether a remark name exists, but the text shows the extend's
                // nick_name after a label. The nickname line therefore appears only once a remark
                // replaces the shown name.
                mTvHeadNickname.setText(ResUtil.getS(R.string.UserDetailNickname) + mUserExtend.nick_name);
            }
        });
        // Applies to any description event without checking a user id. It keeps the cached extend
        // and the header line in sync, and hides the line when the text is blank.
        mPresenter.addRxBusSubscribe(ChangeUserDescriptionEvent.class, event -> {
            mUserExtend.desc = event.description;
            mTvHeadDesc.setText(ResUtil.getS(R.string.Description) + ":" + mUserExtend.desc);
            ViewUtil.setGone(StringUtils.isSpace(mUserExtend.desc), mTvHeadDesc);
        });
        // When this user becomes a contact, the user is re-read, the header and action button are
        // refreshed, and the more menu hidden for add-friend sources is shown again.
        mPresenter.addRxBusSubscribe(AddContactEvent.class, event -> {
            if (event.userId == mUserId) {
                mIsContact = true;
                mUser = getMessagesController().getUser(mUserId);
                setUserInfo();
                updateActionButton();
                mMoreItem.setVisibility(View.VISIBLE);
                mIvTitleRightBtn.setVisibility(View.VISIBLE);

            }
        });

        // Reacts to any contact deletion without checking the user id. If a chat screen is on top
        // of the stack, this screen finishes; otherwise it is removed from the stack without
        // animation.
        mPresenter.addRxBusSubscribe(DeleteContactEvent.class, event -> {
            BaseFragment baseFragment = parentLayout.getLastFragment();
            if (baseFragment instanceof ChatActivity) {
                UserDetail4Activity.this.finishFragment();
            } else {
                UserDetail4Activity.this.removeSelfFromStack();
            }

        });
        // Full-user objects for other users are ignored.
        mPresenter.addRxBusSubscribe(TLRPC.UserFull.class, full -> {
            if (full.user.id == mUserId) {
                updateUserFull(full);
            }
        });

        mPresenter.addRxBusSubscribe(FollowStateChangedEvent.class, event -> {
            setFollowStatus(event.state);
        });

        // Posted by instance() before a new profile screen is built, so any open profile screen
        // removes itself and the ones above it. The new screen subscribes only later and is not
        // affected.
        mPresenter.addRxBusSubscribe(CloseUserDetailEvent.class, event -> {
            ActivityUtil.removeActAndTop(this);
        });

        // A like on a post changes the received-like count, so the whole detail set is fetched
        // again.
        mPresenter.addRxBusSubscribe(DynamicLikeEvent.class, event -> {
            mPresenter.getUserDetailInfo(mUserId);
        });
        // Toggles the intro between 3 lines and unlimited. The 3-line check is the collapsed state
        // set here and by the collapse text.
        tvExpand.setOnClickListener(v -> {
            if (mTvHeadIntro.getMaxLines() == 3) {
                mTvHeadIntro.setMaxLines(Integer.MAX_VALUE);
                tvExpand.setText(ResUtil.getS(R.string.PollCollapse));
            } else {
                mTvHeadIntro.setMaxLines(3);
                tvExpand.setText(ResUtil.getS(R.string.Detail));
            }
            nestedParent.invalidate();
        });
    }

    /**
     * Builds the more menu for follow sources 11 to 15. Item ids are 10 send message, 11 unfollow,
     * 12 report, 13 follow, 14 disabled hint, 15 remove fan. Any follow status other than 0, 1 or
     * 3 gives an empty list.
     */
    private void showBottomListDialog() {
        int followStatus = UserUtil.getFollowStatus(mUserDetailInfo);
        List<BottomListAdapter.Item> list = new ArrayList<>();
        // With status 1 the send item is greyed when mCanSendMessage is false, and its click
        // handler also ignores it.
        if (followStatus == 1) {
            list.add(new BottomListAdapter.Item(10, 0, ResUtil.getS(R.string.SendMessage), mCanSendMessage ? 0xFF191919 : 0xFF8C8C8C));
            list.add(new BottomListAdapter.Item(11, 0, ResUtil.getS(R.string.CancelFollow)));
            list.add(new BottomListAdapter.Item(12, 0, ResUtil.getS(R.string.Complain)));

        } else if (followStatus == 0) {
            // Following is offered only when the user allows being found through posts. Otherwise
            // a grey hint item (id 14) is shown, and the click handler has no branch for it, so
            // tapping it does nothing.
            if (UserUtil.canSearchUserByDynamic(mUser)) {
                list.add(new BottomListAdapter.Item(13, 0, ResUtil.getS(R.string.Follow)));
            } else {
                list.add(new BottomListAdapter.Item(14, 0, ResUtil.getS(R.string.CloseFollowTip), 0xFF8C8C8C));
            }
            list.add(new BottomListAdapter.Item(12, 0, ResUtil.getS(R.string.Complain)));

        } else if (followStatus == 3) {
            list.add(new BottomListAdapter.Item(10, 0, ResUtil.getS(R.string.SendMessage)));
            list.add(new BottomListAdapter.Item(15, 0, ResUtil.getS(R.string.RemoveFans)));
            list.add(new BottomListAdapter.Item(12, 0, ResUtil.getS(R.string.Complain)));
        }
        mBottomList = new BottomListDialog(mContext, list);
        // Each id maps to one presenter call or navigation. Results come back through
        // setFollowStatus and onRemoveFan.
        mBottomList.setOnItemClickListener(itemId -> {
            if (itemId == 10) {
                if (mCanSendMessage) {
                    TLRPC.User user = getMessagesController().getUser(mUserId);
                    Bundle bundle = new Bundle();
                    bundle.putInt("user_id", mUserId);
                    // The chat opens only for a real user that the messages controller allows.
                    // Open chats are closed first and this screen is replaced by the new chat.
                    if (UserUtil.isRealUser(user) && getMessagesController().checkCanOpenChat(bundle, this)) {
                        getNotificationCenter().postNotificationName(NotificationCenter.closeChats);
                        presentFragment(new ChatActivity(bundle), true);
                    }
                }
            } else if (itemId == 11) {
                mPresenter.unfollowUser(mUserId);
            } else if (itemId == 12) {
                showDialog(new ReportDialog(mActivity));
            } else if (itemId == 13) {
                mPresenter.followUser(mUserId);
            } else if (itemId == 15) {
                mPresenter.removeFan(mUserId);
            }

        });
        mBottomList.show();
    }

    @OnClick
    public void showGetLikeCountDialog() {
        // Only the owner sees the hint, and only after details have loaded, because the like count
        // comes from mUserDetailInfo.
        if (mIsOwner && mUserDetailInfo != null) {
            DialogUtil.showHintDialog(mContext, ResUtil.getS(R.string.UserGetLikeCountHint,
                    UserUtil.getUserName(mUser), mUserDetailInfo.be_support_num));
        }
    }

    @OnClick
    public void enterFansPage(View view) {
        // Follow and fan lists open only for the owner. Tab 1 is fans and tab 0 is following, as
        // used by these two handlers.
        if (mIsOwner) {
            presentFragment(FollowAndFans2Activity.instance(1, mUserId));
        }
    }

    @OnClick
    public void enterFollowPage(View view) {
        if (mIsOwner) {
            presentFragment(FollowAndFans2Activity.instance(0, mUserId));
        }
    }

    @BindView(R.id.iv_avatar)
    ImageView mIvAvatar;
    @BindView(R.id.tv_name)
    TextView mTvName;
    @BindView(R.id.tv_year)
    TextView mTvYear;
    @BindView(R.id.iv_head_avatar)
    ImageView mIvHeadAvatar;
    @BindView(R.id.tv_head_name_hide)
    TextView mTvHeadNameHide;
    @BindView(R.id.tv_head_name)
    TextView mTvHeadName;
    @BindView(R.id.iv_head_gender)
    ImageView mIvHeadGender;
    @BindView(R.id.tv_head_nickname)
    TextView mTvHeadNickname;
    @BindView(R.id.tv_head_region)
    TextView mTvHeadRegion;
    @BindView(R.id.ll_head_username)
    LinearLayout mLlHeadUserName;
    @BindView(R.id.tv_head_username)
    TextView mTvHeadUserName;
    @BindView(R.id.ll_head_phone)
    LinearLayout mLlHeadPhone;
    @BindView(R.id.tv_head_phone)
    TextView mTvHeadPhone;
    @BindView(R.id.tv_head_intro)
    TextView mTvHeadIntro;
    @BindView(R.id.tv_head_desc)
    TextView mTvHeadDesc;
    @BindView(R.id.tv_head_praise_count)
    TextView mTvHeadPraiseCount;
    @BindView(R.id.tv_head_attention_count)
    TextView mTvHeadAttentionCount;
    @BindView(R.id.tv_head_fans_count)
    TextView mTvHeadFansCount;
    @BindView(R.id.tv_head_action)
    TextView mTvHeadAction;
    @BindView(R.id.tv_action)
    TextView mTvAction;
    @BindView(R.id.ll_head)
    LinearLayout mLlHead;
    @BindView(R.id.ll_head_action)
    LinearLayout mLlHeadAction;
    @BindView(R.id.ll_head_action_hide)
    LinearLayout mLlHeadActionHide;
    @BindView(R.id.llName)
    LinearLayout llName;
    @BindView(R.id.ll_title)
    LinearLayout mLlTitle;
    @BindView(R.id.rlHead)
    RelativeLayout rlHead;
    @BindView(R.id.topWhiteView)
    View topWhiteView;
    @BindView(R.id.llLine)
    LinearLayout llLine;

    @BindView(R.id.tvExpand)
    TextView tvExpand;
    @BindView(R.id.vp_container)
    ViewPager mVpContainer;
    @BindView(R.id.whiteView)
    View whiteView;
    @BindView(R.id.space_status_bar)
    Space mSpaceStatusBar;

    @OnClick
    public void copyNickName() {
        // Copies the shown text, including the leading "@" added in setUserInfo.
        AndroidUtilities.addToClipboard(mTvHeadUserName.getText());
        MyToastUtil.showShort(R.string.UserNameHasCopied);
    }

    @OnClick
    public void copyPhone() {
        // Copies the formatted phone text, with the "+" prefix and any formatting from
        // PhoneFormat.
        AndroidUtilities.addToClipboard(mTvHeadPhone.getText());
        MyToastUtil.showShort(R.string.PhoneHasCopied);
    }

    /**
     * Runs the header action in the same priority order updateActionButton uses for its label:
     * owner, contact, pending verification, add-friend source, then follow. A case that matches
     * none of them does nothing.
     */
    @OnClick
    public void doAction() {
        if (mIsOwner) {
            // 跳转到cloud
            TLRPC.User user = getMessagesController().getUser(mUserId);
            Bundle bundle = new Bundle();
            bundle.putInt("user_id", mUserId);
            if (UserUtil.isRealUser(user) && getMessagesController().checkCanOpenChat(bundle, this)) {
                getNotificationCenter().postNotificationName(NotificationCenter.closeChats);
                presentFragment(new ChatActivity(bundle), true);
            }
        } else if (mIsContact) {
            // If the screen below this one is already the chat with this user, going back is used
            // instead of opening a second chat.
            if (isUserChatFragment()) {
                finishFragment();
            } else {
                // 跳转到chat
                TLRPC.User user = getMessagesController().getUser(mUserId);
                Bundle bundle = new Bundle();
                bundle.putInt("user_id", mUserId);
                if (UserUtil.isRealUser(user) && getMessagesController().checkCanOpenChat(bundle, this)) {
                    getNotificationCenter().postNotificationName(NotificationCenter.closeChats);
                    presentFragment(new ChatActivity(bundle), true);
                }
            }
        } else if (mIsFriendVerify) {
            // With verification pending, the apply screen opens with type 10.
            enterApplyAddFriend();
        } else if (mSource >= 0 && mSource <= 9) {
            // 先拉取该用户信息，再发起添加好友请求
            TLRPC.TL_users_getUsers req = new TLRPC.TL_users_getUsers();
            // The user is fetched again before adding, so canAddFriend checks the latest privacy
            // flags instead of the cached copy.
            req.id.add(getMessagesController().getInputUser(mUser));

            // The callback moves to the UI thread because it touches fields and shows toasts. Only
            // a non-empty vector is used, and its first object replaces mUser.
            int reqId = getConnectionsManager().sendRequest(req, (response, error) -> AndroidUtilities.runOnUIThread(() -> {
                if (response instanceof TLRPC.Vector) {
                    TLRPC.Vector v = (TLRPC.Vector) response;
                    if (v.objects.size() > 0) {
                        mUser = (TLRPC.User) v.objects.get(0);
                        // response 中是 user 信息的列表
                        // 向控制器中加入该数据
                        getMessagesController().putUser(mUser, false);

                        // canAddFriend shows a toast explaining the refusal when the source's
                        // privacy check fails.
                        if (canAddFriend()) {
                            mPresenter.addContact(mUserId);
                        }
                    }
                }
            }));
            // Ties the request to this screen's classGuid.
            getConnectionsManager().bindRequestToGuid(reqId, classGuid);
        } else if (UserUtil.getFollowStatus(mUserDetailInfo) == 0 || UserUtil.getFollowStatus(mUserDetailInfo) == 3) {
            // Status 0 and 3 are the follow-button states. When status 1 or 2 is shown, or details
            // have not loaded, the button does nothing.
            mPresenter.followUser(mUserId);
        }
    }

    @OnClick
    public void showBigAvatar() {
        presentFragment(UserAvatarActivity.instance(mUserId, false));
    }

    @Override
    public void onFragmentDestroy() {
        super.onFragmentDestroy();
    }

    @OnClick
    public void back() {
        finishFragment();
    }

    /**
     * The owner opens post history and a contact opens the info settings. Strangers from follow
     * sources 11 to 15 get the bottom menu, and any other source does nothing.
     */
    @Override
    protected void onMoreClick() {
        if (mIsOwner) {
            presentFragment(DynamicHistoryActivity.instance());
        } else if (mIsContact) {
            presentFragment(InfoSettingActivity.instance(mUserId));
        } else if (mSource >= 11 && mSource <= 15) {
            showBottomListDialog();
        }
    }

    /**
     * Stores the new follow state and adjusts a counter by one: the owner's following count, or
     * the shown user's fan count for others. It goes up when ParseUtil.toBoolean treats the status
     * as true and down otherwise. Status 2 also marks the user as a contact. Needs mUserDetailInfo
     * to be loaded.
     */
    public void setFollowStatus(int followStatus) {
        mUserDetailInfo.follow_state = followStatus;
        if (mIsOwner) {
            mUserDetailInfo.follow_to_num = ParseUtil.toBoolean(followStatus) ? mUserDetailInfo.follow_to_num + 1 : mUserDetailInfo.follow_to_num - 1;
            mTvHeadAttentionCount.setText(String.valueOf(mUserDetailInfo.follow_to_num));
        } else {
            mUserDetailInfo.follow_from_num = ParseUtil.toBoolean(followStatus) ? mUserDetailInfo.follow_from_num + 1 : mUserDetailInfo.follow_from_num - 1;
            mTvHeadFansCount.setText(String.valueOf(mUserDetailInfo.follow_from_num));
        }
        if (followStatus == 2) {
            mIsContact = true;
        }

        updateActionButton();

    }

    /**
     * Fills the three counters. For follow sources 11 to 15 it also sets the button and decides
     * whether messaging is allowed; other statuses keep the previous mCanSendMessage.
     */
    public void showUserDetailInfo(UserDetailInfo userDetailInfo) {
        mUserDetailInfo = userDetailInfo;
        mTvHeadPraiseCount.setText(String.valueOf(userDetailInfo.be_support_num));
        mTvHeadAttentionCount.setText(String.valueOf(mUserDetailInfo.follow_to_num));
        mTvHeadFansCount.setText(String.valueOf(mUserDetailInfo.follow_from_num));
        if (mSource >= 11 && mSource <= 15) {
            updateActionButton();
            if (UserUtil.getFollowStatus(mUserDetailInfo) == 1) {
                // The stored count defaults to -1, so with no record the send item stays disabled.
                // For example, a stored 0 also disables it, and 2 enables it.
                int lastCount = mPreferences.getInt("send_message_last_count_" + mUserId, -1);
                mCanSendMessage = lastCount > 0;
            } else if (UserUtil.getFollowStatus(mUserDetailInfo) == 3) {
                mCanSendMessage = true;
            }
        }
    }

    /**
     * Only records the flag and relabels the button. The click goes through doAction.
     */
    public void onFriendVerify(boolean isFriendVerify) {
        mIsFriendVerify = isFriendVerify;
        updateActionButton();
    }

    @OnClick
    public void doRightAction() {
        onMoreClick();
    }

    /**
     * Type 10 is used when verification is pending and 11 otherwise, with the source and the
     * request id from setVerifyInfo (0 if never set).
     */
    public void enterApplyAddFriend() {
        if (mIsFriendVerify) {
            presentFragment(ApplyAddFriendActivity.instance(mUserId, 10, mSource, mRequestId));
        } else {
            presentFragment(ApplyAddFriendActivity.instance(mUserId, 11, mSource, mRequestId));
        }
    }

    /**
     * Repaints the header from mUser, mUserExtend and mUserFull. Either part is skipped when its
     * object is null, so a later call through updateUserFull fills what was missing.
     */
    private void setUserInfo() {
        if (mUser != null) {
            AvatarUtil.loadAvatar(mUser, mIvHeadAvatar, SizeUtils.dp2px(6));
            AvatarUtil.loadAvatar(mUser, mIvAvatar);
            mTvName.setText(UserUtil.getUserName(mUser));
            mTvHeadName.setText(UserUtil.getUserName(mUser));
            mTvHeadNameHide.setText(UserUtil.getUserName(mUser));
            // 性别
            ViewUtil.setGone(mUser.sex == 0, mIvHeadGender);
            UserUtil.setGender(mIvHeadGender, mUser.sex);
            // 认证消息
            if (mUser.verified) {
                mIvHeadGender.setVisibility(View.VISIBLE);
                // The drawables are mutated before tinting, so the shared resources used elsewhere
                // keep their colours.
                Drawable drawable1 = ResUtil.getD(R.drawable.verified_area).mutate();
                drawable1.setColorFilter(new PorterDuffColorFilter(ResUtil.getC(R.color.cl_02c160), PorterDuff.Mode.MULTIPLY));
                Drawable drawable2 = ResUtil.getD(R.drawable.verified_check).mutate();
                drawable2.setColorFilter(new PorterDuffColorFilter(ResUtil.getC(R.color.white), PorterDuff.Mode.MULTIPLY));
                CombinedDrawable combinedDrawable = new CombinedDrawable(drawable1, drawable2);
                mIvHeadGender.setImageDrawable(combinedDrawable);
            }

            // 备注
            ViewUtil.setGone(StringUtils.isSpace(UserUtil.getRemarkName(mUser)), mTvHeadNickname);
            mTvHeadNickname.setText(ResUtil.getS(R.string.UserDetailNickname) + mUserExtend.nick_name);
            // 地区
            String regionName = UserUtil.getRegionName(mUserExtend);
            ViewUtil.setGone(StringUtils.isSpace(regionName), mTvHeadRegion);
            mTvHeadRegion.setText(regionName);
            // 用户名
            ViewUtil.setGone(StringUtils.isSpace(mUser.username), mLlHeadUserName);
            // The username row is hidden when the username is blank, but its text is still set.
            mTvHeadUserName.setText("@" + mUser.username);
            // 电话
            ViewUtil.setGone(StringUtils.isSpace(mUser.phone), mLlHeadPhone);
            // The stored phone has no plus sign, so "+" is added before formatting.
            mTvHeadPhone.setText(PhoneFormat.getInstance().format("+" + mUser.phone));
            // 描述
            mTvHeadDesc.setText(ResUtil.getS(R.string.Description) + ":" + mUserExtend.desc);
            ViewUtil.setGone(StringUtils.isSpace(mUserExtend.desc), mTvHeadDesc);
        }
        // The intro is taken from the full user, and MessageObject.addLinks turns its text into
        // tappable links.
        if (mUserFull != null) {
            String about = UserUtil.getUserAbout(mUserFull);
            Linkify.addLinkMovementMethod(mTvHeadIntro);
            SpannableStringBuilder ssb = new SpannableStringBuilder(about);
            MessageObject.addLinks(true, ssb, true, true);
            mTvHeadIntro.setText(ssb);
            tvCulLine.setText(ssb);
            // An off-screen copy is measured at screen width minus 25dp. Only more than 3 lines
            // reveals the expand control; it is never hidden here.
            if (TextUtil.getTextViewLines(tvCulLine, (ScreenUtils.getScreenWidth() - SizeUtils.dp2px(25))) > 3) {
                tvExpand.setText(ResUtil.getS(R.string.Detail));
                tvExpand.setVisibility(View.VISIBLE);
            }


        }
    }

    /**
     * On success, the follow state is reset to 0, the following count drops by one, and the button
     * is relabeled. On failure only a toast is shown.
     */
    public void onRemoveFan(boolean success) {
        if (success) {
            mUserDetailInfo.follow_state = 0;
            int valueAfterMinus = --mUserDetailInfo.follow_to_num;
            mTvHeadAttentionCount.setText(String.valueOf(valueAfterMinus));
            updateActionButton();
            MyToastUtil.showShort(R.string.RemoveSuccess);
        } else {
            MyToastUtil.showShort(R.string.RemoveFailure);
        }
    }

    /**
     * Replaces the user, extend and full user together, because setUserInfo reads all three.
     */
    private void updateUserFull(TLRPC.UserFull full) {
        mUser = full.user;
        mUserExtend = UserUtil.getUserExtend(mUser);
        mUserFull = full;
        setUserInfo();
    }

    /**
     * Inside the pager, swipe-back is allowed only on the first page, so a horizontal swipe on
     * later pages changes tabs instead of closing the screen. Outside the pager the base rule
     * applies.
     */
    @Override
    public boolean isSwipeBackEnabled(MotionEvent event) {
        if (mVpContainer != null) {
            int[] location = new int[2];
            mVpContainer.getLocationOnScreen(location);
            int targetViewX = location[0];
            int targetViewY = location[1];
            float motionX = event.getX();
            float motionY = event.getY();
            // The event coordinates are compared to the pager's screen position, so the check
            // works in screen space.
            if (motionX >= targetViewX && motionX <= (targetViewX + mVpContainer.getWidth()) && motionY >= targetViewY && motionY <= (targetViewY + mVpContainer.getHeight())) {
                return mVpContainer.getCurrentItem() == 0;
            }
        }
        return super.isSwipeBackEnabled(event);
    }

    /**
     * Looks at the fragment right below this one in the stack. It counts only if that is a chat
     * whose current user is the same object as mUser.
     */
    private boolean isUserChatFragment() {
        if (parentLayout.fragmentsStack.get(parentLayout.fragmentsStack.size() - 2) instanceof ChatActivity) {
            ChatActivity lastActivity = (ChatActivity) parentLayout.fragmentsStack.get(parentLayout.fragmentsStack.size() - 2);
            if (lastActivity.getCurrentUser() != null && lastActivity.getCurrentUser() == mUser) {
                return true;
            }
        }
        return false;
    }

    /**
     * Stores the request id that enterApplyAddFriend forwards.
     */
    public void setVerifyInfo(long requestId) {
        mRequestId = requestId;
    }

    /**
     * Resets colours and backgrounds to the green active style first, so a grey state from an
     * earlier follow status does not carry over. Then it picks icon and label in priority order:
     * owner, contact, pending verification, add-friend source 0 to 9, then follow status.
     */
    private void updateActionButton() {
        mIvHeadAction.setColorFilter(new PorterDuffColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY));
        mIvAction.setColorFilter(new PorterDuffColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY));
        mTvHeadAction.setTextColor(Color.WHITE);
        mTvAction.setTextColor(Color.WHITE);
        mLlHeadAction.setBackgroundResource(R.drawable.solid_57be6a_r3);
        mLlAction.setBackgroundResource(R.drawable.solid_57be6a_r3);
        if (mIsOwner) {
            mIvHeadAction.setImageResource(R.drawable.ic_user_detail_icloud);
            mIvAction.setImageResource(R.drawable.ic_user_detail_icloud);
            mTvHeadAction.setText(ResUtil.getS(R.string.SavedMessages));
            mTvAction.setText(ResUtil.getS(R.string.SavedMessages));
        } else if (mIsContact) {
            mIvHeadAction.setImageResource(R.drawable.ic_user_detail_chat);
            mIvAction.setImageResource(R.drawable.ic_user_detail_chat);
            mTvHeadAction.setText(ResUtil.getS(R.string.SendMessage));
            mTvAction.setText(ResUtil.getS(R.string.SendMessage));
        } else if (mIsFriendVerify) {
            mIvHeadAction.setImageResource(R.drawable.ic_user_detail_newfriend);
            mIvAction.setImageResource(R.drawable.ic_user_detail_newfriend);
            mTvHeadAction.setText(ResUtil.getS(R.string.PassVerification));
            mTvAction.setText(ResUtil.getS(R.string.PassVerification));
        } else if (mSource >= 0 && mSource <= 9) {
            mIvHeadAction.setImageResource(R.drawable.ic_user_detail_newfriend);
            mIvAction.setImageResource(R.drawable.ic_user_detail_newfriend);
            mTvHeadAction.setText(ResUtil.getS(R.string.AddFriend));
            mTvAction.setText(ResUtil.getS(R.string.AddFriend));
        } else {
            // Before details load, the follow branch leaves whatever label the button already had.
            if (mUserDetailInfo != null) {
                int followStatus = UserUtil.getFollowStatus(mUserDetailInfo);
                // Statuses 1 and 2 show a grey, unclickable button with no icon. The label still
                // comes from getFollowText below.
                if (followStatus == 1 || followStatus == 2) {
                    ViewUtil.setGone(true, mIvHeadAction);
                    ViewUtil.setGone(true, mIvAction);
                    mLlHeadAction.setClickable(false);
                    mLlAction.setClickable(false);
                    mLlHeadAction.setBackgroundResource(R.drawable.solid_f8f8f8_r3);
                    mLlAction.setBackgroundResource(R.drawable.solid_f8f8f8_r3);
                    mTvHeadAction.setTextColor(0xFF8C8C8C);
                    mTvAction.setTextColor(0xFF8C8C8C);
                }else if (followStatus == 0) {
                    // Status 0 shows a plus icon. Whether it is white, green and clickable, or
                    // grey and disabled, depends on whether the user can be found through posts.
                    ViewUtil.setGone(false, mIvHeadAction);
                    ViewUtil.setGone(false, mIvAction);
                    mIvHeadAction.setImageResource(R.drawable.ic_user_detail_plus);
                    mIvAction.setImageResource(R.drawable.ic_user_detail_plus);
                    mIvHeadAction.setColorFilter(new PorterDuffColorFilter(UserUtil.canSearchUserByDynamic(mUser) ? Color.WHITE : 0xFF8C8C8C, PorterDuff.Mode.MULTIPLY));
                    mIvAction.setColorFilter(new PorterDuffColorFilter(UserUtil.canSearchUserByDynamic(mUser) ?
                            Color.WHITE : 0xFF8C8C8C, PorterDuff.Mode.MULTIPLY));
                    mTvHeadAction.setTextColor(UserUtil.canSearchUserByDynamic(mUser) ? Color.WHITE : 0xFF8C8C8C);
                    mTvAction.setTextColor(UserUtil.canSearchUserByDynamic(mUser) ? Color.WHITE : 0xFF8C8C8C);
                    mLlHeadAction.setClickable(UserUtil.canSearchUserByDynamic(mUser));
                    mLlAction.setClickable(UserUtil.canSearchUserByDynamic(mUser));
                    mLlHeadAction.setBackgroundResource(UserUtil.canSearchUserByDynamic(mUser) ? R.drawable.solid_57be6a_r3 : R.drawable.solid_f8f8f8_r3);
                    mLlAction.setBackgroundResource(UserUtil.canSearchUserByDynamic(mUser) ? R.drawable.solid_57be6a_r3 : R.drawable.solid_f8f8f8_r3);

                } else if (followStatus == 3){
                    // Status 3 restores the icon and clickability that an earlier status may have
                    // removed.
                    ViewUtil.setGone(false, mIvHeadAction);
                    ViewUtil.setGone(false, mIvAction);
                    mLlHeadAction.setClickable(true);
                    mLlAction.setClickable(true);
                    mIvHeadAction.setImageResource(R.drawable.ic_user_detail_plus);
                    mIvAction.setImageResource(R.drawable.ic_user_detail_plus);
                }
                mTvHeadAction.setText(UserUtil.getFollowText(mUserDetailInfo));
                mTvAction.setText(UserUtil.getFollowText(mUserDetailInfo));
            }
        }
    }

    /**
     * Returns true unless the privacy check for the entry source forbids adding, and shows a toast
     * explaining the refusal. Sources with no check, such as 0, 3, 7 and 9, always pass. Sources 6
     * and 8 share the same toast text but run different checks.
     */
    private boolean canAddFriend() {
        boolean canAdd = true;
        if (mSource == 1) {
            canAdd = UserUtil.canSearchUserByPhone(mUser);
            if (!UserUtil.canSearchUserByPhone(mUser)) {
                MyToastUtil.showShort(R.string.CantAddFriendForPhone);
            }
        } else if (mSource == 2) {
            canAdd = UserUtil.canSearchUserByUserName(mUser);
            if (!UserUtil.canSearchUserByUserName(mUser)) {
                MyToastUtil.showShort(R.string.CantAddFriendForUserName);
            }
        } else if (mSource == 4) {
            canAdd = UserUtil.canSearchUserByGroup(mUser);
            if (!UserUtil.canSearchUserByGroup(mUser)) {
                MyToastUtil.showShort(R.string.CantAddFriendForGroup);
            }
        } else if (mSource == 8) {
            canAdd = UserUtil.canSearchUserByChannel(mUser);
            if (!UserUtil.canSearchUserByChannel(mUser)) {
                MyToastUtil.showShort(R.string.CantAddFriendForCard);
            }
        } else if (mSource == 11
                || mSource == 12
                || mSource == 13
                || mSource == 14
                || mSource == 15) {
            canAdd = UserUtil.canSearchUserByDynamic(mUser);
            if (!UserUtil.canSearchUserByDynamic(mUser)) {
                MyToastUtil.showShort(R.string.CantAddFriendForDynamic);
            }
        } else if (mSource == 5) {
            canAdd = UserUtil.canSearchUserByQrCode(mUser);
            if (!UserUtil.canSearchUserByQrCode(mUser)) {
                MyToastUtil.showShort(R.string.CantAddFriendForQrCode);
            }
        } else if (mSource == 6) {
            canAdd = UserUtil.canSearchUserByCard(mUser);
            if (!UserUtil.canSearchUserByCard(mUser)) {
                MyToastUtil.showShort(R.string.CantAddFriendForCard);
            }
        }

        return canAdd;
    }


    /**
     * Shortcut that fixes type_from to 11 and chat_id to 0.
     */
    public static UserDetail4Activity instance(int userId, int source) {
        return instance(userId, 11, source, 0);
    }

    public static UserDetail4Activity instance(int userId, int type_from, int source, int chatId) {
        // Closes any profile screen already open before building this one. See the
        // CloseUserDetailEvent subscription in initEvent.
        RxBus.getDefault().post(new CloseUserDetailEvent());
        Bundle args = new Bundle();
        args.putInt("user_id", userId);
        args.putInt("type_from", type_from);
        args.putInt("source", source);
        args.putInt("chat_id", chatId);
        return new UserDetail4Activity(args);
    }

    /**
     * Tab sets cached per user id, shared by all instances. load fills it from preferences and
     * updateTab writes through save.
     */
    public static HashMap<Integer, HashMap<Integer, Boolean>> tabMapMap = new HashMap<>();

    /**
     * Leaves the current map in place when nothing is stored. Otherwise the whole map is replaced
     * by the parsed JSON.
     */
    public static void load() {
        String json = SPUtil.getAccountSP().getString("tabMapMapUserDetail");
        if (!TextUtils.isEmpty(json)) {
            Gson gson = new Gson();
            // The TypeToken makes Gson rebuild Integer keys and Boolean values instead of generic
            // maps with string keys.
            tabMapMap = gson.fromJson(json, new TypeToken<HashMap<Integer, HashMap<Integer, Boolean>>>() {
            }.getType());
        }
    }

    /**
     * Serialises the whole cache on every call, so each write replaces the entry for all users.
     */
    public static void save() {
        Gson gson = new Gson();
        String json = gson.toJson(tabMapMap);
        SPUtil.getAccountSP().put("tabMapMapUserDetail", json);
    }

    public UserDetail4Activity(Bundle args) {
        super(args);
    }

    /**
     * Kept as fields so their canScroll delegates can find their current index in the fragments
     * list.
     */
    private GroupFragment groupFragment;
    private DynamicFragment dynamicFragment;
}
