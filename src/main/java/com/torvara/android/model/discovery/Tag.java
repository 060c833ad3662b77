/*
 * Pairs a tag id with a name, both strings that start empty.
 */
package com.torvara.android.model.discovery;

import unnamed.BaseModel;

public class Tag extends BaseModel {

    private static final long serialVersionUID = 1L;
    private String id = "";
    private String name = "";

    /**
     * Needed beside the two-argument constructor, which would otherwise remove Java's implicit
     * no-argument one.
     */
    public Tag() {
    }

    public Tag(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
