/*
 * A model type that declares nothing beyond BaseModel except its serialVersionUID.
 */
package com.torvara.android.model;

import unnamed.BaseModel;

public class EventStatistics extends BaseModel {

    private static final long serialVersionUID = 1L;
}
