package org.telegram.ui.mvp.search.contract;

import java.util.List;
import org.telegram.base.BaseView;
import org.telegram.entity.item.SearchBean;

/**
 * Holds two view contracts for search: one for the grouped results of a combined search, and one
 * for the paged results of a single search.
 */
public interface SearchContract {
    /**
     * Receives one list of result sections; each bean groups up to a few items of one kind.
     */
    interface SearchView extends BaseView {
        void onSearchResult(List<SearchBean> beans);
    }

    /**
     * Receives one page of results plus the key for the next page, or -1 when there is none.
     */
    interface View extends BaseView {
        /**
         * beans may be null when the response was empty.
         */
        void onSearchResult(List<?> beans, long nextPage);
    }
}
