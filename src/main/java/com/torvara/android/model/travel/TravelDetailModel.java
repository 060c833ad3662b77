package com.torvara.android.model.travel;

import com.torvara.android.model.wedding.CommodityDetailModel;

/**
 * A travel series (/new/wedding/commodity with travelFlag 1): its cover, travel properties,
 * recommendation index and the merchant's favourite flag. Coupons, activities and the discount text are the detail
 * extras of BaseDetailModel.
 */
public class TravelDetailModel extends CommodityDetailModel {

    private static final long serialVersionUID = 1L;
    private String image = "";
    private TravelSeriesPropertysModel propertysModel = new TravelSeriesPropertysModel();
    private String reviewMain = "";
    private String isBizFav = "";

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public TravelSeriesPropertysModel getPropertysModel() {
        return propertysModel;
    }

    public void setPropertysModel(TravelSeriesPropertysModel propertysModel) {
        this.propertysModel = propertysModel;
    }

    public String getReviewMain() {
        return reviewMain;
    }

    public void setReviewMain(String reviewMain) {
        this.reviewMain = reviewMain;
    }

    public String getIsBizFav() {
        return isBizFav;
    }

    public void setIsBizFav(String isBizFav) {
        this.isBizFav = isBizFav;
    }

}
