/*
 * Finds places near the device for a location picker, using the Baidu location client and Baidu
 * nearby POI search. requestPoiInfoList resets the shared result list and mode and gets a location
 * fix if none is cached. search then issues a nearby query, and the result listener either loops
 * or reports. In category mode (type 0) it walks one keyword group page by page, merging each
 * shuffled page into mPoiInfoList until a page is empty or fails. In keyword mode (type 1) it
 * reports page by page, and the view's page value picks the keyword group or the result page.
 */
package org.telegram.ui.mvp.dynamic.presenter;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.location.Poi;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiDetailSearchResult;
import com.baidu.mapapi.search.poi.PoiIndoorResult;
import com.baidu.mapapi.search.poi.PoiNearbySearchOption;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.telegram.base.RxPresenter;
import org.telegram.ui.mvp.dynamic.contract.SelectLocationContract;

public class SelectLocationPresenter extends RxPresenter<SelectLocationContract.View> {

    private LocationClient mLocationClient;//定位
    private PoiSearch mPoiSearch;//poi检索
    private BDLocation mBdLocation;//当前地理位置
    private List<PoiInfo> mPoiInfoList = new ArrayList<>();//搜索结果集合


    /**
     * Two $-joined category groups. The view's page value indexes this list, so in category mode
     * it must be 0 or 1.
     */
    private List<String> mKeyList = new ArrayList<>();//分类搜索关键词
    /**
     * Result page within the current category group. It advances after each non-empty page and is
     * reset in showListToView.
     */
    private int mPage;//分类搜索页数
    private int mType;//0-分类 1-关键词
    private String mKeyword;

    public SelectLocationPresenter() {
        mKeyList.add("美食$酒店$购物$生活服务$丽人$旅游景点$休闲娱乐$运动健身$教育培训");
        mKeyList.add("医疗$汽车服务$交通设施$金融$房地产$公司企业$政府机构$出入口$自然地物$文化传媒");

        mLocationClient = new LocationClient(Utils.getApp());
        mLocationClient.registerLocationListener(new BDAbstractLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation location) {
                // The fix is cached even when null. A null fix starts no search, and the next
                // request starts the client again.
                mBdLocation = location;
                if (mBdLocation == null)
                    return;

                // In category mode the places bundled with the fix are listed first, ahead of
                // search results. Each takes the city and coordinates of the device fix, not its
                // own position.
                if (mType == 0 && location.getPoiList() != null) {
                    for (Poi poi : location.getPoiList()) {
                        PoiInfo poiInfo = new PoiInfo();
                        poiInfo.name = poi.getName();
                        poiInfo.uid = poi.getId();
                        poiInfo.address = poi.getAddr();
                        poiInfo.city = mBdLocation.getCity();
                        poiInfo.location = new LatLng(location.getLatitude(), location.getLongitude());
                        mPoiInfoList.add(poiInfo);
                    }
                }
                search();
            }
        });

        mPoiSearch = PoiSearch.newInstance();
        mPoiSearch.setOnGetPoiSearchResultListener(new OnGetPoiSearchResultListener() {
            @Override
            public void onGetPoiResult(PoiResult poiResult) {
                // Replies that arrive after the view is detached are dropped.
                if (mView == null)
                    return;
                // Only a successful, non-empty reply extends the list. An error or empty page ends
                // the round and reports what has been gathered so far.
                if (poiResult.error == SearchResult.ERRORNO.NO_ERROR) {
                    List<PoiInfo> list = poiResult.getAllPoi();
                    if (ObjectUtils.isEmpty(list)) {
                        showListToView();
                    } else {

                        if (mType == 0)//分类搜索数据做一次混淆
                            Collections.shuffle(list);
                        mPoiInfoList.addAll(list);
                        // Category mode keeps requesting the next page of the same group, so one
                        // request can make many searches, ending at the first empty or failed
                        // page.
                        if (mType == 0) {
                            mPage++;
                            search();//继续搜索
                        } else {
                            // In keyword mode a full page is shown alone, with an empty city and
                            // the next page number (page 2 gives 3). A short page falls through to
                            // showListToView, which reports the list with -1 as the end marker.
                            if (list.size() >= mCountPerPage)
                                mView.showPoiInfoList(list, "", mView.getPage() + 1);
                            else
                                showListToView();//返回数据
                        }
                    }
                } else {
                    showListToView();//返回数据
                }
            }

            @Override
            public void onGetPoiDetailResult(PoiDetailResult poiDetailResult) {
            }

            @Override
            public void onGetPoiDetailResult(PoiDetailSearchResult result) {
            }

            @Override
            public void onGetPoiIndoorResult(PoiIndoorResult poiIndoorResult) {
            }
        });
    }

    /**
     * 请求地址信息
     */
    public void requestPoiInfoList(int type, String keyword) {
        mPoiInfoList.clear();
        mType = type;
        mKeyword = keyword;
        // A blank keyword in keyword mode returns after clearing the list, without notifying the
        // view.
        if (mType == 1 && StringUtils.isSpace(keyword))
            return;

        // The first request starts location with address and nearby-POI data enabled, and the
        // listener then calls search. Later requests reuse the cached fix.
        if (mBdLocation == null) {
            LocationClientOption option = new LocationClientOption();
            option.setIsNeedAddress(true);
            option.setIsNeedLocationPoiList(true);

            mLocationClient.setLocOption(option);
            mLocationClient.start();
        } else {
            search();
        }
    }

    private void search() {
        PoiNearbySearchOption option = new PoiNearbySearchOption()
                .location(new LatLng(mBdLocation.getLatitude(), mBdLocation.getLongitude()))
                .pageCapacity(mCountPerPage)
                .keyword(mType == 0 ? mKeyList.get((int) mView.getPage()) : mKeyword)//分类搜索按页取关键词组
                .radius(mType == 0 ? 500 : 10000)
                .pageNum(mType == 0 ? mPage : (int) mView.getPage());
        mPoiSearch.searchNearby(option);
    }

    /**
     * 展示poi列表
     */
    private void showListToView() {
        // -1 tells the view there is nothing further. With two groups, category page 0 reports
        // next page 1 and page 1 reports -1, and keyword mode always reports -1 here.
        long nextPage = -1;
        if (mType == 0) {
            mPage = 0;
            //最后一个关键词不需要继续搜索了
            if (mView.getPage() < mKeyList.size() - 1)
                nextPage = mView.getPage() + 1;
        }
        mView.showPoiInfoList(mPoiInfoList, mBdLocation.getCity(), nextPage);
    }

    @Override
    public void detachView() {
        super.detachView();
        // Releases both Baidu clients created in the constructor.
        mLocationClient.stop();
        mPoiSearch.destroy();
    }
}
