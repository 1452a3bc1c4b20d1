package org.telegram.ui.mvp.search.contract;

import java.util.List;

import org.telegram.base.BaseView;
import org.telegram.entity.item.SearchBean;

/**
 * Receives one list of result sections; each bean groups up to a few items of one kind.
 */
public interface SearchContract$SearchView extends BaseView {
    void onSearchResult(List<SearchBean> beans);
}
