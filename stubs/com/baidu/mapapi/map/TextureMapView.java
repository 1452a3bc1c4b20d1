// Stand-in for the Baidu map SDK (served by no registry; no map tiles can be had): the view of a
// BaiduMap. Draws a plain map background, the markers and the user's position where the camera puts
// them (Web Mercator at the camera's zoom), and pans the camera with a drag.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;

public class TextureMapView extends View {

    private final BaiduMap map = new BaiduMap(this);
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float lastX;
    private float lastY;
    private boolean dragging;

    public TextureMapView(Context context) {
        super(context);
    }

    public TextureMapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaiduMap getMap() {
        return map;
    }

    public void showZoomControls(boolean show) {
        // the stand-in has no zoom buttons
    }

    /**
     * Empty here, whereas the SDK's onResume and onPause resume and pause its map rendering, which
     * this plain View lacks.
     */
    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
        // Only the overlay list is cleared, whereas the SDK's onDestroy releases the whole map.
        map.overlays.clear();
    }

    private double worldSize() {
        return 256 * Math.pow(2, map.getMapStatus().zoom);
    }

    private static double mercatorX(double longitude) {
        return (longitude + 180) / 360;
    }

    private static double mercatorY(double latitude) {
        double sin = Math.sin(Math.toRadians(Math.max(-85, Math.min(85, latitude))));
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }

    PointF toScreen(LatLng point) {
        LatLng center = map.getMapStatus().target;
        double size = worldSize();
        return new PointF((float) ((mercatorX(point.longitude) - mercatorX(center.longitude)) * size + getWidth() / 2f),
                (float) ((mercatorY(point.latitude) - mercatorY(center.latitude)) * size + getHeight() / 2f));
    }

    private LatLng centerMovedBy(float dx, float dy) {
        LatLng center = map.getMapStatus().target;
        double size = worldSize();
        double x = mercatorX(center.longitude) - dx / size;
        double y = mercatorY(center.latitude) - dy / size;
        double longitude = x * 360 - 180;
        double latitude = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y))));
        return new LatLng(latitude, longitude);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        map.onLaidOut();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(0xffe8efe0);
        for (Overlay overlay : new ArrayList<>(map.overlays)) {
            overlay.draw(canvas, this);
        }
        MyLocationData data = map.myLocationData;
        if (map.myLocationEnabled && data != null) {
            PointF point = toScreen(new LatLng(data.latitude, data.longitude));
            Bitmap custom = map.myLocationConfiguration == null || map.myLocationConfiguration.customMarker == null
                    ? null : map.myLocationConfiguration.customMarker.getBitmap(getContext());
            if (custom != null) {
                canvas.drawBitmap(custom, point.x - custom.getWidth() / 2f, point.y - custom.getHeight() / 2f, null);
            } else {
                paint.setColor(0xffffffff);
                canvas.drawCircle(point.x, point.y, 14, paint);
                paint.setColor(0xff1e88e5);
                canvas.drawCircle(point.x, point.y, 10, paint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!map.scrollGesturesEnabled()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                dragging = false;
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging) {
                    dragging = true;
                    map.gestureStart();
                }
                map.gestureMove(centerMovedBy(event.getX() - lastX, event.getY() - lastY));
                lastX = event.getX();
                lastY = event.getY();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    map.gestureEnd();
                }
                return true;
            default:
                return true;
        }
    }
}
