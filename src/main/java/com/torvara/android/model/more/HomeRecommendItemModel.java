/*
 * Declares no fields or accessors of its own beyond what BaseModel supplies.
 */
package com.torvara.android.model.more;

import unnamed.BaseModel;

public class HomeRecommendItemModel extends BaseModel {

    private static final long serialVersionUID = 1L;
}
