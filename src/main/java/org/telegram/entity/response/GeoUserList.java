/*
 * Holds geo-located users as one ordered list field, reachable only through its getter and setter.
 */
package org.telegram.entity.response;

import java.util.List;

import org.telegram.annotations.SerializedOrder;
import org.telegram.net.RequestParams;

public class GeoUserList extends RequestParams<GeoUserList> {
	
	@SerializedOrder(order = 1)
	private List<GeoUser> list;

	public List<GeoUser> getList() {
		return list;
	}

	public void setList(List<GeoUser> list) {
		this.list = list;
	}

}
