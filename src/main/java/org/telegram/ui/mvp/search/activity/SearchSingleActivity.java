/*
 * Runs a search over one category at a time, picked by the integer mType. mType sets the search
 * icon, header title, layout manager, paging and what a tapped row opens. For most types, typing
 * schedules a search on Utilities.searchQueue 300 ms later. Types 6, 15 and 16 search only when
 * the search key is pressed. The convert methods switch mType between suggestion and result modes
 * (10↔6, 14↔16, 17→15) and reset the list, layout and header each time. Presenter results come
 * back through onSearchResult and are posted to the UI thread, where paged types append and the
 * rest replace the list.
 */
package org.telegram.ui.mvp.search.activity;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.blankj.utilcode.util.SizeUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.guoliao.im.R;
import com.jeremyliao.liveeventbus.LiveEventBus;

import java.util.ArrayList;
import java.util.List;

import org.telegram.base.RootActivity;
import org.telegram.entity.VideoPos;
import org.telegram.entity.response.Moment;
import org.telegram.entity.response.MomentTopic;
import org.telegram.messenger.AndroidUtilities;
import org.telegram.messenger.LocaleController;
import org.telegram.messenger.MessageObject;
import org.telegram.messenger.MessagesController;
import org.telegram.messenger.NotificationCenter;
import org.telegram.messenger.UserConfig;
import org.telegram.messenger.UserObject;
import org.telegram.messenger.Utilities;
import org.telegram.myUtil.AvatarUtil;
import org.telegram.myUtil.DynamicUtil;
import org.telegram.myUtil.ResUtil;
import org.telegram.tgnet.TLRPC;
import org.telegram.ui.ActionBar.ActionBarMenuItem;
import org.telegram.ui.ChatActivity;
import org.telegram.ui.DialogsActivity;
import org.telegram.ui.mvp.dynamic.activity.TiktokActivity;
import org.telegram.ui.mvp.dynamic.activity.UserDynamicDetailActivity;
import org.telegram.ui.mvp.search.adapter.SearchSingleAdapter;
import org.telegram.ui.mvp.search.contract.SearchContract;
import org.telegram.ui.mvp.search.presenter.SearchSinglePresenter;
import org.telegram.ui.mvp.stickerstore.activity.StickerDetailActivity;
import org.telegram.ui.mvp.userdetail.activity.UserDetail3Activity;
import me.everything.android.ui.overscroll.IOverScrollDecor;
import me.everything.android.ui.overscroll.IOverScrollUpdateListener;

/**
 * Implements SearchContract.View so the presenter can deliver results, and
 * NotificationCenterDelegate so group and channel rows can be redrawn when chat info loads.
 */
public class SearchSingleActivity extends RootActivity<SearchSinglePresenter, SearchSingleAdapter> implements SearchContract.View, NotificationCenter.NotificationCenterDelegate {

    /**
     * Current search mode. The convert methods change it at runtime, so every branch that reads it
     * sees the current mode, not the mode the screen was launched with.
     */
    private int mType;
    /**
     * While false, onTextChanged only cancels any pending search and returns. initParams clears it
     * for argument launches without an intent, and createView sets it back to true once the base
     * view exists.
     */
    private boolean canSearch = true;
    /**
     * The pending debounced search, kept so the next keystroke or a search-key press can cancel it
     * before it runs.
     */
    private Runnable searchRunnable;
    /**
     * Last query sent. It is used to skip repeated text, to highlight matches through the adapter,
     * and by startRequest, which does nothing while it is empty.
     */
    private String mQuery = "";
    /**
     * Dialog that limits a type 11 search. The low 32 bits hold a user id (positive) or chat id
     * (negative). When they are zero, the high 32 bits hold an encrypted chat id.
     */
    private long mDialogId = 0;
    private View mHeaderView;
    private ActionBarMenuItem mSearchItem;
    /**
     * Read from arguments. Any nonzero value keeps canSearch true, and the value 10 makes a tapped
     * user go to mDialogsActivityDelegate instead of opening the profile.
     */
    private int mIntent;
    private DialogsActivity.DialogsActivityDelegate mDialogsActivityDelegate;

    /**
     * Arguments are only read later, in initParams.
     */
    public SearchSingleActivity(Bundle bundle) {
        super(bundle);
    }

    /**
     * No arguments are set here, so initParams leaves canSearch true and the query empty.
     */
    public SearchSingleActivity(int type) {
        mType = type;
    }

    @Override
    public boolean onFragmentCreate() {
        // Paired with removeObserver in onFragmentDestroy; both must stay in place so a destroyed
        // fragment no longer gets chatInfoDidLoad.
        getNotificationCenter().addObserver(this, NotificationCenter.chatInfoDidLoad);
        return super.onFragmentCreate();
    }

    @Override
    public void onFragmentDestroy() {
        getNotificationCenter().removeObserver(this, NotificationCenter.chatInfoDidLoad);
        super.onFragmentDestroy();
    }

    @Override
    protected void initParams() {
        // Missing keys fall back to type 1, an empty query, dialog 0 and intent 0.
        if (arguments != null) {
            canSearch = false;
            mType = arguments.getInt("type", 1);
            mQuery = arguments.getString("query", "");
            mDialogId = arguments.getLong("dialogId", 0);
            mIntent = arguments.getInt("intent", 0);
            if (mIntent != 0) {
                canSearch = true;
            }
        }
    }

    @Override
    protected int getLayoutById() {
        return R.layout.activity_search_single;
    }


    @Override
    protected void initActionBar() {
        super.initActionBar();
        actionBar.createCancelSearchTextView();
        actionBar.setCanCloseSearchField(false);
        // Menu item 100 works as the search field itself; its listener drives all searching on
        // this screen.
        ActionBarMenuItem item = actionBar.createMenu().addItem(100, R.drawable.ic_ab_search).setIsSearchField(true, true).setActionBarMenuItemSearchListener(new ActionBarMenuItem.ActionBarMenuItemSearchListener() {
            @Override
            public void onTextChanged(EditText editText) {
                String text = String.valueOf(editText.getText()).trim();
                // Drop the previous keystroke's pending search so only the latest text can run.
                if (searchRunnable != null) {
                    Utilities.searchQueue.cancelRunnable(searchRunnable);
                    searchRunnable = null;
                }
                if (!canSearch) {
                    return;
                }
                // Clearing the field also resets mQuery, so typing the same text again starts a
                // new search instead of being skipped as a repeat.
                if (TextUtils.isEmpty(text)) {
                    mRootView.mBaseRecycler.setVisibility(View.GONE);
                    mAdapter.replaceData(new ArrayList<>());
                    mQuery = "";
                    return;
                }
                // Text that trims to the current query is skipped, for example adding a trailing
                // space to "abc".
                if (mQuery.equals(text)) {
                    return;
                }
                // Typing while grid results of type 6 or 16 are shown switches back to suggestion
                // mode 10 or 14, which clears the list. Type 15 has no such switch, and the check
                // below excludes it, so typing in type 15 starts no search.
                if (mType == 6) {
                    covertDynamic(10);
                } else if (mType == 16) {
                    covertTopic(14);
                }
                if (mType != 15 && mType != 6 && mType != 16) {
                    mQuery = String.valueOf(editText.getText()).trim();
                    mAdapter.setQuery(mQuery);
                    // Each keystroke cancels the previous runnable, so a search runs only after
                    // typing has paused for 300 ms. It then hops to the UI thread, where it reads
                    // fields that UI code changes.
                    Utilities.searchQueue.postRunnable(searchRunnable = () -> {
                        AndroidUtilities.runOnUIThread(new Runnable() {
                            @Override
                            public void run() {
                                // The search key may have switched to a submit-only type after
                                // this was handed on; that search asked for itself.
                                if (mType == 15 || mType == 6 || mType == 16) {
                                    return;
                                }
                                // Types set up for load-more in initViewAndData go through
                                // initRequest. The others call the presenter once with the query.
                                if (mType == 7 || mType == 11 || mType == 13 || mType == 14 || mType == 17) {
                                    initRequest();
                                } else {
                                    mPresenter.search(mType, mQuery);
                                }
                            }
                        });
                    }, 300);
                }
            }

            // Pressing the search key cancels any pending typed search. Unlike onTextChanged, an
            // empty field here clears the list but leaves mQuery as it was.
            @Override
            public void onSearchPressed(EditText editText) {
                String text = String.valueOf(editText.getText()).trim();
                if (searchRunnable != null) {
                    Utilities.searchQueue.cancelRunnable(searchRunnable);
                    searchRunnable = null;
                }
                if (TextUtils.isEmpty(text)) {
                    mRootView.mBaseRecycler.setVisibility(View.GONE);
                    mAdapter.replaceData(new ArrayList<>());
                    return;
                }
                // Pressing the key turns suggestion modes into their result modes: 10→6, 14→16 and
                // 17→15.
                if (mType == 10) {
                    covertDynamic(6);
                } else if (mType == 14) {
                    covertTopic(16);
                } else if (mType == 17) {
                    covertDynamicContent(15);
                }
                // The submit-only result modes take the trimmed text as the query and request the
                // first page here, since onTextChanged never searches for them.
                if (mType == 15 || mType == 6 || mType == 16) {
                    mQuery = String.valueOf(editText.getText()).trim();
                    mAdapter.setQuery(mQuery);
                    initRequest();
                }
            }
        });
        mSearchItem = item;
        // Icon inside the search field for each type. Types without a branch keep the item's
        // default drawable.
        if (mType == 7) {
            item.setSearchImageViewDrawble(R.drawable.search_sticker);
        } else if (mType == 4) {
            item.setSearchImageViewDrawble(R.drawable.search_group);
        } else if (mType == 3) {
            item.setSearchImageViewDrawble(R.drawable.search_channel);
        } else if (mType == 2 || mType == 13) {
            item.setSearchImageViewDrawble(R.drawable.search_contacts);
        } else if (mType == 6 || mType == 15) {
            item.setSearchImageViewDrawble(R.drawable.search_dynamic);
        } else if (mType == 5 || mType == 11) {
            item.setSearchImageViewDrawble(R.drawable.search_chat_record);
        } else if (mType == 14 || mType == 16) {
            item.setSearchImageViewDrawble(R.drawable.search_topic);
        }
        mSearchItem.openSearch(true);
        // Type 11 shows the dialog's name before the input, using the same id split as
        // showChatActivity. For example, 5 gives user 5, -100 gives chat 100, and (7L << 32) gives
        // encrypted chat 7, whose user_id names the partner.
        if (mType == 11) {
            TLRPC.User user = null;
            TLRPC.Chat chat = null;
            TLRPC.EncryptedChat encryptedChat = null;
            int lower_part = (int) mDialogId;
            int high_part = (int) (mDialogId >> 32);
            if (lower_part != 0) {
                if (lower_part > 0) {
                    user = MessagesController.getInstance(UserConfig.selectedAccount).getUser(lower_part);
                    if (user != null) {
                        mSearchItem.setSearchFieldCaption(UserObject.getUserName(user) + " ");
                    }
                } else {
                    chat = MessagesController.getInstance(UserConfig.selectedAccount).getChat(-lower_part);
                    if (chat != null) {
                        mSearchItem.setSearchFieldCaption(chat.title + " ");
                    }
                }
            } else {
                encryptedChat = MessagesController.getInstance(UserConfig.selectedAccount).getEncryptedChat(high_part);
                if (encryptedChat != null) {
                    user = MessagesController.getInstance(UserConfig.selectedAccount).getUser(encryptedChat.user_id);
                    if (user != null) {
                        mSearchItem.setSearchFieldCaption(UserObject.getUserName(user) + " ");
                    }
                }
            }
        }
        // Fills the field with the launch query. Type 16 wraps it as a topic, so "cats" becomes
        // "#cats#". For argument launches without an intent, canSearch is still false here, so
        // onTextChanged ignores this change.
        if (!TextUtils.isEmpty(mQuery)) {
            if (mType == 16) {
                mSearchItem.setSearchFieldText("#" + mQuery + "#", true);
            } else {
                mSearchItem.setSearchFieldText(mQuery, true);
            }
        }
    }

    @Override
    protected void initViewAndData() {
        // Tints the area revealed by over-scroll. A non-negative offset uses the action-bar color;
        // a negative one uses white.
        enableRecyclerViewOverScroll(new IOverScrollUpdateListener() {
            @Override
            public void onOverScrollUpdate(IOverScrollDecor decor, int state, float offset) {
                if (offset >= 0) {
                    fragmentView.setBackgroundColor(ResUtil.getC(R.color.default_action_bar));
                } else {
                    fragmentView.setBackgroundColor(Color.WHITE);
                }
            }
        });
        // Must run before any convert call below, because setHeaderView reads mHeaderView.
        addHeaderView();
        mRootView.mLoadStateHelper.setEmptyHint(LocaleController.getString("SearchNoContents", R.string.SearchNoContents));
        // Paged types get load-more at 15 per page. covertDynamic(6) later raises this to 20.
        if (mType == 7 || mType == 6 || mType == 11 || mType == 13 || mType == 14 || mType == 16 || mType == 15 || mType == 17) {
            setEnableLoadMore();
            mPresenter.setCountPerPage(15);
        }
        // When launched with a query, the convert call for the current type sets up the layout,
        // padding and header title to match the result mode.
        if (!TextUtils.isEmpty(mQuery)) {
            mAdapter.setQuery(mQuery);
            if (mType == 6) {
                covertDynamic(mType);
            }
            if (mType == 16) {
                covertTopic(mType);
            }
            if (mType == 15) {
                covertDynamicContent(mType);
            }
        }
        mAdapter.setRxPresenter(mPresenter);
    }

    @Override
    public View createView(Context context) {
        // Re-enables typed search after the base view and action bar are built.
        fragmentView = super.createView(context);
        canSearch = true;
        return fragmentView;
    }

    /**
     * May be called off the UI thread, so list changes are posted there. timeboundary is passed to
     * the paging helper for paged types only.
     */
    @Override
    public void onSearchResult(List<?> list, long timeboundary) {
        AndroidUtilities.runOnUIThread(() -> {
            // This paged-type set must match the one in initViewAndData. Otherwise a paged type
            // would have its pages replaced instead of appended.
            if (mType == 7 || mType == 6 || mType == 11 || mType == 13 || mType == 14 || mType == 16 || mType == 15 || mType == 17) {
                addOrRefreshList(list, timeboundary);
            } else {
                replaceData(list);
            }
            // Shows the list, which is hidden while the field is empty.
            mRootView.mBaseRecycler.setVisibility(View.VISIBLE);
        });
    }

    @Override
    public RecyclerView.LayoutManager getLayoutManager() {
        // The moment result modes use a two-column staggered grid. The convert methods call this
        // again after changing mType, so the layout follows the mode.
        if (mType == 15 || mType == 6 || mType == 16) {
            return new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        }
        return new LinearLayoutManager(mContext);
    }

    @Override
    protected void initEvent() {
        // Each branch casts the row to the item class its mode's search returns. A change to what
        // a type's search returns must be matched here.
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (mType == 7) {
                    TLRPC.StickerSetCovered stickerSetCovered = (TLRPC.StickerSetCovered) mAdapter.getItem(position);
                    presentFragment(StickerDetailActivity.instance(stickerSetCovered.set));
                } else if (mType == 4 || mType == 3) {
                    TLRPC.Chat chat = (TLRPC.Chat) mAdapter.getItem(position);
                    Bundle args = new Bundle();
                    args.putInt("chat_id", chat.id);
                    if (getMessagesController().checkCanOpenChat(args, SearchSingleActivity.this)) {
                        presentFragment(new ChatActivity(args));
                    }
                } else if (mType == 2 || mType == 10 || mType == 17 || mType == 13) {
                    TLRPC.User user = (TLRPC.User) mAdapter.getItem(position);
                    // With intent 10, the tapped user's id is handed to the delegate as a
                    // one-element dialog id list, in place of opening the profile.
                    if (mIntent == 10) {
                        if (mDialogsActivityDelegate != null) {
                            ArrayList<Long> dids = new ArrayList<>();
                            dids.add((long) user.id);
                            mDialogsActivityDelegate.didSelectDialogs(SearchSingleActivity.this, dids, null, false);
                        }
                    } else {
                        presentFragment(UserDetail3Activity.instance(user.id, 0));
                    }
                } else if (mType == 6 || mType == 15) {
                    // The moments in the adapter are posted on the "tiktok_detail_data" bus key
                    // before TiktokActivity opens, so the feed has them when it shows the tapped
                    // position.
                    List<Moment> momentList = DynamicUtil.findMoments(mAdapter.getData());
                    LiveEventBus.get("tiktok_detail_data", Object.class).post(momentList);
                    VideoPos videoPos = new VideoPos();
                    videoPos.setPos(position);
                    videoPos.setType(3);
                    presentFragment(TiktokActivity.instance(videoPos, ResUtil.getS(R.string.DynamicDetail)));

                } else if (mType == 16) {
                    // The detail screen gets the current page and page size along with the
                    // moments, so it can continue paging with the same query.
                    List<Moment> momentList = DynamicUtil.findMoments(mAdapter.getData());
                    UserDynamicDetailActivity fragment = UserDynamicDetailActivity.instance(3, UserConfig.getInstance().clientUserId, momentList, position,
                            13, mQuery);
                    fragment.setPageInfo(getPage(), mPresenter.getCountPerPage());
                    presentFragment(fragment);
                } else if (mType == 5) {
                    // A type 5 row stands for one dialog. The tap opens a nested type 11 screen
                    // that runs the same query inside that dialog.
                    TLRPC.Message messageObject = (TLRPC.Message) mAdapter.getItem(position);
                    Bundle args = new Bundle();
                    args.putInt("type", 11);
                    args.putString("query", mQuery);
                    args.putLong("dialogId", MessageObject.getDialogId(messageObject));
                    presentFragment(SearchSingleActivity.instance(args));
                } else if (mType == 11) {
                    // Opens the chat at the matched message id.
                    TLRPC.Message item = (TLRPC.Message) mAdapter.getItem(position);
                    showChatActivity(MessageObject.getDialogId(item), item.id);

                } else if (mType == 14) {
                    // Tapping a topic switches to topic results (16) and searches with the topic
                    // text. The field keeps the typed text because it is not rewritten here.
                    MomentTopic item = (MomentTopic) mAdapter.getItem(position);
                    covertTopic(16);
                    mQuery = item.topic_conversation;
                    mAdapter.setQuery(mQuery);
                    initRequest();
                    mSearchItem.getSearchField().clearFocus();
                }
            }

        });
        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // In the moment grids, tapping the author name opens that user's profile instead
                // of the feed.
                if ((mType == 6 || mType == 15) && view.getId() == R.id.tvName) {
                    Moment item = (Moment) mAdapter.getData().get(position);
                    presentFragment(UserDetail3Activity.instance(item.user.id));
                }
            }
        });
        mRootView.mBaseRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                // Any scroll hides the keyboard so the results are not covered.
                AndroidUtilities.hideKeyboard(mSearchItem.getSearchField());
                super.onScrollStateChanged(recyclerView, newState);
            }
        });
        fragmentView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                AndroidUtilities.hideKeyboard(mSearchItem.getSearchField());
                // Returns false so the touch still reaches the views underneath after the keyboard
                // is hidden.
                return false;
            }
        });
    }

    /**
     * mType is set before anything else because setHeaderView and getLayoutManager read it. Type
     * 10 gives a linear list with no padding, no load-more and a blank empty hint. Type 6 gives
     * the grid with 2.5 dp side padding and load-more at 20 per page. Any other value only changes
     * mType.
     */
    public void covertDynamic(int type) {
        mType = type;
        if (type == 10) {
            setHeaderView();
            mAdapter.replaceData(new ArrayList<>());
            mRootView.mBaseRecycler.setLayoutManager(getLayoutManager());
            mRootView.mBaseRecycler.setPadding(0, 0, 0, 0);
            mAdapter.setEnableLoadMore(false);
            mRootView.mLoadStateHelper.setEmptyHint("");
        } else if (type == 6) {
            setHeaderView();
            mAdapter.replaceData(new ArrayList<>());
            mRootView.mBaseRecycler.setLayoutManager(getLayoutManager());
            mRootView.mBaseRecycler.setPadding(SizeUtils.dp2px(2.5f), 0, SizeUtils.dp2px(2.5f), 0);
            setEnableLoadMore();
            mPresenter.setCountPerPage(20);
            mRootView.mLoadStateHelper.setEmptyHint(LocaleController.getString("SearchNoContents", R.string.SearchNoContents));
        }
    }

    /**
     * Same switch as covertDynamic for modes 17 and 15, but it leaves the load-more setting and
     * page size unchanged.
     */
    public void covertDynamicContent(int type) {
        mType = type;
        if (type == 17) {
            setHeaderView();
            mAdapter.replaceData(new ArrayList<>());
            mRootView.mBaseRecycler.setLayoutManager(getLayoutManager());
            mRootView.mBaseRecycler.setPadding(0, 0, 0, 0);
            mRootView.mLoadStateHelper.setEmptyHint("");
        }
        else if (type == 15) {
            setHeaderView();
            mAdapter.replaceData(new ArrayList<>());
            mRootView.mBaseRecycler.setLayoutManager(getLayoutManager());
            mRootView.mBaseRecycler.setPadding(SizeUtils.dp2px(2.5f), 0, SizeUtils.dp2px(2.5f), 0);
            mRootView.mLoadStateHelper.setEmptyHint(LocaleController.getString("SearchNoContents", R.string.SearchNoContents));
        }
    }

    /**
     * Type 14 gives the linear topic list and writes mQuery back into the field. Type 16 gives the
     * padded grid. Neither branch touches load-more or the empty hint.
     */
    public void covertTopic(int type) {
        mType = type;
        if (type == 14) {
            setHeaderView();
            mAdapter.replaceData(new ArrayList<>());
            mRootView.mBaseRecycler.setLayoutManager(getLayoutManager());
            mRootView.mBaseRecycler.setPadding(0, 0, 0, 0);
            mSearchItem.setSearchFieldText(mQuery, true);
        } else if (type == 16) {
            setHeaderView();
            mAdapter.replaceData(new ArrayList<>());
            mRootView.mBaseRecycler.setLayoutManager(getLayoutManager());
            mRootView.mBaseRecycler.setPadding(SizeUtils.dp2px(2.5f), 0, SizeUtils.dp2px(2.5f), 0);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // With no query, the field is focused and the keyboard shown so the user can type at once.
        // Otherwise focus is dropped so the results stay in view.
        if (TextUtils.isEmpty(mQuery)) {
            mSearchItem.getSearchField().requestFocus();
            AndroidUtilities.showKeyboard(mSearchItem.getSearchField());
        } else {
            mSearchItem.getSearchField().clearFocus();
        }
    }

    @Override
    public void startRequest() {
        // Does nothing while the query is empty. Only type 11 sends the dialog id so the search
        // stays inside that dialog.
        if (!TextUtils.isEmpty(mQuery)) {
            if (mType == 11) {
                mPresenter.search(mType, mDialogId, mQuery);
            } else {
                mPresenter.search(mType, mQuery);
            }
        }
    }

    /**
     * The dialog row in the header appears only for type 11. It shows the dialog's avatar and
     * name, and tapping it opens that chat with no message id.
     */
    private void addHeaderView() {
        mHeaderView = LayoutInflater.from(mActivity)
                .inflate(R.layout.head_search, null);
        LinearLayout llDialog = mHeaderView.findViewById(R.id.ll_dialog);
        llDialog.setVisibility(mType == 11 ? View.VISIBLE : View.GONE);
        if (mType == 11) {
            ImageView ivAvatar = mHeaderView.findViewById(R.id.iv_avatar);
            TextView tvTitle = mHeaderView.findViewById(R.id.tv_dialog_title);
            TLRPC.User user = null;
            TLRPC.Chat chat = null;
            TLRPC.EncryptedChat encryptedChat = null;
            int lower_part = (int) mDialogId;
            int high_part = (int) (mDialogId >> 32);
            if (lower_part != 0) {
                if (lower_part > 0) {
                    user = MessagesController.getInstance(UserConfig.selectedAccount).getUser(lower_part);
                    if (user != null) {
                        AvatarUtil.loadAvatar(user, ivAvatar);
                        tvTitle.setText(UserObject.getUserName(user));
                    }
                } else {
                    chat = MessagesController.getInstance(UserConfig.selectedAccount).getChat(-lower_part);
                    if (chat != null) {
                        AvatarUtil.loadAvatar(chat, ivAvatar);
                        tvTitle.setText(chat.title);
                    }
                }
            } else {
                encryptedChat = MessagesController.getInstance(UserConfig.selectedAccount).getEncryptedChat(high_part);
                if (encryptedChat != null) {
                    user = MessagesController.getInstance(UserConfig.selectedAccount).getUser(encryptedChat.user_id);
                    if (user != null) {
                        AvatarUtil.loadAvatar(user, ivAvatar);
                        tvTitle.setText(UserObject.getUserName(user));
                    }
                }
            }
            mHeaderView.findViewById(R.id.rl_dialog).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showChatActivity(mDialogId, 0);
                }
            });
        }
        mAdapter.addHeaderView(mHeaderView, false);
        setHeaderView();
    }

    /**
     * The divider is hidden for the grid modes 6, 15 and 16. Types with no title branch, such as
     * the default 1, keep whatever title the header had before.
     */
    private void setHeaderView() {
        View view = mHeaderView.findViewById(R.id.line_divider);
        if (mType == 6 || mType == 16 || mType == 15) {
            view.setVisibility(View.GONE);
        } else {
            view.setVisibility(View.VISIBLE);
        }
        TextView tvTitle = mHeaderView.findViewById(R.id.tv_title);
        if (mType == 7) {
            tvTitle.setText(
                    LocaleController.getString("DiscoveryPicStore", R.string.DiscoveryPicStore));
        } else if (mType == 4) {
            tvTitle.setText(LocaleController.getString("FilterGroups", R.string.FilterGroups));
        } else if (mType == 3) {
            tvTitle.setText(LocaleController.getString("FilterChannels", R.string.FilterChannels));
        } else if (mType == 2) {
            tvTitle.setText(LocaleController.getString("Contacts", R.string.Contacts));
        } else if (mType == 5) {
            tvTitle.setText(LocaleController.getString("ChatRecord", R.string.ChatRecord));
        } else if (mType == 6 || mType == 15) {
            tvTitle.setText(LocaleController.getString("dynamic", R.string.dynamic));
        } else if (mType == 10) {
            tvTitle.setText(LocaleController.getString("SearchContactsDynamic", R.string.SearchContactsDynamic));
        } else if (mType == 11) {
            tvTitle.setText(LocaleController.getString("RelatedChatRecord", R.string.RelatedChatRecord));
        } else if (mType == 13) {
            tvTitle.setText(LocaleController.getString("User", R.string.User));
        } else if (mType == 14) {
            tvTitle.setText(LocaleController.getString("Topic", R.string.Topic));
        } else if (mType == 16) {
            tvTitle.setText(LocaleController.getString("RelatedDynamics", R.string.RelatedDynamics));
        } else if (mType == 17) {
            tvTitle.setText(LocaleController.getString("SearchUsersDynamic", R.string.SearchUsersDynamic));
        }
    }

    /**
     * Turns a dialog id into ChatActivity arguments: user_id, chat_id or enc_id, plus message_id
     * when one is given.
     */
    private void showChatActivity(long dialogId, int messageId) {
        Bundle args = new Bundle();
        // low 32 bits hold the user/chat id, high 32 bits the encrypted chat id
        int lower_part = (int) dialogId;
        int high_part = (int) (dialogId >> 32);
        if (lower_part != 0) {
            if (lower_part > 0) {
                args.putInt("user_id", lower_part);
            } else if (lower_part < 0) {
                // A message in a chat that has moved is opened in the channel it moved to. For
                // example, lower -100 with migrated_to channel 500 gives chat_id 500 and
                // migrated_to -100. This happens only when a message id is given, so the header
                // row (id 0) opens the old chat as it is.
                if (messageId != 0) {
                    TLRPC.Chat chat = getMessagesController().getChat(-lower_part);
                    if (chat != null && chat.migrated_to != null) {
                        args.putInt("migrated_to", lower_part);
                        lower_part = -chat.migrated_to.channel_id;
                    }
                }
                args.putInt("chat_id", -lower_part);
            }
        } else {
            args.putInt("enc_id", high_part);
        }
        if (messageId != 0) {
            args.putInt("message_id", messageId);
        }
        // checkCanOpenChat may refuse, for example for a chat the account cannot open. In that
        // case nothing is pushed.
        if (getMessagesController().checkCanOpenChat(args, SearchSingleActivity.this)) {
            presentFragment(new ChatActivity(args));
        }
    }

    @Override
    public void didReceivedNotification(int id, int account, Object... args) {
        if (id == NotificationCenter.chatInfoDidLoad) {
            // Only the group and channel lists are redrawn when chat info loads; other types
            // ignore this notification.
            if (mType == 4 || mType == 3) {
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Used only when mIntent is 10, and only for user rows.
     */
    public void setDialogsActivityDelegate(DialogsActivity.DialogsActivityDelegate dialogsActivityDelegate) {
        mDialogsActivityDelegate = dialogsActivityDelegate;
    }

    public static SearchSingleActivity instance(int type) {
        return new SearchSingleActivity(type);
    }

    /**
     * Argument launches go through initParams, which reads type, query, dialogId and intent from
     * the bundle.
     */
    public static SearchSingleActivity instance(Bundle args) {
        return new SearchSingleActivity(args);
    }
}
