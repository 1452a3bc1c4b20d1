/*
 * Holds a server string plus two node lists, cn and en. Each node keeps addresses as host:port
 * strings, and its tcp value drives ip() and port(). parseOriginUrl can rewrite tcp from a host
 * name stored in originUrl.
 */
package org.telegram.entity;

import android.text.TextUtils;

import java.util.List;

import org.telegram.myUtil.IPNewUtil;

public class ServerBean {
    String server;
    List<NodeBean> cn;
    List<NodeBean> en;

    public String getServer() {
        return server;
    }

    public void setServer(String server) {
        this.server = server;
    }

    public List<NodeBean> getCn() {
        return cn;
    }

    public void setCn(List<NodeBean> cn) {
        this.cn = cn;
    }

    public List<NodeBean> getEn() {
        return en;
    }

    public void setEn(List<NodeBean> en) {
        this.en = en;
    }

    public static class NodeBean {
        String tcp;
        String udp;
        String remotetcp;
        String remoteudp;
        String originUrl;

        public void setOriginUrl(String originUrl) {
            this.originUrl = originUrl;
        }

        /**
         * Only a non-empty url that is not an IP is resolved; tcp then becomes the
         * IPNewUtil.getHostAddress result joined to IPNewUtil.CURRENT_PORT. Otherwise tcp is left
         * as it was.
         */
        public void parseOriginUrl() {
            if(!TextUtils.isEmpty(originUrl) && !IPNewUtil.isIP(originUrl)) {
                this.tcp = IPNewUtil.getHostAddress(originUrl) + ":" + IPNewUtil.CURRENT_PORT;
            }
        }

        public String getOriginUrl(){
            return originUrl;
        }

        public NodeBean(String ip) {
            tcp = ip;
        }
        public NodeBean(){
        }

        public int getPort(String ip) {
            String[] strs = ip.split(":");
            int port = Integer.parseInt(strs[strs.length - 1]);
            return port;
        }

        public String getIp(String ip) {
            String[] strs = ip.split(":");
            String portStr = strs[strs.length - 1];
            String ipPart = ip.substring(0, ip.length() - portStr.length() - 1);
            return ipPart;
        }

        /**
         * With no tcp value set, this yields an empty host, and port() likewise falls back to a
         * fixed port.
         */
        public String ip() {
            if (tcp == null) {
                return "";
            }
            return getIp(tcp);
        }

        public int port() {
            if (tcp == null) {
                return 12443; // 默认吧
            }
            return getPort(tcp);
        }

        public String getTcp() {
            return tcp;
        }

        public void setTcp(String tcp) {
            this.tcp = tcp;
        }

        public String getUdp() {
            return udp;
        }

        public void setUdp(String udp) {
            this.udp = udp;
        }

        public String getRemotetcp() {
            return remotetcp;
        }

        public void setRemotetcp(String remotetcp) {
            this.remotetcp = remotetcp;
        }

        public String getRemoteudp() {
            return remoteudp;
        }

        public void setRemoteudp(String remoteudp) {
            this.remoteudp = remoteudp;
        }
    }
}
