/*
 * Row for a new-friends list, grouped by date: a date header carrying a string, or a message entry
 * carrying a NewUserMsg.
 */
package org.telegram.entity.item;

import org.telegram.entity.response.NewUserMsg;

public class NewFriendsBean {
    public static final int TYPE_DATE = 1;//日期类型
    public static final int TYPE_NEW_USER = 2;//新的用户消息

    public int type;
    public String date;
    public NewUserMsg newUserMsg;
    public boolean isLast = false;//每个日期分组中最后一个item（用户消息），控制分割线显示

    public NewFriendsBean(int type, String date) {
        this.type = type;
        this.date = date;
    }

    /**
     * isLast starts false; the code building the list must call setLast on the final entry of each
     * date group.
     */
    public NewFriendsBean(int type, NewUserMsg newUserMsg) {
        this.type = type;
        this.newUserMsg = newUserMsg;
    }

    public void setLast(boolean last) {
        isLast = last;
    }
}
