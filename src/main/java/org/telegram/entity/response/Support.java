package org.telegram.entity.response;

import org.telegram.annotations.MultyObject;
import org.telegram.annotations.SerializedOrder;
import org.telegram.net.RequestParams;
import org.telegram.tgnet.AbstractSerializedData;
import org.telegram.tgnet.TLRPC;

/**
 * The base holds support_id and user; SupportSimple's fields of the same names give the reading
 * order, and readParams puts the values into the base fields (MultyObject).
 */
public class Support extends RequestParams<Support> {

	public long support_id;
	
	public TLRPC.User user;
	
	/**
	 * These fields are transient, which keeps them out of Java serialization but not out of
	 * SerializedOrder reading.
	 */
	@MultyObject
	public static class SupportSimple extends Support{
		
		@SerializedOrder(order = 1)
		public transient long support_id;
		
		@SerializedOrder(order = 2)
		public transient TLRPC.User user;
	}

	
	
	
	/**
	 * Any constructor id other than the one case returns null.
	 */
	public static Support TLdeserialize(AbstractSerializedData stream, int constructor, boolean exception) {

		Support obj = null;
		switch (constructor) {
		case 0x1D2D0FD3:
			obj = new SupportSimple();
			break;
		}
		if (obj != null) {
			obj.readParams(stream, exception);
		}
		return obj;
	}
}
