/*
 * Holds an app update record as five string fields, each read and written through its own getter
 * and setter with no checks, defaults or conversion.
 */
package com.galdelin.factory.entity;

public class AppUpdateEntity {
    private String fileAddress;
    /**
     * Kept as a String rather than a boolean, so callers compare its text, and nothing here limits
     * which values it may hold.
     */
    private String isUpdate;
    private String updateDescribe;
    private String updateStatus;
    private String versionNumber;

    public String getUpdateStatus() {
        return updateStatus;
    }

    public void setUpdateStatus(String updateStatus) {
        this.updateStatus = updateStatus;
    }

    public String getUpdateDescribe() {
        return updateDescribe;
    }

    public void setUpdateDescribe(String updateDescribe) {
        this.updateDescribe = updateDescribe;
    }

    public String getFileAddress() {
        return fileAddress;
    }

    public void setFileAddress(String fileAddress) {
        this.fileAddress = fileAddress;
    }

    public String getVersionNumber() {
        return versionNumber;
    }

    public void setVersionNumber(String versionNumber) {
        this.versionNumber = versionNumber;
    }

    public String getIsUpdate() {
        return isUpdate;
    }

    public void setIsUpdate(String isUpdate) {
        this.isUpdate = isUpdate;
    }
}
