/*
 * Holds a wedding series detail on top of the fields shared through CommodityDetailModel: the
 * series' own id and cover, a favourite flag, selling points, counts, and several flag and text
 * pairs (back, arrival, event) plus a button label and a list of hot series. Every String starts
 * as "" and both lists start empty, but seriesPropertysModel starts as null.
 */
package com.torvara.android.model.wedding;

import java.util.ArrayList;

public class WeddingSeriesDetailModel extends CommodityDetailModel {

    private static final long serialVersionUID = 1L;
    private String biz_call = "";
    /**
     * A flag kept as a string, not a boolean, so callers compare it as text.
     */
    private String is_favorite = "";
    /**
     * The series' own id; the inherited fields hold only the merchant's bizId.
     */
    private String id = "";
    private String goods_cover = "";
    /**
     * No default, so this stays null until setSeriesPropertysModel is called, unlike
     * TravelDetailModel's propertysModel, which is created at construction; readers must check for
     * null.
     */
    private WeddingSeriesPropertysModel seriesPropertysModel;
    private String revieMain = "";
    /**
     * Created empty so getSellingPoints never returns null unless setSellingPoints is given null;
     * the setter keeps the caller's list itself.
     */
    private ArrayList<String> sellingPoints = new ArrayList<String>();
    private String goodsCount = "";
    /**
     * back, is_arrival and is_event each sit next to a matching text field; all six are plain
     * strings and nothing here ties a flag to its text, so each pair must be set together by the
     * caller.
     */
    private String back = "";
    private String back_text = "";
    private String cooperating_flag = "";
    private String limit_time = "";
    private String url = "";
    private String is_arrival = "";
    private String arrival_text = "";
    private String is_event = "";
    private String event_text = "";
    private String button_text = "";
    /**
     * Kept as text like the other counts, next to goodsCount; the two are set on their own and
     * nothing here relates them.
     */
    private String commoditys_count = "";
    /**
     * Created empty so getHotSeriesModels never returns null unless setHotSeriesModels is given
     * null; the setter keeps the caller's list itself.
     */
    private ArrayList<WeddingSeriesModel> hotSeriesModels = new ArrayList<WeddingSeriesModel>();

    public String getBiz_call() {
        return biz_call;
    }

    public void setBiz_call(String biz_call) {
        this.biz_call = biz_call;
    }

    public String getIs_favorite() {
        return is_favorite;
    }

    public void setIs_favorite(String is_favorite) {
        this.is_favorite = is_favorite;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getGoods_cover() {
        return goods_cover;
    }

    public void setGoods_cover(String goods_cover) {
        this.goods_cover = goods_cover;
    }

    public WeddingSeriesPropertysModel getSeriesPropertysModel() {
        return seriesPropertysModel;
    }

    public void setSeriesPropertysModel(WeddingSeriesPropertysModel seriesPropertysModel) {
        this.seriesPropertysModel = seriesPropertysModel;
    }

    public String getRevieMain() {
        return revieMain;
    }

    public void setRevieMain(String revieMain) {
        this.revieMain = revieMain;
    }

    public ArrayList<String> getSellingPoints() {
        return sellingPoints;
    }

    public void setSellingPoints(ArrayList<String> sellingPoints) {
        this.sellingPoints = sellingPoints;
    }

    public String getGoodsCount() {
        return goodsCount;
    }

    public void setGoodsCount(String goodsCount) {
        this.goodsCount = goodsCount;
    }

    public String getBack() {
        return back;
    }

    public void setBack(String back) {
        this.back = back;
    }

    public String getBack_text() {
        return back_text;
    }

    public void setBack_text(String back_text) {
        this.back_text = back_text;
    }

    public String getCooperating_flag() {
        return cooperating_flag;
    }

    public void setCooperating_flag(String cooperating_flag) {
        this.cooperating_flag = cooperating_flag;
    }

    public String getLimit_time() {
        return limit_time;
    }

    public void setLimit_time(String limit_time) {
        this.limit_time = limit_time;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getIs_arrival() {
        return is_arrival;
    }

    public void setIs_arrival(String is_arrival) {
        this.is_arrival = is_arrival;
    }

    public String getArrival_text() {
        return arrival_text;
    }

    public void setArrival_text(String arrival_text) {
        this.arrival_text = arrival_text;
    }

    public String getIs_event() {
        return is_event;
    }

    public void setIs_event(String is_event) {
        this.is_event = is_event;
    }

    public String getEvent_text() {
        return event_text;
    }

    public void setEvent_text(String event_text) {
        this.event_text = event_text;
    }

    public String getButton_text() {
        return button_text;
    }

    public void setButton_text(String button_text) {
        this.button_text = button_text;
    }

    public String getCommoditys_count() {
        return commoditys_count;
    }

    public void setCommoditys_count(String commoditys_count) {
        this.commoditys_count = commoditys_count;
    }

    public ArrayList<WeddingSeriesModel> getHotSeriesModels() {
        return hotSeriesModels;
    }

    public void setHotSeriesModels(ArrayList<WeddingSeriesModel> hotSeriesModels) {
        this.hotSeriesModels = hotSeriesModels;
    }
}
