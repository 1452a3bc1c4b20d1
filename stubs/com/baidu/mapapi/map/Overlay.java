// Stand-in for the Baidu map SDK (served by no registry): something drawn on a BaiduMap.
package com.baidu.mapapi.map;

import android.graphics.Canvas;

public abstract class Overlay {

    final BaiduMap map;

    Overlay(BaiduMap map) {
        this.map = map;
    }

    abstract void draw(Canvas canvas, TextureMapView view);
}
