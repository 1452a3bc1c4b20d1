/*
 * Event carrying an integer visibility, a list of user ids and a list of CreateLabelBean labels,
 * all stored as given in public fields.
 */
package org.telegram.entity.eventbus;

import java.util.List;

import org.telegram.entity.item.CreateLabelBean;

public class SetDynamicVisibilityEvent {

    public int visibility;
    public List<Integer> userIds;
    public List<CreateLabelBean> labelBeans;

    public SetDynamicVisibilityEvent(int visibility, List<Integer> userIds, List<CreateLabelBean> labelBeans) {
        this.visibility = visibility;
        this.userIds = userIds;
        this.labelBeans = labelBeans;
    }
}
