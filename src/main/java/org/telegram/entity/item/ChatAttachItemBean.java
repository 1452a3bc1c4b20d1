/*
 * Describes one attach menu entry: an attach type code, a resource id and a display name.
 */
package org.telegram.entity.item;

public class ChatAttachItemBean {
    public int attachType;
    public int resID;
    public String itemName;

    public ChatAttachItemBean(int attachType, int resID, String itemName) {
        this.attachType = attachType;
        this.resID = resID;
        this.itemName = itemName;
    }

}
