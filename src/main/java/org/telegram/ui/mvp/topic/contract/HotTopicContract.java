/*
 * Declares the one callback through which a presenter hands the hot topic list to its view.
 */
package org.telegram.ui.mvp.topic.contract;

import java.util.List;
import org.telegram.base.BaseView;
import org.telegram.entity.response.MomentTopic;

public interface HotTopicContract {
    interface View extends BaseView {

        /**
         * HotTopicFragment implements this by replacing its adapter data with the list.
         */
        void showList(List<MomentTopic> list);
    }
}
