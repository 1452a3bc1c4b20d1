/*
 * Looks up strings, colours and drawables from the application-wide resources, turning any lookup
 * failure into a fallback value.
 */
package org.telegram.myUtil;

import android.graphics.drawable.Drawable;

import com.blankj.utilcode.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class ResUtil {

    /**
     * 字符串
     */
    public static String getS(int id, Object... args) {
        // Format args are applied by Resources.getString; a missing id or a bad format gives an
        // empty string.
        try {
            return Utils.getApp().getResources().getString(id, args);
        } catch (Exception e) {
            return "";
        }
    }

    public static String[] getSArray(int... ids) {
        if (ids == null) {
            return null;
        }
        // Each id goes through getS, so an id that cannot be resolved becomes an empty entry
        // instead of aborting the array.
        List<String> list = new ArrayList<>();
        for (int id : ids) {
            list.add(ResUtil.getS(id));
        }
        return list.toArray(new String[ids.length]);
    }

    /**
     * 颜色
     */
    public static int getC(int id) {
        try {
            return Utils.getApp().getResources().getColor(id);
        } catch (Exception e) {
            // On failure this returns 0, which is fully transparent.
            return 0;
        }
    }

    /**
     * 资源
     */
    public static Drawable getD(int id) {
        try {
            return Utils.getApp().getResources().getDrawable(id);
        } catch (Exception e) {
            return null;
        }
    }

}
