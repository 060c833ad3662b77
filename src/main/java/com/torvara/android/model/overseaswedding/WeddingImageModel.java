package com.torvara.android.model.overseaswedding;

import com.torvara.android.model.honeymoon.ItemImageModel;

/**
 * An overseas wedding image: its name and path, as a honeymoon item's image carries them.
 */
public class WeddingImageModel extends ItemImageModel {

    private static final long serialVersionUID = 1L;
}
