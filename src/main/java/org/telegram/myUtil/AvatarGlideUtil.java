/*
 * Passes the call to AvatarUtil.loadAvatar unchanged and adds nothing of its own.
 */
package org.telegram.myUtil;

import android.widget.ImageView;

import org.telegram.tgnet.TLRPC;

/**
 * Avatar into a plain ImageView, as the member lists show it.
 */
public class AvatarGlideUtil {

    public static void loadAvatar(TLRPC.User user, ImageView imageView) {
        AvatarUtil.loadAvatar(user, imageView);
    }
}
