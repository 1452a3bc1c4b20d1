/*
 * Shows the friend requests the user has received, split into a recent group and an older group,
 * and lets the user search for a user, open a requester's details, answer a request or delete a
 * record. startRequest asks the presenter for the list, and the result comes back through
 * showList, which marks requests from existing contacts as handled, groups and sorts them, and
 * hands a flat list of title and request rows to the adapter. A search goes through searchUser to
 * the presenter, which answers with showUserDetail or showSearchEmpty. Event-bus subscriptions
 * made in initEvent reload the list, or patch it in place, when contacts change. getHeaderView
 * must run before initEvent, because initEvent attaches listeners to the views it stores.
 */
package org.telegram.ui.mvp.addcontact.activity;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.StringUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.guoliao.im.R;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.telegram.base.RootActivity;
import org.telegram.entity.eventbus.AddContactEvent;
import org.telegram.entity.eventbus.DeleteContactEvent;
import org.telegram.entity.eventbus.NewFriendAddEvent;
import org.telegram.entity.item.NewFriendsBean;
import org.telegram.entity.response.NewUserMsg;
import org.telegram.entity.response.TLUpdate;
import org.telegram.messenger.AndroidUtilities;
import org.telegram.messenger.LocaleController;
import org.telegram.myUtil.ContactsUtil;
import org.telegram.myUtil.DialogUtil;
import org.telegram.myUtil.ParseUtil;
import org.telegram.myUtil.ResUtil;
import org.telegram.myUtil.ViewUtil;
import org.telegram.ui.ActionBar.ActionBar;
import org.telegram.ui.ActionBar.ActionBarMenuItem;
import org.telegram.ui.Components.RoundImageDrawable;
import org.telegram.ui.Components.SimpleItemView;
import org.telegram.ui.InviteContactsActivity2;
import org.telegram.ui.fragment.AddContactActivity;
import org.telegram.ui.mvp.addcontact.NewFriendAdapter;
import org.telegram.ui.mvp.addcontact.contract.NewFriendContract;
import org.telegram.ui.mvp.addcontact.presenter.NewFriendPresenter;
import org.telegram.ui.mvp.userdetail.activity.UserDetail3Activity;
import org.telegram.ui.mvp.userdetail.activity.UserDetail4Activity;

public class NewFriendActivity extends RootActivity<NewFriendPresenter, NewFriendAdapter> implements NewFriendContract.View {
    @BindView(R.id.ll_search_content)
    LinearLayout mLlSearchContent;
    @BindView(R.id.tv_search_content)
    TextView mTvSearchContent;
    @BindView(R.id.ll_search_empty)
    LinearLayout mLlSearchEmpty;
    @BindView(R.id.ll_search_bar)
    LinearLayout mLlSearchBar;

    /**
     * Assigned from the header in getHeaderView; tapping it hides the list and expands the hidden
     * search field.
     */
    private FrameLayout mFlSearch;

    private SimpleItemView mSivAddPhoneContact;
    /**
     * Search field in the action bar, created in initEvent and kept hidden except while a search
     * is open.
     */
    private ActionBarMenuItem mSearchItem;
    @BindView(R.id.ivSearch)
    ImageView ivSearch;

    public static NewFriendActivity instance() {
        return new NewFriendActivity();
    }

    @Override
    protected int getLayoutById() {
        return R.layout.activity_new_friend;
    }

    @Override
    protected void initActionBar() {
        super.initActionBar();
        actionBar.setTitle(ResUtil.getS(R.string.NewFriend));
        actionBar.setBackButtonImage(R.drawable.ic_ab_back);
        // Item id 1 is what the click handler in initEvent matches to open AddContactActivity.
        actionBar.createMenu().addItem(1, ResUtil.getS(R.string.AddFriends));
    }

    @Override
    protected void initViewAndData() {
        enableRecyclerViewOverScroll();
        // setHeaderAndEmpty(true) keeps the header, which holds the search entry and the
        // phone-contact row, visible even when the request list is empty.
        mAdapter.addHeaderView(getHeaderView(), true);
        mAdapter.setHeaderAndEmpty(true);

        ivSearch.setImageDrawable(new RoundImageDrawable(R.drawable.search, 45));
    }

    @Override
    public void startRequest() {
        mPresenter.requestNewFriendList();
    }

    @Override
    protected void initEvent() {

        // Id -1 is the back button; id 1 is the add-friends item added in initActionBar.
        actionBar.setActionBarMenuOnItemClick(new ActionBar.ActionBarMenuOnItemClick() {
            @Override
            public void onItemClick(int id) {
                if (id == -1) {
                    finishFragment();
                } else if (id == 1) {
                    presentFragment(new AddContactActivity());
                }
            }
        });

        mSearchItem = actionBar.createMenu()
                .addItem(111, R.drawable.ic_ab_search)
                .setIsSearchField(true, true)
                .setActionBarMenuItemSearchListener(new ActionBarMenuItem.ActionBarMenuItemSearchListener() {

                    @Override
                    public void onSearchCollapse() {
                        // Collapsing hides the search icon again and shows the list that the
                        // header tap hid.
                        mSearchItem.setVisibility(View.GONE);
                        mRootView.mBaseRecycler.setVisibility(View.VISIBLE);
                        LogUtils.dTag("添加联系人", "搜索返回");
                    }

                    @Override
                    public void onSearchPressed(EditText editText) {
                        searchUser();
                    }

                    @Override
                    public void onTextChanged(EditText editText) {
                        // The trimmed text is echoed into the search row, which is hidden while
                        // the text is empty; the empty-result view is reset so typing after a
                        // failed search shows the search row again.
                        String trim = editText.getText().toString().trim();
                        ViewUtil.setGone(StringUtils.isEmpty(trim), mLlSearchContent);
                        mTvSearchContent.setText(trim);

                        mLlSearchEmpty.setVisibility(View.GONE);
                        mLlSearchBar.setVisibility(View.VISIBLE);
                    }
                });
        // Stays hidden until the header search box is tapped, which calls openSearch(true).
        mSearchItem.setVisibility(View.GONE);

        mFlSearch.setOnClickListener(view -> {
            mRootView.mBaseRecycler.setVisibility(View.GONE);
            mSearchItem.openSearch(true);
        });
        mSivAddPhoneContact.setOnClickListener(view -> {
            presentFragment(new InviteContactsActivity2());
        });
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                NewFriendsBean item = mAdapter.getItem(position);
                NewUserMsg newUserMsg = item.newUserMsg;
                // Rows without a NewUserMsg do nothing when tapped.
                if (newUserMsg != null) {
                    UserDetail4Activity newActivity = UserDetail4Activity.instance(newUserMsg.req_user.id, 9);
                    newActivity.setVerifyInfo(newUserMsg.request_id);
                    presentFragment(newActivity);
                }
            }
        });
        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {

            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                NewFriendsBean item = mAdapter.getItem(position);
                NewUserMsg newUserMsg = item.newUserMsg;
                if (newUserMsg == null) {
                    return;
                }
                if (view.getId() == R.id.tv_action) {
                    // A state that ParseUtil reads as true means the request is already handled,
                    // for example one from a contact marked 1 by checkIsContact, so the action
                    // button does nothing.
                    if (ParseUtil.toBoolean(newUserMsg.state)) {
                        return;
                    }

                    // requests older than seven days can no longer be answered
                    if (item.newUserMsg.date <= (System.currentTimeMillis() / 1000 - 86400 * 7)) {
                        return;
                    }
                    // Reached only for unhandled requests newer than 604800 seconds (86400 × 7);
                    // with now = 1,000,000 s, a request dated 395,201 passes and one dated 395,200
                    // is refused.
                    presentFragment(ApplyAddFriendActivity.instance(newUserMsg.req_user.id, 10, 0, newUserMsg.request_id));
                }
            }
        });

        mAdapter.setOnItemLongClickListener(new BaseQuickAdapter.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
                NewFriendsBean item = mAdapter.getItem(position);
                NewUserMsg newUserMsg = item.newUserMsg;
                if (newUserMsg != null) {
                    // The record is deleted only after the user confirms; the handler returns true
                    // and consumes the long press even for rows with no request.
                    DialogUtil.showHintDialog(mContext, ResUtil.getS(R.string.AreYouSureDeleteRecord), () -> {
                        mPresenter.deleteApplyUser(newUserMsg.request_id);
                    });
                }
                return true;
            }
        });
        // A new request, an added friend or a deleted contact each reloads the whole list from the
        // presenter.
        mPresenter.addRxBusSubscribe(TLUpdate.UpdateAddNewUser.class, user -> {
            startRequest();

        });
        // Instead of reloading, sets state 1 on each listed request whose sender is now a contact,
        // skipping null items and rows without a request, then redraws every row.
        mPresenter.addRxBusSubscribe(AddContactEvent.class, AddContactEvent -> {
            for (int i = 0; i < mAdapter.getItemCount(); i++) {
                NewFriendsBean item = mAdapter.getItem(i);
                if (item == null) {
                    continue;
                }
                NewUserMsg newUserMsg = item.newUserMsg;
                if (newUserMsg == null) {
                    continue;
                }
                if (ContactsUtil.isContact(newUserMsg.req_user.id)) {
                    item.newUserMsg.state = 1;
                }
            }
            mAdapter.notifyDataSetChanged();
        });
        mPresenter.addRxBusSubscribe(NewFriendAddEvent.class, newFriendAddEvent -> {
            startRequest();
        });
        mPresenter.addRxBusSubscribe(DeleteContactEvent.class, deleteContactEvent -> {
            startRequest();
        });
    }

    @OnClick
    public void searchUser() {
        // The presenter is queried one second after the loading indicator appears, using the
        // trimmed text mirrored into mTvSearchContent.
        startLoading(LocaleController.getString("Searching", R.string.Searching));
        AndroidUtilities.runOnUIThread(() -> mPresenter.searchUser(mTvSearchContent.getText().toString()), 1000);
    }

    @Override
    public void showUserDetail(int uid, int type) {
        // Ends the loading state that searchUser started before opening the found user's page.
        stopLoading();
        parentLayout.presentFragment(UserDetail3Activity.instance(uid, type), false, false, false, false, true);
    }

    @Override
    public void showSearchEmpty() {
        // The empty-result message replaces the search row until the text changes again.
        stopLoading();
        mLlSearchEmpty.setVisibility(View.VISIBLE);
        mLlSearchBar.setVisibility(View.GONE);
    }

    @Override
    public void showList(List<NewUserMsg> data) {
        // Runs before the null check because checkIsContact returns early on null itself.
        checkIsContact(data);
        List<NewFriendsBean> source = new ArrayList<>();
        // A null or empty result still refreshes the adapter with an empty list, so rows from an
        // earlier load are cleared.
        if (data == null || data.size() <= 0) {
            addOrRefreshList(source, 0);
            return;
        }

        List<NewUserMsg> lessThanThreeDays = new ArrayList<>();
        List<NewUserMsg> moreThanThreeDays = new ArrayList<>();
        for (NewUserMsg newUserMsg : data) {
            // The cutoff is 259200 seconds (86400 × 3) before now; with now = 1,000,000 s, a
            // request dated 740,801 is recent and one dated 740,800 goes to the older group.
            if (newUserMsg.date > (System.currentTimeMillis() / 1000 - 86400 * 3)) {
                lessThanThreeDays.add(newUserMsg);
            } else {
                moreThanThreeDays.add(newUserMsg);
            }
        }

        // Ascending by state, so lower states such as unhandled requests come before contacts
        // marked 1; List.sort is stable, so equal states keep the order they arrived in.
        lessThanThreeDays.sort(Comparator.comparingInt(o -> o.state));

        if (lessThanThreeDays.size() > 0) {
            // Each group is a title row of type 1 followed by its request rows of type 2, with
            // setLast on the group's final row; 3 recent and 2 older requests give 7 rows: title,
            // 3 requests, title, 2 requests.
            source.add(new NewFriendsBean(1, ResUtil.getS(R.string.LastThreeDays)));
            for (int i = 0; i < lessThanThreeDays.size(); i++) {
                NewFriendsBean lessThanThreeDaysBean = new NewFriendsBean(2, lessThanThreeDays.get(i));
                lessThanThreeDaysBean.setLast(i == (lessThanThreeDays.size() - 1));
                source.add(lessThanThreeDaysBean);
            }
        }

        moreThanThreeDays.sort(Comparator.comparingInt(o -> o.state));

        if (moreThanThreeDays.size() > 0) {
            source.add(new NewFriendsBean(1, ResUtil.getS(R.string.ThreeDaysAgo)));
            for (int i = 0; i < moreThanThreeDays.size(); i++) {
                NewFriendsBean moreThanThreeDaysBean = new NewFriendsBean(2, moreThanThreeDays.get(i));
                moreThanThreeDaysBean.setLast(i == (moreThanThreeDays.size() - 1));
                source.add(moreThanThreeDaysBean);
            }
        }

        addOrRefreshList(source, 0);
    }

    @Override
    public void removeApplyUser(long requestUid) {
        mAdapter.removeByRequestId(requestUid);
    }

    /**
     * Changes the passed list in place, setting state 1 on requests whose sender is already a
     * contact, which also moves them after unhandled requests when showList sorts.
     */
    private void checkIsContact(List<NewUserMsg> data) {
        if (data == null) {
            return;
        }
        for (NewUserMsg newUserMsg : data) {
            if (ContactsUtil.isContact(newUserMsg.req_user.id)) {
                newUserMsg.state = 1;
            }
        }

    }


    /**
     * Inflated without a parent; the search box and phone-contact row are stored in fields so that
     * initEvent can attach their click listeners.
     */
    private View getHeaderView() {
        View view = LayoutInflater.from(mActivity).inflate(R.layout.head_new_friend, null);
        mFlSearch = view.findViewById(R.id.fl_search);
        mSivAddPhoneContact = view.findViewById(R.id.siv_add_phone_contact);
        mSivAddPhoneContact.setContextText(ResUtil.getS(R.string.AddPhoneContact));
        TextView textView = view.findViewById(R.id.new_friend_tv_phone);
        textView.setText(ResUtil.getS(R.string.UsernameOrPhone));
        return view;
    }
}
