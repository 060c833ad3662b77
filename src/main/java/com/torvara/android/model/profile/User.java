/*
 * Holds a user's profile as mutable fields: ids, names, sex, is_new, verified, orderUserId,
 * avatar, city, email, address, zipcode and sync_login_url. Every field except is_new is a string
 * starting as "", so reading an unset field never yields null.
 */
package com.torvara.android.model.profile;

import unnamed.BaseModel;

public class User extends BaseModel {

    private static final long serialVersionUID = 1L;
    private String id = "";
    /**
     * realId, id and orderUserId are separate fields, and no accessor copies one into another.
     */
    private String realId = "";
    private String name = "";
    /**
     * realname is stored apart from name, so setting one leaves the other unchanged.
     */
    private String realname = "";
    private String sex = "";
    /**
     * The only int field. It is 0 until setIs_new runs, and no range is checked.
     */
    private int is_new;
    /**
     * verified is a string, not a boolean, so callers compare its text.
     */
    private String verified = "";
    private String orderUserId = "";
    private String avatar = "";
    private String city = "";
    private String email = "";
    private String address = "";
    private String zipcode = "";
    /**
     * Underscored field names such as this one and is_new keep the underscore in their accessors,
     * for example getSync_login_url.
     */
    private String sync_login_url = "";

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getRealId() {
        return realId;
    }

    public void setRealId(String realId) {
        this.realId = realId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getRealname() {
        return realname;
    }

    public void setRealname(String realname) {
        this.realname = realname;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public int getIs_new() {
        return is_new;
    }

    public void setIs_new(int is_new) {
        this.is_new = is_new;
    }

    public String getVerified() {
        return verified;
    }

    public void setVerified(String verified) {
        this.verified = verified;
    }

    public String getOrderUserId() {
        return orderUserId;
    }

    public void setOrderUserId(String orderUserId) {
        this.orderUserId = orderUserId;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getZipcode() {
        return zipcode;
    }

    public void setZipcode(String zipcode) {
        this.zipcode = zipcode;
    }

    public String getSync_login_url() {
        return sync_login_url;
    }

    /**
     * Stores the value as given, so null replaces the empty default.
     */
    public void setSync_login_url(String sync_login_url) {
        this.sync_login_url = sync_login_url;
    }
}
