/*
 * Describes one app entry with an id, code, name, icon string and description, plus a mobile path,
 * type and icon path, all held as plain fields behind getters and setters.
 */
package com.galdelin.factory.entity;

public class MyApp {

    /**
     * An int, so an unset id reads 0 rather than null, and callers cannot tell a missing id from
     * id 0.
     */
    private int appId;
    private String appCode;
    private String appName;
    private String appIcos;
    private String desc;

    private String mobilePath;
    /**
     * Also an int that defaults to 0, and the class does not define what each number means.
     */
    private int mobileType;
    private String mobileIconPath;

    public int getAppId() {
        return appId;
    }

    public void setAppId(int appId) {
        this.appId = appId;
    }

    public String getAppCode() {
        return appCode;
    }

    public void setAppCode(String appCode) {
        this.appCode = appCode;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getAppIcos() {
        return appIcos;
    }

    public void setAppIcos(String appIcos) {
        this.appIcos = appIcos;
    }

    public String getMobilePath() {
        return mobilePath;
    }

    public void setMobilePath(String mobilePath) {
        this.mobilePath = mobilePath;
    }

    public int getMobileType() {
        return mobileType;
    }

    public void setMobileType(int mobileType) {
        this.mobileType = mobileType;
    }

    public String getMobileIconPath() {
        return mobileIconPath;
    }

    public void setMobileIconPath(String mobileIconPath) {
        this.mobileIconPath = mobileIconPath;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }
}
