// Stand-in for the Baidu map SDK (served by no registry): which gestures a BaiduMap follows. The
// stand-in's map pans with a drag; it does not rotate, tilt, pinch-zoom or show a compass.
package com.baidu.mapapi.map;

public final class UiSettings {

    boolean scrollGesturesEnabled = true;

    public void setScrollGesturesEnabled(boolean enabled) {
        scrollGesturesEnabled = enabled;
    }

    /**
     * The argument is ignored here, whereas the SDK's setter toggles that gesture.
     */
    public void setRotateGesturesEnabled(boolean enabled) {
    }

    public void setOverlookingGesturesEnabled(boolean enabled) {
    }

    public void setZoomGesturesEnabled(boolean enabled) {
    }

    public void setCompassEnabled(boolean enabled) {
    }
}
