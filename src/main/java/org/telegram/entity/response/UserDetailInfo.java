/*
 * Plain holder of four public int fields, with no base class and no SerializedOrder tags.
 */
package org.telegram.entity.response;

public class UserDetailInfo {
    public int be_support_num;
    public int follow_from_num;
    public int follow_state;
    public int follow_to_num;
}
