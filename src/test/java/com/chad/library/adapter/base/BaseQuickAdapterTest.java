package com.chad.library.adapter.base;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.loadmore.LoadMoreView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.telegram.base.BaseDraggableAdapter;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The row rules of the BRVAH stand-in that the app's lists rest on, through the app's own adapter. */
@RunWith(RobolectricTestRunner.class)
public class BaseQuickAdapterTest {

    private Activity activity;
    private RecyclerView list;
    private BaseDraggableAdapter<String> adapter;
    private final List<Integer> clicks = new ArrayList<>();
    private int loadRequests;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        activity.setContentView(list, new ViewGroup.LayoutParams(-1, -1));
        adapter = new BaseDraggableAdapter<String>(new ArrayList<>(Arrays.asList("a", "b", "c"))) {
            @Override
            protected int getLayoutId() {
                return android.R.layout.simple_list_item_2;
            }

            @Override
            protected void convert(BaseViewHolder helper, String item) {
                helper.setText(android.R.id.text1, item).addOnClickListener(android.R.id.text2);
            }
        };
        adapter.bindToRecyclerView(list);
        adapter.setOnItemClickListener((a, view, position) -> clicks.add(position));
        adapter.setOnItemChildClickListener((a, view, position) -> clicks.add(100 + position));
    }

    private void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private RecyclerView.ViewHolder row(int layoutPosition) {
        return list.findViewHolderForLayoutPosition(layoutPosition);
    }

    @Test
    public void clicksReportDataPositionsBelowTheHeader() {
        adapter.addHeaderView(new TextView(activity));
        settle();
        assertEquals(4, adapter.getItemCount());
        assertEquals(BaseQuickAdapter.HEADER_VIEW, adapter.getItemViewType(0));

        row(2).itemView.performClick();
        row(2).itemView.findViewById(android.R.id.text2).performClick();
        adapter.remove(0);
        settle();
        row(1).itemView.performClick();
        assertEquals(Arrays.asList(1, 101, 0), clicks);
        assertEquals("b", ((TextView) row(1).itemView.findViewById(android.R.id.text1)).getText().toString());
    }

    @Test
    public void emptyViewStandsForTheDataAndKeepsTheHeaderOnlyWhenAsked() {
        adapter.addHeaderView(new TextView(activity));
        adapter.setEmptyView(new TextView(activity));
        adapter.replaceData(new ArrayList<>());
        assertEquals(1, adapter.getItemCount());
        assertEquals(BaseQuickAdapter.EMPTY_VIEW, adapter.getItemViewType(0));

        adapter.setHeaderAndEmpty(true);
        assertEquals(2, adapter.getItemCount());
        assertEquals(BaseQuickAdapter.EMPTY_VIEW, adapter.getItemViewType(1));

        adapter.addData("x");
        assertEquals(2, adapter.getItemCount());
        assertEquals("x", adapter.getItem(adapter.getItemCount() - 1 - adapter.getHeaderLayoutCount()));
    }

    @Test
    public void loadMoreAsksOnceAtTheEndAndRetriesAFailureOnATap() {
        LoadMoreView loadMoreView = new LoadMoreView() {
            @Override
            public int getLayoutId() {
                return android.R.layout.simple_list_item_2;
            }

            @Override
            protected int getLoadingViewId() {
                return android.R.id.text1;
            }

            @Override
            protected int getLoadFailViewId() {
                return android.R.id.text2;
            }

            @Override
            protected int getLoadEndViewId() {
                return 0;
            }
        };
        adapter.setLoadMoreView(loadMoreView);
        adapter.setEnableLoadMore(true);
        adapter.setOnLoadMoreListener(() -> loadRequests++, list);
        settle();
        settle();
        assertEquals(1, loadRequests);
        assertEquals(LoadMoreView.STATUS_LOADING, loadMoreView.getLoadMoreStatus());

        adapter.loadMoreFail();
        settle();
        assertEquals(1, loadRequests);
        row(3).itemView.performClick();
        settle();
        assertEquals(2, loadRequests);

        adapter.addData(Arrays.asList("d", "e"));
        adapter.loadMoreEnd();
        settle();
        assertEquals(5, adapter.getItemCount());
        assertEquals(2, loadRequests);
    }

    @Test
    public void aShortListDoesNotAskForMoreUntilItCanScroll() {
        adapter.setLoadMoreView(new LoadMoreView() {
            @Override
            public int getLayoutId() {
                return android.R.layout.simple_list_item_1;
            }

            @Override
            protected int getLoadingViewId() {
                return android.R.id.text1;
            }

            @Override
            protected int getLoadFailViewId() {
                return 0;
            }

            @Override
            protected int getLoadEndViewId() {
                return 0;
            }
        });
        adapter.setEnableLoadMore(true);
        adapter.disableLoadMoreIfNotFullPage();
        adapter.setOnLoadMoreListener(() -> loadRequests++, list);
        settle();
        assertEquals(3, adapter.getItemCount());
        assertEquals(0, loadRequests);

        List<String> page = new ArrayList<>();
        for (int i = 0; i < 60; i++) {
            page.add("item " + i);
        }
        adapter.replaceData(page);
        settle();
        assertEquals(61, adapter.getItemCount());
        list.scrollToPosition(60);
        settle();
        assertEquals(1, loadRequests);
    }
}
