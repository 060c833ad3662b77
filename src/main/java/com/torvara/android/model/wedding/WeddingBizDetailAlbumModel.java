/*
 * Carries one album's fields for a business: ids, names, score, links, flags, logo and image
 * paths, each with a plain getter and setter. Every String field except isFavorite starts as "",
 * so readers get "" rather than null unless a setter is given null.
 */
package com.torvara.android.model.wedding;

import java.util.ArrayList;
import java.util.List;

import unnamed.BaseModel;

public class WeddingBizDetailAlbumModel extends BaseModel {
    /**
     * 服务商详情中的专辑
     */
    private static final long serialVersionUID = 1L;
    /**
     * The "" defaults let display code use these values without a null check, unless a setter
     * stores null.
     */
    private String biz_id = "";
    private String biz = "";
    private String album_name = "";
    /**
     * Held as text, so a caller that needs a number must parse it and handle "" first.
     */
    private String total_main_score = "";
    private String wap_url = "";
    private String cooperating_flag = "";
    private String album_id = "";
    private String layer = "";
    private String bizLogo = "";
    private String thirdCall = "";//第三方合作方
    /**
     * Unlike the other text fields, this one has no default and stays null until setIsFavorite is
     * called.
     */
    private String isFavorite;

    /**
     * Starts as an empty list. setImg_paths stores the given list itself, so the caller's later
     * edits show here.
     */
    private List<String> img_paths = new ArrayList<String>();


    public String getBiz_id() {
        return biz_id;
    }

    public void setBiz_id(String biz_id) {
        this.biz_id = biz_id;
    }

    public String getBiz() {
        return biz;
    }

    public void setBiz(String biz) {
        this.biz = biz;
    }

    public String getAlbum_name() {
        return album_name;
    }


    public void setAlbum_name(String album_name) {
        this.album_name = album_name;
    }

    public List<String> getImg_paths() {
        return img_paths;
    }

    public void setImg_paths(List<String> img_paths) {
        this.img_paths = img_paths;
    }

    /**
     * Static, so it returns the fixed serialVersionUID without needing an instance.
     */
    public static long getSerialversionuid() {
        return serialVersionUID;
    }


    public String getTotal_main_score() {
        return total_main_score;
    }


    public void setTotal_main_score(String total_main_score) {
        this.total_main_score = total_main_score;
    }


    public String getWap_url() {
        return wap_url;
    }


    public void setWap_url(String wap_url) {
        this.wap_url = wap_url;
    }

    public String getCooperating_flag() {
        return cooperating_flag;
    }

    public void setCooperating_flag(String cooperating_flag) {
        this.cooperating_flag = cooperating_flag;
    }

    public String getAlbum_id() {
        return album_id;
    }

    public void setAlbum_id(String album_id) {
        this.album_id = album_id;
    }

    public String getLayer() {
        return layer;
    }

    public void setLayer(String layer) {
        this.layer = layer;
    }

    public String getBizLogo() {
        return bizLogo;
    }

    public void setBizLogo(String bizLogo) {
        this.bizLogo = bizLogo;
    }

    public String getThirdCall() {
        return thirdCall;
    }

    public void setThirdCall(String thirdCall) {
        this.thirdCall = thirdCall;
    }

    public String getIsFavorite() {
        return isFavorite;
    }

    public void setIsFavorite(String isFavorite) {
        this.isFavorite = isFavorite;
    }
}
