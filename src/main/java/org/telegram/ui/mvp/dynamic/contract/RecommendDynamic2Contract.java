/*
 * Implemented by RecommendDynamic2Fragment: showList feeds its two-column grid through
 * addOrRefreshList, and showTopics rebuilds the topic strip above it.
 */
package org.telegram.ui.mvp.dynamic.contract;

import java.util.List;
import org.telegram.base.BaseView;
import org.telegram.entity.response.Moment;
import org.telegram.entity.response.MomentTopic;

public interface RecommendDynamic2Contract {
    /**
     * Shows moments by page and, separately, the topic list.
     */
    interface View extends BaseView {

        void showList(List<Moment> momentList, long page);

        void showTopics(List<MomentTopic> topicList);
    }
}
