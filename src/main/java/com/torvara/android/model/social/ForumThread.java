/*
 * A forum thread type that adds no fields to what it inherits.
 */
package com.torvara.android.model.social;

import unnamed.BaseModel;

public class ForumThread extends BaseModel {

    private static final long serialVersionUID = 1L;
}
