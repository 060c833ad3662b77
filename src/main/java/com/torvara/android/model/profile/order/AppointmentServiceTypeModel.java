/*
 * Holds one service type's text, description, position and title, each set and read through plain
 * accessors with no checks.
 */
package com.torvara.android.model.profile.order;

import unnamed.BaseModel;

/**
 * 预约服务类型model
 */
public class AppointmentServiceTypeModel extends BaseModel {

    //服务类型
    private String serviceType;
    /**
     * 服务描述
     */
    private String serviceTypeDescribe;

    /**
     * 服务类型index
     */
    private int serviceTypePlace;

    /**
     * Typed CharSequence rather than String, so it can hold any CharSequence implementation, such
     * as styled text, and is returned as given without conversion.
     */
    private CharSequence serviceTypeTitle;

    public String getServiceType() {
        return serviceType;
    }

    public void setServiceType(String serviceType) {
        this.serviceType = serviceType;
    }

    public String getServiceTypeDescribe() {
        return serviceTypeDescribe;
    }

    public void setServiceTypeDescribe(String serviceTypeDescribe) {
        this.serviceTypeDescribe = serviceTypeDescribe;
    }

    public CharSequence getServiceTypeTitle() {
        return serviceTypeTitle;
    }

    public void setServiceTypeTitle(CharSequence serviceTypeTitle) {
        this.serviceTypeTitle = serviceTypeTitle;
    }

    /**
     * A primitive int, so an unset position reads as 0, the same as a position explicitly set to
     * 0.
     */
    public int getServiceTypePlace() {
        return serviceTypePlace;
    }

    public void setServiceTypePlace(int serviceTypePlace) {
        this.serviceTypePlace = serviceTypePlace;
    }
}
