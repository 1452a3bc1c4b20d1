/*
 * Groups moments, the likes on them and the users involved into three lists read in that order,
 * each reachable only through its getter and setter.
 */
package org.telegram.entity.response;

import java.util.List;

import org.telegram.annotations.SerializedOrder;
import org.telegram.net.RequestParams;
import org.telegram.tgnet.TLRPC;

public class SupportMoments extends RequestParams<SupportMoments> {

	@SerializedOrder(order = 1)
	private List<Moment> moments;
	
	/**
	 * Each SupportFull carries only user_id and moment_id, not the user or moment objects
	 * themselves.
	 */
	@SerializedOrder(order = 2)
	private List<SupportFull> supports;
	
	@SerializedOrder(order = 3)
	private List<TLRPC.User> users;

	public List<Moment> getMoments() {
		return moments;
	}

	public void setMoments(List<Moment> moments) {
		this.moments = moments;
	}

	public List<SupportFull> getSupports() {
		return supports;
	}

	public void setSupports(List<SupportFull> supports) {
		this.supports = supports;
	}

	public List<TLRPC.User> getUsers() {
		return users;
	}

	public void setUsers(List<TLRPC.User> users) {
		this.users = users;
	}
	
	
}
