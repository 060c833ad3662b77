/*
 * Describes an image placed on a card page: the box it inherits from CardBoxModel, the image to
 * show, a second image under orgImg, and the scale, offset and angle as strings.
 */
package com.torvara.android.model.invitations.newcard;

public class CardImgModel extends CardBoxModel {

    private static final long serialVersionUID = 1L;
    /**
     * Both image references start null and stay so until set, while the string fields start as "".
     */
    private CardImgUploadModel img;
    private CardImgUploadModel orgImg;
    /**
     * Scale, locationX, locationY and angle are kept as text; any numeric meaning comes from
     * whoever reads them.
     */
    private String scale = "";
    private String locationX = "";
    private String locationY = "";
    private String angle = "";

    public CardImgUploadModel getImg() {
        return img;
    }

    public void setImg(CardImgUploadModel img) {
        this.img = img;
    }

    public CardImgUploadModel getOrgImg() {
        return orgImg;
    }

    public void setOrgImg(CardImgUploadModel orgImg) {
        this.orgImg = orgImg;
    }

    public String getScale() {
        return scale;
    }

    public void setScale(String scale) {
        this.scale = scale;
    }

    public String getLocationX() {
        return locationX;
    }

    public void setLocationX(String locationX) {
        this.locationX = locationX;
    }

    public String getLocationY() {
        return locationY;
    }

    public void setLocationY(String locationY) {
        this.locationY = locationY;
    }

    public String getAngle() {
        return angle;
    }

    public void setAngle(String angle) {
        this.angle = angle;
    }
}
