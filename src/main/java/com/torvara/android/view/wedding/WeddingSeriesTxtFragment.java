/*
 * Shows a series' package properties as labelled rows under five groups, hiding each row whose
 * value is empty and each group whose rows are all empty. setProperties must be called before the
 * view is built: createContentView looks up every view and then calls bindTexts once. bindTexts
 * fills each row's text and calls one update*Visibility method per group. Each of those methods
 * checks values through isEmptyValue, first for the group as a whole and then row by row. Nothing
 * is bound again later, so properties set after the view exists are not shown until the view is
 * recreated.
 */
package com.torvara.android.view.wedding;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torvara.android.BaseFragment;
import com.torvara.android.hoteljingxuan.R;
import com.torvara.android.model.wedding.WeddingSeriesPropertysModel;

public class WeddingSeriesTxtFragment extends BaseFragment {
    private View senceGroupLayout;
    private View senceOutLayout;
    private View senceInLayout;
    private View photoLocationLayout;
    private View grapGroupLayout;
    private View grapLayout;
    private View makeupLayout;
    private View albumLayout;
    private View photoframeLayout;
    private View commentLayout;
    private View albumGroupLayout;

    // 造型
    private View zaoxingGroupLayout;
    private View brideLayout;
    private View groomLayout;
    private View clothLayout;

    // 照片
    private View photoGroupLayout;
    private View photobaseLayout;
    private View photodesignLayout;
    private View photodiskLayout;

    private TextView brideValue;
    private TextView groomValue;
    private TextView clothValue;
    private TextView photobaseValue;
    private TextView photodesignValue;
    private TextView photodiskValue;

    // 拍摄
    private TextView senceOutValue;
    private TextView senceInValue;

    // 摄影
    private TextView photographValue;
    private TextView makeupValue;
    private TextView photolocationValue;

    // 附加
    private TextView albumValue;
    private TextView photoframeValue;
    private TextView commentValue;
    /**
     * Null until setProperties is called. While it is null, bindTexts does nothing and every row
     * keeps what the layout defines.
     */
    WeddingSeriesPropertysModel properties;

    @Override
    public Object getAnalyticsScreenName() {
        return "WeddingSeriesDetailTxtFragment";
    }
    
    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.wedding_series_detail_txt_layout, null);
        brideValue = (TextView) root.findViewById(R.id.txt_bride_value);
        groomValue = (TextView) root.findViewById(R.id.txt_groom_value);
        clothValue = (TextView) root.findViewById(R.id.txt_cloth_value);
        photobaseValue = (TextView) root.findViewById(R.id.txt_photobase_value);
        photodesignValue = (TextView) root.findViewById(R.id.txt_photodesign_value);
        photodiskValue = (TextView) root.findViewById(R.id.txt_photodisk_value);

        senceOutValue = (TextView) root.findViewById(R.id.txt_sence_out_value);
        senceInValue = (TextView) root.findViewById(R.id.txt_sence_in_value);

        photolocationValue = (TextView) root.findViewById(R.id.txt_photolocation_value);
        photographValue = (TextView) root.findViewById(R.id.txt_photograp_value);
        makeupValue = (TextView) root.findViewById(R.id.txt_makeup_value);
        albumValue = (TextView) root.findViewById(R.id.txt_album_value);

        photoframeValue = (TextView) root.findViewById(R.id.txt_photoframe_value);
        commentValue = (TextView) root.findViewById(R.id.txt_comment_value);

        // 造型
        zaoxingGroupLayout = root.findViewById(R.id.zaoxing_group_layout);
        brideLayout = root.findViewById(R.id.bride_layout);
        groomLayout = root.findViewById(R.id.groom_layout);
        clothLayout = root.findViewById(R.id.cloth_layout);

        photoGroupLayout = root.findViewById(R.id.photo_group_layout);
        photobaseLayout = root.findViewById(R.id.photobase_layout);
        photodesignLayout = root.findViewById(R.id.photodesign_layout);
        photodiskLayout = root.findViewById(R.id.photodisk_layout);
        // 拍摄
        photoLocationLayout = root.findViewById(R.id.photoLocation_layout);
        senceGroupLayout = root.findViewById(R.id.sence_group_layout);
        senceInLayout = root.findViewById(R.id.sencein_layout);
        senceOutLayout = root.findViewById(R.id.senceout_layout);

        grapGroupLayout = root.findViewById(R.id.grap_group_layout);
        grapLayout = root.findViewById(R.id.grap_layout);
        makeupLayout = root.findViewById(R.id.makeup_layout);

        albumLayout = root.findViewById(R.id.album_layout);
        photoframeLayout = root.findViewById(R.id.photoframe_layout);
        commentLayout = root.findViewById(R.id.comment_layout);
        albumGroupLayout = root.findViewById(R.id.album_group_layout);

        // Binding runs only here, after every view reference above has been assigned, because the
        // update methods use all of them.
        bindTexts();
        return root;
    }

    /**
     * Counts go through format strings from resources, while text values are set as given. Each
     * group's rows are filled before that group's visibility is updated, and emptiness affects
     * only visibility, never the text.
     */
    private void bindTexts() {
        if (null != properties) {
            // The two dress counts share one format string and the three photo counts share
            // another. Each format takes the raw value string.
            brideValue.setText(String.format(getString(R.string.travel_series_detail_format), properties.getBride_dress_num()));
            groomValue.setText(String.format(getString(R.string.travel_series_detail_format), properties.getGroom_dress_num()));
            // The dress comment is shown as plain text, unlike the two counts above it.
            clothValue.setText(properties.getDress_comment());
            updateDressVisibility();
            photobaseValue.setText(String.format(getString(R.string.travel_series_detail_photo_format), properties.getPhoto_base_num()));
            photodesignValue.setText(String.format(getString(R.string.travel_series_detail_photo_format), properties.getPhoto_design_num()));
            photodiskValue.setText(String.format(getString(R.string.travel_series_detail_photo_format), properties.getPhoto_disk_num()));
            updatePhotoVisibility();
            senceOutValue.setText(properties.getPhoto_outdoor());
            senceInValue.setText(properties.getPhoto_indoor());
            updateShootingVisibility();
            photographValue.setText(properties.getService_photograph());
            makeupValue.setText(properties.getService_markup());
            photolocationValue.setText(properties.getPhoto_location());
            updateServiceVisibility();
            albumValue.setText(properties.getAddition_album());
            photoframeValue.setText(properties.getAddition_photoframe());
            commentValue.setText(properties.getAddition_comment());
            updateAdditionalVisibility();

        }
    }

    /**
     * The album group hides only when the album, photo frame and comment values are all empty. For
     * example, with only an album value the group shows with just the album row.
     */
    private void updateAdditionalVisibility() {
        if (isEmptyValue(properties.getAddition_comment()) && isEmptyValue(properties.getAddition_album()) && isEmptyValue(properties.getAddition_photoframe())) {
            albumGroupLayout.setVisibility(View.GONE);
        } else {
            albumGroupLayout.setVisibility(View.VISIBLE);
        }

        if (isEmptyValue(properties.getAddition_album())) {
            albumLayout.setVisibility(View.GONE);
        } else {
            albumLayout.setVisibility(View.VISIBLE);
        }
        if (isEmptyValue(properties.getAddition_photoframe())) {
            photoframeLayout.setVisibility(View.GONE);
        } else {
            photoframeLayout.setVisibility(View.VISIBLE);
        }
        if (isEmptyValue(properties.getAddition_comment())) {
            commentLayout.setVisibility(View.GONE);
        } else {
            commentLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * grapGroupLayout covers the photograph, makeup and photo location rows, so the location row
     * sits in this group and not in the indoor/outdoor one. The group hides only when all three
     * values are empty.
     */
    private void updateServiceVisibility() {
        if (isEmptyValue(properties.getService_markup()) && isEmptyValue(properties.getService_photograph()) && isEmptyValue(properties.getPhoto_location())) {
            grapGroupLayout.setVisibility(View.GONE);
        } else {
            grapGroupLayout.setVisibility(View.VISIBLE);
        }
        if (isEmptyValue(properties.getService_photograph())) {
            grapLayout.setVisibility(View.GONE);
        } else {
            grapLayout.setVisibility(View.VISIBLE);
        }
        if (isEmptyValue(properties.getService_markup())) {
            makeupLayout.setVisibility(View.GONE);
        } else {
            makeupLayout.setVisibility(View.VISIBLE);
        }
        if (isEmptyValue(properties.getPhoto_location())) {
            photoLocationLayout.setVisibility(View.GONE);
        } else {
            photoLocationLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The sence group has two rows, outdoor and indoor, and hides only when both are empty.
     */
    private void updateShootingVisibility() {
        if (isEmptyValue(properties.getPhoto_outdoor()) && isEmptyValue(properties.getPhoto_indoor())) {
            senceGroupLayout.setVisibility(View.GONE);
        } else {
            senceGroupLayout.setVisibility(View.VISIBLE);
        }

        if (isEmptyValue(properties.getPhoto_outdoor())) {
            senceOutLayout.setVisibility(View.GONE);
        } else {
            senceOutLayout.setVisibility(View.VISIBLE);
        }

        if (isEmptyValue(properties.getPhoto_indoor())) {
            senceInLayout.setVisibility(View.GONE);
        } else {
            senceInLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The zaoxing group covers the bride count, the groom count and the dress comment. A count of
     * "0" counts as empty, so bride "0", groom "2" and no comment shows the group with only the
     * groom row.
     */
    private void updateDressVisibility() {
        if (isEmptyValue(properties.getBride_dress_num()) && isEmptyValue(properties.getGroom_dress_num()) && isEmptyValue(properties.getDress_comment())) {
            zaoxingGroupLayout.setVisibility(View.GONE);
        } else {
            zaoxingGroupLayout.setVisibility(View.VISIBLE);
        }

        if (isEmptyValue(properties.getBride_dress_num())) {
            brideLayout.setVisibility(View.GONE);
        } else {
            brideLayout.setVisibility(View.VISIBLE);
        }
        if (isEmptyValue(properties.getGroom_dress_num())) {
            groomLayout.setVisibility(View.GONE);
        } else {
            groomLayout.setVisibility(View.VISIBLE);
        }
        if (isEmptyValue(properties.getDress_comment())) {
            clothLayout.setVisibility(View.GONE);
        } else {
            clothLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Treats null, blank or whitespace-only strings, and exactly "0", as empty. The "0" test uses
     * the untrimmed value, so " 0" counts as a value and its row stays visible.
     */
    private boolean isEmptyValue(String value) {
        if (value == null || value.trim().equals("") || value.equals("0")) {
            return true;
        }
        return false;
    }

    /**
     * The photo group covers the photo_base, photo_design and photo_disk counts with the same
     * all-empty rule. For example, base "30", design "0" and disk "0" shows the group with only
     * the base row.
     */
    private void updatePhotoVisibility() {
        if (isEmptyValue(properties.getPhoto_base_num()) && isEmptyValue(properties.getPhoto_design_num()) && isEmptyValue(properties.getPhoto_disk_num())) {
            photoGroupLayout.setVisibility(View.GONE);
        } else {
            photoGroupLayout.setVisibility(View.VISIBLE);
        }
        if (isEmptyValue(properties.getPhoto_base_num())) {
            photobaseLayout.setVisibility(View.GONE);
        } else {
            photobaseLayout.setVisibility(View.VISIBLE);
        }
        if (isEmptyValue(properties.getPhoto_design_num())) {
            photodesignLayout.setVisibility(View.GONE);
        } else {
            photodesignLayout.setVisibility(View.VISIBLE);
        }
        if (isEmptyValue(properties.getPhoto_disk_num())) {
            photodiskLayout.setVisibility(View.GONE);
        } else {
            photodiskLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Only stores the model. Call it before the fragment's view is created, because the model is
     * read just once, in createContentView.
     */
    public void setProperties(WeddingSeriesPropertysModel properties) {
        this.properties = properties;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
