/*
 * Names an uploaded image by its url and by a bucket and key pair, each a string that starts as
 * "".
 */
package com.torvara.android.model.invitations.newcard;

import unnamed.BaseModel;

public class CardImgUploadModel extends BaseModel {

    private static final long serialVersionUID = 1L;
    private String url = "";
    /**
     * The bucket and key are stored apart from url; nothing here derives one from the others.
     */
    private String bucket = "";
    private String key = "";

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getBucket() {
        return bucket;
    }

    public void setBucket(String bucket) {
        this.bucket = bucket;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }
}
