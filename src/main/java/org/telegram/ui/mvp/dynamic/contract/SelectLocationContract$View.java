package org.telegram.ui.mvp.dynamic.contract;

import com.baidu.mapapi.search.core.PoiInfo;

import java.util.List;

import org.telegram.base.BaseView;

/**
 * Shows Baidu map POI results for a location string, by page.
 */
public interface SelectLocationContract$View extends BaseView {

    void showPoiInfoList(List<PoiInfo> list, String location, long page);
}
