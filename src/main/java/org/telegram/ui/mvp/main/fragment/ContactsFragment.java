/*
 * Shows the account's contacts as one flat list of rows: four header rows (search, new friends,
 * groups, channels), then a letter header per section followed by that section's contacts, then a
 * total-count row. showContacts rebuilds this list from ContactsController's section data and the
 * new-friend messages held by MainActivity. It runs when contactsDidLoad arrives, and when the
 * page becomes visible while the adapter is still empty. Tapping a row opens the screen its type
 * maps to, and an overflow menu in a code-built action bar opens add-contact, new group, new
 * channel and scan. Avatar and nickname events patch rows in place, without a rebuild.
 */
package org.telegram.ui.mvp.main.fragment;

import android.Manifest;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.blankj.utilcode.util.SizeUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.guoliao.im.R;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.telegram.base.RootFragment;
import org.telegram.base.RxPresenter;
import org.telegram.entity.eventbus.ChangeAvatarEvent;
import org.telegram.entity.eventbus.ChangeNicknameEvent;
import org.telegram.entity.item.ContactsBean;
import org.telegram.entity.response.NewUserMsg;
import org.telegram.messenger.ContactsController;
import org.telegram.messenger.LocaleController;
import org.telegram.messenger.NotificationCenter;
import org.telegram.myUtil.ResUtil;
import org.telegram.myUtil.UserUtil;
import org.telegram.tgnet.TLRPC;
import org.telegram.ui.ActionBar.ActionBar;
import org.telegram.ui.ActionBar.ActionBarMenu;
import org.telegram.ui.ActionBar.ActionBarMenuItem;
import org.telegram.ui.ActionBar.Theme;
import org.telegram.ui.fragment.AddContactActivity;
import org.telegram.ui.mvp.addcontact.activity.NewFriendActivity;
import org.telegram.ui.mvp.camera.activity.CameraScanActivity;
import org.telegram.ui.mvp.main.activity.MainActivity;
import org.telegram.ui.mvp.main.adapter.ContactsAdapter;
import org.telegram.ui.mvp.mychats.activity.MyChatsActivity;
import org.telegram.ui.mvp.search.activity.SearchActivity;
import org.telegram.ui.mvp.selectcontacts.activity.SelectContactsActivity;
import org.telegram.ui.mvp.userdetail.activity.UserDetail3Activity;
import me.everything.android.ui.overscroll.IOverScrollDecor;
import me.everything.android.ui.overscroll.IOverScrollUpdateListener;

public class ContactsFragment extends RootFragment<RxPresenter<ContactsFragment>,
        ContactsAdapter> implements NotificationCenter.NotificationCenterDelegate {

    /**
     * Copy of ContactsController's sorted section keys, replaced on every showContacts call.
     */
    private ArrayList<String> mSections = new ArrayList<>();
    /**
     * Points at ContactsController's own section-to-contacts map, not a copy; showContacts
     * reassigns it on each rebuild.
     */
    private HashMap<String, ArrayList<TLRPC.TL_contact>> mContacts = new HashMap<>();
    /**
     * Host view that addActionBar fills with an ActionBar it creates in code.
     */
    @BindView(R.id.fl_actionbar)
    FrameLayout mFlActionBar;
    /**
     * Search row; it is hidden while the list is pulled down and shown again at rest.
     */
    @BindView(R.id.rl_search)
    RelativeLayout mRlSearch;
    @BindView(R.id.tv_search_content)
    TextView tv_search_content;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Paired with the removal in onDestroyView, so contact reloads reach this fragment only
        // while its view exists.
        NotificationCenter.getInstance(currentAccount).addObserver(this, NotificationCenter.contactsDidLoad);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // mAdapter is checked for null so a visibility hint that arrives before the adapter exists
        // does nothing.
        if (isVisibleToUser) {
            if (mAdapter != null) {
                // Builds rows only when none are shown yet, so switching back to the page does not
                // rebuild a filled list; contactsDidLoad handles later changes.
                if (mAdapter.getData().isEmpty()) {
                    // The new-friend messages live in MainActivity; under any other host the list
                    // stays empty here.
                    if (mBaseFragment instanceof MainActivity) {
                        showContacts(((MainActivity) mBaseFragment).getNewUserMsgs());
                    }
                }
            }

        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        NotificationCenter.getInstance(currentAccount).removeObserver(this, NotificationCenter.contactsDidLoad);
    }

    @Override
    protected void initViewAndData() {
        // A positive offset means the list is pulled down past its top: the background takes the
        // action-bar colour so the exposed gap matches the bar, and the search row is hidden. Zero
        // or negative restores white and shows the search row.
        enableRecyclerViewOverScroll(new IOverScrollUpdateListener() {
            @Override
            public void onOverScrollUpdate(IOverScrollDecor decor, int state, float offset) {
                if (offset > 0) {
                    mView.setBackgroundColor(ResUtil.getC(R.color.default_action_bar));
                } else {
                    mView.setBackgroundColor(Color.WHITE);
                }
                mRlSearch.setVisibility(offset > 0 ? View.GONE : View.VISIBLE);
            }
        });
        addActionBar();
        // Asks MainActivity for its current new-user list; the return value is not used here.
        if (mBaseFragment instanceof MainActivity) {
            ((MainActivity) mBaseFragment).getCurNewUserList();
        }
        tv_search_content.setText(ResUtil.getS(R.string.Search));
    }

    @Override
    protected void initEvent() {
        // Dispatches on the tapped row's type; section headers and the count row match no branch
        // and do nothing.
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                ContactsBean contactsBean = mAdapter.getItem(position);
                int type = contactsBean.type;
                if (type == ContactsBean.TYPE_SEARCH) {//搜索
                    mBaseFragment.presentFragment(SearchActivity.instance(1));
                } else if (type == ContactsBean.TYPE_NEW_FRIENDS || type == ContactsBean.TYPE_NEW_FRIENDS_DETAIL) {//新的朋友
                    mBaseFragment.presentFragment(NewFriendActivity.instance());
                    //有红点的时候需要清除红点
                    contactsBean.type = ContactsBean.TYPE_NEW_FRIENDS;
                    contactsBean.newUsers = new ArrayList<>();
                    mAdapter.notifyDataSetChanged();
                    // Also clears the unread count on MainActivity's contacts tab, so row and tab
                    // agree.
                    if (mBaseFragment instanceof MainActivity) {
                        ((MainActivity) mBaseFragment).hideTabContactsCount();
                    }
                } else if (type == ContactsBean.TYPE_GROUP) {//我的群聊
                    mBaseFragment.presentFragment(MyChatsActivity.instance(10));
                } else if (type == ContactsBean.TYPE_CHANNEL) {//我的频道
                    mBaseFragment.presentFragment(MyChatsActivity.instance(11));
                } else if (type == ContactsBean.TYPE_CONTACTS) {
                    // Opens a detail screen only for contacts that pass UserUtil.isRealUser; a tap
                    // on any other contact does nothing.
                    if (UserUtil.isRealUser(contactsBean.user))
                        mBaseFragment.presentFragment(UserDetail3Activity.instance(contactsBean.user.id, 0));
                }
            }
        });
        // RxBus subscriptions registered through the presenter; each event updates the matching
        // row in the adapter instead of rebuilding the whole list.
        mPresenter.addRxBusSubscribe(ChangeAvatarEvent.class, event -> mAdapter.updateAvatar(event.user));
        mPresenter.addRxBusSubscribe(ChangeNicknameEvent.class, event -> mAdapter.updateNickname(event.user));
    }

    @Override
    public void didReceivedNotification(int id, int account, Object... args) {
        // Each contacts reload rebuilds every row, including the new-friends row, from the current
        // controller data.
        if (id == NotificationCenter.contactsDidLoad) {
            if (mBaseFragment instanceof MainActivity) {
                showContacts(((MainActivity) mBaseFragment).getNewUserMsgs());
            }
        }
    }

    /**
     * No view id is given here; the binding class attaches this method to the rl_search view.
     */
    @OnClick
    public void search() {
        mBaseFragment.presentFragment(SearchActivity.instance(1));
    }

    /**
     * The bar is themed by key for both values of the boolean flag on the item colour setters, so
     * the items look the same in either state.
     */
    private void addActionBar() {
        ActionBar localActionBar = new ActionBar(mActivity);
        localActionBar.setBackgroundColor(Theme.getColor("actionBarDefault"));
        localActionBar.setTitleColor(Theme.getColor("bh_Color_Black"));
        localActionBar.setItemsBackgroundColor(Theme.getColor("actionBarDefaultSelector"), false);
        localActionBar.setItemsBackgroundColor(Theme.getColor("actionBarDefaultSelector"), true);
        localActionBar.setItemsColor(Theme.getColor("actionBarDefaultIcon"), false);
        localActionBar.setItemsColor(Theme.getColor("actionBarDefaultIcon"), true);
        localActionBar.setTitle(ResUtil.getS(R.string.AdressBook));
        mFlActionBar.addView(localActionBar);

        ActionBarMenu localActionBarMenu = localActionBar.createMenu();
        // Menu item 1 opens a popup whose sub-items 10 to 13 are matched by id in onItemClick
        // below.
        final ActionBarMenuItem addItem = localActionBarMenu.addItem(1, R.drawable.icon_more);
        addItem.setPopHasTail(true);
        addItem.setPopItemHasDivider(true);
        addItem.setPopParams(SizeUtils.dp2px(50), Gravity.CENTER_VERTICAL, 50, 25, 15);
        addItem.addSubItem(10, R.drawable.icon_add_person, LocaleController.getString("AddContactPhonebookTitle", R.string.AddContactPhonebookTitle));
        addItem.addSubItem(11, R.drawable.icon_create_group, LocaleController.getString("NewGroup", R.string.NewGroup));
        addItem.addSubItem(12, R.drawable.icon_create_channel, LocaleController.getString("NewChannel", R.string.NewChannel));
        addItem.addSubItem(13, R.drawable.icon_scan, LocaleController.getString("DiscoveryScan", R.string.DiscoveryScan));
        localActionBar.setActionBarMenuOnItemClick(new ActionBar.ActionBarMenuOnItemClick() {

            @Override
            public void onItemClick(int menuId) {
                if (menuId == 10) {
                    mBaseFragment.presentFragment(new AddContactActivity());
                } else if (menuId == 11) {
                    mBaseFragment.presentFragment(SelectContactsActivity.instance(10));
                } else if (menuId == 12) {
                    Bundle localBundle = new Bundle();
                    localBundle.putInt("step", 0);
                    mBaseFragment.presentFragment(SelectContactsActivity.instance(15));
                } else if (menuId == 13) {
                    // With RxPermissions, request emits true only when every listed permission is
                    // granted, so the scanner opens only if both camera and storage are granted.
                    // The subscription is handed to the presenter to be disposed with it.
                    mPresenter.addDisposable(new RxPermissions(mActivity)
                            .request(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            .subscribe(new Consumer<Boolean>() {
                                @Override
                                public void accept(Boolean aBoolean) throws Exception {
                                    if (aBoolean) {
                                        mBaseFragment.presentFragment(CameraScanActivity.instance());
                                    }
                                }
                            }));

                }
            }

        });
    }

    /**
     * Worked example: sections A and B, where A maps to two contacts and B has no map entry, give
     * search, new friends, group, channel, header A, two contact rows and a count row of 2, nine
     * rows in all. newUserMsgs must not be null, since its size is read.
     */
    public void showContacts(List<NewUserMsg> newUserMsgs) {
        mContacts = ContactsController.getInstance(currentAccount).usersSectionsDict;
        ArrayList<String> contactsSortedUsersSectionsArray = ContactsController.getInstance(currentAccount).sortedUsersSectionsArray;
        // The sections list is copied, so the loop below walks a fixed snapshot of the
        // controller's list.
        mSections = new ArrayList<>(contactsSortedUsersSectionsArray);
        final List<ContactsBean> beans = new ArrayList<>();
        //头部数据(查找、新的朋友、群聊、频道)
        beans.add(new ContactsBean(ContactsBean.TYPE_SEARCH));//搜索
        // A non-empty message list picks the detail variant, which carries the messages; an empty
        // list gives the plain row.
        if (newUserMsgs.size() > 0) {
            beans.add(new ContactsBean(ContactsBean.TYPE_NEW_FRIENDS_DETAIL, newUserMsgs));
        } else {
            beans.add(new ContactsBean(ContactsBean.TYPE_NEW_FRIENDS));
        }
        beans.add(new ContactsBean(ContactsBean.TYPE_GROUP));//我的群聊
        beans.add(new ContactsBean(ContactsBean.TYPE_CHANNEL));

        int size = 0;
        //A-Z数据
        for (int i = 0; i < mSections.size(); i++) {
            String letter = mSections.get(i);
            ContactsBean sectionBean = new ContactsBean(ContactsBean.TYPE_SECTION, letter);
            List<TLRPC.TL_contact> reusableUsers = mContacts.get(letter);//找到该字母下面对应的联系人集合
            // A section key with no contacts list gets no header, so the list never shows an empty
            // letter.
            if (reusableUsers != null) {
                beans.add(sectionBean);
                for (TLRPC.TL_contact user : reusableUsers) {
                    ContactsBean userBean = new ContactsBean(ContactsBean.TYPE_CONTACTS, user);
                    beans.add(userBean);
                    size++;
                }
            }
        }
        //底部统计
        if (size > 0) {
            ContactsBean bottomBean = new ContactsBean(ContactsBean.TYPE_CONTACTS_COUNT, size);
            beans.add(bottomBean);
        }
        // Hands the whole row list to replaceData in one call rather than updating rows one at a
        // time.
        replaceData(beans);
    }

    public static ContactsFragment instance() {
        return new ContactsFragment();
    }

    @Override
    public int getLayoutById() {
        return R.layout.fragment_main_contacts;
    }
}
