/*
 * Holds one reply as four strings: the poster's avatar and user name, the reply text and its post
 * date. Each is empty until set and is stored exactly as passed.
 */
package com.torvara.android.model.discovery;

import unnamed.BaseModel;

public class DiscoveryReply extends BaseModel {

    private static final long serialVersionUID = 1L;
    private String avatar = "";
    private String userName = "";
    private String content = "";
    /**
     * The date stays text with no parsing, so whatever format the setter receives is what the
     * getter returns.
     */
    private String postDate = "";

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getPostDate() {
        return postDate;
    }

    public void setPostDate(String postDate) {
        this.postDate = postDate;
    }
}
