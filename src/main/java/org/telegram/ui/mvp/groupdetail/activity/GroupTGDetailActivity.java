/*
 * Builds a group profile screen with a collapsing header (avatar, title, member count, notice,
 * invite link), a mute switch and a pager of tabs for members, media, files and links. Pages come
 * from one of two paths: with a SharedMediaPreloader, createTab builds them from its media-exists
 * flags; without one, requestTab first shows the tab map cached per chat in the static tabMapMap
 * and then asks the presenter, and any map later passed to showTab goes through updateTab.
 * Observers for updateInterfaces, closeGroupTG and chatInfoDidLoad are added in onFragmentCreate
 * and removed in onFragmentDestroy, so the late full chat updates the header. Scrolling the nested
 * layout shrinks the header, and changeSearch swaps the top-right button between "more" and a
 * search entry.
 */
package org.telegram.ui.mvp.groupdetail.activity;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.OnClick;

import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.guoliao.im.R;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.telegram.base.BaseActivity;
import org.telegram.base.BaseFPagerAdapter;
import org.telegram.base.RootFView;
import org.telegram.entity.eventbus.ChangeGroupNoticeSuccessEvent;
import org.telegram.entity.eventbus.ChangeGroupTypeEvent;
import org.telegram.entity.eventbus.GroupMemberHideChangeEvent;
import org.telegram.entity.response.ChatExtend;
import org.telegram.entity.response.GroupNotice;
import org.telegram.messenger.ChatObject;
import org.telegram.messenger.FileLog;
import org.telegram.messenger.MessagesController;
import org.telegram.messenger.NotificationCenter;
import org.telegram.messenger.UserConfig;
import org.telegram.myUtil.AvatarUtil;
import org.telegram.myUtil.MyToastUtil;
import org.telegram.myUtil.ResUtil;
import org.telegram.myUtil.SPUtil;
import org.telegram.tgnet.TLRPC;
import org.telegram.ui.Components.SharedMediaLayout;
import org.telegram.ui.Components.SimpleItemView;
import org.telegram.ui.Components.SmoothNestedScrollLayout;
import org.telegram.ui.mvp.groupdetail.fragment.GroupFilesFragment;
import org.telegram.ui.mvp.groupdetail.fragment.GroupMemberFragment;
import org.telegram.ui.mvp.groupdetail.presenter.GroupTGDetailPresenter;
import org.telegram.ui.mvp.selectcontacts.activity.SelectContactsActivity;

public class GroupTGDetailActivity extends BaseActivity<GroupTGDetailPresenter> implements NotificationCenter.NotificationCenterDelegate {

    /**
     * May be re-read from MessagesController on updateInterfaces and ChangeGroupTypeEvent, so its
     * title, username and rights can change while the page is open.
     */
    private TLRPC.Chat mChat;
    /**
     * Read from the "chat_id" argument, 0 if absent; its negation is the dialog id used for mute
     * state and notification settings.
     */
    private int mChatId;
    private ChatExtend mChatExtend;
    /**
     * Null until the full chat is cached or chatInfoDidLoad delivers it, so every reader checks it
     * before showing count, link or notice.
     */
    private TLRPC.ChatFull mChatFull;

    /**
     * Last vertical scroll of nestedParent; changeSearch compares it with the header height to
     * decide whether the search button shows.
     */
    private int mScrollY;
    private BaseFPagerAdapter mBaseFPagerAdapter;

    @BindView(R.id.rl_top)
    RelativeLayout rlTop;
    @BindView(R.id.iv_back)
    ImageView ivBack;

    @BindView(R.id.ll_head)
    LinearLayout mLlHead;
    @BindView(R.id.ll_top)
    LinearLayout llTop;
    @BindView(R.id.iv_avatar)
    ImageView ivAvatar;
    @BindView(R.id.tv_group_name)
    TextView tvGroupName;
    @BindView(R.id.ll_name)
    LinearLayout llName;
    @BindView(R.id.tv_group_num)
    TextView tvGroupNum;
    @BindView(R.id.siv_notification)
    SimpleItemView mSivNotification;
    @BindView(R.id.tab)
    TabLayout mTab;
    @BindView(R.id.iv_more)
    ImageView ivMore;

    @BindView(R.id.vp_container)
    ViewPager mVpContainer;
    @BindView(R.id.nested_parent)
    SmoothNestedScrollLayout nestedParent;

    @BindView(R.id.ll_tab)
    LinearLayout llTab;

    private SharedPreferences mPreferences = MessagesController.getMainSettings(UserConfig.selectedAccount);
    /**
     * Pages in tab order: index i is ViewPager position i, and the adapter, the nested-scroll
     * delegate and changeSearch all read this list by the current item.
     */
    private ArrayList<RootFView> fragments = new ArrayList<>();

    @BindView(R.id.tv_notice)
    TextView tvNotice;
    @BindView(R.id.tv_link)
    TextView tvLink;
    @BindView(R.id.ll_notice)
    LinearLayout llNotice;
    @BindView(R.id.ll_invite_link)
    LinearLayout llInviteLink;
    @BindView(R.id.ll_invite_user)
    LinearLayout llInviteUser;


    /**
     * Null selects the requestTab path in initViewAndData; non-null selects createTab and supplies
     * the data arrays passed on to search.
     */
    private SharedMediaLayout.SharedMediaPreloader sharedMediaPreloader;

    public GroupTGDetailActivity(Bundle arguments, SharedMediaLayout.SharedMediaPreloader preloader) {
        super(arguments);
        sharedMediaPreloader = preloader;
    }

    @Override
    public void onFragmentDestroy() {
        // Mirrors the three registrations in onFragmentCreate so no callback reaches this page
        // after it is destroyed.
        NotificationCenter.getInstance(currentAccount).removeObserver(this, NotificationCenter.updateInterfaces);
        NotificationCenter.getInstance(currentAccount).removeObserver(this, NotificationCenter.closeGroupTG);
        NotificationCenter.getInstance(currentAccount).removeObserver(this, NotificationCenter.chatInfoDidLoad);
        super.onFragmentDestroy();
    }

    @Override
    public boolean onFragmentCreate() {
        NotificationCenter.getInstance(currentAccount).addObserver(this, NotificationCenter.updateInterfaces);
        NotificationCenter.getInstance(currentAccount).addObserver(this, NotificationCenter.closeGroupTG);
        NotificationCenter.getInstance(currentAccount).addObserver(this, NotificationCenter.chatInfoDidLoad);
        return super.onFragmentCreate();
    }

    /**
     * Stays 0 in this class and is passed unchanged to every GroupFilesFragment it creates.
     */
    private int fileType = 0;

    //公用 上一次选择的样式 唯一
    public static HashMap<Integer , HashMap<Integer, Boolean>> tabMapMap = new HashMap<>();

    /**
     * Replaces the whole static map with the JSON stored under "tabMapMapGroupTG"; with nothing
     * stored the current map is kept, and the TypeToken makes Gson return Integer keys and Boolean
     * values.
     */
    public static void load() {
        String string = SPUtil.getAccountSP().getString("tabMapMapGroupTG");
        if (!TextUtils.isEmpty(string)) {
            tabMapMap = new Gson().fromJson(string, new TypeToken<HashMap<Integer, HashMap<Integer, Boolean>>>() {
            }.getType());
        }
    }

    /**
     * Writes the whole map for all chats, not just the current one, so each call persists every
     * cached entry.
     */
    public static void save() {
        SPUtil.getAccountSP().put("tabMapMapGroupTG", new Gson().toJson(tabMapMap));
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    protected void onBecomeFullyVisible() {
        super.onBecomeFullyVisible();
        isVisible = true;
        // Runs animateEnd on each GroupFilesFragment in the current page list once the screen has
        // finished coming into view.
        for (int i = 0; i < fragments.size(); i++) {
            if (fragments.get(i) instanceof GroupFilesFragment) {
                GroupFilesFragment fragment = (GroupFilesFragment) fragments.get(i);
                fragment.animateEnd();
            }
        }
    }

    //请求结束后按返回的tab更新
    public void showTab(HashMap<Integer,Boolean> map) {
        // Keeps the delivered map, then applies it; updateTab returns early if it matches what is
        // already shown.
        requestTabMap = map;
        updateTab(map);
    }

    //请求节点获取tab
    private HashMap<Integer,Boolean> requestTabMap;

    //当前显示的tab
    private HashMap<Integer,Boolean> tabMap;

    private boolean isVisible = false;

    /**
     * Shows the cached map at once so tabs appear before any reply, then asks the presenter for
     * fresh data. Also re-run on GroupMemberHideChangeEvent.
     */
    private void requestTab() {
        //先显示sp存的 再请求网络
        if (tabMapMap.get(mChatId) != null) {
            isVisible = true;
            updateTab(tabMapMap.get(mChatId));
        }
        isVisible = false;

        // Admins go through loadMedias with a starting map where only key 0 (members) is set and
        // keys 1 to 3 are off; everyone else goes through getTab.
        if (ChatObject.hasAdminRights(mChat)) {
            HashMap<Integer,Boolean> map = new HashMap<>();
            map.put(0,true);
            map.put(1,false);
            map.put(2,false);
            map.put(3,false);
            mPresenter.loadMedias(mChatId,10,map);
        }else{
            mPresenter.getTab(mChatId);
        }
    }

    /**
     * The full chat is read and refreshed only when the user is in the chat, so mChatFull stays
     * null otherwise and the member count is hidden; a refresh reaches the page through
     * chatInfoDidLoad.
     */
    @Override
    protected void initParams() {
        // A missing argument yields 0, which getChat and getChatExtend are then asked for.
        mChatId = arguments.getInt("chat_id", 0);
        mChat = getMessagesController().getChat(mChatId);
        mChatExtend = getMessagesController().getChatExtend(mChatId);
        if (mChatExtend == null) {
            // The loaded extend arrives through the ChatExtend RxBus subscription in initEvent,
            // which stores it only when its chat_id matches.
            getMessagesController().loadChatExtend(mChatId);
        }

        if (!ChatObject.isNotInChat(mChat)) {
            mChatFull = getMessagesController().getChatFull(mChatId);
            //请求群资料
            MessagesController.getInstance(currentAccount).loadFullChat(mChatId, classGuid, true);
        }
    }

    @Override
    protected int getLayoutById() {
        return R.layout.activity_group_detail_tg;
    }

    @Override
    protected void initActionBar() {
        super.initActionBar();
        // The action bar is neither added to the container nor opaque, so the custom rlTop header
        // with ivBack and ivMore stands in for it.
        this.actionBar.setAddToContainer(false);
        this.actionBar.setFullScreen(true);
        setStatusBarColor(Color.TRANSPARENT);
        setNavBarColor(Color.WHITE);
        this.actionBar.setBackgroundColor(Color.TRANSPARENT);
    }

    @Override
    protected void initViewAndData() {
        // The status bar is transparent, so the top bar is pushed down by the status bar height to
        // stay clear of it.
        BarUtils.addMarginTopEqualStatusBarHeight(rlTop);
        AvatarUtil.loadAvatar(mChat, ivAvatar);
        tvGroupName.setText(mChat.title);

        initNested();

        // A public username yields a t.me link; otherwise the full chat's exported invite link is
        // shown if already loaded, and chatInfoDidLoad can fill it in later.
        if(mChat!=null && mChat.username != null){
            tvLink.setText("https://t.me/" + mChat.username);
        }else{
            if(mChatFull!=null){
                TLRPC.ExportedChatInvite exported_invite = mChatFull.exported_invite;
                if (exported_invite != null) {
                    String link = exported_invite.link;
                    if(link!=null){
                        tvLink.setText(link);
                    }
                }
            }
        }

        // Without the full chat the count line is hidden; chatInfoDidLoad sets the text and makes
        // it visible again.
        if (mChatFull != null) {
            tvGroupNum.setText(ResUtil.getS(R.string.HasFewMembers, mChatFull.participants_count));
        }else {
            tvGroupNum.setVisibility(View.GONE);
        }
        // Dialog ids for chats are the negative chat id, e.g. chat 1234 is dialog -1234.
        boolean isDialogMuted = getMessagesController().isDialogMuted(-mChatId);
        // The second argument is false here and true in toggleNotification, so the initial state
        // is set without the switch animation.
        mSivNotification.setCheck(isDialogMuted, false);

        // With no full chat the notice row keeps its layout-defined visibility until
        // chatInfoDidLoad.
        if (mChatFull != null) {
            String groupAbout = ChatObject.getGroupAbout(mChatFull);
            tvNotice.setText(groupAbout);
            if (!TextUtils.isEmpty(groupAbout)) {
                llNotice.setVisibility(View.VISIBLE);
            } else {
                llNotice.setVisibility(View.GONE);
            }
        }
        ivBack.setOnClickListener(v -> finishFragment());
        // Default action of the top-right button; changeSearch replaces this listener once the
        // header is scrolled away.
        ivMore.setOnClickListener(v -> presentFragment(GroupDetailActivity.instance(mChatId)));

        // The QR invite row appears only for public chats and the add-member row only when the
        // user may add users; ChangeGroupTypeEvent re-evaluates the first.
        llInviteLink.setVisibility(ChatObject.isPublic(mChat) ? View.VISIBLE : View.GONE);
        llInviteUser.setVisibility(ChatObject.canAddUsers(mChat) ? View.VISIBLE : View.GONE);

        // Preloader data is already available, so tabs are built straight away; otherwise the
        // cached or requested tab map decides them.
        if (sharedMediaPreloader != null) {
            createTab();
        }else{
            requestTab();
        }
    }

    private void initNested() {
        nestedParent.setTopView(mLlHead);
        nestedParent.setTabLayout(mTab);
        nestedParent.setViewPager(mVpContainer);

        // The nested layout hands inner scrolling to the current page's RecyclerView, so fragments
        // must have an entry at the pager's current index.
        nestedParent.setControlDelegate(() -> fragments.get(mVpContainer.getCurrentItem()).getRecyclerView());
        mVpContainer.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Pages differ in whether search applies and in how much content they scroll, so
                // the button and layout are refreshed on each page change.
                changeSearch();
                nestedParent.requestLayout();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        nestedParent.setOnScrollChangeListener(new View.OnScrollChangeListener() {
            @Override
            public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                mScrollY = scrollY;
                changeSearch();

                // Scroll is clamped to 100dp, and percent = scroll / 100dp with two decimals,
                // HALF_DOWN, giving 0.00 to 1.00.
                int tempScrollY = Math.min(SizeUtils.dp2px(100), scrollY);
                BigDecimal percent = new BigDecimal("" + tempScrollY).divide(new BigDecimal("" + SizeUtils.dp2px(100)), 2, RoundingMode.HALF_DOWN);
                FileLog.e("群组详情 percent" + percent);


                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) llTop.getLayoutParams();
                // Top margin falls from 60dp to 0 as percent goes 0 to 1; at 0.50 it is 60dp -
                // 30dp = 30dp.
                layoutParams.topMargin = SizeUtils.dp2px(60) - percent.multiply(new BigDecimal("" + SizeUtils.dp2px(60))).intValue();
                llTop.setLayoutParams(layoutParams);

                LinearLayout.LayoutParams layoutParams1 = (LinearLayout.LayoutParams) ivAvatar.getLayoutParams();
                // The avatar shrinks from 80dp to 36dp (80 - 44); at 0.50 it is 80dp - 22dp = 58dp
                // on each side.
                layoutParams1.width = SizeUtils.dp2px(80) - percent.multiply(new BigDecimal("" + SizeUtils.dp2px(44))).intValue();
                layoutParams1.height = SizeUtils.dp2px(80) - percent.multiply(new BigDecimal("" + SizeUtils.dp2px(44))).intValue();
                // Subtracting a negative product makes the left margin grow, from 20dp to 40dp; at
                // 0.50 it is 30dp.
                layoutParams1.leftMargin = SizeUtils.dp2px(20) - percent.multiply(new BigDecimal("" + SizeUtils.dp2px(-20))).intValue();
                ivAvatar.setLayoutParams(layoutParams1);

                // Title text goes from 21 to 16 in whole units because intValue truncates: at
                // 0.50, 2.50 becomes 2 and the size is 19.
                tvGroupName.setTextSize(21 - percent.multiply(new BigDecimal("5")).intValue());

                LinearLayout.LayoutParams layoutParams2 = (LinearLayout.LayoutParams) llName.getLayoutParams();
                // Name margin moves from 20dp down to 10dp as the header collapses.
                layoutParams2.leftMargin = SizeUtils.dp2px(20) - percent.multiply(new BigDecimal("" + SizeUtils.dp2px(10))).intValue();
                llName.setLayoutParams(layoutParams2);
            }
        });
    }

    /**
     * Nothing to decide before any pages exist, and fragments.get would fail on an empty list.
     */
    private void changeSearch() {
        if (fragments.isEmpty()) {
            return;
        }
        int headHeight = mLlHead.getHeight();
        RootFView currentFragment = fragments.get(mVpContainer.getCurrentItem());
        // Search shows only after the header is fully scrolled past and never on the media page.
        // Without a preloader it applies only to the members tab and only for admins; with one,
        // the members tab also needs admin rights or the preloader's isShowMember.
        if (mScrollY >= headHeight && currentFragment != mediaFragment
                && (sharedMediaPreloader != null || currentFragment == groupMemberFragment)
                && (currentFragment != groupMemberFragment || ChatObject.hasAdminRights(mChat)||(sharedMediaPreloader != null && sharedMediaPreloader.isShowMember()))) {
            ivMore.setImageResource(R.drawable.btn_search_tle);
            ivMore.setPadding(SizeUtils.dp2px(5), SizeUtils.dp2px(5), SizeUtils.dp2px(5), SizeUtils.dp2px(5));
            // currentFragment is captured now, so the listener keeps targeting this page until
            // changeSearch runs again on scroll or page change.
            ivMore.setOnClickListener(v -> {
                if (currentFragment == groupMemberFragment) {
                    // The first argument picks the search kind: 0 for members, 2 for links, 1 for
                    // documents; the latter two get the matching slot of the preloader's data
                    // array.
                    presentFragment(GroupSearchActivity.instance(0, mChatId, null));
                } else if (currentFragment == linkFragment) {
                    presentFragment(GroupSearchActivity.instance(2, mChatId, sharedMediaPreloader.getSharedMediaDataThree()[2]));
                } else if (currentFragment == documentFragment) {
                    presentFragment(GroupSearchActivity.instance(1, mChatId, sharedMediaPreloader.getSharedMediaDataThree()[1]));
                }
            });
        } else {
            // Restores the default "more" button and its larger padding whenever search does not
            // apply.
            ivMore.setImageResource(R.drawable.btn_more_dt);
            ivMore.setPadding(SizeUtils.dp2px(10), SizeUtils.dp2px(10), SizeUtils.dp2px(10), SizeUtils.dp2px(10));
            ivMore.setOnClickListener(v -> presentFragment(GroupDetailActivity.instance(mChatId)));
        }
    }

    @Override
    protected void initEvent() {
        // Both the switch and a click on the whole item (notificationSet) go through
        // toggleNotification, so they share one code path.
        mSivNotification.setSwitchClickListener(v -> toggleNotification());
        mPresenter.addRxBusSubscribe(ChangeGroupNoticeSuccessEvent.class, event -> {
            GroupNotice groupNotice = event.notice;
            // The new notice is written into the cached full chat and then read back through
            // getGroupAbout, keeping one source for the shown text.
            ChatObject.putGroupNotice(mChatFull, groupNotice);
            String groupAbout = ChatObject.getGroupAbout(mChatFull);
            tvNotice.setText(groupAbout);
            llNotice.setVisibility(!TextUtils.isEmpty(groupAbout) ? View.VISIBLE : View.GONE);
        });

        mPresenter.addRxBusSubscribe(ChatExtend.class, chatExtend -> {
            // The bus is shared by all chats, so extends for other chats, or any extend while the
            // id is 0, are ignored.
            if (mChatId != 0 && chatExtend.chat_id == mChatId) {
                mChatExtend = chatExtend;
            }
        });

        mPresenter.addRxBusSubscribe(GroupMemberHideChangeEvent.class, m -> {
            // Hidden-member changes can alter which tabs exist, so the cached-then-requested tab
            // flow is run again.
            requestTab();
        });

        mPresenter.addRxBusSubscribe(ChangeGroupTypeEvent.class, m -> {
            // Chat, extend and full chat are all re-read because a type change can alter username,
            // rights and invite link together.
            mChat = getMessagesController().getChat(mChatId);
            mChatExtend = getMessagesController().getChatExtend(mChatId);
            mChatFull = getMessagesController().getChatFull(mChatId);

            // Visibility here is decided from the chat carried by the event, not from the re-read
            // mChat.
            llInviteLink.setVisibility(ChatObject.isPublic(m.getChat()) ? View.VISIBLE : View.GONE);

            MessagesController.getInstance(currentAccount).loadFullChat(mChatId, classGuid, true);
            // Unlike initViewAndData, an empty username also falls back to the invite link here,
            // not only a null one.
            if(mChat!=null && !TextUtils.isEmpty(mChat.username)){
                tvLink.setText("https://t.me/" + mChat.username);
            }else{
                if(mChatFull!=null){
                    TLRPC.ExportedChatInvite exported_invite = mChatFull.exported_invite;
                    if (exported_invite != null) {
                        String link = exported_invite.link;
                        if(link!=null){
                            tvLink.setText(link);
                        }
                    }
                }

            }
        });

    }

    /*=========================邀请===============*/
    @OnClick(R.id.ll_invite_link)
    public void showGroupQrCode(){
        presentFragment(GroupQrCodeActivity.instance(mChatId));
    }
    /**
     * Cleared while participants load so repeated taps start only one request; addParticipants
     * sets it back.
     */
    private boolean canInvite = true;

    @OnClick(R.id.ll_invite_user)
    public void inviteUser(){
        if (!canInvite) {
            return;
        }

        // Adding needs membership, a megagroup and the add-users right; any failure shows the
        // no-permission toast and leaves canInvite true.
        if (ChatObject.isNotInChat(mChat) || !mChat.megagroup || !ChatObject.canAddUsers(mChat)) {
            MyToastUtil.showShort(R.string.NoPermissionCantAddMembers);
            return;
        }
        // The full chat must be known and under the limit: with participants_count equal to
        // maxMegagroupCount the limit toast is shown.
        if (mChatFull == null || mChatFull.participants_count >= getMessagesController().maxMegagroupCount) {
            MyToastUtil.showShort(R.string.GroupMembersLimitReached);
            return;
        }
        canInvite = false;

        mPresenter.loadParticipantsContacts(mChatId);
    }
    /**
     * Invoked with the loaded participant list; their user ids become the ignore list so current
     * members are excluded from selection, and 11 is passed to SelectContactsActivity as given.
     */
    public void addParticipants(List<TLRPC.ChannelParticipant> bigData) {
        canInvite = true;
        ArrayList<Integer> ignoreUsers = new ArrayList<>();
        for (int i = 0; i < bigData.size(); i++) {
            ignoreUsers.add(bigData.get(i).user_id);
        }
        presentFragment(SelectContactsActivity.instance(mChatId, 11, ignoreUsers));
    }

    /*==============群公告=================*/
    @OnClick(R.id.ll_notice)
    public void changeGroupNotice() {
        // Users outside the chat cannot open the notice screen at all.
        if (ChatObject.isNotInChat(mChat)){
            return;
        }

        boolean canEdit = ChatObject.hasAdminRights(mChat);
        if (canEdit) {
            presentFragment(ChangeGroupNoticeActivity.instance(mChatId));
        } else {
            // Non-admins may only view an existing notice: with no full chat nothing happens, and
            // an empty notice shows a warning instead of opening the editor.
            if (mChatFull == null) {
                return;
            }
            String groupAbout = ChatObject.getGroupAbout(mChatFull);
            if (TextUtils.isEmpty(groupAbout)) {
                MyToastUtil.showShort(R.string.EditGroupInfoWarning);
            } else {
                presentFragment(ChangeGroupNoticeActivity.instance(mChatId));
            }
        }
    }

    /*=============设置=====================*/
    @OnClick(R.id.siv_notification)
    public void notificationSet() {
        toggleNotification();
    }

    private void toggleNotification() {
        // Notification settings key on the dialog id, the negated chat id.
        long did = -mChatId;

        // The new state is the inverse of the switch, so a checked switch means muted.
        boolean newVal = !mSivNotification.isCheck();

        SharedPreferences.Editor editor = getNotificationsSettings().edit();
        // Unmuting removes the "notify2_" entry, clears the stored dialog flags and resets the
        // cached dialog to default notify settings.
        if (!newVal) {
            editor.remove("notify2_" + did);
            getMessagesStorage().setDialogFlags(did, 0);
            TLRPC.Dialog dialog = getMessagesController().dialogs_dict.get(did);
            if (dialog != null) {
                dialog.notify_settings = new TLRPC.TL_peerNotifySettings();
            }
        } else {
            // Muting stores 2 under "notify2_", drops pending notifications for the dialog, sets
            // flag 1 and mutes the cached dialog until Integer.MAX_VALUE.
            editor.putInt("notify2_" + did, 2);
            getNotificationsController().removeNotificationsForDialog(did);
            getMessagesStorage().setDialogFlags(did, 1);
            TLRPC.Dialog dialog = getMessagesController().dialogs_dict.get(did);
            if (dialog != null) {
                dialog.notify_settings = new TLRPC.TL_peerNotifySettings();
                dialog.notify_settings.mute_until = Integer.MAX_VALUE;
            }
        }
        // commit writes synchronously, so the stored value is in place before the server update
        // reads the settings for this dialog.
        editor.commit();
        getNotificationsController().updateServerNotificationsSettings(did);
        mSivNotification.setCheck(newVal, true);
    }

    /*==================更新群资料==================*/
    @Override
    public void didReceivedNotification(int id, int account, Object... args) {
        if (id == NotificationCenter.updateInterfaces) {
            int mask = (Integer) args[0];
            // Only bit value 2 of the mask triggers an avatar reload; other masks are ignored.
            boolean infoChanged = (mask & 2) != 0;
            if (infoChanged) {
                // Returns when views are not bound yet, since there is nothing to update.
                if (ivAvatar == null) {
                    return;
                }
                mChat = getMessagesController().getChat(mChatId);
                AvatarUtil.loadAvatar(mChat, ivAvatar);
            }
        }else if (id == NotificationCenter.closeGroupTG) {
            removeSelfFromStack();
        } else if (id == NotificationCenter.chatInfoDidLoad) {
            TLRPC.ChatFull chatFull = (TLRPC.ChatFull) args[0];
            // chatInfoDidLoad is posted for every chat, so only the matching full chat is taken.
            if (chatFull == null || chatFull.id != mChatId) {
                return;
            }
            mChatFull = chatFull;
            if (tvGroupNum == null) {
                return;
            }
            tvGroupNum.setText(ResUtil.getS(R.string.HasFewMembers, mChatFull.participants_count));
            // Made visible because initViewAndData hides the count while the full chat is unknown.
            tvGroupNum.setVisibility(View.VISIBLE);
            // The invite link replaces the text only when there is no public username, matching
            // the priority used when the page was built.
            if ((mChat == null || mChat.username == null) && mChatFull.exported_invite != null && mChatFull.exported_invite.link != null) {
                tvLink.setText(mChatFull.exported_invite.link);
            }
            String groupAbout = ChatObject.getGroupAbout(mChatFull);
            tvNotice.setText(groupAbout);
            llNotice.setVisibility(!TextUtils.isEmpty(groupAbout) ? View.VISIBLE : View.GONE);
        }
    }

    /*=====================滑动切换===================*/
    @Override
    public boolean isSwipeBackEnabled(MotionEvent event) {
        if (mVpContainer != null) {
            int[] viewLocation = new int[2];
            mVpContainer.getLocationOnScreen(viewLocation);
            float x = event.getX();
            float y = event.getY();

            // A touch inside the pager's on-screen bounds allows swipe-back only on the first
            // page, so later pages keep horizontal swipes for paging; other touches use the
            // default rule.
            if (x >= viewLocation[0] && x <= viewLocation[0] + mVpContainer.getWidth() &&
                    y >= viewLocation[1] && y <= viewLocation[1] + mVpContainer.getHeight()) {
                return mVpContainer.getCurrentItem() == 0;
            }
        }
        return super.isSwipeBackEnabled(event);
    }

    /**
     * The chat id travels in the arguments bundle and is read back in initParams; the preloader
     * goes directly to the constructor.
     */
    public static GroupTGDetailActivity instance(int mChatId, SharedMediaLayout.SharedMediaPreloader sharedMediaPreloader) {
        Bundle args = new Bundle();
        args.putInt("chat_id", mChatId);
        return new GroupTGDetailActivity(args, sharedMediaPreloader);
    }

    private int lastPos = -1;
    /**
     * Compared by identity in changeSearch and createTab's delegate, so it must be the exact
     * instance placed in fragments.
     */
    private GroupMemberFragment groupMemberFragment;

    /**
     * Once pages exist, a null map is ignored and a map whose keys 0 to 3 all match the shown one
     * causes no rebuild; keys past 3 are never compared.
     */
    public void updateTab(HashMap<Integer,Boolean> map) {
        if(tabMap != null) {
            if(map == null) {
                return;
            }
            boolean bool0 = tabMap.get(0)!=map.get(0);
            boolean bool1 = tabMap.get(1)!=map.get(1);
            boolean bool2 = tabMap.get(2)!=map.get(2);
            boolean bool3 = tabMap.get(3)!=map.get(3);
            if(bool0 || bool1 || bool2 || bool3) {
            }else{
                return;
            }
        }
        // The applied map becomes both the shown state and this chat's cache entry, which
        // requestTab reads on the next open.
        tabMap = map;
        //缓存
        tabMapMap.put(mChatId , map);

        // The members tab is always first; keys 1, 2 and 3 add media, files and links pages with
        // types 10, 11 and 12, and key 0 only takes part in change detection.
        fragments.clear();
        ArrayList<String> list = new ArrayList<>();
        groupMemberFragment = GroupMemberFragment.instance(mChatId, false,false,true);
        fragments.add(groupMemberFragment);
        list.add(ResUtil.getS(R.string.ChannelMembers));
        if(map.get(1)) {
            fragments.add(GroupFilesFragment.instance(fileType, mChatId, 10,false));
            list.add(ResUtil.getS(R.string.SharedMediaTab2));
        }
        if(map.get(2)) {
            fragments.add(GroupFilesFragment.instance(fileType, mChatId, 11,false));
            list.add(ResUtil.getS(R.string.SharedFilesTab2));
        }
        if(map.get(3)) {
            fragments.add(GroupFilesFragment.instance(fileType, mChatId, 12,false));
            list.add(ResUtil.getS(R.string.SharedLinksTab2));
        }
        // The adapter reads fragments by index when asked, so the list must be complete before
        // setAdapter.
        mBaseFPagerAdapter = new BaseFPagerAdapter(this, list, (i) -> fragments.get(i));
        mVpContainer.setAdapter(mBaseFPagerAdapter);
        // The limit equals the page count, so every page stays alive when switching tabs.
        mVpContainer.setOffscreenPageLimit(fragments.size());
        mTab.setupWithViewPager(mVpContainer);

        if (fragments.isEmpty()) {
            llTab.setVisibility(View.GONE);
            mVpContainer.setVisibility(View.GONE);
        } else {
            llTab.setVisibility(View.VISIBLE);
            mVpContainer.setVisibility(View.VISIBLE);
        }

        // Persists the whole static cache after each rebuild.
        save();
    }

    //用sharedPreloader传过来的
    private GroupFilesFragment mediaFragment,documentFragment,linkFragment;
    private void createTab() {
        fragments.clear();
        ArrayList<String> list = new ArrayList<>();
        // The member page is built with the preloader's isShowMember negated as its third
        // argument; this path never touches tabMap or the cache.
        groupMemberFragment = GroupMemberFragment.instance(mChatId, false,sharedMediaPreloader!=null && sharedMediaPreloader.isShowMember()==false);
        fragments.add(groupMemberFragment);
        // Once the page signals a scroll change and it is the current item, the nested layout is
        // re-laid out; the index is looked up at call time because tabs are optional.
        groupMemberFragment.setCanScrollDelegate(v -> {
            int pos = fragments.indexOf(groupMemberFragment);
            if (mVpContainer.getCurrentItem() == pos) {
                nestedParent.requestLayout();
            }
        });
        list.add(ResUtil.getS(R.string.ChannelMembers));
        // getMediaExists slots 0, 1 and 2 decide the media, files and links pages, using the same
        // types 10, 11 and 12 as updateTab.
        if (sharedMediaPreloader.getMediaExists()[0]) {
            mediaFragment = GroupFilesFragment.instance(fileType, mChatId, 10,false,null).setRefreshNow(false);
            fragments.add(mediaFragment);
            mediaFragment.setCanScrollDelegate(v -> {
                int pos = fragments.indexOf(mediaFragment);
                if (mVpContainer.getCurrentItem() == pos) {
                    nestedParent.requestLayout();
                }
            });
            list.add(ResUtil.getS(R.string.SharedMediaTab2));
        }
        if (sharedMediaPreloader.getMediaExists()[1]) {
            documentFragment = GroupFilesFragment.instance(fileType, mChatId, 11,false,null).setRefreshNow(false);
            fragments.add(documentFragment);
            documentFragment.setCanScrollDelegate(v -> {
                int pos = fragments.indexOf(documentFragment);
                if (mVpContainer.getCurrentItem() == pos) {
                    nestedParent.requestLayout();
                }
            });
            list.add(ResUtil.getS(R.string.SharedFilesTab2));
        }
        if (sharedMediaPreloader.getMediaExists()[2]) {
            linkFragment = GroupFilesFragment.instance(fileType, mChatId, 12,false,null).setRefreshNow(false);
            fragments.add(linkFragment);
            linkFragment.setCanScrollDelegate(v -> {
                int pos = fragments.indexOf(linkFragment);
                if (mVpContainer.getCurrentItem() == pos) {
                    nestedParent.requestLayout();
                }
            });
            list.add(ResUtil.getS(R.string.SharedLinksTab2));
        }
        mBaseFPagerAdapter = new BaseFPagerAdapter(this, list, (i) -> fragments.get(i));
        mVpContainer.setAdapter(mBaseFPagerAdapter);
        // As in updateTab, all pages are kept alive by setting the offscreen limit to the page
        // count.
        mVpContainer.setOffscreenPageLimit(fragments.size());
        mTab.setupWithViewPager(mVpContainer);

        if (fragments.isEmpty()) {
            llTab.setVisibility(View.GONE);
            mVpContainer.setVisibility(View.GONE);
            return;
        }
        llTab.setVisibility(View.VISIBLE);
        mVpContainer.setVisibility(View.VISIBLE);
    }
}
