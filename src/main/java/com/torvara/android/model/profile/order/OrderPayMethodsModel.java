/*
 * Holds the pay methods offered for an order as a map from a key to a MethodModel, plus a
 * defaultMethod string naming one of them.
 */
package com.torvara.android.model.profile.order;

import java.util.HashMap;

import unnamed.BaseModel;

public class OrderPayMethodsModel extends BaseModel {

    private static final long serialVersionUID = 1L;

    /**
     * A static nested bean for one method, holding name, remark, and an isAvailable flag that is
     * kept as a string rather than a boolean.
     */
    public static class MethodModel extends BaseModel {
        private static final long serialVersionUID = 1L;
        private String name = "";
        private String remark = "";
        private String isAvailable = "";

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getRemark() {
            return remark;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        public String getIsAvailable() {
            return isAvailable;
        }

        public void setIsAvailable(String isAvailable) {
            this.isAvailable = isAvailable;
        }
    }

    /**
     * Unlike the other fields, this map has no initializer, so getPayMethods returns null until
     * setPayMethods runs.
     */
    private HashMap<String, MethodModel> payMethods;
    /**
     * defaultMethod is not checked against the map's keys, so a lookup with it can return null.
     */
    private String defaultMethod = "";

    public HashMap<String, MethodModel> getPayMethods() {
        return payMethods;
    }

    public void setPayMethods(HashMap<String, MethodModel> payMethods) {
        this.payMethods = payMethods;
    }

    public String getDefaultMethod() {
        return defaultMethod;
    }

    public void setDefaultMethod(String defaultMethod) {
        this.defaultMethod = defaultMethod;
    }

}
