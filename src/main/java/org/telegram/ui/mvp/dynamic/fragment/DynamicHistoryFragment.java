/*
 * Shows one category of moment activity as a paged list, where the integer type from the bundle
 * picks the empty hint, the clear code, the paging cursor and where a tapped row leads. Loading
 * happens only while the fragment is visible: setUserVisibleHint and the collect-change event both
 * go through startRequest, and the presenter answers through showList, which works out the next
 * cursor and hands the rows to addOrRefreshList. Type 5 turns off paging and pull-to-refresh and
 * instead keeps only rows matching the MomentUpdateData list from the bundle. clearMsg asks the
 * presenter to clear, and clearMsgSuccess reloads the list.
 */
package org.telegram.ui.mvp.dynamic.fragment;

import android.os.Bundle;
import android.util.SparseArray;

import androidx.recyclerview.widget.RecyclerView;

import com.guoliao.im.R;
import com.jeremyliao.liveeventbus.LiveEventBus;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.telegram.base.RootFView;
import org.telegram.component.DividerLineItemDecoration;
import org.telegram.entity.VideoPos;
import org.telegram.entity.eventbus.CollectDynamicChangeEvent;
import org.telegram.entity.response.CommentFull;
import org.telegram.entity.response.DynamicHistoryBean;
import org.telegram.entity.response.Moment;
import org.telegram.entity.response.MomentUpdateData;
import org.telegram.entity.response.SupportFull;
import org.telegram.messenger.ApplicationLoader;
import org.telegram.messenger.UserObject;
import org.telegram.myUtil.ResUtil;
import org.telegram.ui.mvp.dynamic.activity.TiktokActivity;
import org.telegram.ui.mvp.dynamic.adapter.DynamicHistoryAdapter;
import org.telegram.ui.mvp.dynamic.contract.DynamicHistoryContract;
import org.telegram.ui.mvp.dynamic.presenter.DynamicHistoryPresenter;
import org.telegram.ui.mvp.userdetail.activity.UserDetail3Activity;

public class DynamicHistoryFragment extends RootFView<DynamicHistoryPresenter, DynamicHistoryAdapter> implements DynamicHistoryContract.View {

    /**
     * Selects every type-dependent branch below; the values handled are 0 to 6, with type 5 being
     * the fixed, filtered list.
     */
    private int type;

    /**
     * Type-to-code table for clearMsg, filled in initViewAndData; the codes differ from the type
     * ids, for example type 6 sends 1 and type 1 sends 2.
     */
    private HashMap<Integer, Integer> typeClearMap = new HashMap<>();

    /**
     * Gate read by startRequest, so a hidden tab never requests its list.
     */
    private boolean isVisibleToUser;

    /**
     * Update records used by the type 5 filter in showList and handed to the adapter; null when
     * the bundle had no "data" entry.
     */
    private List<MomentUpdateData> data;

    private final boolean isNewData;

    /**
     * Reads the keys written by newInstance; a missing "type" reads as 0.
     */
    public DynamicHistoryFragment(Bundle bundle) {
        super(bundle);
        type = bundle.getInt("type");
        data = bundle.getParcelableArrayList("data");
        isNewData = bundle.getBoolean("isNewData", false);

    }

    public static DynamicHistoryFragment newInstance(int type) {
        return newInstance(type, null);
    }

    /**
     * The "data" key is only written when data is non-null, so the constructor then reads null for
     * it.
     */
    public static DynamicHistoryFragment newInstance(int type, ArrayList<MomentUpdateData> data) {
        Bundle args = new Bundle();
        args.putInt("type", type);
        if (data != null) {
            args.putParcelableArrayList("data", data);
        }
        DynamicHistoryFragment fragment = new DynamicHistoryFragment(args);
        return fragment;
    }

    @Override
    public int getLayoutById() {
        return R.layout.fragment_dynamic_history;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // The flag is stored before startRequest runs, because startRequest checks it and would
        // otherwise see the old value.
        this.isVisibleToUser = isVisibleToUser;
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            startRequest();
        }
    }

    @Override
    public RecyclerView.LayoutManager getLayoutManager() {
        // Adds a divider in the action-bar colour; the last row also gets a divider only for type
        // 5.
        mRootView.mBaseRecycler.addItemDecoration(new DividerLineItemDecoration(ApplicationLoader.applicationContext)
                .setDividerColor(ResUtil.getC(R.color.default_action_bar))
                .setLastDraw(this.type == 5));
        return super.getLayoutManager();
    }
    @Override
    protected void initViewAndData() {
        // Type 5 shows a fixed set of rows, so load-more and swipe-to-refresh are both switched
        // off for it.
        if (this.type != 5) {
            setEnableLoadMore();
        } else {
            mAdapter.setEnableLoadMore(false);
            mRootView.mSwipeRefresh.setEnabled(false);
        }
        // Empty-list hints keyed by type; types 2 and 5 get different handling, and type 5 has no
        // entry, so map.get yields null for it.
        SparseArray<String> map = new SparseArray<>();
        map.put(0, ResUtil.getS(R.string.NoSupportMe));
        map.put(1, ResUtil.getS(R.string.NoDiscussMe));
        map.put(2, ResUtil.getS(R.string.NoCollectMe));
        map.put(3, ResUtil.getS(R.string.NoMeAttention));
        map.put(4, ResUtil.getS(R.string.NoAttentionMe));
        map.put(6, ResUtil.getS(R.string.NoMeSupport));

        typeClearMap.put(0, 0);
        typeClearMap.put(1, 2);
        typeClearMap.put(3, 3);
        typeClearMap.put(4, 4);
        typeClearMap.put(6, 1);

        mRootView.mLoadStateHelper.setEmptyHint(map.get(this.type));
        mAdapter.setBaseFragment(mBaseFragment);
        // Gives the adapter the update records and the type, so it can render type-specific rows.
        mAdapter.setMsgId(this.data, this.type);
    }

    public void clearMsg() {
        // Looks up the clear code for this type in typeClearMap; success comes back through
        // clearMsgSuccess.
        mPresenter.clearMsg(typeClearMap.get(this.type));
    }

    @Override
    public void startRequest() {
        // The presenter's reply arrives in showList.
        if (isVisibleToUser) {
            mPresenter.requestList(this.type);
        }
    }

    @Override
    protected void initEvent() {
        // A collect change resets paging to page 0 before reloading, so the list is rebuilt from
        // the start rather than appended.
        mPresenter.addRxBusSubscribe(CollectDynamicChangeEvent.class, event -> {
            setNextPage(0);
            startRequest();
        });
        mAdapter.setOnItemClickListener((adapter, view, position) -> {
            switch (type) {
                case 0:
                case 1:
                case 2:
                case 5:
                case 6:
                    // Moment, comment and support rows all open the video viewer for the moment
                    // they belong to.
                    VideoPos pos = new VideoPos();
                    Moment momentTemp = mAdapter.getItem(position).getMoment();
                    List<Moment> tempData = new ArrayList<>();
                    tempData.add(momentTemp);
                    // The one-moment list is posted under "tiktok_detail_data" before the viewer
                    // is presented.
                    LiveEventBus.get("tiktok_detail_data", Object.class).post(tempData);
                    // The moment id comes from the moment, else the comment, else the support
                    // record; if all three are null, pos keeps its default id.
                    if (momentTemp != null) {
                        pos.setMomentId((int) momentTemp.moment_id);
                        pos.setMe(UserObject.isUserSelf(momentTemp.user));
                    } else {
                        CommentFull temp = mAdapter.getData().get(position).getCommentFull();
                        if (temp != null) {
                            pos.setMomentId((int) temp.moment_id);
                        } else {
                            SupportFull support = mAdapter.getData().get(position).getSupportFull();
                            if (support != null) {
                                pos.setMomentId((int) support.moment_id);
                            }
                        }
                    }

                    // Viewer mode 2 is set whatever the row's source.
                    pos.setType(2);
                    mBaseFragment.presentFragment(TiktokActivity.instance(pos, ""));
                    break;
                case 3:
                case 4:
                    // Follow rows open the detail page of the followed user instead.
                    mBaseFragment.presentFragment(UserDetail3Activity.instance(mAdapter.getItem(position).getFollowUser().user.id));
                    break;
            }
        });
    }

    @Override
    public void showList(List<DynamicHistoryBean> data) {
        // A full page is 20 rows; with fewer, the cursor stays at -1. Types 0 and 1 page by number
        // (20 rows on page 3 gives 4), types 3 and 4 use the last row's listId, and types 2 and 6
        // use the last moment_id.
        long nextPage = -1;
        switch (type) {
            case 0:
            case 1:
                nextPage = data.size() >= 20 ? getPage() + 1 : nextPage;
                addOrRefreshList(data, nextPage);
                break;
            case 3:
            case 4:
                nextPage = data.size() >= 20 ? data.get(data.size() - 1).getFollowUser().listId : nextPage;
                addOrRefreshList(data, nextPage);
                break;
            case 2:
            case 6:
                nextPage = data.size() >= 20 ? data.get(data.size() - 1).getMoment().moment_id : nextPage;
                addOrRefreshList(data, nextPage);
                break;
            case 5:
                // keep only the entries listed in the update data, newest first
                Flowable.fromIterable(data)
                        .observeOn(AndroidSchedulers.mainThread())
                        .filter(bean -> {
                            // After observeOn these steps run on the main thread. A support row is
                            // kept only if some record has update_type 2 and the same support_id;
                            // a comment row needs update_type 1 and the same comment_id.
                            if (bean.getSupportFull() != null) {
                                boolean flag = false;
                                for (MomentUpdateData datum : DynamicHistoryFragment.this.data) {
                                    if (datum.update_type == 2
                                            && datum.update_id == bean.getSupportFull().support_id) {
                                        flag = true;
                                        break;
                                    }
                                }
                                return flag;
                            } else if (bean.getCommentFull() != null) {
                                boolean flag = false;
                                for (MomentUpdateData datum : DynamicHistoryFragment.this.data) {
                                    if (datum.update_type == 1
                                            && datum.update_id == bean.getCommentFull().comment_id) {
                                        flag = true;
                                        break;
                                    }
                                }
                                return flag;
                            }
                            // Dropping rows with neither part lets the date sort assume that one
                            // of them is present. The comparator subtracts o1's date from o2's, so
                            // dates 100 and 200 sort as 200, 100.
                            return false;
                        })
                        .sorted((o1, o2) -> ((o2.getCommentFull() != null ? o2.getCommentFull().date : o2.getSupportFull().date)
                                - (o1.getCommentFull() != null ? o1.getCommentFull().date : o1.getSupportFull().date)))
                        .toList()
                        .subscribe(list -> {
                            // The size test uses the filtered list, so 25 returned rows that
                            // filter down to 3 give -1.
                            long next = list.size() < 20 ? (-1) : (getPage() + 1);
                            addOrRefreshList(list, next);
                        });

        }
    }

    /**
     * Once the presenter reports that the messages were cleared, the list is reloaded.
     */
    @Override
    public void clearMsgSuccess() {
        onRefreshData();
    }
}
