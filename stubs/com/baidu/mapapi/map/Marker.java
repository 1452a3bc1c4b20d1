// Stand-in for the Baidu map SDK (served by no registry): an image pinned to a point of a BaiduMap.
package com.baidu.mapapi.map;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;

import com.baidu.mapapi.model.LatLng;

public final class Marker extends Overlay {

    private LatLng position;
    private final BitmapDescriptor icon;
    private final float anchorX;
    private final float anchorY;

    Marker(BaiduMap map, MarkerOptions options) {
        super(map);
        position = options.position;
        icon = options.icon;
        anchorX = options.anchorX;
        anchorY = options.anchorY;
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
        map.invalidate();
    }

    @Override
    void draw(Canvas canvas, TextureMapView view) {
        if (position == null) {
            return;
        }
        PointF point = view.toScreen(position);
        Bitmap bitmap = icon == null ? null : icon.getBitmap(view.getContext());
        if (bitmap == null) {
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(0xffe53935);
            canvas.drawCircle(point.x, point.y, 12, paint);
        } else {
            canvas.drawBitmap(bitmap, point.x - anchorX * bitmap.getWidth(), point.y - anchorY * bitmap.getHeight(), null);
        }
    }
}
