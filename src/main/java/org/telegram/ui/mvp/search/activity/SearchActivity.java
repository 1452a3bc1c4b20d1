/*
 * Runs a combined search screen whose type decides which shortcut rows appear. Category rows open
 * SearchSingleActivity with a numeric type. Typing cancels any pending search, waits 100 ms on the
 * search queue, then calls the presenter on the UI thread with the latest trimmed query. Results
 * replace the adapter data and hide the shortcut panel; an empty field brings the panel back.
 * Clicks are routed by the clicked object's class to a user, chat, message, moment or topic
 * screen, and "more" clicks open a single-category search for that section.
 */
package org.telegram.ui.mvp.search.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.guoliao.im.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.telegram.base.RootActivity;
import org.telegram.entity.item.SearchBean;
import org.telegram.entity.response.Moment;
import org.telegram.entity.response.MomentTopic;
import org.telegram.messenger.AndroidUtilities;
import org.telegram.messenger.LocaleController;
import org.telegram.messenger.MessageObject;
import org.telegram.messenger.NotificationCenter;
import org.telegram.messenger.UserConfig;
import org.telegram.messenger.Utilities;
import org.telegram.myUtil.DynamicUtil;
import org.telegram.myUtil.MyToastUtil;
import org.telegram.myUtil.ResUtil;
import org.telegram.tgnet.TLObject;
import org.telegram.tgnet.TLRPC;
import org.telegram.ui.ActionBar.ActionBarMenuItem;
import org.telegram.ui.ChatActivity;
import org.telegram.ui.mvp.dynamic.activity.UserDynamicDetailActivity;
import org.telegram.ui.mvp.search.adapter.SearchAdapter;
import org.telegram.ui.mvp.search.contract.SearchContract;
import org.telegram.ui.mvp.search.presenter.SearchPresenter;
import org.telegram.ui.mvp.userdetail.activity.UserDetail3Activity;

public class SearchActivity extends RootActivity<SearchPresenter, SearchAdapter> implements SearchContract.SearchView, NotificationCenter.NotificationCenterDelegate {

    @BindView(R.id.ll_search)
    LinearLayout mLlLayout;
    @BindView(R.id.rl1)
    RelativeLayout mRl1;
    @BindView(R.id.rl2)
    RelativeLayout mRl2;
    @BindView(R.id.rl3)
    RelativeLayout mRl3;
    @BindView(R.id.rl4)
    RelativeLayout mRl4;
    /**
     * The constructor always overwrites this with the type passed in; 1 and 12 are the values that
     * change which rows initViewAndData shows.
     */
    private int mType = 1;
    private ActionBarMenuItem mSearchItem;
    /**
     * Kept so the pending delayed search can be cancelled when the text changes again.
     */
    private Runnable searchRunnable;
    /**
     * Starts empty, so the first non-blank text always differs from it and triggers a search.
     */
    private String mQuery = "";

    public SearchActivity(int type) {
        mType = type;
    }

    @OnClick
    public void searchContacts() {
        // Each of these handlers opens a single-category search screen; only the type code passed
        // to instance differs.
        presentFragment(SearchSingleActivity.instance(2));
    }

    @OnClick
    public void searchChannels() {
        presentFragment(SearchSingleActivity.instance(3));
    }

    @OnClick
    public void searchGroups() {
        presentFragment(SearchSingleActivity.instance(4));
    }

    @OnClick
    public void searchChatRecords() {
        presentFragment(SearchSingleActivity.instance(5));
    }

    @OnClick
    public void searchDynamics() {
        presentFragment(SearchSingleActivity.instance(6));
    }

    @OnClick
    public void searchDynamics_1() {
        presentFragment(SearchSingleActivity.instance(15));
    }

    @OnClick
    public void searchStickers() {
        presentFragment(SearchSingleActivity.instance(7));
    }

    @OnClick
    public void searchUsers() {
        presentFragment(SearchSingleActivity.instance(13));
    }
    
    @OnClick
    public void searchTopics() {
        presentFragment(SearchSingleActivity.instance(14));
    }

    @OnClick
    public void searchApplets() {
        // This handler and searchSubscriptions only show a toast and open no screen.
        MyToastUtil.showShort(R.string.AboutFunctionUnderDevelopment);
    }

    @OnClick
    public void searchSubscriptions() {
        MyToastUtil.showShort(R.string.AboutFunctionUnderDevelopment);
    }

    @Override
    protected void initActionBar() {
        super.initActionBar();
        actionBar.setBackButtonImage(R.drawable.ic_ab_back);
        // With closing disabled, the search field stays open for the whole life of the screen.
        actionBar.setCanCloseSearchField(false);
        mSearchItem = actionBar.createMenu().addItem(100, R.drawable.ic_ab_search).setIsSearchField(true, true).setActionBarMenuItemSearchListener(new ActionBarMenuItem.ActionBarMenuItemSearchListener() {
            @Override
            public void onTextChanged(EditText editText) {
                // Cancelling before any other check means that at most one delayed search is ever
                // pending.
                if (searchRunnable != null) {
                    Utilities.searchQueue.cancelRunnable(searchRunnable);
                    searchRunnable = null;
                }
                // Blank or whitespace-only text shows the shortcut panel again, hides and empties
                // the result list, and resets mQuery so that typing the same text later searches
                // again.
                if (TextUtils.isEmpty(String.valueOf(editText.getText()).trim())) {
                    mLlLayout.setVisibility(View.VISIBLE);
                    mRootView.mBaseRecycler.setVisibility(View.GONE);
                    mAdapter.replaceData(new ArrayList<>());
                    mQuery = "";
                    return;
                }
                // Compared after trimming: changing "abc" to "abc " gives the same query, so no
                // new search is posted.
                if (mQuery.equals(String.valueOf(editText.getText()).trim()))
                    return;
                mQuery = String.valueOf(editText.getText()).trim();
                mAdapter.setQuery(mQuery);
                // The adapter gets the new query at once, but the search itself runs only if no
                // further change arrives within 100 ms.
                Utilities.searchQueue.postRunnable(searchRunnable = () -> searchAfterDelay(), 100);
            }

            private void searchAfterDelay() {
                // The delayed task runs on the search queue, so the presenter call is moved back
                // to the UI thread. It reads mQuery when it runs, so it uses the latest value.
                AndroidUtilities.runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        mPresenter.search(mType, mQuery);
                    }
                });
            }
        });
        // Opens the field as soon as the action bar is built, so the screen starts in search mode.
        mSearchItem.openSearch(true);
    }

    @Override
    protected void initViewAndData() {
        enableRecyclerViewOverScroll();
        mRootView.mLoadStateHelper.setEmptyHint(LocaleController.getString("SearchNoContents", R.string.SearchNoContents));
        mRootView.mBaseRecycler.setVisibility(View.GONE);
        // Type 1 shows the first three shortcut rows and type 12 shows only the fourth; any other
        // type shows none of them.
        mRl1.setVisibility(mType == 1 ? View.VISIBLE : View.GONE);
        mRl2.setVisibility(mType == 1 ? View.VISIBLE : View.GONE);
        mRl3.setVisibility(mType == 1 ? View.VISIBLE : View.GONE);
        mRl4.setVisibility(mType == 12 ? View.VISIBLE : View.GONE);
        mAdapter.setRxPresenter(mPresenter);

        ((TextView) fragmentView.findViewById(R.id.tvSearchContent)).setText(ResUtil.getS(R.string.SearchContent));
        ((TextView) fragmentView.findViewById(R.id.tv_contacts)).setText(ResUtil.getS(R.string.Contacts));
        ((TextView) fragmentView.findViewById(R.id.tv_channel)).setText(ResUtil.getS(R.string.FilterChannels));
        ((TextView) fragmentView.findViewById(R.id.tv_group)).setText(ResUtil.getS(R.string.FilterGroups));
        ((TextView) fragmentView.findViewById(R.id.tv_chat_record)).setText(ResUtil.getS(R.string.ChatRecord));
        ((TextView) fragmentView.findViewById(R.id.tv_dynamic)).setText(ResUtil.getS(R.string.dynamic));
        ((TextView) fragmentView.findViewById(R.id.tv_sticker)).setText(ResUtil.getS(R.string.DiscoveryPicStore));
        ((TextView) fragmentView.findViewById(R.id.tv_applet)).setText(ResUtil.getS(R.string.DiscoveryApplet));
        ((TextView) fragmentView.findViewById(R.id.tv_subscription)).setText(ResUtil.getS(R.string.Subscription));
        ((TextView) fragmentView.findViewById(R.id.tv_user)).setText(ResUtil.getS(R.string.User));
        ((TextView) fragmentView.findViewById(R.id.tv_topic)).setText(ResUtil.getS(R.string.Topic));

    }

    @Override
    protected void initEvent() {
        mAdapter.setOnItemClickListener(new SearchAdapter.OnItemClickListener() {

            @Override
            public void onItemClick(TLObject obj) {
                if (obj instanceof TLRPC.User) {
                    TLRPC.User user = (TLRPC.User) obj;
                    presentFragment(UserDetail3Activity.instance(user.id, 0));
                } else if (obj instanceof TLRPC.Chat) {
                    TLRPC.Chat chat = (TLRPC.Chat) obj;
                    Bundle args = new Bundle();
                    args.putInt("chat_id", chat.id);
                    // The chat opens only if the messages controller allows it for this chat id.
                    if (getMessagesController().checkCanOpenChat(args, SearchActivity.this)) {
                        presentFragment(new ChatActivity(args));
                    }
                } else if (obj instanceof TLRPC.Message) {
                    //查看聊天记录
                    TLRPC.Message message = (TLRPC.Message) obj;
                    Bundle args = new Bundle();
                    // A message opens a single-category search of type 11, limited to that
                    // message's dialog and using the current query.
                    args.putInt("type", 11);
                    args.putString("query", mQuery);
                    args.putLong("dialogId", MessageObject.getDialogId(message));
                    presentFragment(SearchSingleActivity.instance(args));

                } else if (obj instanceof Moment) {
                    // A clicked moment is shown inside the full list of moments from the result
                    // section of type 15, with the starting position given by the index of the
                    // clicked moment in that list.
                    for (SearchBean entity : mAdapter.getData()) {
                        if (entity.type == 15) {
                            List<Moment> moments = DynamicUtil.findMoments(entity.items);
                            presentFragment(UserDynamicDetailActivity.instance(4, UserConfig.getInstance().clientUserId, moments, moments.indexOf(obj), 13, mQuery));
                        }
                    }
                }else if(obj instanceof MomentTopic){
                    MomentTopic topic = (MomentTopic) obj;
                    Bundle args = new Bundle();
                    args.putInt("type", 16);
                    // A topic is searched with its conversation text as the query, not with the
                    // text typed in the field.
                    args.putString("query", topic.topic_conversation);
                    presentFragment(SearchSingleActivity.instance(args));
                }
            }

            @Override
            public void onMoreClick(int type, String query) {
                // Passes the section's own type and query, so "more" opens a search for just that
                // section.
                Bundle args = new Bundle();
                args.putInt("type", type);
                args.putString("query", query);
                presentFragment(SearchSingleActivity.instance(args));
            }
        });
        mRootView.mBaseRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Any change of scroll state, including the start of a drag, hides the keyboard.
                AndroidUtilities.hideKeyboard(mSearchItem.getSearchField());
                super.onScrollStateChanged(recyclerView, newState);
            }
        });
        fragmentView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent e) {
                AndroidUtilities.hideKeyboard(mSearchItem.getSearchField());
                // Returning false leaves the touch unconsumed, so views underneath still get it
                // after the keyboard is hidden.
                return false;
            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();
        // With no query the field takes focus and the keyboard opens. Otherwise focus is cleared,
        // so coming back from a result screen does not pop the keyboard over the results.
        if (TextUtils.isEmpty(mQuery)) {
            mSearchItem.getSearchField().requestFocus();
            AndroidUtilities.showKeyboard(mSearchItem.getSearchField());
        } else {
            mSearchItem.getSearchField().clearFocus();
        }
    }

    public static SearchActivity instance(int type) {
        return new SearchActivity(type);
    }

    @Override
    public void onSearchResult(List<SearchBean> message) {
        if (mType == 12) {
            // For type 12, sections are sorted in place by ascending type; for example, sections
            // of types 15, 2 and 11 come out as 2, 11 and 15.
            Collections.sort(message, (o1, o2) -> {
                if (o1.type > o2.type)
                    return 1;
                else if (o1.type < o2.type)
                    return -1;
                else
                    return 0;
            });
        }
        // The list is shown and the shortcut panel hidden even when the result list is empty.
        replaceData(message);
        mRootView.mBaseRecycler.setVisibility(View.VISIBLE);
        mLlLayout.setVisibility(View.GONE);
    }

    @Override
    protected int getLayoutById() {
        return R.layout.activity_search;
    }

    @Override
    public void didReceivedNotification(int id, int account, Object... args) {
        // Loaded chat info may change how chat rows look, so all rows are redrawn.
        if (id == NotificationCenter.chatInfoDidLoad) {
            mAdapter.notifyDataSetChanged();
        }
    }
}
