package org.telegram.entity.response;

import java.util.List;

import org.telegram.annotations.MultyObject;
import org.telegram.annotations.SerializedOrder;
import org.telegram.net.RequestParams;
import org.telegram.tgnet.AbstractSerializedData;

/**
 * Only LabelUserIdsSimple is produced by TLdeserialize.
 */
public class LabelUserIds extends RequestParams<LabelUserIds> {

	public List<CommonInt> user_ids;

	public String label;

	/**
	 * These fields give the reading order; being a MultyObject, readParams puts the values into
	 * the base user_ids and label.
	 */
	@MultyObject
	public static class LabelUserIdsSimple extends LabelUserIds {

		@SerializedOrder(order = 1)
		public List<CommonInt> user_ids;

		@SerializedOrder(order = 2)
		public String label;
	}

	/**
	 * Unknown constructor ids yield null.
	 */
	public static LabelUserIds TLdeserialize(AbstractSerializedData stream, int constructor, boolean exception) {

		LabelUserIds obj = null;
		switch (constructor) {
			case 0x4FDC06B2:
				obj = new LabelUserIdsSimple();
				break;
		}
		if (obj != null) {
			obj.readParams(stream, exception);
		}
		return obj;
	}
}
