package org.telegram.ui.mvp.dynamic.contract;

import java.util.List;

import org.telegram.base.BaseView;
import org.telegram.entity.response.Moment;

/**
 * Shows moments with lastId as the paging cursor.
 */
public interface UserDynamicDetailContract$View extends BaseView {

    void showList(List<Moment> list, long lastId);
}
