/*
 * Holds a label entry, either the create-label row or a named label with its user ids, plus a
 * check flag, and can be passed between Android components through a Parcel. writeToParcel writes
 * type, label, userIds and isCheck in that order. The Parcel constructor and readFromParcel read
 * them back in the same order, so changing any one of these orders without the others misreads the
 * fields.
 */
package org.telegram.entity.item;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class CreateLabelBean implements Parcelable {

    public static final int TYPE_CREATE_LABEL = 0;
    public static final int TYPE_LABEL = 1;

    public String label;
    public ArrayList<Integer> userIds;
    public boolean isCheck = false;
    public int type;

    public CreateLabelBean(int type){
        this.type = type;
    }

    public CreateLabelBean(int type, String label, ArrayList<Integer> userIds) {
        this.type = type;
        this.label = label;
        this.userIds = userIds;
    }

    /**
     * The copy shares the same userIds list object, so editing the copy's list also changes the
     * original.
     */
    public CreateLabelBean(CreateLabelBean createLabelBean){
        this.type = createLabelBean.type;
        this.label = createLabelBean.label;
        this.userIds = createLabelBean.userIds;
        this.isCheck = createLabelBean.isCheck;
    }

    protected CreateLabelBean(Parcel in) {
        this.type = in.readInt();
        this.label = in.readString();
        // readList appends into an existing list, so a fresh one is created first.
        this.userIds = new ArrayList();
        in.readList(this.userIds, Integer.class.getClassLoader());
        this.isCheck = in.readByte() != 0;
    }

    public static final Creator<CreateLabelBean> CREATOR = new Creator<CreateLabelBean>() {
        @Override
        public CreateLabelBean createFromParcel(Parcel in) {
            return new CreateLabelBean(in);
        }

        @Override
        public CreateLabelBean[] newArray(int size) {
            return new CreateLabelBean[size];
        }
    };

    @Override
    public int describeContents() {
        // No file descriptors are written, so no special content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.type);
        dest.writeString(this.label);
        dest.writeList(this.userIds);
        dest.writeByte(this.isCheck ? (byte) 1 : (byte) 0);
    }

    public void readFromParcel(Parcel source) {
        this.type = source.readInt();
        this.label = source.readString();
        // Replaces any previous list, so earlier ids are not mixed with the parcel's contents.
        this.userIds = new ArrayList();
        source.readList(this.userIds, Integer.class.getClassLoader());
        this.isCheck = source.readByte() != 0;
    }

}
