/*
 * Shows a group or channel detail screen: a collapsing header with avatar, title, member count,
 * invite link, notice and a mute switch, above a tabbed pager of members, media, files and links.
 * initParams reads the cached chat, extension and full-chat records, initViewAndData fills the
 * header from them, and NotificationCenter observers and RxBus subscriptions refresh the header
 * when newer data arrives. Tabs are built at once from a shared-media preloader when one is passed
 * in; otherwise they come from a per-chat visibility map that is cached in a static map, saved as
 * JSON, and rebuilt only when the map changes. The nested scroll layout links header scrolling to
 * the current page's RecyclerView, and the scroll offset drives both the header shrink and
 * swapping the more button for a search button.
 */
package org.telegram.ui.mvp.channeldetail.activity;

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
import org.telegram.ui.mvp.channeldetail.presenter.ChannelTGDetailPresenter;
import org.telegram.ui.mvp.groupdetail.activity.GroupQrCodeActivity;
import org.telegram.ui.mvp.groupdetail.activity.GroupSearchActivity;
import org.telegram.ui.mvp.groupdetail.fragment.GroupFilesFragment;
import org.telegram.ui.mvp.groupdetail.fragment.GroupMemberFragment;
import org.telegram.ui.mvp.selectcontacts.activity.SelectContactsActivity;

public class ChannelTGDetailActivity extends BaseActivity<ChannelTGDetailPresenter> implements NotificationCenter.NotificationCenterDelegate {
    /**
     * Static cache from chat id to tab visibility map (keys 0 to 3), shared by every instance and
     * written to account preferences as JSON by save().
     */
    public static HashMap<Integer, HashMap<Integer, Boolean>> tabMapMap = new HashMap<>();
    private SharedPreferences mPreferences = MessagesController.getMainSettings(UserConfig.selectedAccount);

    @BindView(R.id.ivBack)
    ImageView ivBack;
    @BindView(R.id.ivAvatarGroup)
    ImageView ivAvatar;
    @BindView(R.id.llName)
    LinearLayout llName;
    @BindView(R.id.ivMore)
    ImageView ivMore;
    @BindView(R.id.tvLink)
    TextView tvLink;
    @BindView(R.id.tvGroupName)
    TextView tvGroupName;
    @BindView(R.id.tvGroupNum)
    TextView tvGroupNum;
    @BindView(R.id.vp_container)
    ViewPager mVpContainer;
    @BindView(R.id.tab)
    TabLayout mTab;
    @BindView(R.id.llTab)
    LinearLayout llTab;
    @BindView(R.id.llInviteLink)
    LinearLayout llInviteLink;
    @BindView(R.id.llInviteUser)
    LinearLayout llInviteUser;
    @BindView(R.id.llNotice)
    LinearLayout llNotice;
    @BindView(R.id.siv_notification)
    SimpleItemView mSivNotification;
    @BindView(R.id.tvNotice)
    TextView tvNotice;
    @BindView(R.id.rlTop)
    RelativeLayout rlTop;
    @BindView(R.id.llTop)
    LinearLayout llTop;
    @BindView(R.id.llHead)
    LinearLayout mLlHead;
    @BindView(R.id.nested_parent1)
    SmoothNestedScrollLayout nestedParent;

    private BaseFPagerAdapter mBaseFPagerAdapter;
    private ArrayList<RootFView> fragments = new ArrayList<>();
    /**
     * Latest vertical offset of the nested scroll layout; changeSearch compares it with the header
     * height.
     */
    private int mScrollY;
    /**
     * Passed unchanged as the first argument to every GroupFilesFragment created here.
     */
    private int fileType = 0;
    private boolean isVisible = false;//刷新控制变量
    /**
     * Not read by any code shown here.
     */
    private int lastPos = -1;

    private int mChatId;
    private TLRPC.Chat mChat;
    private TLRPC.ChatFull mChatFull;
    private ChatExtend mChatExtend;
    private SharedMediaLayout.SharedMediaPreloader sharedMediaPreloader;
    private GroupMemberFragment groupMemberFragment;
    private GroupFilesFragment mediaFragment;
    private GroupFilesFragment documentFragment;
    private GroupFilesFragment linkFragment;


    /**
     * The preloader may be null; initViewAndData then builds the tabs through requestTab instead
     * of createTab.
     */
    public ChannelTGDetailActivity(Bundle args, SharedMediaLayout.SharedMediaPreloader sharedMediaPreloader) {
        super(args);
        this.sharedMediaPreloader = sharedMediaPreloader;
    }

    @Override
    public void onFragmentDestroy() {
        // Unregisters the same three events that onFragmentCreate registers, so this screen gets
        // no callbacks after it is destroyed.
        NotificationCenter.getInstance(currentAccount).removeObserver(this, NotificationCenter.updateInterfaces);
        NotificationCenter.getInstance(currentAccount).removeObserver(this, NotificationCenter.closeGroupTG);
        NotificationCenter.getInstance(currentAccount).removeObserver(this, NotificationCenter.chatInfoDidLoad);
        super.onFragmentDestroy();
    }

    @Override
    public boolean onFragmentCreate() {
        // Observers are added before the base setup runs, so a chatInfoDidLoad caused by
        // loadFullChat in initParams can reach didReceivedNotification.
        NotificationCenter.getInstance(currentAccount).addObserver(this, NotificationCenter.updateInterfaces);
        NotificationCenter.getInstance(currentAccount).addObserver(this, NotificationCenter.closeGroupTG);
        NotificationCenter.getInstance(currentAccount).addObserver(this, NotificationCenter.chatInfoDidLoad);
        return super.onFragmentCreate();
    }

    /**
     * Writes the whole static cache, for every chat, under one account-level key each time it is
     * called.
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
        isVisible = true;//能收到该信息，说明新Activity已经从视觉上消失，即当前Activity可见
        //多媒体列表如果出现过，就恢复动画刷新
        for (int i = 0; i < fragments.size(); i++) {
            if (fragments.get(i) instanceof GroupFilesFragment) {
                ((GroupFilesFragment) fragments.get(i)).animateEnd();
            }
        }
    }

    /**
     * Stores the incoming map as the last requested one and applies it; updateTab returns early
     * when the map matches the tabs already shown.
     */
    public void showTab(HashMap<Integer, Boolean> tabMap) {
        requestTabMap = tabMap;
        updateTab(tabMap);
    }

    /**
     * Map last passed to showTab.
     */
    private HashMap<Integer, Boolean> requestTabMap;
    /**
     * Map that the tabs are currently built from; null until the first updateTab, which is why
     * that first call always builds.
     */
    private HashMap<Integer, Boolean> tabMap;

    /**
     * Shows cached tabs at once when there are any, then asks the presenter for fresh data, so the
     * pager can be rebuilt a second time if the result differs.
     */
    private void requestTab() {
        //有历史记录就立即加载
        if (tabMapMap.get(mChatId) != null) {
            isVisible = true;
            updateTab(tabMapMap.get(mChatId));
        }
        isVisible = false;
        //加载的代码
        if (ChatObject.hasAdminRights(mChat)) {
            HashMap<Integer, Boolean> map = new HashMap<Integer, Boolean>();
            map.put(0, true);
            map.put(1, false);
            map.put(2, false);
            map.put(3, false);
            mPresenter.loadMedias(mChatId, 10, map);
        } else {
            mPresenter.getTab(mChatId);
        }
    }

    @Override
    protected void initParams() {
        // Chat id comes from the bundle built by instance(); 0 if the key is missing.
        mChatId = arguments.getInt("chat_id", 0);
        mChat = getMessagesController().getChat(mChatId);
        mChatExtend = getMessagesController().getChatExtend(mChatId);
        // Starts a load only when nothing is cached; the ChatExtend subscription in initEvent
        // takes the result only if it matches this chat id.
        if (mChatExtend == null) {
            getMessagesController().loadChatExtend(mChatId);
        }
        // The full record is read and reloaded only when the user is in the chat; otherwise
        // mChatFull stays null and the member count and notice stay hidden.
        if (!ChatObject.isNotInChat(mChat)) {
            mChatFull = getMessagesController().getChatFull(mChatId);
            MessagesController.getInstance(currentAccount).loadFullChat(mChatId, classGuid, true);
        }
    }

    @Override
    protected void initActionBar() {
        super.initActionBar();
        // The action bar is left out of the container and made transparent, so the layout's own
        // back and more buttons sit over the header image.
        actionBar.setAddToContainer(false);
        actionBar.setFullScreen(true);
        setStatusBarColor(Color.TRANSPARENT);
        setNavBarColor(Color.WHITE);
        actionBar.setBackgroundColor(Color.TRANSPARENT);
    }

    @Override
    protected void initViewAndData() {
        // Pushes the top bar below the status bar, which is transparent because the screen is full
        // screen.
        BarUtils.addMarginTopEqualStatusBarHeight(rlTop);
        AvatarUtil.loadAvatar(mChat, ivAvatar);
        tvGroupName.setText(mChat.title);
        initNested();
        //set link
        if (mChat != null && mChat.username != null) {
            tvLink.setText("https://t.me/" + mChat.username);
        } else {
            if (mChatFull != null) {
                if (mChatFull.exported_invite != null) {
                    if (mChatFull.exported_invite.link != null) {
                        tvLink.setText(mChatFull.exported_invite.link);
                    }
                }
            }
        }
        // With no full record yet the count is hidden; chatInfoDidLoad sets the text and makes it
        // visible later.
        if (mChatFull != null) {
            tvGroupNum.setText(ResUtil.getS(R.string.HasFewMembers, mChatFull.participants_count));
        } else {
            tvGroupNum.setVisibility(View.GONE);
        }
        // The switch is on when the dialog is muted; -mChatId is the dialog id used for this chat,
        // the same id toggleNotification uses.
        mSivNotification.setCheck(getMessagesController().isDialogMuted(-mChatId), false);
        String groupAbout = ChatObject.getGroupAbout(mChatFull);
        tvNotice.setText(groupAbout);
        if (TextUtils.isEmpty(groupAbout)) {
            llNotice.setVisibility(View.GONE);
        } else {
            llNotice.setVisibility(View.VISIBLE);
        }

        ivBack.setOnClickListener(v -> finishFragment());
        ivMore.setOnClickListener(v -> presentFragment(ChannelDetailActivity.instance(mChatId)));
        // The invite-link row is shown only for public chats, and the invite-user row only when
        // the user may add members.
        llInviteLink.setVisibility(ChatObject.isPublic(mChat) ? View.VISIBLE : View.GONE);
        llInviteUser.setVisibility(ChatObject.canAddUsers(mChat) ? View.VISIBLE : View.GONE);

        // A preloader means shared-media data already exists, so tabs are built synchronously;
        // otherwise they are fetched.
        if (sharedMediaPreloader != null) {
            createTab();
        } else {
            requestTab();
        }
    }

    private void initNested() {
        // The nested layout needs the header, tab strip and pager to split a scroll between
        // collapsing the header and scrolling the list.
        nestedParent.setTopView(mLlHead);
        nestedParent.setTabLayout(mTab);
        nestedParent.setViewPager(mVpContainer);
        nestedParent.setControlDelegate(() -> {
            // Returns the RecyclerView of the page shown now, so nested scrolling always follows
            // the visible tab.
            return fragments.get(mVpContainer.getCurrentItem()).getRecyclerView();
        });
        mVpContainer.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Switching pages can change whether the search button applies, and the new page
                // may have a different scroll limit, hence the relayout.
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

                // Header animation spans the first 100 dp of scroll; percent is that scroll as a
                // fraction from 0 to 1 with two decimals, rounded half down.
                float reduceTopDp = 100;
                int dY = Math.min(SizeUtils.dp2px(reduceTopDp), scrollY);
                // Example at 3 px per dp: 100 dp is 300 px, so scrollY 150 gives percent 0.50, and
                // any scroll past 300 px stays at 1.00.
                BigDecimal percent = new BigDecimal("" + dY).divide(new BigDecimal("" + SizeUtils.dp2px(reduceTopDp)), 2, RoundingMode.HALF_DOWN);
                FileLog.e("群组详情 percent" + percent);
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) llTop.getLayoutParams();
                // Top margin goes from 60 dp to 0; at percent 0.50 and 3 px per dp it is 180 minus
                // 90, so 90 px.
                layoutParams.topMargin = SizeUtils.dp2px(60) - percent.multiply(new BigDecimal("" + SizeUtils.dp2px(60))).intValue();
                llTop.setLayoutParams(layoutParams);

                LinearLayout.LayoutParams layoutParams1 = (LinearLayout.LayoutParams) ivAvatar.getLayoutParams();
                // Avatar shrinks from 80 dp to 36 dp; at percent 0.50 and 3 px per dp the size is
                // 240 minus 66, so 174 px.
                layoutParams1.width = SizeUtils.dp2px(80) - percent.multiply(new BigDecimal("" + SizeUtils.dp2px(80 - 36))).intValue();
                layoutParams1.height = SizeUtils.dp2px(80) - percent.multiply(new BigDecimal("" + SizeUtils.dp2px(80 - 36))).intValue();
                // Multiplying by negative 20 dp makes this margin grow, from 20 dp at the top to
                // 40 dp when the header is fully collapsed.
                layoutParams1.leftMargin = SizeUtils.dp2px(20) - percent.multiply(new BigDecimal("" + SizeUtils.dp2px(-20))).intValue();
                ivAvatar.setLayoutParams(layoutParams1);

                // Title size drops from 21 to 16; intValue truncates, so percent 0.50 gives 2.5,
                // then 2, and the size is 19.
                tvGroupName.setTextSize(21 - percent.multiply(new BigDecimal("5")).intValue());
                LinearLayout.LayoutParams layoutParams2 = (LinearLayout.LayoutParams) llName.getLayoutParams();
                // Name margin shrinks from 20 dp to 10 dp over the same scroll range.
                layoutParams2.leftMargin = SizeUtils.dp2px(20) - percent.multiply(new BigDecimal("" + SizeUtils.dp2px(10))).intValue();
                llName.setLayoutParams(layoutParams2);
            }
        });
    }

    /**
     * Once the header has scrolled fully out of view on any page except media, the more button
     * becomes a search button; otherwise it opens the detail screen again.
     */
    private void changeSearch() {
        int headH = mLlHead.getHeight();
        // The page is captured here, and the click handler compares it with the stored tab
        // fragments; each page change or scroll calls this method again, so the captured page
        // stays current.
        RootFView curFragment = fragments.get(mVpContainer.getCurrentItem());
        if (mScrollY >= headH && curFragment != mediaFragment) {
            ivMore.setImageResource(R.drawable.btn_search_tle);
            ivMore.setPadding(SizeUtils.dp2px(5), SizeUtils.dp2px(5), SizeUtils.dp2px(5), SizeUtils.dp2px(5));
            ivMore.setOnClickListener(v -> {
                if (curFragment == groupMemberFragment) {
                    // The first argument picks the kind of search: 0 for members, 2 for links and
                    // 1 for documents, with the matching preloaded list for the last two.
                    presentFragment(GroupSearchActivity.instance(0, mChatId, null));
                } else if (curFragment == linkFragment) {
                    presentFragment(GroupSearchActivity.instance(2, mChatId, sharedMediaPreloader.getSharedMediaDataThree()[2]));
                } else if (curFragment == documentFragment) {
                    presentFragment(GroupSearchActivity.instance(1, mChatId, sharedMediaPreloader.getSharedMediaDataThree()[1]));
                }
            });
        } else {
            ivMore.setImageResource(R.drawable.btn_more_dt);
            ivMore.setPadding(SizeUtils.dp2px(10), SizeUtils.dp2px(10), SizeUtils.dp2px(10), SizeUtils.dp2px(10));
            ivMore.setOnClickListener(v -> presentFragment(ChannelDetailActivity.instance(mChatId)));
        }
    }

    @Override
    protected void initEvent() {
        mSivNotification.setSwitchClickListener(v -> {
            toggleNotification();
        });

        // A changed notice is merged into the full record, and the notice row is shown only when
        // the resulting text is not empty.
        mPresenter.addRxBusSubscribe(ChangeGroupNoticeSuccessEvent.class, event -> {
            GroupNotice groupNotice = event.notice;
            ChatObject.putGroupNotice(mChatFull, groupNotice);
            String groupAbout = ChatObject.getGroupAbout(mChatFull);
            tvNotice.setText(groupAbout);
            llNotice.setVisibility(!TextUtils.isEmpty(groupAbout) ? View.VISIBLE : View.GONE);
        });

        mPresenter.addRxBusSubscribe(ChatExtend.class, (ChatExtend chatExtend) -> {
            // Events for other chats, or any event before a chat id is set, are ignored.
            if (mChatId != 0 && chatExtend.chat_id == mChatId) {
                this.mChatExtend = chatExtend;
            }
        });
        mPresenter.addRxBusSubscribe(GroupMemberHideChangeEvent.class, event -> {
            // A change in member hiding can change which tabs are allowed, so the tab map is
            // fetched again.
            requestTab();
        });
        mPresenter.addRxBusSubscribe(ChangeGroupTypeEvent.class, event -> {
            // All three records are read again from cache, the full record is reloaded, and the
            // link is chosen again because a type change can add or remove the public username.
            mChat = getMessagesController().getChat(mChatId);
            mChatExtend = getMessagesController().getChatExtend(mChatId);
            mChatFull = getMessagesController().getChatFull(mChatId);
            // Visibility uses the chat carried by the event, not the cached mChat read just above.
            llInviteLink.setVisibility(ChatObject.isPublic(event.getChat()) ? View.VISIBLE : View.GONE);
            MessagesController.getInstance(currentAccount).loadFullChat(mChatId, classGuid, true);
            // Unlike initViewAndData, an empty username here also falls back to the invite link.
            if (mChat != null && !TextUtils.isEmpty(mChat.username)) {
                tvLink.setText("https://t.me/" + mChat.username);
            } else {
                if (mChatFull != null) {
                    if (mChatFull.exported_invite != null) {
                        if (mChatFull.exported_invite.link != null) {
                            tvLink.setText(mChatFull.exported_invite.link);
                        }
                    }
                }
            }
        });


    }

    /**
     * Collects the user ids of the given participants and opens the contact picker for this chat
     * with those ids.
     */
    public void addParticipants(List<TLRPC.ChannelParticipant> participants) {
        ArrayList<Integer> ids = new ArrayList<>();
        for (int i = 0; i < participants.size(); i++) {
            ids.add(participants.get(i).user_id);
        }
        presentFragment(SelectContactsActivity.instance(mChatId, 11, ids));
    }

    @OnClick(R.id.llInviteLink)
    public void showGroupQrCode() {
        presentFragment(GroupQrCodeActivity.instance(mChatId));
    }

    @OnClick(R.id.llInviteUser)
    public void inviteUser() {
        // Users who are outside the chat or lack the add-users right get a toast and nothing is
        // loaded.
        if (ChatObject.isNotInChat(mChat) || !ChatObject.canAddUsers(mChat)) {
            MyToastUtil.showShort(R.string.NoPermissionCantAddMembers);
            return;
        }
        // Example: with a limit of 200, a count of 199 loads contacts and 200 shows the limit
        // toast; if the full record is not loaded yet, the limit toast is shown too.
        if (mChatFull != null && mChatFull.participants_count < getMessagesController().maxMegagroupCount) {
            mPresenter.loadParticipantsContacts(mChatId);
        } else {
            MyToastUtil.showShort(R.string.GroupMembersLimitReached);
        }
    }

    @OnClick(R.id.llNotice)
    public void changeGroupNotice() {
        // Outside the chat the row does nothing. Admins always open the editor; others open it
        // only when a notice exists, and see a warning toast otherwise.
        if (ChatObject.isNotInChat(mChat)) {
            return;
        }
        if (ChatObject.hasAdminRights(mChat)) {
            presentFragment(ChangeChannelNoticeActivity.instance(mChatId));
        } else {
            if (TextUtils.isEmpty(ChatObject.getGroupAbout(mChatFull))) {
                MyToastUtil.showShort(ResUtil.getS(R.string.EditChannelInfoWarning));
            } else {
                presentFragment(ChangeChannelNoticeActivity.instance(mChatId));
            }
        }
    }

    @OnClick(R.id.siv_notification)
    public void notificationSet() {
        toggleNotification();
    }

    /**
     * The switch being checked means muted; isCheck is the state after the tap, so false turns
     * notifications on and true turns them off.
     */
    private void toggleNotification() {
        long did = -mChatId;
        boolean isCheck = !mSivNotification.isCheck();
        SharedPreferences.Editor editor = getNotificationsSettings().edit();
        if (!isCheck) {
            //开启通知
            editor.remove("notify2_" + did);
            getMessagesStorage().setDialogFlags(did, 0);
            TLRPC.Dialog dialog = getMessagesController().dialogs_dict.get(did);
            if (dialog != null) {
                dialog.notify_settings = new TLRPC.TL_peerNotifySettings();
            }
        } else {
            //关闭通知
            editor.putInt("notify2_" + did, 2);
            getNotificationsController().removeNotificationsForDialog(did);
            getMessagesStorage().setDialogFlags(did, 1);
            TLRPC.Dialog dialog = getMessagesController().dialogs_dict.get(did);
            if (dialog != null) {
                dialog.notify_settings = new TLRPC.TL_peerNotifySettings();
                dialog.notify_settings.mute_until = Integer.MAX_VALUE;
            }
        }
        // commit writes at once, so the stored value is saved before the server settings update
        // below is started.
        editor.commit();
        getNotificationsController().updateServerNotificationsSettings(did);
        // The switch moves only after the settings are stored, and animates to the new state.
        mSivNotification.setCheck(isCheck, true);
    }


    @Override
    public void didReceivedNotification(int id, int account, Object... args) {
        // Only the avatar bit of the update mask is handled; the chat is read again so the new
        // photo loads.
        if (id == NotificationCenter.updateInterfaces) {
            int mask = (Integer) args[0];
            if ((mask & MessagesController.UPDATE_MASK_AVATAR) != 0) {
                // View fields are null until the layout is bound, so an update that arrives before
                // that is dropped.
                if (ivAvatar == null) {
                    return;
                }
                mChat = getMessagesController().getChat(mChatId);
                AvatarUtil.loadAvatar(mChat, ivAvatar);
            }
        } else if (id == NotificationCenter.closeGroupTG) {
            removeSelfFromStack();
        } else if (id == NotificationCenter.chatInfoDidLoad) {
            TLRPC.ChatFull chatFull = (TLRPC.ChatFull) args[0];
            // chatInfoDidLoad fires for any chat; records for other chat ids are ignored.
            if (chatFull == null || chatFull.id != mChatId) {
                return;
            }
            mChatFull = chatFull;
            if (tvGroupNum == null) {
                return;
            }
            tvGroupNum.setText(ResUtil.getS(R.string.HasFewMembers, mChatFull.participants_count));
            tvGroupNum.setVisibility(View.VISIBLE);
            // Same link rule as initViewAndData: the invite link is shown only when the chat has
            // no username.
            if ((mChat == null || mChat.username == null) && mChatFull.exported_invite != null && mChatFull.exported_invite.link != null) {
                tvLink.setText(mChatFull.exported_invite.link);
            }
            String groupAbout = ChatObject.getGroupAbout(mChatFull);
            tvNotice.setText(groupAbout);
            llNotice.setVisibility(!TextUtils.isEmpty(groupAbout) ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    protected int getLayoutById() {
        return R.layout.activity_channel_detail_tg;
    }

    /**
     * Inside the pager, swipe back works only on the first page.
     *
     * @param ev motionEvent
     * @return true if swipe is enabled.
     */
    @Override
    public boolean isSwipeBackEnabled(MotionEvent ev) {
        // Swipe-back is blocked for touches on the pager unless its first page is showing; touches
        // elsewhere use the base behaviour.
        if (mVpContainer != null) {
            int[] location = new int[2];
            mVpContainer.getLocationOnScreen(location);
            int x = location[0];
            int y = location[1];
            // Example: a pager at screen position (0, 500) sized 1080 by 1200 contains a touch at
            // (300, 900), so swipe-back is allowed only on page 0.
            boolean result = (
                    ev.getX() >= x &&
                            ev.getX() <= x + mVpContainer.getWidth() &&
                            ev.getY() >= y &&
                            ev.getY() <= y + mVpContainer.getHeight());
            if (result) {
                return mVpContainer.getCurrentItem() == 0;
            }
        }
        return super.isSwipeBackEnabled(ev);
    }


    /**
     * Builds the bundle whose chat_id initParams reads back; the preloader goes straight to the
     * constructor.
     */
    public static ChannelTGDetailActivity instance(int chatId, SharedMediaLayout.SharedMediaPreloader sharedMediaPreloader) {
        Bundle args = new Bundle();
        args.putInt("chat_id", chatId);
        ChannelTGDetailActivity fragment = new ChannelTGDetailActivity(args, sharedMediaPreloader);
        return fragment;
    }

    public void updateTab(HashMap<Integer, Boolean> tabMap) {
        //判断是否需要初始化或更新fragments
        boolean needUpdate = false;
        // On the first call there is no previous map, so the tabs are always built; after that a
        // null map is ignored and an unchanged map leaves the pager as it is.
        if (this.tabMap != null) {
            if (tabMap == null) {
                return;
            }
            needUpdate = this.tabMap.get(0) != tabMap.get(0);
            needUpdate = needUpdate || this.tabMap.get(1) != tabMap.get(1);
            needUpdate = needUpdate || this.tabMap.get(2) != tabMap.get(2);
            needUpdate = needUpdate || this.tabMap.get(3) != tabMap.get(3);
            if (!needUpdate) {
                return;
            }
        }
        this.tabMap = tabMap;
        // Caches the map for this chat and saves it at the end, so the next requestTab for this
        // chat can show these tabs at once.
        tabMapMap.put(mChatId, tabMap);
        fragments.clear();
        ArrayList<String> titleList = new ArrayList<>();

        // The members tab is always first here whatever key 0 holds; keys 1, 2 and 3 add media,
        // files and links with content types 10, 11 and 12.
        groupMemberFragment = GroupMemberFragment.instance(mChatId);
        fragments.add(groupMemberFragment);
        titleList.add("成员");

        if (tabMap.get(1)) {
            fragments.add(GroupFilesFragment.instance(fileType, mChatId, 10, false));
            titleList.add(ResUtil.getS(R.string.SharedMediaTab2));
        }
        if (tabMap.get(2)) {
            fragments.add(GroupFilesFragment.instance(fileType, mChatId, 11, false));
            titleList.add(ResUtil.getS(R.string.SharedFilesTab2));
        }

        if (tabMap.get(3)) {
            fragments.add(GroupFilesFragment.instance(fileType, mChatId, 12, false));
            titleList.add(ResUtil.getS(R.string.SharedLinksTab2));
        }
        mBaseFPagerAdapter = new BaseFPagerAdapter(this, titleList, position -> fragments.get(position));
        mVpContainer.setAdapter(mBaseFPagerAdapter);
        // Setting the limit to the page count keeps every page alive while the user switches tabs.
        mVpContainer.setOffscreenPageLimit(fragments.size());
        mTab.setupWithViewPager(mVpContainer);
        if (fragments.isEmpty()) {
            llTab.setVisibility(View.GONE);
            mVpContainer.setVisibility(View.GONE);
        } else {
            llTab.setVisibility(View.VISIBLE);
            mVpContainer.setVisibility(View.VISIBLE);
        }
        save();
    }

    /**
     * Builds tabs from the preloader: the members tab only for admins, then media, files and links
     * for each index 0, 1 and 2 that the preloader reports as present.
     */
    private void createTab() {
        fragments.clear();
        ArrayList<String> titleList = new ArrayList<>();
        // only the first tab gets the preloaded data and refreshes right away
        boolean animated = true;
        // An admin's first tab is members, so animated becomes false and none of the file tabs
        // gets preloaded data or an immediate refresh.
        if (ChatObject.hasAdminRights(mChat)) {
            groupMemberFragment = GroupMemberFragment.instance(mChatId);
            fragments.add(groupMemberFragment);
            groupMemberFragment.setCanScrollDelegate(canScroll -> {
                int index = fragments.indexOf(groupMemberFragment);
                if (mVpContainer.getCurrentItem() == index) {
                    nestedParent.requestLayout();
                }
            });
            titleList.add("成员");
            animated = false;
        }

        // Only the first file tab created gets the preloaded list and refreshes at once; each
        // later one gets null. Example: for a non-admin with no media but with files and links,
        // files takes preloaded index 1 and links gets null.
        if (sharedMediaPreloader.getMediaExists()[0]) {
            mediaFragment = GroupFilesFragment.instance(fileType, mChatId, 10, false, animated ? sharedMediaPreloader.getSharedMediaDataThree()[0] : null).setRefreshNow(animated);
            fragments.add(mediaFragment);
            // The index is looked up when the callback runs, and a relayout happens only when this
            // tab is the one showing.
            mediaFragment.setCanScrollDelegate(canScroll -> {
                int index = fragments.indexOf(mediaFragment);
                if (mVpContainer.getCurrentItem() == index) {
                    nestedParent.requestLayout();
                }
            });
            titleList.add(ResUtil.getS(R.string.SharedMediaTab2));
            animated = false;
        }
        if (sharedMediaPreloader.getMediaExists()[1]) {
            documentFragment = GroupFilesFragment.instance(fileType, mChatId, 11, false, animated ? sharedMediaPreloader.getSharedMediaDataThree()[1] : null).setRefreshNow(animated);
            fragments.add(documentFragment);
            documentFragment.setCanScrollDelegate(canScroll -> {
                int index = fragments.indexOf(documentFragment);
                if (mVpContainer.getCurrentItem() == index) {
                    nestedParent.requestLayout();
                }
            });
            titleList.add(ResUtil.getS(R.string.SharedFilesTab2));
            animated = false;
        }
        if (sharedMediaPreloader.getMediaExists()[2]) {
            linkFragment = GroupFilesFragment.instance(fileType, mChatId, 12, false, animated ? sharedMediaPreloader.getSharedMediaDataThree()[2] : null).setRefreshNow(animated);
            fragments.add(linkFragment);
            linkFragment.setCanScrollDelegate(canScroll -> {
                int index = fragments.indexOf(linkFragment);
                if (mVpContainer.getCurrentItem() == index) {
                    nestedParent.requestLayout();
                }
            });
            titleList.add(ResUtil.getS(R.string.SharedLinksTab2));
        }
        mBaseFPagerAdapter = new BaseFPagerAdapter(this, titleList, position -> fragments.get(position));
        mVpContainer.setAdapter(mBaseFPagerAdapter);
        mVpContainer.setOffscreenPageLimit(fragments.size());
        mTab.setupWithViewPager(mVpContainer);
        // For a non-admin chat with no shared media at all no tab is created, so the tab strip and
        // pager are hidden.
        if (fragments.isEmpty()) {
            llTab.setVisibility(View.GONE);
            mVpContainer.setVisibility(View.GONE);
        } else {
            llTab.setVisibility(View.VISIBLE);
            mVpContainer.setVisibility(View.VISIBLE);
        }
    }
}
