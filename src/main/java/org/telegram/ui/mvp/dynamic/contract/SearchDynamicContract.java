/*
 * Declares the moment search view: toggling the empty state, filling the hot and wanted lists, and
 * delivering a page of results.
 */
package org.telegram.ui.mvp.dynamic.contract;

import java.util.List;
import org.telegram.base.BaseView;
import org.telegram.entity.response.SearchCountMessage;
import org.telegram.entity.response.SearchResult;

public interface SearchDynamicContract {
    /**
     * Search screen callbacks; onSearchResult takes an untyped list so one view can show more than one
     * result kind.
     */
    interface View extends BaseView {

        void showNoContent(boolean show);

        void updateHotList(List<SearchCountMessage> list);

        void updateWantList(List<SearchResult> list);

        void onSearchResult(List<?> list, long page);
    }
}
