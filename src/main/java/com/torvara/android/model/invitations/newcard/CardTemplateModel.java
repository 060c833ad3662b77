package com.torvara.android.model.invitations.newcard;

/**
 * An invitation card template: its id and preview page, with the pages it is made of (read by
 * CardBaseModel.getModelsFromJson).
 */
public class CardTemplateModel extends CardBaseModel {

    private static final long serialVersionUID = 1L;
    private String tid = "";
    private String previewUrl = "";

    public String getTid() {
        return tid;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    public String getPreviewUrl() {
        return previewUrl;
    }

    public void setPreviewUrl(String previewUrl) {
        this.previewUrl = previewUrl;
    }
}
