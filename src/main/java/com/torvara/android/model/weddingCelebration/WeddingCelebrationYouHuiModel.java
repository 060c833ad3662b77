/*
 * Adds no fields or methods beyond a fixed version id on BaseModel.
 */
package com.torvara.android.model.weddingCelebration;

import unnamed.BaseModel;

public class WeddingCelebrationYouHuiModel extends BaseModel {

    private static final long serialVersionUID = 1L;
}
