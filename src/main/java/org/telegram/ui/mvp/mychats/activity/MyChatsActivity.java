/*
 * Screen that lists the user's groups, their channels, or the groups they share with another user,
 * depending on the type in its arguments. instance packs type, user id and title into a Bundle,
 * and initParams reads them back. startRequest asks the presenter for either common chats of uid
 * or chats of mType, and the results arrive in onLoadDialogs. The loaded list is kept in chats but
 * only drawn once the opening transition has ended, which the showData flag gates. Search filters
 * chats by title and hands the keyword to the adapter for highlighting. For groups and channels, a
 * submit button opens contact selection to create a new one.
 */
package org.telegram.ui.mvp.mychats.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.blankj.utilcode.util.SizeUtils;
import com.guoliao.im.R;

import io.reactivex.Flowable;

import java.util.ArrayList;

import org.telegram.base.RootActivity;
import org.telegram.component.DividerLineItemDecoration;
import org.telegram.messenger.ApplicationLoader;
import org.telegram.messenger.LocaleController;
import org.telegram.myUtil.ResUtil;
import org.telegram.tgnet.TLRPC;
import org.telegram.ui.ActionBar.ActionBarMenu;
import org.telegram.ui.ActionBar.ActionBarMenuItem;
import org.telegram.ui.ChatActivity;
import org.telegram.ui.Components.LoadStateHelper;
import org.telegram.ui.mvp.mychats.adapter.MyChatsAdapter;
import org.telegram.ui.mvp.mychats.contract.MyChatsContract;
import org.telegram.ui.mvp.mychats.presenter.MyChatsPresenter;
import org.telegram.ui.mvp.selectcontacts.activity.SelectContactsActivity;

public class MyChatsActivity extends RootActivity<MyChatsPresenter, MyChatsAdapter>
        implements MyChatsContract.View {

    // 10: groups, 11: channels, 12: groups in common with a user
    private int mType;
    /**
     * For types 10 and 11 this is overwritten with a localized string in initActionBar. For type
     * 12 it is the title passed in the arguments.
     */
    private String mTitle;
    /**
     * Holds the full loaded list and stays null until onLoadDialogs runs. Searches filter this
     * list, not the adapter's current data.
     */
    private ArrayList<TLRPC.Chat> chats;
    @BindView(R.id.mFlCount)
    LinearLayout mFlCount;
    @BindView(R.id.mTvCount)
    TextView mTvCount;
    /**
     * Becomes true after the forward opening transition ends. Until then, loaded data is stored
     * but not shown.
     */
    private boolean showData = false;
    @BindView(R.id.mRlSearch)
    RelativeLayout mRlSearch;
    @BindView(R.id.ll_search)
    LinearLayout llSearch;
    @BindView(R.id.tv_cancel)
    TextView tvCancel;
    @BindView(R.id.tv_search)
    EditText tvSearch;
    private ActionBarMenuItem actionBarSearchItem;
    private String searchString;
    /**
     * Identifies the user whose shared groups are loaded for type 12. The one-argument factory
     * leaves it at 0.
     */
    private int uid;

    public MyChatsActivity(Bundle args) {
        super(args);
    }

    @Override
    protected void initParams() {
        // Falls back to 10 (groups) when no type was passed.
        mType = arguments.getInt("type", 10);
        uid = arguments.getInt("user_id");
        mTitle = arguments.getString("title");
    }

    @Override
    protected void initActionBar() {
        super.initActionBar();
        if (mType == 10) {
            mTitle = ResUtil.getS(R.string.FilterGroups);
        } else if (mType == 11) {
            mTitle = ResUtil.getS(R.string.FilterChannels);
        }
        actionBar.setTitle(mTitle);
        initSearchBar();
        // Only groups and channels get a create button. Type 12 has none.
        if (mType == 10 || mType == 11) {
            addSubmitButton(ResUtil.getS(mType == 10 ?
                    R.string.NearbyStartGroup :
                    R.string.ChannelAlertCreate2));
            mSubmitButton.setBackground(null);
            mSubmitButton.setTextColor(0xFF171717);
        }
    }

    private void initSearchBar() {
        ActionBarMenu menu = actionBar.createMenu();
        actionBar.setBackButtonImage(R.drawable.ic_ab_back);
        actionBarSearchItem = menu.addItem(0, R.drawable.ic_ab_search).setIsSearchField(true, true).setActionBarMenuItemSearchListener(new ActionBarMenuItem.ActionBarMenuItemSearchListener() {
            @Override
            public void onSearchExpand() {
                // Opening the action bar search hides the in-list search box, and onSearchCollapse
                // brings it back.
                mRlSearch.setVisibility(View.GONE);
            }

            @Override
            public void onSearchCollapse() {
                actionBarSearchItem.setVisibility(View.GONE);
                mRlSearch.setVisibility(View.VISIBLE);
                // An empty keyword matches every title, so searchDialog restores the whole list.
                // It also clears the adapter's highlight query.
                searchString = "";
                searchDialog(searchString);
            }

            @Override
            public void onSearchPressed(EditText editText) {
                super.onSearchPressed(editText);
                searchString = String.valueOf(editText.getText());
                searchDialog(searchString);
            }
        });
        // The hint is the localized word "Search" followed by the screen title.
        actionBarSearchItem.setSearchFieldHint(LocaleController.getString("Search", R.string.Search) + mTitle);
        // The action bar search item stays hidden until mRlSearch is tapped, which calls
        // openSearch in initEvent.
        actionBarSearchItem.setVisibility(View.GONE);
        ((TextView) fragmentView.findViewById(R.id.tv_search_content)).setText(ResUtil.getS(R.string.Search));
    }

    @Override
    public RecyclerView.LayoutManager getLayoutManager() {
        // Divider lines are inset 75 dp from the left, and none are drawn above the first row or
        // below the last.
        mRootView.mBaseRecycler.addItemDecoration(new DividerLineItemDecoration(ApplicationLoader.applicationContext)
                .setFirstDraw(false)
                .setLastDraw(false)
                .setPaintWidth(SizeUtils.dp2px(0.5f))
                .setDividerColor(ResUtil.getC(R.color.default_action_bar))
                .setLeftPadding(SizeUtils.dp2px(75)));
        // The recycler itself never scrolls. showData sets its height to WRAP_CONTENT so that
        // every row gets laid out.
        return new LinearLayoutManager(mContext) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
    }

    @Override
    protected void initViewAndData() {
        fragmentView.setBackgroundColor(ResUtil.getC(R.color.default_action_bar));
        mRootView.mLoadStateHelper.setLoadingBackgroundColor(ResUtil.getC(R.color.default_action_bar));
    }

    @Override
    public void startRequest() {
        if (mType == 12) {
            mPresenter.loadCommonChats(uid);
        } else {
            mPresenter.loadChats(mType);
        }
    }

    @Override
    public void setStateView(LoadStateHelper loadStateHelper, ViewGroup baseView) {
        loadStateHelper.setCreateStatusView(new LoadStateHelper.CreateStatusView() {
            @Override
            public View getEmptyView(ViewGroup parent, int layoutResId, String emptyTips) {
                // Inflating with parent as the root attaches the layout and returns parent. The
                // newly added empty view is therefore taken as parent's last child.
                LayoutInflater.from(mActivity).inflate(R.layout.empty, parent);
                return parent.getChildAt(parent.getChildCount() - 1);
            }
        });
    }

    @Override
    protected void onTransitionAnimationEnd(boolean isOpen, boolean backward) {
        super.onTransitionAnimationEnd(isOpen, backward);
        // Runs only on a forward opening, not when the screen is returned to or closed.
        if (isOpen && !backward) {
            showData = true;
            showData();
        }

    }

    public void showData() {
        // Data that arrives before the transition ends is held here. onTransitionAnimationEnd
        // calls this method again to show it, while data that arrives later is shown straight from
        // onLoadDialogs.
        if (!showData) return;
        if (chats != null) {
            replaceData(chats);
            ViewGroup.LayoutParams layoutParams = mRootView.mBaseRecycler.getLayoutParams();
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            mRootView.mBaseRecycler.setLayoutParams(layoutParams);
            // The count line is hidden when there are no chats.
            mFlCount.setVisibility(chats.size() > 0 ? View.VISIBLE : View.GONE);
            // This method reveals the search box only for type 12.
            if (mType == 12) mRlSearch.setVisibility(View.VISIBLE);
            // Types 10 and 12 are counted as groups and type 11 as channels.
            if (mType == 10 || mType == 12)
                mTvCount.setText(ResUtil.getS(R.string.FewGroups, chats.size()));
            else mTvCount.setText(ResUtil.getS(R.string.FewChannels, chats.size()));
        }
    }

    @Override
    public void onLoadDialogs(ArrayList<TLRPC.Chat> dialogChats) {
        // A new list is built on every load, replacing any earlier one.
        chats = new ArrayList<>();
        chats.addAll(dialogChats);
        showData();
    }

    private void searchDialog(String keyword) {
        mAdapter.setSearchQuery(keyword);
        // Filtering is case-sensitive substring matching on the title; nothing is filtered until
        // chats is loaded. The Flowable runs synchronously here, so the list updates before this
        // method returns.
        if (chats == null) return;
        // For example, the keyword "Team" keeps "Team A" but drops "team b". The count line is
        // updated from the filtered size, not the full list.
        Flowable.fromIterable(chats).filter(chat -> chat.title.contains(keyword)).toList().subscribe(dialogChats -> {
            replaceData(dialogChats);
            mFlCount.setVisibility(dialogChats.size() > 0 ? View.VISIBLE : View.GONE);
            if (mType == 10 || mType == 12)
                mTvCount.setText(ResUtil.getS(R.string.FewGroups, dialogChats.size()));
            else mTvCount.setText(ResUtil.getS(R.string.FewChannels, dialogChats.size()));
        });
    }

    @Override
    protected void initEvent() {
        mAdapter.setOnItemClickListener((adapter, view, i) -> {
            // Ignores a click whose position lies beyond the adapter's current data.
            if (i < mAdapter.getData().size()) {
                TLRPC.Chat chat = mAdapter.getData().get(i);
                Bundle bundle = new Bundle();
                bundle.putInt("chat_id", chat.id);
                // The chat opens only when checkCanOpenChat allows it for the chat id in the
                // bundle.
                if (getMessagesController().checkCanOpenChat(bundle, this))
                    presentFragment(new ChatActivity(bundle));
            }
        });

        mRlSearch.setOnClickListener(v -> actionBarSearchItem.openSearch(true));
    }

    @Override
    protected void onSubmit() {
        // Groups open contact selection with 10 and channels with 15. Type 12 has no submit
        // button, so nothing happens for it.
        if (mType == 10) {
            presentFragment(SelectContactsActivity.instance(10));
        } else if (mType == 11) {
            presentFragment(SelectContactsActivity.instance(15));
        }
    }

    public static MyChatsActivity instance(int type) {
        // uid 0 and an empty title are enough for types 10 and 11, since initActionBar replaces
        // the title for both.
        return instance(type, 0, "");
    }

    public static MyChatsActivity instance(int type, int uid, String title) {
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        bundle.putInt("user_id", uid);
        bundle.putString("title", title);
        return new MyChatsActivity(bundle);
    }

    @Override
    protected int getLayoutById() {
        return R.layout.activity_my_chats;
    }
}
