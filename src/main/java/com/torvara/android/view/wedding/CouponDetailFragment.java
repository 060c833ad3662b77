/*
 * Shows the package rows of a special-offer detail from a model handed in before the view is
 * built, and opens the series introduction for a series id handed in the same way.
 * createContentView fills one row per package field and hides rows that have no text. A tap on the
 * intro row starts the intro activity. Both setters must run before the view is created, because
 * neither one refreshes a view that already exists.
 */
package com.torvara.android.view.wedding;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torvara.android.BaseFragment;
import com.torvara.android.hoteljingxuan.R;
import com.torvara.android.model.wedding.WeddingCouponDetailModel;

/**
 * The package part of the special-offer detail: service, dresses, photo products and shooting of
 * the series, with a row that opens the full series introduction.
 */
public class CouponDetailFragment extends BaseFragment implements View.OnClickListener {

    private WeddingCouponDetailModel couponDetail;
    private String seriesId;

    @Override
    public Object getAnalyticsScreenName() {
        return "CouponDetailFragment";
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.wedding_coupon_detail_fragment, null);
        // With no detail set, every row stays as the layout defines it, but the intro row is still
        // given its click listener.
        if (couponDetail != null) {
            setRow(view, R.id.coupon_series_service_layout, R.id.coupon_series_service, couponDetail.getSeriesService());
            setRow(view, R.id.coupon_series_dress_layout, R.id.coupon_series_dress, couponDetail.getSeriesDress());
            setRow(view, R.id.coupon_series_product_layout, R.id.coupon_series_product, couponDetail.getSeriesPhotoProduct());
            setRow(view, R.id.coupon_series_take_layout, R.id.coupon_series_take, couponDetail.getSeriesPhotoTake());
        }
        view.findViewById(R.id.coupon_series_intro_layout).setOnClickListener(this);
        return view;
    }

    private void setRow(View root, int layoutId, int textId, String value) {
        // Null or empty text hides the whole row through its layout id. Otherwise only the text
        // view is filled, and the row keeps the visibility it was inflated with.
        if (TextUtils.isEmpty(value)) {
            root.findViewById(layoutId).setVisibility(View.GONE);
        } else {
            ((TextView) root.findViewById(textId)).setText(value);
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(activity, WeddingCouponDetailIntroActivity.class);
        intent.putExtra("series_id_key", seriesId);
        jumpActivity(intent);
    }

    public void setCouponDetail(WeddingCouponDetailModel couponDetail) {
        this.couponDetail = couponDetail;
    }

    public void setSeriesId(String seriesId) {
        this.seriesId = seriesId;
    }
}
