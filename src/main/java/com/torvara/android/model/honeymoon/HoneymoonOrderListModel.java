/*
 * Holds a page of orders: a list of HoneymoonOrderItemModel rows with a total count, a business
 * name, and code and msg strings. The nested item class carries one order line as strings, and
 * HoneymoonOrderDetailModel reuses that same type for its lines. Every string starts empty, the
 * list starts empty and total starts at 0, and the accessors read or replace fields without
 * checks.
 */
package com.torvara.android.model.honeymoon;

import java.util.ArrayList;
import java.util.List;

import unnamed.BaseModel;

public class HoneymoonOrderListModel extends BaseModel {

    private static final long serialVersionUID = 1L;

    /**
     * One order line with its plan and SKU names, quantity, unit price, amounts, ids, order
     * number, status and creation time, all strings that start empty. Because the class is static,
     * it can be created without an enclosing HoneymoonOrderListModel.
     */
    public static class HoneymoonOrderItemModel extends BaseModel {
        private static final long serialVersionUID = 1L;
        private String img = "";
        private String plan_name = "";
        private String sku_name = "";
        /**
         * num, price, totalAmount and paidAmount are separate strings, and nothing here computes
         * totalAmount from num times price, so a caller doing arithmetic must parse them.
         */
        private String num = "";
        private String orderId = "";
        private String createTime = "";
        private String status = "";
        private String paidAmount = "";
        private String orderNo = "";
        /**
         * plan_id and plan_name are stored independently, as are orderId and orderNo, so setting
         * one does not change its partner.
         */
        private String plan_id = "";
        private String price = "";
        private String totalAmount = "";

        public String getImg() {
            return img;
        }

        public void setImg(String img) {
            this.img = img;
        }

        public String getPlan_name() {
            return plan_name;
        }

        public void setPlan_name(String plan_name) {
            this.plan_name = plan_name;
        }

        public String getSku_name() {
            return sku_name;
        }

        public void setSku_name(String sku_name) {
            this.sku_name = sku_name;
        }

        public String getNum() {
            return num;
        }

        public void setNum(String num) {
            this.num = num;
        }

        public String getOrderId() {
            return orderId;
        }

        public void setOrderId(String orderId) {
            this.orderId = orderId;
        }

        public String getCreateTime() {
            return createTime;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getPaidAmount() {
            return paidAmount;
        }

        public void setPaidAmount(String paidAmount) {
            this.paidAmount = paidAmount;
        }

        public String getOrderNo() {
            return orderNo;
        }

        public void setOrderNo(String orderNo) {
            this.orderNo = orderNo;
        }

        public String getPlan_id() {
            return plan_id;
        }

        public void setPlan_id(String plan_id) {
            this.plan_id = plan_id;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public String getTotalAmount() {
            return totalAmount;
        }

        public void setTotalAmount(String totalAmount) {
            this.totalAmount = totalAmount;
        }
    }

    /**
     * getOrderList returns this list itself and setOrderList keeps the caller's reference, so
     * edits through either reach the model.
     */
    private List<HoneymoonOrderItemModel> orderList = new ArrayList<HoneymoonOrderItemModel>();
    /**
     * Nothing keeps total equal to orderList.size(): after setTotal(45) with 10 rows set, the two
     * report 45 and 10.
     */
    private int total;
    private String bizName = "";
    private String code = "";
    private String msg = "";

    public List<HoneymoonOrderItemModel> getOrderList() {
        return orderList;
    }

    public void setOrderList(List<HoneymoonOrderItemModel> orderList) {
        this.orderList = orderList;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public String getBizName() {
        return bizName;
    }

    public void setBizName(String bizName) {
        this.bizName = bizName;
    }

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

}
