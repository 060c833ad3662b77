/*
 * Holds one business review: who wrote it, the text, the score and several flags as strings, plus
 * an optional group of images carried by the inner BizCommentImages. Every String field starts as
 * "" and the image list starts empty, so getters return non-null values until a setter is given
 * null. bizCommentImages alone starts null and stays so until setBizCommentImages is called.
 * Setters store the given references as they are, without copying.
 */
package com.torvara.android.model.hotel;

import java.util.ArrayList;

import unnamed.BaseModel;

public class BizComments extends BaseModel {

    private static final long serialVersionUID = 1L;

    /**
     * Non-static inner class, so each instance holds a reference to an enclosing BizComments and
     * must be created through one, as outer.new BizCommentImages().
     */
    public class BizCommentImages extends BaseModel {
        private static final long serialVersionUID = 1L;
        /**
         * The count is kept as text apart from imageUrl; nothing here keeps it equal to
         * imageUrl.size().
         */
        private String count = "";
        private ArrayList<String> imageUrl = new ArrayList<String>();

        public String getCount() {
            return count;
        }

        public void setCount(String count) {
            this.count = count;
        }

        public ArrayList<String> getImageUrl() {
            return imageUrl;
        }

        /**
         * Keeps the caller's list itself, so later changes to that list show up through
         * getImageUrl.
         */
        public void setImageUrl(ArrayList<String> imageUrl) {
            this.imageUrl = imageUrl;
        }
    }

    private String total = "";
    private String user_name = "";
    private String content = "";
    private String user_avatar = "";
    private String main_score = "";
    /**
     * Null until setBizCommentImages runs, so readers must check it before calling its getters.
     */
    private BizCommentImages bizCommentImages;
    private String pic_flag = "";
    private String is_anonymous = "";
    private String hall_name = "";
    private String order_amount = "";
    private String desk_num = "";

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

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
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

    public BizCommentImages getBizCommentImages() {
        return bizCommentImages;
    }

    public void setBizCommentImages(BizCommentImages bizCommentImages) {
        this.bizCommentImages = bizCommentImages;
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

    public String getHall_name() {
        return hall_name;
    }

    public void setHall_name(String hall_name) {
        this.hall_name = hall_name;
    }

    public String getOrder_amount() {
        return order_amount;
    }

    public void setOrder_amount(String order_amount) {
        this.order_amount = order_amount;
    }

    public String getDesk_num() {
        return desk_num;
    }

    public void setDesk_num(String desk_num) {
        this.desk_num = desk_num;
    }

}
