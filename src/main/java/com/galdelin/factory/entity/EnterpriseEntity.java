/*
 * Carries one tenant's enterprise details, an id, a name, two photo strings and a main-tenant
 * flag, as a serializable bean with plain accessors and no validation.
 */
package com.galdelin.factory.entity;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the runtime derives one from the class shape, and adding or
 * renaming fields can stop older serialized copies from loading.
 */
public class EnterpriseEntity implements Serializable{

    private String tenantId;
    private String enterpriseName;
    private String enterprisePhoto;
    private String enterpriseMiniPhoto;
    /**
     * Primitive, so it reads false until set.
     */
    private boolean mainTenant;

    public String getTenantId() {
        return tenantId;
    }

    public void setTenantId(String tenantId) {
        this.tenantId = tenantId;
    }

    public String getEnterpriseName() {
        return enterpriseName;
    }

    public void setEnterpriseName(String enterpriseName) {
        this.enterpriseName = enterpriseName;
    }

    public String getEnterprisePhoto() {
        return enterprisePhoto;
    }

    public void setEnterprisePhoto(String enterprisePhoto) {
        this.enterprisePhoto = enterprisePhoto;
    }

    public String getEnterpriseMiniPhoto() {
        return enterpriseMiniPhoto;
    }

    public void setEnterpriseMiniPhoto(String enterpriseMiniPhoto) {
        this.enterpriseMiniPhoto = enterpriseMiniPhoto;
    }

    public boolean isMainTenant() {
        return mainTenant;
    }

    public void setMainTenant(boolean mainTenant) {
        this.mainTenant = mainTenant;
    }
}
