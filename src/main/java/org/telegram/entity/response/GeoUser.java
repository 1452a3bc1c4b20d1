package org.telegram.entity.response;

import org.telegram.annotations.MultyObject;
import org.telegram.annotations.SerializedOrder;
import org.telegram.net.RequestParams;
import org.telegram.tgnet.AbstractSerializedData;
import org.telegram.tgnet.TLRPC;

/**
 * Base type; TLdeserialize picks the concrete subclass by constructor id.
 */
public class GeoUser extends RequestParams<GeoUser> {
  
	public double dis;
	/**
	 * 用户信息
	 */
	public TLRPC.UserFull user;
	
	
	/**
	 * These fields give the reading order; being a MultyObject, readParams puts the values into
	 * the base class's fields of the same names.
	 */
	@MultyObject
	public static class GeoUserBean extends GeoUser{
		/**
		 * 用户信息
		 */
		@SerializedOrder(order = 1)
		public TLRPC.UserFull user;
		// 距离
		@SerializedOrder(order = 2)
		public double dis;

	}
	
	@MultyObject
	public static class GeoUserEmpty extends GeoUser{
		
	}
	
	/**
	 * Unknown constructor ids return null without reading the stream.
	 */
	public static GeoUser TLdeserialize(AbstractSerializedData stream, int constructor, boolean exception) {

		GeoUser obj = null;
		switch (constructor) {
		case 0xF91D21C1:
			obj = new GeoUserBean();
			break;

		case 0x4515C3BD:
			obj = new GeoUserEmpty();
			break;
		}
		
		if (obj != null) {
			obj.readParams(stream, exception);
		}
		return obj;
	}

}
