/*
 * Finds which of four navigation apps are installed and opens a chosen one with a destination
 * through its URI scheme. hasMap filters the fixed package list by what is installed and keeps the
 * list order.
 */
package org.telegram.myUtil;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.Location;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

public class MapUtil {
    // 判断是否安装目标应用
    public static boolean isAvilible(Context context, String packageName) {
        // 获取packagemanager
        PackageManager packageManager = context.getPackageManager();
        // 获取所有已安装程序的包信息
        List<PackageInfo> packageInfos = packageManager.getInstalledPackages(0);
        // 用于存储所有已安装程序的包名
        List<String> packageNames = new ArrayList<String>();
        // 从packageInfos中将包名字逐一取出，压入packageNames中
        if (packageInfos != null) {
            // Scans every installed package on each call, and hasMap calls this once per candidate
            // app. On Android 11 and later, package visibility rules can hide packages from this
            // list unless the app declares them.
            for (int i = 0; i < packageInfos.size(); i++) {
                String appName = packageInfos.get(i).packageName;
                packageNames.add(appName);
            }
        }
        // 判断packageNames中是否有目标程序的包名，有TRUE,没有FALSE
        return packageNames.contains(packageName);
    }

    /**
     * Builds a new list on each call, in this order: Baidu, Amap, Tencent, Google.
     */
    public static List<String> mapsList() {
        List<String> maps = new ArrayList<>();
        maps.add("com.baidu.BaiduMap");
        maps.add("com.autonavi.minimap");
        maps.add("com.tencent.map");
        maps.add("com.google.android.apps.maps");
        return maps;
    }

    public static List<String> hasMap(Context context) {
        List<String> maps = MapUtil.mapsList();
        List<String> hasMaps = new ArrayList<>();
        for (int i = 0; i < maps.size(); i++) {
            if (MapUtil.isAvilible(context, maps.get(i))) {
                hasMaps.add(maps.get(i));
            }
        }
        return hasMaps;
    }


    /**
     * 调起百度地图客户端
     *
     * @param location 目的地位置
     */
    public static void toBaidu(Context context, Location location) {
        // Passes latitude then longitude, taken unchanged from the Location.
        Intent intent = new Intent("android.intent.action.VIEW",
            android.net.Uri.parse("baidumap://map/navi?coord_type=gcj02&location=" + location.getLatitude() + ","
                + location.getLongitude()));
        // startActivity throws ActivityNotFoundException if no app handles the scheme, so check
        // with hasMap first. A non-activity Context also needs FLAG_ACTIVITY_NEW_TASK.
        context.startActivity(intent);
    }

    /**
     * 调起高德地图客户端
     *
     * @param location 终点位置
     */
    public static void toGaodeNavi(Context context, Location location) {
        // The start fields are left empty, and the start and destination labels are placed in the
        // URI without encoding.
        Intent intent = new Intent("android.intent.action.VIEW",
            Uri.parse("androidamap://route?sourceApplication=appName&slat=&slon=&sname=我的位置&dlat="
                + location.getLatitude() + "&dlon=" + location.getLongitude() + "&dname=目的地&dev=0&t=2"));
        context.startActivity(intent);
    }

    /**
     * 调起腾讯地图客户端
     *
     * @param location 终点位置
     */
    public static void toTencent(Context context, Location location) {
        // The start coordinates are left empty, and the destination is given as
        // latitude,longitude.
        Intent intent = new Intent("android.intent.action.VIEW",
            Uri.parse("qqmap://map/routeplan?type=drive&from=&fromcoord=&to=目的地&tocoord=" + location.getLatitude() + "," + location.getLongitude() + "&policy=0&referer=appName"));
        context.startActivity(intent);
    }

    /**
     * 调起谷歌地图客户端
     *
     * @param location 终点位置
     */
    public static void toGoogle(Context context, Location location) {
        Intent intent = new Intent(
            "android.intent.action.VIEW",
            android.net.Uri.parse("google.navigation:q=" + location.getLatitude()
                + "," + location.getLongitude()));
        // Limits the intent to the Google Maps app, so no chooser appears.
        intent.setPackage("com.google.android.apps.maps");
        context.startActivity(intent);
    }
}
