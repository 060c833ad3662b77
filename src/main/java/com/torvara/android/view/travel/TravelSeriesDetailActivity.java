/*
 * Shows the details of one travel photography series, passed in as a serialized
 * TravelSeriesPropertysModel under the extra "series_model". initView finds every value view and
 * row layout before bindData runs, because bindData both fills the values and decides what is
 * visible. Each section follows the same rule: a row is hidden when its value counts as empty by
 * isEmptyValue, and the section's group layout is hidden only when all of its rows are. The
 * destination, hotel and ticket rows are never hidden; hotel and ticket show either the model's
 * comment or a fixed string resource.
 */
package com.torvara.android.view.travel;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.torvara.android.BaseActivity;
import com.torvara.android.hoteljingxuan.R;
import com.torvara.android.model.more.StatModel;
import com.torvara.android.model.travel.TravelSeriesPropertysModel;

import unnamed.PageId;

public class TravelSeriesDetailActivity extends BaseActivity {
    private View albumLayout;
    private TextView albumValue;
    private TextView brideValue;
    private View brideLayout;
    private TextView clothValue;
    private View clothLayout;
    private TextView destValue;
    private TextView groomValue;
    private View groomLayout;
    private View grapGroupLayout;
    private TextView planeValue;
    private TextView hotelValue;
    private View grapLayout;
    private TextView photoBaseValue;
    private View photoBaseLayout;

    private TextView makeupValue;
    private View makeupLayout;

    private TextView photoDiskValue;
    private View photoDiskLayout;
    private TextView outdoorValue;
    private View sceneOutLayout;

    private TextView indoorValue;
    private View sceneInLayout;

    private TextView photoDesignValue;
    private View photoDesignLayout;
    /**
     * Series data read once in initView from the intent extras; every bind and visibility method
     * reads from it.
     */
    TravelSeriesPropertysModel model;
    private TextView photographValue;

    private View photoGroupLayout;
    private View sceneGroupLayout;
    private View zaoxingGroupLayout;

    @Override
    public Object initAnalyticsScreenName() {
        return new StatModel(PageId.P_LvPai_DetailTx_Info);
    }

    @Override
    public void initView(final Bundle bundle) {
        this.setContentView(R.layout.travel_series_detail_info_layout);
        // Requires an intent that carries extras, because getExtras() returns null when an intent
        // has none.
        this.model = (TravelSeriesPropertysModel) this.getIntent().getExtras()
                .getSerializable("series_model");
        this.destValue = (TextView) this.findViewById(R.id.txt_dest_value);
        this.planeValue = (TextView) this.findViewById(R.id.txt_plane_value);
        this.hotelValue = (TextView) this.findViewById(R.id.txt_hotel_value);
        this.brideValue = (TextView) this.findViewById(R.id.txt_bride_value);
        this.groomValue = (TextView) this.findViewById(R.id.txt_groom_value);
        this.clothValue = (TextView) this.findViewById(R.id.txt_cloth_value);
        this.photoBaseValue = (TextView) this
                .findViewById(R.id.txt_photobase_value);
        this.photoDesignValue = (TextView) this
                .findViewById(R.id.txt_photodesign_value);
        this.photoDiskValue = (TextView) this
                .findViewById(R.id.txt_photodisk_value);
        this.outdoorValue = (TextView) this
                .findViewById(R.id.txt_sence_out_value);
        this.indoorValue = (TextView) this
                .findViewById(R.id.txt_sence_in_value);
        this.photographValue = (TextView) this
                .findViewById(R.id.txt_photograp_value);
        this.makeupValue = (TextView) this.findViewById(R.id.txt_makeup_value);
        this.albumValue = (TextView) this.findViewById(R.id.txt_album_value);
        this.zaoxingGroupLayout = this.findViewById(R.id.zaoxing_group_layout);
        this.brideLayout = this.findViewById(R.id.bride_layout);
        this.groomLayout = this.findViewById(R.id.groom_layout);
        this.clothLayout = this.findViewById(R.id.cloth_layout);

        this.photoGroupLayout = this.findViewById(R.id.photo_group_layout);
        this.photoBaseLayout = this.findViewById(R.id.photobase_layout);
        this.photoDesignLayout = this.findViewById(R.id.photodesign_layout);
        this.photoDiskLayout = this.findViewById(R.id.photodisk_layout);
        this.sceneGroupLayout = this.findViewById(R.id.sence_group_layout);
        this.sceneInLayout = this.findViewById(R.id.sencein_layout);
        this.sceneOutLayout = this.findViewById(R.id.senceout_layout);
        this.grapGroupLayout = this.findViewById(R.id.grap_group_layout);
        this.grapLayout = this.findViewById(R.id.grap_layout);
        this.makeupLayout = this.findViewById(R.id.makeup_layout);
        this.albumLayout = this.findViewById(R.id.album_layout);

        // Must run after all the findViewById calls above, since it writes to these views and
        // hides them.
        this.bindData();
    }

    private void bindData() {
        this.destValue.setText(this.model.getTravelDestAll());
        final String travelTicketFlag = this.model.getTravelTicketFlag();
        final String travelHotelFlag = this.model.getTravelHotelFlag();

        // The hotel flag counts as set only when it is exactly "1" or "true". Null, empty, "0",
        // "false" or "TRUE" all show the fixed no-hotel string instead of the hotel comment.
        if (TextUtils.isEmpty(travelHotelFlag)
                || (!travelHotelFlag.equals("1") && !travelHotelFlag
                .equals("true"))) {
            this.hotelValue
                    .setText(this.getString(R.string.travel_detail_hotel_no));
        } else {
            this.hotelValue.setText(this.model.getTravelHotelComment());
        }
        // Same flag rule as the hotel, written the other way round: "1" or "true" shows the ticket
        // comment, anything else the fixed no-ticket string.
        if (!TextUtils.isEmpty(travelTicketFlag)
                && (travelTicketFlag.equals("1") || travelTicketFlag
                .equals("true"))) {
            this.planeValue.setText(this.model.getTravelTicketComment());
        } else {
            this.planeValue
                    .setText(this.getString(R.string.travel_detail_ticket_no));
        }

        // Bride and groom counts go into the same format resource; the text is set even if the row
        // is hidden afterwards.
        this.brideValue
                .setText(String.format(
                        this.getString(R.string.travel_series_detail_format),
                        this.model.getBride_dress_num()));
        this.groomValue
                .setText(String.format(
                        this.getString(R.string.travel_series_detail_format),
                        this.model.getGroom_dress_num()));
        this.clothValue.setText(this.model.getDress_comment());

        // Visibility is decided after the texts are set, and each update method checks the model's
        // values rather than the views' text.
        this.updateDressVisibility();
        // All three photo counts share one photo format resource.
        this.photoBaseValue.setText(String.format(
                this.getString(R.string.travel_series_detail_photo_format),
                this.model.getPhoto_base_num()));

        this.photoDesignValue.setText(String.format(
                this.getString(R.string.travel_series_detail_photo_format),
                this.model.getPhoto_design_num()));
        this.photoDiskValue.setText(String.format(
                this.getString(R.string.travel_series_detail_photo_format),
                this.model.getPhoto_disk_num()));
        this.updatePhotoVisibility();
        this.outdoorValue.setText(this.model.getPhoto_outdoor());
        this.indoorValue.setText(this.model.getPhoto_indoor());
        this.updateSceneVisibility();
        this.photographValue.setText(this.model.getService_photograph());
        this.makeupValue.setText(this.model.getService_markup());
        this.updateServiceVisibility();
        this.albumValue.setText(this.model.getAddition_album());
        this.updateAlbumVisibility();
    }

    /**
     * The album row has no group layout around it, so only the row itself is toggled.
     */
    private void updateAlbumVisibility() {
        if (this.isEmptyValue(this.model.getAddition_album())) {
            this.albumLayout.setVisibility(View.GONE);
        } else {
            this.albumLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The service group stays visible if either photography or makeup has a value; each row then
     * toggles on its own value.
     */
    private void updateServiceVisibility() {
        if (this.isEmptyValue(this.model.getService_markup())
                && this.isEmptyValue(this.model.getService_photograph())) {
            this.grapGroupLayout.setVisibility(View.GONE);
        } else {
            this.grapGroupLayout.setVisibility(View.VISIBLE);
        }
        if (this.isEmptyValue(this.model.getService_photograph())) {
            this.grapLayout.setVisibility(View.GONE);
        } else {
            this.grapLayout.setVisibility(View.VISIBLE);
        }
        if (this.isEmptyValue(this.model.getService_markup())) {
            this.makeupLayout.setVisibility(View.GONE);
        } else {
            this.makeupLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Outdoor and indoor scenes follow the same rule: the group hides only when both are empty.
     */
    private void updateSceneVisibility() {
        if (this.isEmptyValue(this.model.getPhoto_outdoor())
                && this.isEmptyValue(this.model.getPhoto_indoor())) {
            this.sceneGroupLayout.setVisibility(View.GONE);
        } else {
            this.sceneGroupLayout.setVisibility(View.VISIBLE);
        }
        if (this.isEmptyValue(this.model.getPhoto_outdoor())) {
            this.sceneOutLayout.setVisibility(View.GONE);
        } else {
            this.sceneOutLayout.setVisibility(View.VISIBLE);
        }
        if (this.isEmptyValue(this.model.getPhoto_indoor())) {
            this.sceneInLayout.setVisibility(View.GONE);
        } else {
            this.sceneInLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The dress group covers three rows: bride count, groom count and dress comment. For example,
     * bride "2", groom "0" and an empty comment keep the group and the bride row visible and hide
     * the other two rows.
     */
    private void updateDressVisibility() {
        if (this.isEmptyValue(this.model.getBride_dress_num())
                && this.isEmptyValue(this.model.getGroom_dress_num())
                && this.isEmptyValue(this.model.getDress_comment())) {
            this.zaoxingGroupLayout.setVisibility(View.GONE);
        } else {
            this.zaoxingGroupLayout.setVisibility(View.VISIBLE);
        }
        if (this.isEmptyValue(this.model.getBride_dress_num())) {
            this.brideLayout.setVisibility(View.GONE);
        } else {
            this.brideLayout.setVisibility(View.VISIBLE);
        }
        if (this.isEmptyValue(this.model.getGroom_dress_num())) {
            this.groomLayout.setVisibility(View.GONE);
        } else {
            this.groomLayout.setVisibility(View.VISIBLE);
        }
        if (this.isEmptyValue(this.model.getDress_comment())) {
            this.clothLayout.setVisibility(View.GONE);
        } else {
            this.clothLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Treats null, blank or whitespace-only text, and the exact string "0", as empty. The "0"
     * check uses the untrimmed text, so " 0 " and "00" count as values and their rows stay
     * visible.
     */
    private boolean isEmptyValue(final String s) {
        return s == null || s.trim().equals("") || s.equals("0");
    }

    /**
     * The photo group hides only when the base, design and disk counts are all empty; each row
     * follows its own count.
     */
    private void updatePhotoVisibility() {
        if (this.isEmptyValue(this.model.getPhoto_base_num())
                && this.isEmptyValue(this.model.getPhoto_design_num())
                && this.isEmptyValue(this.model.getPhoto_disk_num())) {
            this.photoGroupLayout.setVisibility(View.GONE);
        } else {
            this.photoGroupLayout.setVisibility(View.VISIBLE);
        }
        if (this.isEmptyValue(this.model.getPhoto_base_num())) {
            this.photoBaseLayout.setVisibility(View.GONE);
        } else {
            this.photoBaseLayout.setVisibility(View.VISIBLE);
        }
        if (this.isEmptyValue(this.model.getPhoto_design_num())) {
            this.photoDesignLayout.setVisibility(View.GONE);
        } else {
            this.photoDesignLayout.setVisibility(View.VISIBLE);
        }
        if (this.isEmptyValue(this.model.getPhoto_disk_num())) {
            this.photoDiskLayout.setVisibility(View.GONE);
        } else {
            this.photoDiskLayout.setVisibility(View.VISIBLE);
        }
    }

}
