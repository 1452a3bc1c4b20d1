/*
 * Screen for adding contacts. It shows a list of entries from the presenter, a header with a
 * search box and a hidden phone-contact item, and an action-bar search field. Typing fills the
 * "search for" row. Submitting, or tapping that row, shows a loading state and asks the presenter
 * to look up the keyword after a one-second delay; the presenter answers with showUserDetail or
 * showSearchEmpty. Rows of type 1 open the QR scanner once permissions are granted, type 2 opens
 * contact invitations, and the QR icon in a type 0 row opens the user's own code. Contact add and
 * delete events reload the list.
 */
package org.telegram.ui.fragment;

import android.Manifest;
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
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;

import org.telegram.base.RootActivity;
import org.telegram.entity.eventbus.DeleteContactEvent;
import org.telegram.entity.eventbus.NewFriendAddEvent;
import org.telegram.entity.response.TLUpdate;
import org.telegram.messenger.AndroidUtilities;
import org.telegram.messenger.LocaleController;
import org.telegram.myUtil.ViewUtil;
import org.telegram.ui.ActionBar.ActionBar;
import org.telegram.ui.ActionBar.ActionBarMenuItem;
import org.telegram.ui.Adapters.AddContactAdapter;
import org.telegram.ui.Components.RoundImageDrawable;
import org.telegram.ui.Components.SimpleItemView;
import org.telegram.ui.InviteContactsActivity2;
import org.telegram.ui.mvp.addcontact.presenter.AddContactPresenter;
import org.telegram.ui.mvp.camera.activity.CameraScanActivity;
import org.telegram.ui.mvp.otherinfo.activity.MyQrCodeActivity;
import org.telegram.ui.mvp.userdetail.activity.UserDetail3Activity;

/**
 * 添加联系人
 */
public class AddContactActivity extends RootActivity<AddContactPresenter, AddContactAdapter> {
    /**
     * 输入查找内容的根View
     */
    @BindView(R.id.ll_search_content)
    LinearLayout mLlSearchContent;
    /**
     * 输入查找的文字
     */
    @BindView(R.id.tv_search_content)
    TextView mTvSearchContent;
    /**
     * 没有搜索结果
     */
    @BindView(R.id.ll_search_empty)
    LinearLayout mLlSearchEmpty;
    /**
     * 搜索bar
     */
    @BindView(R.id.ll_search_bar)
    LinearLayout mLlSearchBar;
    /**
     * Bound by AddContactActivity_ViewBinding, like the annotated fields above.
     */
    @BindView(R.id.ivSearch)
    ImageView ivSearch;

    /**
     * Action-bar search field; it is set gone at setup and again whenever the search collapses,
     * and the header box opens it.
     */
    private ActionBarMenuItem mSearchItem;

    /**
     * Header search box, assigned in getHeaderView.
     */
    private FrameLayout mFlSearch;

    /**
     * Header item for phone contacts, assigned and hidden in getHeaderView.
     */
    private SimpleItemView mSivAddPhoneContact;

    /**
     * Holds the permission-request subscriptions so they are cleared when the screen is destroyed.
     */
    private CompositeDisposable mCompositeDisposable;

    @Override
    protected int getLayoutById() {
        return R.layout.activity_add_contact;
    }

    /**
     * Replaces all adapter data with the presenter's list; rows are told apart only by their type
     * value.
     */
    public void updateList(ArrayList<AddContactBean> data) {
        mAdapter.replaceData(data);
    }

    @Override
    protected void initActionBar() {
        super.initActionBar();
        actionBar.setTitle(LocaleController.getString("AddFriend", R.string.AddFriends));
        actionBar.setBackButtonImage(R.drawable.ic_ab_back);
    }

    @Override
    protected void initViewAndData() {
        // Created first, because the row click handler adds its subscriptions to it.
        mCompositeDisposable = new CompositeDisposable();

        enableRecyclerViewOverScroll();
        // getHeaderView also assigns mFlSearch and mSivAddPhoneContact, so both stay null until
        // this line runs.
        mAdapter.addHeaderView(getHeaderView(), true);
        // Keeps the header shown even when the list is empty.
        mAdapter.setHeaderAndEmpty(true);
        mAdapter.setBaseFragment(this);

        ivSearch.setImageDrawable(new RoundImageDrawable(R.drawable.search, 45));
    }

    @Override
    public void onFragmentDestroy() {
        super.onFragmentDestroy();
        // Clearing disposes any pending permission requests, so their callbacks cannot open
        // screens after the fragment is destroyed.
        if (mCompositeDisposable != null) {
            mCompositeDisposable.clear();
        }
    }

    @Override
    public void startRequest() {
        mPresenter.requestData();
    }

    @Override
    protected void initEvent() {

        actionBar.setActionBarMenuOnItemClick(new ActionBar.ActionBarMenuOnItemClick() {

            @Override
            public void onItemClick(int id) {
                // Id -1 is the back button item, and it closes the screen.
                if (id == -1) {
                    finishFragment();
                }
            }
        });


        // Menu item 111 is a search field; pressing search on the keyboard starts the same lookup
        // as tapping the search bar.
        mSearchItem = actionBar.createMenu().addItem(111, R.drawable.ic_ab_search).setIsSearchField(true, true).setActionBarMenuItemSearchListener(new ActionBarMenuItem.ActionBarMenuItemSearchListener() {

            @Override
            public void onSearchPressed(EditText editText) {
                searchUser();
            }

            @Override
            public void onTextChanged(EditText editText) {
                // Copies the trimmed keyword into the "search for" row and clears any earlier
                // empty result, so editing after a failed search brings the search bar back.
                String keyword = editText.getText().toString().trim();
                ViewUtil.setGone(StringUtils.isEmpty(keyword), mLlSearchContent);
                mTvSearchContent.setText(keyword);
                mLlSearchEmpty.setVisibility(View.GONE);
                mLlSearchBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onSearchCollapse() {
                // Hides the search item again and shows the list that was hidden when the header
                // box opened the search.
                mSearchItem.setVisibility(View.GONE);
                mRootView.mBaseRecycler.setVisibility(View.VISIBLE);
                LogUtils.dTag("添加联系人", "搜索返回");
            }

        });

        mSearchItem.setVisibility(View.GONE);

        mFlSearch.setOnClickListener(v -> {
            // The list stays hidden for the whole search and comes back in onSearchCollapse.
            mRootView.mBaseRecycler.setVisibility(View.GONE);
            mSearchItem.openSearch(true);
        });

        // This item is set gone in getHeaderView, so the listener only matters if the item is
        // shown later.
        mSivAddPhoneContact.setOnClickListener(v ->
                presentFragment(new InviteContactsActivity2())
        );

        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                AddContactBean data = mAdapter.getItem(position);
                int type = data.type;
                // Type 1 asks for camera and storage permission; RxPermissions emits true only
                // when every requested permission is granted, and a denial does nothing.
                if (type == 1) {
                    mCompositeDisposable.add(new RxPermissions(getParentActivity())
                            .request(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            .subscribe(new Consumer<Boolean>() {
                                @Override
                                public void accept(Boolean granted) throws Exception {
                                    if (granted) {
                                        presentFragment(CameraScanActivity.instance());
                                    }
                                }
                            }));
                } else if (type == 2) {
                    presentFragment(new InviteContactsActivity2());
                }

            }
        });

        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                AddContactBean data = mAdapter.getItem(position);
                // In a type 0 row, only the QR icon reacts to child clicks.
                if (data.type == 0) {
                    if (view.getId() == R.id.ivQRCode) {
                        presentFragment(MyQrCodeActivity.instance());
                    }
                }
            }
        });

        // Each of these three events reloads the list through startRequest, so added or removed
        // friends show up.
        mPresenter.addRxBusSubscribe(TLUpdate.UpdateAddNewUser.class, new Consumer<TLUpdate.UpdateAddNewUser>() {
            @Override
            public void accept(TLUpdate.UpdateAddNewUser updateAddNewUser) throws Exception {
                startRequest();
            }
        });

        mPresenter.addRxBusSubscribe(NewFriendAddEvent.class, new Consumer<NewFriendAddEvent>() {
            @Override
            public void accept(NewFriendAddEvent newFriendAddEvent) throws Exception {
                startRequest();
            }
        });

        mPresenter.addRxBusSubscribe(DeleteContactEvent.class, new Consumer<DeleteContactEvent>() {
            @Override
            public void accept(DeleteContactEvent deleteContactEvent) throws Exception {
                startRequest();
            }
        });


    }

    /**
     * 搜索用户
     */
    @OnClick
    public void searchUser() {
        // The loading state appears at once, and the lookup is sent one second later using the
        // keyword in the "search for" row, not the edit field.
        startLoading(LocaleController.getString("Searching", R.string.Searching));
        AndroidUtilities.runOnUIThread(() -> {
            mPresenter.searchUser(mTvSearchContent.getText().toString());
        }, 1000);
    }

    /**
     * Called with the user that was found; the loading state ends before the detail screen is
     * pushed.
     */
    public void showUserDetail(int userId, int source) {
        stopLoading();
        parentLayout.presentFragment(UserDetail3Activity.instance(userId, source), false, false, false, false, true);
    }

    /**
     * Swaps the search bar for the empty message until the keyword changes.
     */
    public void showSearchEmpty() {
        stopLoading();
        mLlSearchEmpty.setVisibility(View.VISIBLE);
        mLlSearchBar.setVisibility(View.GONE);
    }

    /**
     * Inflated without a parent; this is the only place the header field references are set.
     */
    private View getHeaderView() {
        View headView = LayoutInflater.from(mActivity).inflate(R.layout.head_add_contact, null);
        mFlSearch = headView.findViewById(R.id.fl_search);

        mSivAddPhoneContact = headView.findViewById(R.id.siv_add_phone_contact);
        mSivAddPhoneContact.setVisibility(View.GONE);

        return headView;
    }

    /**
     * Row model whose type picks the action: 0 for the QR-code icon, 1 for the scanner, 2 for
     * invitations.
     */
    public static class AddContactBean {
        public int type;

        public AddContactBean(int type) {
            this.type = type;
        }
    }

}
