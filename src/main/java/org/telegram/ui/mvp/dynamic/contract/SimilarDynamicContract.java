/*
 * Declares a single append-only callback for the similar-moments view.
 */
package org.telegram.ui.mvp.dynamic.contract;

import java.util.List;
import org.telegram.base.BaseView;
import org.telegram.entity.response.Moment;

public interface SimilarDynamicContract {
    /**
     * Appends moments; lastId is the cursor for the next load.
     */
    interface View extends BaseView {

        void addList(List<Moment> list, long lastId);
    }
}
