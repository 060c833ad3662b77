package com.torvara.android.model.hotel;

import unnamed.BaseModel;

public class SearchTag extends BaseModel {

    private static final long serialVersionUID = 1L;
    private String url = "";
    private String name = "";
    private String type = "";
    private String id = "";

    public SearchTag() {
    }

    public SearchTag(String id, String name, String url, String type) {
        this.id = id;
        this.name = name;
        this.url = url;
        this.type = type;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Tags are the same when name and url are, as the filter views compare them: a fresh tag
     * (such as the 3-step screens' preselected "不限") matches the list entry in contains, remove
     * and indexOf. Names tell apart tags sharing an empty url; urls tell apart tags named alike.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof SearchTag)) {
            return false;
        }
        SearchTag other = (SearchTag) o;
        return same(name, other.name) && same(url, other.url);
    }

    @Override
    public int hashCode() {
        return 31 * (name == null ? 0 : name.hashCode()) + (url == null ? 0 : url.hashCode());
    }

    private static boolean same(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }
}
