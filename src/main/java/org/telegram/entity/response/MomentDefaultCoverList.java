/*
 * Holds the list of default moment covers as its single ordered field.
 */
package org.telegram.entity.response;

import java.util.List;

import org.telegram.annotations.SerializedOrder;
import org.telegram.net.RequestParams;

public class MomentDefaultCoverList extends RequestParams<MomentDefaultCoverList> {

	@SerializedOrder(order = 1)
	public List<MomentDefaultCover> list;
}
