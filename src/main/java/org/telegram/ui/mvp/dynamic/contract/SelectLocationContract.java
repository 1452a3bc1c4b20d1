/*
 * Declares the location picker's one callback, whose PoiInfo rows are the type LocationAdapter
 * binds.
 */
package org.telegram.ui.mvp.dynamic.contract;

import com.baidu.mapapi.search.core.PoiInfo;
import java.util.List;
import org.telegram.base.BaseView;

public interface SelectLocationContract {
    /**
     * Shows Baidu map POI results for a location string, by page.
     */
    interface View extends BaseView {

        void showPoiInfoList(List<PoiInfo> list, String location, long page);
    }
}
