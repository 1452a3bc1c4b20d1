/*
 * Formats a distance in meters as text: below 100 a "within 100" resource string, below 1000 whole
 * meters, otherwise kilometers to one decimal place.
 */
package org.telegram.myUtil;

import com.guoliao.im.R;

import java.math.BigDecimal;

public class DistanceUtil {
    public static String distanceStr(float distance) {
        if (distance < 100) {
            return ResUtil.getS(R.string.DistanceInside, 100);
        } else if (distance < 1000) {
            // Truncates, e.g. 523.9f gives "523m".
            return (int) distance + "m";
        }
        BigDecimal decimal = new BigDecimal(distance);
        // Rounds half-up to one place, e.g. 1250 gives "1.3km" and 1000 gives "1.0km".
        BigDecimal divide = decimal.divide(new BigDecimal("1000"), 1, BigDecimal.ROUND_HALF_UP);
        return divide.toPlainString() + "km";
    }
}
