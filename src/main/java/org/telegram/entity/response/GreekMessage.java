/*
 * Decodes a message record by constructor id: TLdeserialize picks the subclass, and readParams
 * fills the base fields from the subclass's ordered fields, as with GeoUser.
 */
package org.telegram.entity.response;

import org.telegram.annotations.MultyObject;
import org.telegram.annotations.SerializedOrder;
import org.telegram.net.RequestParams;
import org.telegram.tgnet.AbstractSerializedData;
import org.telegram.tgnet.TLRPC;

public class GreekMessage extends RequestParams<GreekMessage> {

	public boolean read;

	public int agree;
	
	public TLRPC.User requestUser;
	
	public String message;
	
	
	@MultyObject
	public static class GreekMessageBean extends GreekMessage {
		
		
		@SerializedOrder(order = 1)
		public  boolean read ;
		
		@SerializedOrder(order = 2)
		public  int agree ;
		
		/**
		 * Read third, before requestUser, although the base class declares the two the other way
		 * round.
		 */
		@SerializedOrder(order = 3)
		public  String message ;
		
		@SerializedOrder(order = 4)
		public  TLRPC.User requestUser ;
		
		
	}

	
	public static GreekMessage TLdeserialize(AbstractSerializedData stream, int constructor, boolean exception) {

		GreekMessage obj = null;
		switch (constructor) {
		// Only this constructor id is known; any other id leaves obj null, reads nothing from the
		// stream and returns null.
		case 0x5F73A4B3:
			obj = new GreekMessageBean();
			break;
		}
		if (obj != null) {
			obj.readParams(stream, exception);
		}
		return obj;
	}

}
