package org.telegram.ui.mvp.search.contract;

import java.util.List;

import org.telegram.base.BaseView;

/**
 * Receives one page of results plus the key for the next page, or -1 when there is none.
 */
public interface SearchContract$View extends BaseView {
    /**
     * beans may be null when the response was empty.
     */
    void onSearchResult(List<?> beans, long nextPage);
}
