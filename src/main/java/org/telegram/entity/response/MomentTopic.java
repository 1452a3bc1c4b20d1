/*
 * Describes a topic by its type, its text and two counts, read in declared order.
 */
package org.telegram.entity.response;

import org.telegram.annotations.SerializedOrder;
import org.telegram.net.RequestParams;

public class MomentTopic extends RequestParams<MomentTopic> {
	//话题三种类型（）：置精1；置顶置精2；普通话题0
	@SerializedOrder(order = 1)
	public int topic_type;
	//话题内容（普通话题显示话题，话题广场进去的显示标题）
	@SerializedOrder(order = 2)
	public String topic_conversation;
	//话题下面的动态数量
	@SerializedOrder(order = 3)
	public int count;
	//动态条数
	@SerializedOrder(order = 4)
	public int label;
	//是否当前是创建问题的状态
	public boolean isCreate = false;

	/**
	 * isCreate has no annotation, so it is client state that stays false by default.
	 */
	public MomentTopic() {
	}
}
