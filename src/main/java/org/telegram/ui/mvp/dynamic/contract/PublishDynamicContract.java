/*
 * Declares the publish screen's only view callback, which delivers a list of topics.
 */
package org.telegram.ui.mvp.dynamic.contract;

import java.util.List;
import org.telegram.base.BaseView;
import org.telegram.entity.response.MomentTopic;

public interface PublishDynamicContract {
    /**
     * Shows the topic list together with the topic string it was loaded for.
     */
    interface View extends BaseView {

        void showTopicList(List<MomentTopic> list, String topic);
    }
}
