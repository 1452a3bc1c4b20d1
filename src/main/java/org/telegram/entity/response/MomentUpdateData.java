/*
 * Describes one moment update that can be filled either through the annotated RequestParams
 * reading or from an Android Parcel.
 */
package org.telegram.entity.response;

import android.os.Parcel;
import android.os.Parcelable;

import org.telegram.annotations.SerializedOrder;
import org.telegram.net.RequestParams;

public class MomentUpdateData extends RequestParams<MomentUpdateData> implements Parcelable {

    //更新动态id
    @SerializedOrder(order = 0)
    public long moment_id;
    //更新类型
    @SerializedOrder(order = 1)
    public int update_type;
    //更新内容id
    @SerializedOrder(order = 2)
    public long update_id;
    //点赞评论用户id
    @SerializedOrder(order = 3)
    public int user_id;



    @Override
    public int describeContents() {
        // Zero means the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes long, int, long, int; readFromParcel and the Parcel constructor must read back in
        // exactly this order, or the values shift into the wrong fields.
        dest.writeLong(this.moment_id);
        dest.writeInt(this.update_type);
        dest.writeLong(this.update_id);
        dest.writeInt(this.user_id);
    }

    /**
     * Refills an existing instance from a parcel, in the same order as writeToParcel.
     */
    public void readFromParcel(Parcel source) {
        this.moment_id = source.readLong();
        this.update_type = source.readInt();
        this.update_id = source.readLong();
        this.user_id = source.readInt();
    }

    public MomentUpdateData() {
    }

    /**
     * CREATOR uses this to rebuild an instance; it reads in the same order as readFromParcel.
     */
    protected MomentUpdateData(Parcel in) {
        this.moment_id = in.readLong();
        this.update_type = in.readInt();
        this.update_id = in.readLong();
        this.user_id = in.readInt();
    }

    /**
     * Lets Android recreate single instances and arrays of them when a parcel is unpacked.
     */
    public static final Parcelable.Creator<MomentUpdateData> CREATOR = new Parcelable.Creator<MomentUpdateData>() {
        @Override
        public MomentUpdateData createFromParcel(Parcel source) {
            return new MomentUpdateData(source);
        }

        @Override
        public MomentUpdateData[] newArray(int size) {
            return new MomentUpdateData[size];
        }
    };
}
