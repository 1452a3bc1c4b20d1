/*
 * Builds the pager with one fragment per tab and keeps the tab selection in step with swipes and
 * taps. It tracks three badge sources. Unread chats are summed from the dialogs on
 * NotificationCenter events. Friend requests come from the presenter's answer in onNewUserList.
 * Moment updates and unread greetings come from presenter answers and RxBus events and drive one
 * discover point. Each update* method rewrites its badge from the current counts.
 */
package org.telegram.ui.mvp.main.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.guoliao.im.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.telegram.base.BaseActivity;
import org.telegram.base.BaseFragmentAdapter;
import org.telegram.entity.eventbus.UpdateNewDynamicMessageEvent;
import org.telegram.entity.eventbus.UpdateUnreadGreetEvent;
import org.telegram.entity.response.GreekNum;
import org.telegram.entity.response.MomentUpdate;
import org.telegram.entity.response.NewUserMsg;
import org.telegram.entity.response.TLUpdate;
import org.telegram.messenger.NotificationCenter;
import org.telegram.myUtil.ResUtil;
import org.telegram.myUtil.RxBus;
import org.telegram.myUtil.ViewUtil;
import org.telegram.tgnet.TLRPC;
import org.telegram.ui.LaunchActivity;
import org.telegram.ui.mvp.main.contract.MainContract;
import org.telegram.ui.mvp.main.fragment.ContactsFragment;
import org.telegram.ui.mvp.main.fragment.DialogsFragment;
import org.telegram.ui.mvp.main.fragment.DiscoveryFragment;
import org.telegram.ui.mvp.main.fragment.MyFragment;
import org.telegram.ui.mvp.main.presenter.MainPresenter;

/**
 * 主页: the main screen, four tabs over a pager: chats, contacts, discover and me. The badges on
 * the tabs show the unread chats, the friend requests waiting, and news of my moments or unread
 * greetings.
 */
public class MainActivity extends BaseActivity<MainPresenter> implements MainContract.View, NotificationCenter.NotificationCenterDelegate {

    ViewPager mViewPager;
    /**
     * Tabs in pager order: chats 0, contacts 1, discover 2, me 3.
     */
    FrameLayout mTabDialogs;
    FrameLayout mTabContacts;
    FrameLayout mTabDiscovery;
    FrameLayout mTabMy;

    private BaseFragmentAdapter mPagerAdapter;
    /**
     * Replaced whole by each answer, never merged.
     */
    private List<NewUserMsg> mNewUserMsgs = new ArrayList<>();
    /**
     * The discover point shows while this or mUnreadGreetsCount is nonzero.
     */
    private int mMomentUpdateCount;
    private int mUnreadGreetsCount;

    public static MainActivity instance() {
        return new MainActivity();
    }

    @Override
    public boolean onFragmentCreate() {
        super.onFragmentCreate();
        // These two observers must match the removals in onFragmentDestroy, or the center keeps
        // calling this screen after it is gone.
        getNotificationCenter().addObserver(this, NotificationCenter.dialogsNeedReload);
        getNotificationCenter().addObserver(this, NotificationCenter.updateInterfaces);
        return true;
    }

    @Override
    public void onFragmentDestroy() {
        getNotificationCenter().removeObserver(this, NotificationCenter.dialogsNeedReload);
        getNotificationCenter().removeObserver(this, NotificationCenter.updateInterfaces);
        super.onFragmentDestroy();
    }

    @Override
    protected int getLayoutById() {
        return R.layout.activity_main;
    }

    @Override
    protected void initActionBar() {
        super.initActionBar();
        // Each tab page has its own title bar.
        actionBar.setAddToContainer(false);
    }

    @Override
    protected void initViewAndData() {
        List<String> titles = Arrays.asList(ResUtil.getS(R.string.HomeChats), ResUtil.getS(R.string.HomeContacts),
                ResUtil.getS(R.string.HomeDiscovery), ResUtil.getS(R.string.HomeMy));
        // Maps a position to its page. The default branch makes position 3, and any other, the me
        // page.
        mPagerAdapter = new BaseFragmentAdapter(this, ((FragmentActivity) mActivity).getSupportFragmentManager(), titles, position -> {
            switch (position) {
                case 0:
                    return DialogsFragment.instance();
                case 1:
                    return ContactsFragment.instance();
                case 2:
                    return DiscoveryFragment.instance();
                default:
                    return MyFragment.instance();
            }
        });
        // All four pages stay alive, so a tab keeps its list and scroll position.
        mViewPager.setOffscreenPageLimit(titles.size() - 1);
        mViewPager.setAdapter(mPagerAdapter);
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // A swipe moves the selected tab too. Taps go through selectTab.
                updateTabs(position);
            }
        });
        updateTabs(0);
        updateDialogsCount();
        updateContactsCount();
        // Both discover counts start at 0, so the point stays hidden until the requests in
        // initRequest answer.
        updateDiscoveryPoint();
    }

    @Override
    public void initRequest() {
        // The answers arrive in onMomentUpdate and onUnreadGreetsNum.
        mPresenter.getMomentUpdate();
        mPresenter.getUnreadGreetsNum();
    }

    @Override
    protected void initEvent() {
        // A friend request that comes while the app runs: the badge and the New friends row follow it.
        mPresenter.addRxBusSubscribe(TLUpdate.UpdateAddNewUser.class, update -> getCurNewUserList());
        // So do a greeting and a friend's new moment for the Discover tab's point.
        mPresenter.addRxBusSubscribe(UpdateUnreadGreetEvent.class, event -> {
            // onUnreadGreetsNum posts this same event, so the screen receives its own post again.
            // Setting the same count twice changes nothing.
            mUnreadGreetsCount = event.count;
            updateDiscoveryPoint();
        });
        mPresenter.addRxBusSubscribe(UpdateNewDynamicMessageEvent.class, event -> {
            mMomentUpdateCount = event.count;
            updateDiscoveryPoint();
        });
    }

    /**
     * 底部导航: the four tabs, in pager order.
     */
    public void selectTab(View view) {
        // Any view other than the three named tabs selects chats.
        int position = view == mTabContacts ? 1 : view == mTabDiscovery ? 2 : view == mTabMy ? 3 : 0;
        // false switches pages without the scroll animation.
        mViewPager.setCurrentItem(position, false);
        updateTabs(position);
    }

    private void updateTabs(int position) {
        mTabDialogs.setSelected(position == 0);
        mTabContacts.setSelected(position == 1);
        mTabDiscovery.setSelected(position == 2);
        mTabMy.setSelected(position == 3);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only the visible page is told that the main screen resumed. Before initViewAndData the
        // adapter is null and nothing happens.
        Fragment page = mPagerAdapter == null ? null : mPagerAdapter.getByPosition(mViewPager.getCurrentItem());
        if (page instanceof DiscoveryFragment) {
            ((DiscoveryFragment) page).onMainResume();
        } else if (page instanceof MyFragment) {
            ((MyFragment) page).onMainResume();
        }
    }

    /**
     * Asks the server for the friend requests waiting; the answer comes to onNewUserList.
     */
    public void getCurNewUserList() {
        mPresenter.getCurNewUserList();
    }

    /**
     * The friend requests of the last answer.
     */
    public List<NewUserMsg> getNewUserMsgs() {
        return mNewUserMsgs;
    }

    /**
     * The requests have been looked at: the badge goes until new ones come.
     */
    public void hideTabContactsCount() {
        // A new empty list replaces the old one, so a list already returned by getNewUserMsgs
        // keeps its entries.
        mNewUserMsgs = new ArrayList<>();
        updateContactsCount();
    }

    /**
     * The connection state shows in the chats title.
     */
    public void updateCurrentConnectionState() {
        // The chats page is at position 0. Before the pager exists this does nothing.
        Fragment page = mPagerAdapter == null ? null : mPagerAdapter.getByPosition(0);
        if (page instanceof DialogsFragment) {
            ((DialogsFragment) page).updateCurrentConnectionState();
        }
    }

    @Override
    public void onNewUserList(List<NewUserMsg> list) {
        mNewUserMsgs = list;
        updateContactsCount();
        Fragment page = mPagerAdapter.getByPosition(1);
        // The contacts page is updated only once its view exists.
        if (page instanceof ContactsFragment && page.getView() != null) {
            ((ContactsFragment) page).showContacts(mNewUserMsgs);
        }
    }

    @Override
    public void onMomentUpdate(MomentUpdate update) {
        // The count is the number of updates. The static flag on DiscoveryFragment records whether
        // there are any.
        mMomentUpdateCount = update.updates.size();
        DiscoveryFragment.newMoment = mMomentUpdateCount > 0;
        if (getParentActivity() instanceof LaunchActivity) {
            ((LaunchActivity) getParentActivity()).setMomentUpdate(update);
        }
        // The event carries the author of the first update, or null when there are none.
        TLRPC.User user = mMomentUpdateCount > 0 ? getMessagesController().getUser(update.updates.get(0).user_id) : null;
        RxBus.getDefault().post(new UpdateNewDynamicMessageEvent(mMomentUpdateCount, user));
        updateDiscoveryPoint();
    }

    @Override
    public void onUnreadGreetsNum(GreekNum greekNum) {
        mUnreadGreetsCount = greekNum.num;
        RxBus.getDefault().post(new UpdateUnreadGreetEvent(mUnreadGreetsCount));
        updateDiscoveryPoint();
    }

    private void updateDialogsCount() {
        int count = 0;
        // Sums unread_count over getDialogs(0). Dialogs with 2, 0 and 5 unread give 7.
        for (TLRPC.Dialog dialog : getMessagesController().getDialogs(0)) {
            count += dialog.unread_count;
        }
        setCount(R.id.tv_dialogs_count, count);
    }

    private void updateContactsCount() {
        int count = 0;
        for (NewUserMsg msg : mNewUserMsgs) {
            // Only requests in state 0 are counted. States 0, 1, 0 give 2.
            if (msg.state == 0) {
                count++;
            }
        }
        setCount(R.id.tv_contacts_count, count);
    }

    private void updateDiscoveryPoint() {
        // The point is gone only when both counts are zero.
        ViewUtil.setGone(mMomentUpdateCount == 0 && mUnreadGreetsCount == 0, fragmentView.findViewById(R.id.view_discovery_point));
    }

    private void setCount(int id, int count) {
        TextView textView = fragmentView.findViewById(id);
        // 120 shows "99+". A count of 0 hides the badge.
        textView.setText(count > 99 ? "99+" : String.valueOf(count));
        ViewUtil.setGone(count == 0, textView);
    }

    @Override
    public void didReceivedNotification(int id, int account, Object... args) {
        // New, read and deleted messages all come as one of these two.
        if (fragmentView != null && (id == NotificationCenter.dialogsNeedReload || id == NotificationCenter.updateInterfaces)) {
            updateDialogsCount();
        }
    }
}
