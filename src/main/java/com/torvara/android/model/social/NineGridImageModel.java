/*
 * Wraps a single image url as a model, for lists such as TopicPlate's; the url starts as "".
 */
package com.torvara.android.model.social;

import unnamed.BaseModel;

public class NineGridImageModel extends BaseModel {

    private static final long serialVersionUID = 1L;
    private String url = "";

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
