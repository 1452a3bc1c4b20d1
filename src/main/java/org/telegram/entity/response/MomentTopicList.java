/*
 * Holds the list of MomentTopic entries as its single ordered field.
 */
package org.telegram.entity.response;

import java.util.List;

import org.telegram.annotations.SerializedOrder;
import org.telegram.net.RequestParams;

public class MomentTopicList extends RequestParams<MomentTopicList> {

    @SerializedOrder(order = 1)
    public List<MomentTopic> list;
}
