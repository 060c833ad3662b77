package com.torvara.android.model.search;

/**
 * Extra data of a series search result of this business: the same price and shop as
 * WeddingSeriesSearchExtra.
 */
public class LvPaiSeriesSearchExtra extends WeddingSeriesSearchExtra {
}
