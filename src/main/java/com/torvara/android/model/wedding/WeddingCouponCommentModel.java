/*
 * Holds one coupon review as fastjson parses it. The @JSONField names tie each annotated field to
 * its JSON key, and two nested objects carry the review's pictures and its extra order details.
 * Counts and scores are kept as strings, so callers must parse them before any arithmetic or
 * comparison. Fields with initializers keep those values when the JSON leaves a key out, while the
 * two nested objects stay null until something sets them.
 */
package com.torvara.android.model.wedding;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.ArrayList;

import unnamed.BaseModel;

public class WeddingCouponCommentModel extends BaseModel {

    @JSONField(name = "total")
    private String total = "";  //评论总数

    @JSONField(name = "user_name")
    private String user_name = ""; //用户名

    @JSONField(name = "user_avatar")
    private String user_avatar = "";  //用户头像

    @JSONField(name = "main_score")
    private String main_score = ""; //评论分数

    @JSONField(name = "pic_flag")
    private String pic_flag = "1"; //图片标识

    @JSONField(name = "is_anonymous")
    private String is_anonymous = "0"; //是否匿名

    @JSONField(name = "content")
    private String content = "";   //内容

    private CouponCommentImage couponCommentImage;

    private CouponCommentExtra couponCommentExtra;


    /**
     * Non-static inner class, so each instance is tied to an enclosing WeddingCouponCommentModel;
     * imageCount is stored apart from the images list, and nothing here computes one from the
     * other.
     */
    public class CouponCommentImage {
        @JSONField(name = "count")
        private String imageCount = "0"; //图片数量

        @JSONField(name = "images")
        private ArrayList<String> images = new ArrayList<String>();

        public String getImageCount() {
            return imageCount;
        }

        public void setImageCount(String imageCount) {
            this.imageCount = imageCount;
        }

        public ArrayList<String> getImages() {
            return images;
        }

        public void setImages(ArrayList<String> images) {
            this.images = images;
        }
    }

    /**
     * Also a non-static inner class; all three values stay strings, the amount included, and each
     * is an empty string when its key is absent.
     */
    public class CouponCommentExtra {

        @JSONField(name = "hall")
        private String hall = ""; //婚礼厅

        @JSONField(name = "orderAmount")
        private String orderAmount = "";  //消费金额

        @JSONField(name = "deskNum")
        private String deskNum = ""; //桌数

        public String getHall() {
            return hall;
        }

        public void setHall(String hall) {
            this.hall = hall;
        }

        public String getOrderAmount() {
            return orderAmount;
        }

        public void setOrderAmount(String orderAmount) {
            this.orderAmount = orderAmount;
        }

        public String getDeskNum() {
            return deskNum;
        }

        public void setDeskNum(String deskNum) {
            this.deskNum = deskNum;
        }
    }


    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public String getUser_avatar() {
        return user_avatar;
    }

    public void setUser_avatar(String user_avatar) {
        this.user_avatar = user_avatar;
    }

    public String getMain_score() {
        return main_score;
    }

    public void setMain_score(String main_score) {
        this.main_score = main_score;
    }

    public String getPic_flag() {
        return pic_flag;
    }

    public void setPic_flag(String pic_flag) {
        this.pic_flag = pic_flag;
    }

    public String getIs_anonymous() {
        return is_anonymous;
    }

    public void setIs_anonymous(String is_anonymous) {
        this.is_anonymous = is_anonymous;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public CouponCommentImage getCouponCommentImage() {
        return couponCommentImage;
    }

    public void setCouponCommentImage(CouponCommentImage couponCommentImage) {
        this.couponCommentImage = couponCommentImage;
    }

    public CouponCommentExtra getCouponCommentExtra() {
        return couponCommentExtra;
    }

    public void setCouponCommentExtra(CouponCommentExtra couponCommentExtra) {
        this.couponCommentExtra = couponCommentExtra;
    }

}
