/*
 * Searches the messages of one chat through an action bar search field and lists the matches;
 * tapping a match opens the chat at that message. Typing starts a search after a 300 ms pause,
 * while pressing search starts it at once. Both store the trimmed query, pass it to the adapter,
 * clear the list, reset the page to 0 and call startRequest. Results arrive in onSearchChatRecord
 * with the next page value. Clearing the field hides the list and forgets the query.
 */
package org.telegram.ui.mvp.groupdetail.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.guoliao.im.R;

import java.util.List;

import org.telegram.base.RootActivity;
import org.telegram.messenger.AndroidUtilities;
import org.telegram.messenger.MessageObject;
import org.telegram.messenger.Utilities;
import org.telegram.tgnet.TLRPC;
import org.telegram.ui.ActionBar.ActionBarMenuItem;
import org.telegram.ui.ChatActivity;
import org.telegram.ui.mvp.groupdetail.adapter.SearchChatRecordAdapter;
import org.telegram.ui.mvp.groupdetail.contract.SearchChatRecordContract;
import org.telegram.ui.mvp.groupdetail.presenter.SearchChatRecordPresenter;

/**
 * 搜索聊天记录
 */
public class SearchChatRecordActivity extends RootActivity<SearchChatRecordPresenter, SearchChatRecordAdapter> implements SearchChatRecordContract.View{
    private int mChatId;
    private ActionBarMenuItem mSearchItem;
    private String mQuery = "";
    private Runnable mSearchRunnable;

    public SearchChatRecordActivity(Bundle args) {
        super(args);
    }

    @Override
    protected int getLayoutById() {
        return R.layout.activity_search_chat_record;
    }

    @Override
    protected void initParams() {
        // Defaults to 0 when no chat id was passed.
        mChatId = arguments.getInt("chat_id", 0);
    }

    @Override
    protected void initViewAndData() {
        setEnableLoadMore();
        mRootView.mCommonLoadMoreView.setVisible(false);
        actionBar.setBackButtonImage(R.drawable.ic_ab_back);
        // The search field cannot be closed: it opens right away, and the keyboard is shown on it
        // after a 200 ms timer.
        actionBar.setCanCloseSearchField(false);
        mSearchItem = actionBar.createMenu().addItem(100, R.drawable.ic_ab_search).setIsSearchField(true, true).setActionBarMenuItemSearchListener(new ActionBarMenuItem.ActionBarMenuItemSearchListener() {

            @Override
            public void onTextChanged(EditText editText) {
                // Cancels the earlier pending search, so only the last change within 300 ms runs.
                if (mSearchRunnable != null) {
                    Utilities.searchQueue.cancelRunnable(mSearchRunnable);
                    mSearchRunnable = null;
                }
                String query = String.valueOf(editText.getText()).trim();
                if (TextUtils.isEmpty(query)) {
                    resetBaseRecycler();
                } else {
                    // An unchanged term after trimming starts no new search.
                    if (!mQuery.equals(query)) {//搜索词更换了
                        mQuery = query;
                        mAdapter.setQuery(query);
                        Utilities.searchQueue.postRunnable(mSearchRunnable = () -> {
                            AndroidUtilities.runOnUIThread(new Runnable() {
                                @Override
                                public void run() {
                                    // The page is reset before clearing, so startRequest fetches
                                    // the first page for the new term.
                                    setNextPage(0);
                                    mAdapter.getData().clear();
                                    mAdapter.notifyDataSetChanged();
                                    startRequest();
                                }
                            });

                        }, 300);
                    }
                }
            }

            @Override
            public void onSearchPressed(EditText editText) {
                String query = String.valueOf(editText.getText()).trim();
                if (TextUtils.isEmpty(query)) {
                    resetBaseRecycler();
                } else {
                    if (!mQuery.equals(query)) {//搜索词更换了
                        mQuery = query;
                        mAdapter.setQuery(query);
                        // Unlike typing, pressing search posts the reload straight to the UI
                        // thread with no delay.
                        AndroidUtilities.runOnUIThread(new Runnable() {
                            @Override
                            public void run() {
                                setNextPage(0);
                                mAdapter.getData().clear();
                                mAdapter.notifyDataSetChanged();
                                startRequest();
                            }
                        });
                    }
                }
            }
        });
        mSearchItem.openSearch(false);
        mPresenter.timer(200, () -> AndroidUtilities.showKeyboard(mSearchItem.getSearchField()));
    }

    @Override
    public void startRequest() {
        // With an empty query no request is made, so load-more after a reset does nothing.
        if (!TextUtils.isEmpty(mQuery)) {
            mPresenter.searchChatRecord(mChatId, mQuery);
        }
    }

    @Override
    public void onSearchChatRecord(List<TLRPC.Message> list, long nextPage) {
        addOrRefreshList(list, nextPage);
        // The list is shown again here because resetBaseRecycler hides it.
        mRootView.mBaseRecycler.setVisibility(View.VISIBLE);
    }

    @Override
    protected void initEvent() {
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
                TLRPC.Message message = mAdapter.getData().get(i);
                showChatActivity(MessageObject.getDialogId(message), message.id);
            }
        });
    }

    /**
     * Splits the dialog id: a positive low 32 bits is a user id, a negative value is a chat id,
     * and zero means an encrypted chat whose id is in the high 32 bits. For example, dialog -12345
     * opens chat 12345. When a message is targeted in a chat that migrated to a channel, the
     * channel opens and the old id goes in "migrated_to". checkCanOpenChat decides whether the
     * chat opens at all.
     */
    private void showChatActivity(long dialog_id, int message_id) {
        Bundle args = new Bundle();
        int lower_part = (int)dialog_id;
        int high_id = (int)(dialog_id >> 32);
        if (lower_part != 0) {
            if (lower_part > 0) {
                args.putInt("user_id", lower_part);
            } else if (lower_part < 0) {
                if (message_id != 0) {
                    TLRPC.Chat chat = getMessagesController().getChat(-lower_part);
                    if (chat != null && chat.migrated_to != null) {
                        args.putInt("migrated_to", lower_part);
                        lower_part = -chat.migrated_to.channel_id;
                    }
                }
                args.putInt("chat_id", -lower_part);
            }
        } else {
            args.putInt("enc_id", high_id);
        }
        if (message_id != 0) {
            args.putInt("message_id", message_id);
        }
        if (getMessagesController().checkCanOpenChat(args, this)) {
            presentFragment(new ChatActivity(args));
        }
    }

    private void resetBaseRecycler() {
        setNextPage(0);
        mAdapter.getData().clear();
        mAdapter.notifyDataSetChanged();

        // Forgetting the query lets the same term typed again count as new.
        mQuery = "";
        mAdapter.setQuery("");
        mRootView.mBaseRecycler.setVisibility(View.GONE);
    }

    public static SearchChatRecordActivity instance(int chatId) {
        Bundle args = new Bundle();
        args.putInt("chat_id", chatId);
        SearchChatRecordActivity fragment = new SearchChatRecordActivity(args);
        return fragment;
    }
}
