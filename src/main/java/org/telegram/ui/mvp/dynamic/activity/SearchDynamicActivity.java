/*
 * Search screen for moments. At start, the hot and wanted suggestion lists are requested, and each
 * answer fills mLlHot with tappable entries. A query can be sent from the button, the keyboard's
 * search key or a suggestion. Sending one hides the suggestions, sets the next page to 0 and asks
 * the presenter. Its answers arrive in onSearchResult and are shown in two columns. mQuery holds
 * the last non-blank query, and every later page request searches for it. Tapping a result posts
 * the whole list on LiveEventBus and opens TiktokActivity at that position.
 */
package org.telegram.ui.mvp.dynamic.activity;

import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.guoliao.im.R;
import com.jeremyliao.liveeventbus.LiveEventBus;

import java.util.List;

import butterknife.BindView;

import org.telegram.base.RootActivity;
import org.telegram.base.RxPresenter;
import org.telegram.entity.VideoPos;
import org.telegram.entity.response.SearchCountMessage;
import org.telegram.entity.response.SearchResult;
import org.telegram.myUtil.ResUtil;
import org.telegram.ui.mvp.dynamic.adapter.SearchDynamicAdapter;
import org.telegram.ui.mvp.dynamic.contract.SearchDynamicContract;
import org.telegram.ui.mvp.dynamic.presenter.SearchDynamicPresenter;

/**
 * Search moments: hot and suggested searches until a query is sent, then the matching moments
 * in two columns; a tap opens them full screen.
 */
public class SearchDynamicActivity extends RootActivity<SearchDynamicPresenter, SearchDynamicAdapter> implements SearchDynamicContract.View {
    @BindView(R.id.et_search)
    EditText mEtSearch;
    @BindView(R.id.tv_search)
    TextView mTvSearch;
    @BindView(R.id.ll_hot)
    LinearLayout mLlHot;
    @BindView(R.id.tv_no_content)
    TextView mTvNoContent;
    /**
     * Trimmed text of the last non-blank search. While it is empty, startRequest sends nothing, so
     * a load-more before any search makes no request.
     */
    private String mQuery = "";

    /**
     * Returns a fresh instance for presentFragment; no arguments are passed.
     */
    public static SearchDynamicActivity instance() {
        return new SearchDynamicActivity();
    }

    @Override
    protected int getLayoutById() {
        return R.layout.activity_search_dynamic;
    }

    @Override
    public RecyclerView.LayoutManager getLayoutManager() {
        // Two vertical columns whose items keep their own heights.
        return new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
    }

    @Override
    protected void initViewAndData() {
        actionBar.setTitle(ResUtil.getS(R.string.SearchMomentsHint));
        setEnableLoadMore();
        mAdapter.setRxPresenter((RxPresenter) mPresenter);
        // Both suggestion lists are requested together. Each answer appends to mLlHot, so the
        // order of entries depends on which answer returns first.
        mPresenter.getHotList();
        mPresenter.getWantList();
    }

    @Override
    protected void initEvent() {
        mTvSearch.setOnClickListener(v -> search(mEtSearch.getText().toString()));
        mEtSearch.setOnEditorActionListener((v, actionId, event) -> {
            // Only the keyboard's search action is consumed. Returning false for other actions
            // leaves them to their default handling.
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                search(mEtSearch.getText().toString());
                return true;
            }
            return false;
        });
        mAdapter.setOnItemClickListener((adapter, view, position) -> {
            // The current result list is posted before TiktokActivity is presented, and VideoPos
            // carries the tapped index into that list. For example, with ten results and a tap on
            // the fifth, pos is 4.
            LiveEventBus.get("tiktok_detail_data", Object.class).post(mAdapter.getData());
            VideoPos videoPos = new VideoPos();
            videoPos.setType(3);
            videoPos.setPos(position);
            presentFragment(TiktokActivity.instance(videoPos, ResUtil.getS(R.string.DynamicDetail)));
        });
    }

    private void search(String query) {
        // Trimmed so that a query of only spaces counts as empty. Such a query is ignored, and the
        // earlier results and suggestions stay as they were.
        mQuery = query.trim();
        if (mQuery.isEmpty()) {
            return;
        }
        // Once a search runs, the suggestions are hidden, and nothing in this class shows them
        // again.
        mLlHot.setVisibility(View.GONE);
        // The next page is set to 0 before the request, so the answer is handled as the first
        // page.
        setNextPage(0);
        startRequest();
    }

    @Override
    public void startRequest() {
        // Page -1: no next page. A "load more" asked by the old list before a new search was
        // answered ran after that answer and fetched the first page again, whose empty answer hid
        // the "no result" text.
        if (!mQuery.isEmpty() && getPage() != -1) {
            mPresenter.search(mQuery);
        }
    }

    @Override
    public void showNoContent(boolean show) {
    }

    @Override
    public void onSearchResult(List<?> list, long page) {
        // The no-result text shows only when the first page comes back null or empty. Any later
        // page hides it, whatever it contains.
        mTvNoContent.setVisibility(getPage() == 0 && (list == null || list.isEmpty()) ? View.VISIBLE : View.GONE);
        addOrRefreshList(list, page);
    }

    @Override
    public void updateHotList(List<SearchCountMessage> list) {
        // Each call appends. Nothing clears mLlHot first, so a repeated call adds the same entries
        // again.
        for (SearchCountMessage message : list) {
            addSuggestion(message.text);
        }
    }

    @Override
    public void updateWantList(List<SearchResult> list) {
        for (SearchResult result : list) {
            addSuggestion(result.str);
        }
    }

    private void addSuggestion(String text) {
        TextView textView = new TextView(mContext);
        // Padding is in raw pixels, 32 left and right and 16 top and bottom, so it does not scale
        // with screen density.
        textView.setPadding(32, 16, 32, 16);
        textView.setTextColor(ResUtil.getC(R.color.cl_576b95));
        textView.setText(text);
        textView.setOnClickListener(v -> {
            // The text is also put into the search box, so the box shows what was searched and the
            // search button would repeat that search.
            mEtSearch.setText(text);
            search(text);
        });
        mLlHot.addView(textView);
    }
}
