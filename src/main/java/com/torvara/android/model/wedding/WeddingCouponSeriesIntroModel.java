/*
 * Holds the introduction of a coupon series as fastjson fills it. A few top-level strings carry
 * the prices, the shop id and a contact value, and six nested objects each group one part of the
 * package: pictures, locations, costumes, photo counts, service staff and gifts. Only freeProduct
 * carries a @JSONField name, mapping the JSON key "freeProducts"; every other field binds by the
 * property name from its accessors. Nested objects stay null until the JSON or a setter supplies
 * them, every string defaults to empty, and counts remain strings for callers to parse.
 */
package com.torvara.android.model.wedding;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

import unnamed.BaseModel;

public class WeddingCouponSeriesIntroModel extends BaseModel {

    /**
     * Stored as one string with an empty default; nothing here splits it into separate offers.
     */
    private String moreComment = "";    //更多优惠地方

    /**
     * price and marketPrice bind by their own names here, unlike the list entry model, where
     * "price" becomes realPrice and "marketPrice" becomes originName.
     */
    private String price = ""; //券后价

    private String marketPrice = "";    //原价

    private String bizId = "";  //商家id

    /**
     * Bound through getBizCall and setBizCall, so it binds as bizCall, unlike biz_call in the
     * detail model.
     */
    private String bizCall = "";

    /**
     * Each of these nested references is null until set, so a response that lacks a section leaves
     * that section's getter returning null.
     */
    private GoodSImage goodSImage;    //套系图片
    private ShootingLocation shootingLocation;  //拍摄场景
    private CostumeModeling costumeModeling;    //服装搭配
    private TakePhotos takePhotos;  //摄影服务
    private ServiceTeam serviceTeam;    //服务团队
    /**
     * The JSON key is plural ("freeProducts") while the field, getter and setter are singular;
     * changing the annotation would stop the gifts from binding.
     */
    @JSONField(name = "freeProducts")
    private FreeProduct freeProduct;   //赠送惊喜


    public ShootingLocation getShootingLocation() {
        return shootingLocation;
    }

    public void setShootingLocation(ShootingLocation shootingLocation) {
        this.shootingLocation = shootingLocation;
    }

    public CostumeModeling getCostumeModeling() {
        return costumeModeling;
    }

    public void setCostumeModeling(CostumeModeling costumeModeling) {
        this.costumeModeling = costumeModeling;
    }

    public TakePhotos getTakePhotos() {
        return takePhotos;
    }

    public void setTakePhotos(TakePhotos takePhotos) {
        this.takePhotos = takePhotos;
    }

    public ServiceTeam getServiceTeam() {
        return serviceTeam;
    }

    public void setServiceTeam(ServiceTeam serviceTeam) {
        this.serviceTeam = serviceTeam;
    }

    public FreeProduct getFreeProduct() {
        return freeProduct;
    }

    public void setFreeProduct(FreeProduct freeProduct) {
        this.freeProduct = freeProduct;
    }

    public String getMoreComment() {
        return moreComment;
    }

    public void setMoreComment(String moreComment) {
        this.moreComment = moreComment;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getMarketPrice() {
        return marketPrice;
    }

    public void setMarketPrice(String marketPrice) {
        this.marketPrice = marketPrice;
    }

    public String getBizId() {
        return bizId;
    }

    public void setBizId(String bizId) {
        this.bizId = bizId;
    }

    public String getBizCall() {
        return bizCall;
    }

    public void setBizCall(String bizCall) {
        this.bizCall = bizCall;
    }

    public GoodSImage getGoodSImage() {
        return goodSImage;
    }

    public void setGoodSImage(GoodSImage goodSImage) {
        this.goodSImage = goodSImage;
    }

    /**
     * Non-static inner class extending BaseModel; each instance is tied to an enclosing
     * WeddingCouponSeriesIntroModel, and its three strings default to empty.
     */
    public class ShootingLocation extends BaseModel {

        private String photoOutdoor = ""; //户外
        private String photoIndoor = "";  //室内
        private String photoLocationComment = ""; //拍摄场景

        public String getPhotoOutdoor() {
            return photoOutdoor;
        }

        public void setPhotoOutdoor(String photoOutdoor) {
            this.photoOutdoor = photoOutdoor;
        }

        public String getPhotoIndoor() {
            return photoIndoor;
        }

        public void setPhotoIndoor(String photoIndoor) {
            this.photoIndoor = photoIndoor;
        }

        public String getPhotoLocationComment() {
            return photoLocationComment;
        }

        public void setPhotoLocationComment(String photoLocationComment) {
            this.photoLocationComment = photoLocationComment;
        }
    }

    /**
     * The dress counts for bride and groom are strings, not ints, so arithmetic on them needs
     * parsing first; all four fields default to empty.
     */
    public class CostumeModeling extends BaseModel {

        private String brideDressNum = "";  //新娘服装
        private String groomDressNum = ""; //新郎服装
        private String dressComment = ""; //优惠文案
        private String dressAddition = ""; //备注

        public String getBrideDressNum() {
            return brideDressNum;
        }

        public void setBrideDressNum(String brideDressNum) {
            this.brideDressNum = brideDressNum;
        }

        public String getGroomDressNum() {
            return groomDressNum;
        }

        public void setGroomDressNum(String groomDressNum) {
            this.groomDressNum = groomDressNum;
        }

        public String getDressComment() {
            return dressComment;
        }

        public void setDressComment(String dressComment) {
            this.dressComment = dressComment;
        }

        public String getDressAddition() {
            return dressAddition;
        }

        public void setDressAddition(String dressAddition) {
            this.dressAddition = dressAddition;
        }
    }

    /**
     * The counts for base, design and disk photos are kept as strings that default to empty, so a
     * missing key gives "", never null.
     */
    public class TakePhotos extends BaseModel {

        private String photoBaseNum = ""; //底片数
        private String photoDesignNum = ""; //设计数
        private String photoDiskNum = "";  //电子册数
        private String photoComment = ""; //优惠文案

        public String getPhotoBaseNum() {
            return photoBaseNum;
        }

        public void setPhotoBaseNum(String photoBaseNum) {
            this.photoBaseNum = photoBaseNum;
        }

        public String getPhotoDesignNum() {
            return photoDesignNum;
        }

        public void setPhotoDesignNum(String photoDesignNum) {
            this.photoDesignNum = photoDesignNum;
        }

        public String getPhotoDiskNum() {
            return photoDiskNum;
        }

        public void setPhotoDiskNum(String photoDiskNum) {
            this.photoDiskNum = photoDiskNum;
        }

        public String getPhotoComment() {
            return photoComment;
        }

        public void setPhotoComment(String photoComment) {
            this.photoComment = photoComment;
        }
    }

    /**
     * Pairs each service value with its own note field; the four strings are independent, and none
     * is derived from another.
     */
    public class ServiceTeam extends BaseModel {

        private String servicePhotograph = ""; //摄影服务
        private String servicePhotographAdditional = ""; //摄影备注
        private String serviceMarkup = "";  //化妆服务
        private String serviceMarkupAdditional = "";    //化妆备注

        public String getServicePhotograph() {
            return servicePhotograph;
        }

        public void setServicePhotograph(String servicePhotograph) {
            this.servicePhotograph = servicePhotograph;
        }

        public String getServicePhotographAdditional() {
            return servicePhotographAdditional;
        }

        public void setServicePhotographAdditional(String servicePhotographAdditional) {
            this.servicePhotographAdditional = servicePhotographAdditional;
        }

        public String getServiceMarkup() {
            return serviceMarkup;
        }

        public void setServiceMarkup(String serviceMarkup) {
            this.serviceMarkup = serviceMarkup;
        }

        public String getServiceMarkupAdditional() {
            return serviceMarkupAdditional;
        }

        public void setServiceMarkupAdditional(String serviceMarkupAdditional) {
            this.serviceMarkupAdditional = serviceMarkupAdditional;
        }
    }

    /**
     * Four independent gift strings, each empty when absent; the field named table binds as
     * "table" through getTable and setTable.
     */
    public class FreeProduct extends BaseModel {
        private String additionAlbum = "";  //加洗相册
        private String additionPhotoFrame = ""; //加洗照片框
        private String table = ""; //赠送桌
        private String poster = ""; //赠送海报

        public String getAdditionAlbum() {
            return additionAlbum;
        }

        public void setAdditionAlbum(String additionAlbum) {
            this.additionAlbum = additionAlbum;
        }

        public String getAdditionPhotoFrame() {
            return additionPhotoFrame;
        }

        public void setAdditionPhotoFrame(String additionPhotoFrame) {
            this.additionPhotoFrame = additionPhotoFrame;
        }

        public String getTable() {
            return table;
        }

        public void setTable(String table) {
            this.table = table;
        }

        public String getPoster() {
            return poster;
        }

        public void setPoster(String poster) {
            this.poster = poster;
        }
    }

    /**
     * Unlike the other nested classes here, it does not extend BaseModel; both picture lists have
     * no initializer and are null when absent.
     */
    public class GoodSImage {

        private List<String> interior; //套系室内图片列表

        private List<String> outdoorScene;  //套系外景图片列表

        /**
         * Returns the list itself, so callers that add or remove entries change this model; it is
         * null if the JSON had no "interior" key.
         */
        public List<String> getInterior() {
            return interior;
        }

        public void setInterior(List<String> interior) {
            this.interior = interior;
        }

        /**
         * Same as getInterior: returns the live list, or null when "outdoorScene" is absent.
         */
        public List<String> getOutdoorScene() {
            return outdoorScene;
        }

        public void setOutdoorScene(List<String> outdoorScene) {
            this.outdoorScene = outdoorScene;
        }
    }
}
