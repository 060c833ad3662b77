/*
 * Holds one review: user name and avatar, time, score, picture flag, text, image count and links,
 * anonymous flag, hall, order amount and desk count. Text fields start as "", main_score starts as
 * "1", imageCount and is_anonymous start as "0", and imageArr starts empty. toString builds a
 * debug text from these fields.
 */
package com.torvara.android.model.wedding;

import java.util.ArrayList;

import unnamed.BaseModel;

public class WeddingCommentBean extends BaseModel {
    private static final long serialVersionUID = 2103439658731635532L;
    private String user_name = "";//用户名
    private String user_avatar = "";//用户头像
    private String created = "";//评论时间
    /**
     * Defaults to "1" rather than "", so an unset score still parses as a number.
     */
    private String main_score = "1";//总分
    private String pic_flag = "";//带图
    private String content = "";//评论内容
    /**
     * Kept apart from imageArr, and setting one never changes the other, so callers must keep this
     * count and the list size in step themselves.
     */
    private String imageCount = "0";//图片数量
    /**
     * Starts as "0" and is a text flag, so callers compare strings rather than booleans.
     */
    private String is_anonymous = "0";//是否匿名
    private String hall = "";//厅
    private String orderAmount = "";//总金额
    private String deskNum = "";//席位数

    private ArrayList<String> imageArr = new ArrayList<String>();          //评论图片小图链接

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

    public String getCreated() {
        return created;
    }

    public void setCreated(String created) {
        this.created = created;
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

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getImageCount() {
        return imageCount;
    }

    public void setImageCount(String imageCount) {
        this.imageCount = imageCount;
    }

    public ArrayList<String> getImageArr() {
        return imageArr;
    }

    public void setImageArr(ArrayList<String> imageArr) {
        this.imageArr = imageArr;
    }

    public String getIs_anonymous() {
        return is_anonymous;
    }

    public void setIs_anonymous(String is_anonymous) {
        this.is_anonymous = is_anonymous;
    }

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

    @Override
    public String toString() {
        // Lists every field except user_avatar, each in single quotes. For example, content "hi"
        // and imageArr [a, b] give ..., content='hi', ..., imageArr=[a, b]}. A null field prints
        // as null.
        return "WeddingCommentBean{" +
                "user_name='" + user_name + '\'' +
                ", created='" + created + '\'' +
                ", main_score='" + main_score + '\'' +
                ", pic_flag='" + pic_flag + '\'' +
                ", content='" + content + '\'' +
                ", imageCount='" + imageCount + '\'' +
                ", is_anonymous='" + is_anonymous + '\'' +
                ", hall='" + hall + '\'' +
                ", orderAmount='" + orderAmount + '\'' +
                ", deskNum='" + deskNum + '\'' +
                ", imageArr=" + imageArr +
                '}';
    }
}
