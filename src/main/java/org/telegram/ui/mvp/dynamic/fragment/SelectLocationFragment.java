/*
 * Shows a pageable list of places to pick from and passes the tapped PoiInfo to the registered
 * callback. The caller sets the type and current choice with setTypeAndData, and starts or
 * restarts a search with searchByKeyword. startRequest asks the presenter for POIs. The presenter
 * answers through showPoiInfoList, which merges each page into the adapter and drops any uid
 * already shown. For type 0, the first page also gets fixed entries at the top.
 */
package org.telegram.ui.mvp.dynamic.fragment;

import com.baidu.mapapi.search.core.PoiInfo;
import com.blankj.utilcode.util.CollectionUtils;
import com.guoliao.im.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.telegram.base.RootFView;
import org.telegram.myUtil.ResUtil;
import org.telegram.ui.mvp.dynamic.OnSelectCallback;
import org.telegram.ui.mvp.dynamic.adapter.LocationAdapter;
import org.telegram.ui.mvp.dynamic.contract.SelectLocationContract;
import org.telegram.ui.mvp.dynamic.presenter.SelectLocationPresenter;

/**
 * @description 选择位置
 */
public class SelectLocationFragment extends RootFView<SelectLocationPresenter, LocationAdapter>
        implements SelectLocationContract.View {
    private OnSelectCallback mOnSelectCallback;

    private String mKeyword;
    private int mType;
    private PoiInfo mPoiInfo;
    /**
     * Uids already placed in the list. Later pages skip these, so a POI returned twice shows only
     * once; the set is emptied whenever page 0 arrives.
     */
    private Set<String> mUidList;

    @Override
    public int getLayoutById() {
        return R.layout.fragment_select_location;
    }

    @Override
    protected void initViewAndData() {
        enableRecyclerViewOverScroll();

        // Must exist before the first showPoiInfoList call, which reads and clears it.
        mUidList = new HashSet<>();

        setEnableLoadMore();
    }

    @Override
    protected void initEvent() {
        mAdapter.setOnItemClickListener((adapter, view, position) -> {
            if (mOnSelectCallback != null)
                mOnSelectCallback.onSelect(mAdapter.getItem(position));
        });
    }

    @Override
    public void startRequest() {
        // mKeyword is still null here until searchByKeyword has set it.
        stateLoading();
        mPresenter.requestPoiInfoList(mType, mKeyword);
    }

    @Override
    public void showPoiInfoList(List<PoiInfo> poiInfoList, final String city, long nextPage) {
        final List<PoiInfo> newList = new ArrayList<>();

        // A fresh first page starts a new list, so uids from an earlier search must not hide
        // results.
        if (getPage() == 0L) mUidList.clear();

        // Only type 0 on the first page prepends a "don't show location" row (uid "no_info") and a
        // row for the returned city (uid "city"). Their uids are recorded so server items with the
        // same uid are skipped.
        if (getPage() == 0L && mType == 0) {
            PoiInfo unKnow = new PoiInfo();
            unKnow.name = ResUtil.getS(R.string.DontShowLocation);
            unKnow.uid = "no_info";
            mUidList.add("no_info");
            newList.add(unKnow);

            PoiInfo cityPoi = new PoiInfo();
            cityPoi.name = city;
            cityPoi.uid = "city";
            newList.add(cityPoi);
            mUidList.add(cityPoi.uid);

            // The earlier choice stays highlighted and is appended after the fixed rows unless its
            // uid is already listed. For example, if it was the city row (uid "city"), nothing is
            // added, but that row is marked selected. With no earlier choice, the "don't show" row
            // is selected.
            if (mPoiInfo != null) {
                mAdapter.setSelectUid(mPoiInfo.uid);
                if (!mUidList.contains(mPoiInfo.uid)) {
                    newList.add(mPoiInfo);
                    mUidList.add(mPoiInfo.uid);
                }
            } else {
                mAdapter.setSelectUid(unKnow.uid);
            }
        }

        CollectionUtils.forAllDo(poiInfoList, new CollectionUtils.Closure<PoiInfo>() {
            @Override
            public void execute(int i, PoiInfo item) {
                // Keeps the first item for each uid, both within this page and against earlier
                // pages.
                if (mUidList.contains(item.uid)) return;
                mUidList.add(item.uid);
                newList.add(item);
            }
        });

        addOrRefreshList(newList, nextPage);
    }

    public void setTypeAndData(int type, PoiInfo poiInfo) {
        mType = type;
        mPoiInfo = poiInfo;
    }

    public void searchByKeyword(String keyword) {
        mKeyword = keyword;
        // Empties the visible list at once, so old results don't linger while the new keyword
        // loads.
        mAdapter.getData().clear();
        mAdapter.notifyDataSetChanged();
        initRequest();
    }

    public void setOnSelectCallback(OnSelectCallback onSelectCallback) {
        this.mOnSelectCallback = onSelectCallback;
    }

    public static SelectLocationFragment instance() {
        SelectLocationFragment fragment = new SelectLocationFragment();
        return fragment;
    }
}
