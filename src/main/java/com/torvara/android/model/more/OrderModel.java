/*
 * Holds an order reply: the code and msg strings, two booleans read by getNewOrder and getNewUser,
 * and order_id. Nothing is computed.
 */
package com.torvara.android.model.more;

import unnamed.BaseModel;

public class OrderModel extends BaseModel {

    private static final long serialVersionUID = 1L;
    /**
     * Strings start as "" and both booleans as false, so an unfilled instance reads as empty and
     * false rather than null.
     */
    private String code = "";
    private String msg = "";
    private boolean newOrder;
    private boolean newUser;
    /**
     * The underscore carries into the accessor names getOrder_id and setOrder_id.
     */
    private String order_id = "";

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public boolean getNewOrder() {
        return newOrder;
    }

    public void setNewOrder(boolean newOrder) {
        this.newOrder = newOrder;
    }

    public boolean getNewUser() {
        return newUser;
    }

    public void setNewUser(boolean newUser) {
        this.newUser = newUser;
    }

    public String getOrder_id() {
        return order_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }
}
