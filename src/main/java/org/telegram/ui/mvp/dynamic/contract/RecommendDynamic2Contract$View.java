package org.telegram.ui.mvp.dynamic.contract;

import java.util.List;

import org.telegram.base.BaseView;
import org.telegram.entity.response.Moment;
import org.telegram.entity.response.MomentTopic;

/**
 * Shows moments by page and, separately, the topic list.
 */
public interface RecommendDynamic2Contract$View extends BaseView {

    void showList(List<Moment> momentList, long page);

    void showTopics(List<MomentTopic> topicList);
}
