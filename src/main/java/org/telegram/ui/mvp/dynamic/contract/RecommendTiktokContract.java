/*
 * Declares the two outcomes a load can report to the full-screen moment feed's view.
 */
package org.telegram.ui.mvp.dynamic.contract;

import java.util.List;
import org.telegram.base.BaseView;
import org.telegram.entity.response.Moment;

public interface RecommendTiktokContract {
    /**
     * Shows a list of moments, or an error message when loading fails.
     */
    interface View extends BaseView {

        void showList(List<Moment> list);

        void showError(String msg);
    }
}
