package com.torvara.android.model;

import unnamed.BaseModel;

/**
 * One search type icon, read by fastjson from the search icons list (keys name, ico, typeId).
 */
public class SearchIconBean extends BaseModel {

    private static final long serialVersionUID = 1L;
    public String name = "";
    public String ico = "";
    public int typeId;
}
