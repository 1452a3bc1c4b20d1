/*
 * A response of three lists whose SerializedOrder numbers fix the order in which they are filled.
 * Renumbering or inserting a field changes which part of the response each list receives. Only
 * getters exist, and each list stays null until it is filled.
 */
package org.telegram.entity.response;

import java.util.List;

import org.telegram.annotations.SerializedOrder;
import org.telegram.net.RequestParams;
import org.telegram.tgnet.TLRPC;

/**
 * Moments, the comments made on them and the referenced users, read in that order.
 */
public class CommentMoments extends RequestParams<CommentMoments> {

	@SerializedOrder(order = 1)
	private List<Moment> moments;

	@SerializedOrder(order = 2)
	private List<CommentFull> comments;

	@SerializedOrder(order = 3)
	private List<TLRPC.User> users;

	public List<Moment> getMoments() {
		return moments;
	}

	public List<CommentFull> getComments() {
		return comments;
	}

	public List<TLRPC.User> getUsers() {
		return users;
	}
}
