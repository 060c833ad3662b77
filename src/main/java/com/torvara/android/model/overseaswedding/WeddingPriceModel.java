package com.torvara.android.model.overseaswedding;

import com.torvara.android.model.honeymoon.ItemPriceModel;

/**
 * A priced package of an overseas wedding: the same name, display price and id as a honeymoon
 * package's price.
 */
public class WeddingPriceModel extends ItemPriceModel {

    private static final long serialVersionUID = 1L;
}
