/*
 * Holds one tip with its content, name, url and type, all strings that start as "", so getters
 * return non-null values until a setter is given null.
 */
package com.torvara.android.model.more;

import unnamed.BaseModel;

public class CopywriterTips extends BaseModel {

    private static final long serialVersionUID = 1L;
    private String content = "";
    private String name = "";
    private String url = "";
    /**
     * The type is stored as given text; nothing here checks it against a fixed set of values.
     */
    private String type = "";

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
