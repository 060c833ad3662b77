package com.torvara.android.model.more;

/**
 * An ad of the ad list (CityAdListParser): the target, title, image, type and id of an AdMasModel,
 * without its nested ads.
 */
public class AdModel extends AdMasModel {

    private static final long serialVersionUID = 1L;
}
