/*
 * Adds no fields or methods; it is a BaseModel with only a fixed version id.
 */
package com.torvara.android.model.weddingCelebration;

import unnamed.BaseModel;

public class WeddingCelebrationCouponModel extends BaseModel {

    private static final long serialVersionUID = 1L;
}
