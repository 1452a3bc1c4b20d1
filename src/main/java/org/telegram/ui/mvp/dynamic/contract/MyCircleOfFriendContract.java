/*
 * Declares the album view's callback, and each row wraps a moment in a MultiItem whose type the
 * album adapter reads as new day or same day.
 */
package org.telegram.ui.mvp.dynamic.contract;

import java.util.List;
import org.telegram.base.BaseView;
import org.telegram.entity.item.MultiItem;
import org.telegram.entity.response.Moment;

public interface MyCircleOfFriendContract {
    /**
     * Shows a page of moments wrapped as MultiItem rows; the page tells the view whether to refresh or
     * append.
     */
    interface View extends BaseView {

        void showDynamicList(List<MultiItem<Moment>> list, long page);
    }
}
