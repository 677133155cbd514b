/*
 * Holds a reply for a web page: a type string, a numeric code, a message, and a DataBean of device
 * and app details. Those details include brand, model, manufacturer, uuid, app version and a list
 * of package names. Only setters fill the bean, and it neither converts nor checks the values it
 * is given.
 */
package com.core.sdk.module;

import java.util.List;

/**
 * Reply handed to a web page (TopWebCallback).
 */
public class JSCallbackModule {

    /**
     * type is a plain string, not an enum, so any value can be set.
     */
    private String type;
    /**
     * code is an int, while the fields in DataBean are all strings or a list.
     */
    private int code;
    private String msg;
    private DataBean data;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Static nested, so a DataBean can be built on its own and then set onto a module.
     */
    public static class DataBean {

        /**
         * packages is the only list; it stays null unless setPackages is called, so it reads as
         * null rather than empty.
         */
        private List<String> packages;
        private String brand;
        private String mac;
        private String model;
        private String manufacturer;
        private String imei;
        private String uuid;
        /**
         * apppacketid, appver and appverid are strings, the same type as SDKEntity.SDKVER,
         * SDKEntity.SDKVERID and SDKManager.getPacketid().
         */
        private String apppacketid;
        private String appver;
        private String appverid;
        private String apppacketname;

        public List<String> getPackages() {
            return packages;
        }

        public void setPackages(List<String> packages) {
            this.packages = packages;
        }

        public String getBrand() {
            return brand;
        }

        public void setBrand(String brand) {
            this.brand = brand;
        }

        public String getMac() {
            return mac;
        }

        public void setMac(String mac) {
            this.mac = mac;
        }

        public String getModel() {
            return model;
        }

        public void setModel(String model) {
            this.model = model;
        }

        public String getManufacturer() {
            return manufacturer;
        }

        public void setManufacturer(String manufacturer) {
            this.manufacturer = manufacturer;
        }

        public String getImei() {
            return imei;
        }

        public void setImei(String imei) {
            this.imei = imei;
        }

        public String getUuid() {
            return uuid;
        }

        public void setUuid(String uuid) {
            this.uuid = uuid;
        }

        public String getApppacketid() {
            return apppacketid;
        }

        public void setApppacketid(String apppacketid) {
            this.apppacketid = apppacketid;
        }

        public String getAppver() {
            return appver;
        }

        public void setAppver(String appver) {
            this.appver = appver;
        }

        public String getAppverid() {
            return appverid;
        }

        public void setAppverid(String appverid) {
            this.appverid = appverid;
        }

        public String getApppacketname() {
            return apppacketname;
        }

        public void setApppacketname(String apppacketname) {
            this.apppacketname = apppacketname;
        }
    }
}
