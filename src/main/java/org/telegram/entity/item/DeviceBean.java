/*
 * Wraps one TL_authorization for a device list row, with an isEditState flag set through
 * setEditState.
 */
package org.telegram.entity.item;

import org.telegram.tgnet.TLRPC;

public class DeviceBean {
    public TLRPC.TL_authorization authorization;
    public boolean isEditState;

    public DeviceBean(TLRPC.TL_authorization authorization){
        this.authorization = authorization;
    }

    public void setEditState(boolean state){
        this.isEditState = state;
    }
}
