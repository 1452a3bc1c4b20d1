// Stand-in for the Baidu location SDK (served by no registry): what a LocationClient reports and how
// often (a scan span under 1000 ms means a single fix).
package com.baidu.location;

public class LocationClientOption {

    int scanSpan;
    boolean needAddress;
    boolean needPoiList;

    public void setOpenGps(boolean openGps) {
        // the stand-in's position comes from its setting whatever the source
    }

    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }

    public void setIsNeedAddress(boolean needAddress) {
        this.needAddress = needAddress;
    }

    public void setIsNeedLocationPoiList(boolean needPoiList) {
        this.needPoiList = needPoiList;
    }

    public void setNeedDeviceDirect(boolean needDeviceDirect) {
        // there is no compass: fixes carry no heading
    }

    public void setNeedNewVersionRgc(boolean newVersion) {
        // one address format only
    }

    public void setIgnoreKillProcess(boolean ignore) {
        // no separate location process
    }
}
