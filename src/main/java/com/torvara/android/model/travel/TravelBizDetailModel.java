package com.torvara.android.model.travel;

import com.torvara.android.model.wedding.WeddingBizDetailModel;

/**
 * A travel merchant (/new/wedding/hunshadetail with travelFlag 1). It holds the same fields as the
 * wedding merchant; HunshaDetailTravelTask fills the ones a travel merchant shows.
 */
public class TravelBizDetailModel extends WeddingBizDetailModel {

    private static final long serialVersionUID = 1L;
}
