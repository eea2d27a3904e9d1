/*
 * Serializable holder of eight values (package name, network and device identifiers, launch time,
 * and channel, version and client-type strings) with a getter and setter for each and no other
 * logic.
 */
package org.jz.virtual.bean;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java derives one from the class shape; adding, removing or
 * retyping a field changes it, and earlier serialized copies will no longer deserialize.
 */
public class StatisticsBean implements Serializable {
    private String pkname;
    private String ip;
    private String imei;
    private String mac;
    /**
     * Holds a plain long with no unit fixed by this class, so writer and reader must agree on one.
     */
    private long launchtime;
    private String ch;
    private String app_ver;
    private String clienttype;

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getImei() {
        return imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public long getLaunchtime() {
        return launchtime;
    }

    public void setLaunchtime(long launchtime) {
        this.launchtime = launchtime;
    }

    public String getCh() {
        return ch;
    }

    public void setCh(String ch) {
        this.ch = ch;
    }

    public String getApp_ver() {
        return app_ver;
    }

    public void setApp_ver(String app_ver) {
        this.app_ver = app_ver;
    }

    public String getClienttype() {
        return clienttype;
    }

    public void setClienttype(String clienttype) {
        this.clienttype = clienttype;
    }

    public String getPkname() {
        return pkname;
    }

    public void setPkname(String pkname) {
        this.pkname = pkname;
    }
}
