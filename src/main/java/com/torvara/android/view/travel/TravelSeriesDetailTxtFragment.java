/*
 * Shows the text details of a travel photo series from a TravelSeriesPropertysModel supplied
 * through setModel. createContentView inflates the layout, caches every value label and row
 * container, and then calls fillData once. fillData writes each section's text and then calls that
 * section's visibility helper. Each helper hides every row whose value isEmptyValue treats as
 * empty, and hides the whole section when all its rows are empty. fillData runs only during view
 * creation, so setModel must be called before the view exists; a later call does not update the
 * screen.
 */
package com.torvara.android.view.travel;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torvara.android.BaseFragment;
import com.torvara.android.hoteljingxuan.R;
import com.torvara.android.model.travel.TravelSeriesPropertysModel;

public class TravelSeriesDetailTxtFragment extends BaseFragment {

	/**
	 * These labels are cached in createContentView. All of them except destination, plane and
	 * hotel have a matching row container below, and that row's visibility follows the model value
	 * rather than the label text.
	 */
	private TextView destValue;
	private TextView planeValue;
	private TextView hotelValue;
	private TextView brideValue;
	private TextView groomValue;
	private TextView clothValue;

	private TextView photoBaseValue;
	private TextView photoDesignValue;
	private TextView photoDiskValue;
	private TextView sceneOutValue;
	private TextView sceneInValue;

	private TextView photographValue;
	private TextView makeupValue;

	private TextView photoLocationValue;
	private TextView albumValue;
	private TextView photoFrameValue;
	private TextView commentValue;

	// option group
	private View zaoxingGroupLayout;
	/**
	 * These are the row containers for the optional values and the section containers that wrap
	 * them. Only the update*Visibility helpers change them, and only while a model is set.
	 */
	private View brideLayout;
	private View groomLayout;
	private View clothLayout;
	private View photoGroupLayout;
	private View photoBaseLayout;
	private View photoDesignLayout;
	private View photoDiskLayout;
	private View photoLocationLayout;
	private View sceneGroupLayout;
	private View sceneInLayout;
	private View sceneOutLayout;
	private View photographGroupLayout;
	private View photographLayout;
	private View makeupLayout;
	private View albumGroupLayout;
	private View albumLayout;
	private View photoFrameLayout;
	private View commentLayout;

	/**
	 * Set through setModel and read only by fillData and the visibility helpers. When it is null,
	 * every label and row keeps its state from the XML layout.
	 */
	TravelSeriesPropertysModel model;

	@Override
	public Object getAnalyticsScreenName() {
		return "TravelSeriesDetailTxtFragment";
	}

	@Override
	public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated with no parent, so the layout_* attributes on the layout's root are not applied
		// from a parent.
		View view = inflater.inflate(R.layout.travel_series_detail_info_layout, null);
		destValue = (TextView) view.findViewById(R.id.txt_dest_value);
		planeValue = (TextView) view.findViewById(R.id.txt_plane_value);
		hotelValue = (TextView) view.findViewById(R.id.txt_hotel_value);
		brideValue = (TextView) view.findViewById(R.id.txt_bride_value);
		groomValue = (TextView) view.findViewById(R.id.txt_groom_value);
		clothValue = (TextView) view.findViewById(R.id.txt_cloth_value);
		photoBaseValue = (TextView) view.findViewById(R.id.txt_photobase_value);
		photoDesignValue = (TextView) view.findViewById(R.id.txt_photodesign_value);
		photoDiskValue = (TextView) view.findViewById(R.id.txt_photodisk_value);
		photoLocationValue = (TextView) view.findViewById(R.id.txt_photolocation_value);
		sceneOutValue = (TextView) view.findViewById(R.id.txt_sence_out_value);
		sceneInValue = (TextView) view.findViewById(R.id.txt_sence_in_value);
		photographValue = (TextView) view.findViewById(R.id.txt_photograp_value);
		makeupValue = (TextView) view.findViewById(R.id.txt_makeup_value);
		albumValue = (TextView) view.findViewById(R.id.txt_album_value);
		photoFrameValue = (TextView) view.findViewById(R.id.txt_photoframe_value);
		commentValue = (TextView) view.findViewById(R.id.txt_comment_value);

		zaoxingGroupLayout = view.findViewById(R.id.zaoxing_group_layout);
		brideLayout = view.findViewById(R.id.bride_layout);
		groomLayout = view.findViewById(R.id.groom_layout);
		clothLayout = view.findViewById(R.id.cloth_layout);
		photoGroupLayout = view.findViewById(R.id.photo_group_layout);
		photoBaseLayout = view.findViewById(R.id.photobase_layout);
		photoDesignLayout = view.findViewById(R.id.photodesign_layout);
		photoDiskLayout = view.findViewById(R.id.photodisk_layout);
		photoLocationLayout = view.findViewById(R.id.photoLocation_layout);
		sceneGroupLayout = view.findViewById(R.id.sence_group_layout);
		sceneInLayout = view.findViewById(R.id.sencein_layout);
		sceneOutLayout = view.findViewById(R.id.senceout_layout);
		photographGroupLayout = view.findViewById(R.id.grap_group_layout);
		photographLayout = view.findViewById(R.id.grap_layout);
		makeupLayout = view.findViewById(R.id.makeup_layout);
		albumGroupLayout = view.findViewById(R.id.album_group_layout);
		albumLayout = view.findViewById(R.id.album_layout);
		photoFrameLayout = view.findViewById(R.id.photoframe_layout);
		commentLayout = view.findViewById(R.id.comment_layout);

		// Must run after every findViewById above, because fillData and its helpers use all the
		// cached views. This is the only place where the model reaches the screen.
		fillData();
		return view;
	}

	private void fillData() {
		// Without a model, nothing is written and no visibility is changed.
		if (null != model) {
			destValue.setText(model.getTravelDestAll());// 目的地 全球
			String plane = model.getTravelTicketFlag(); // 机票
			String hotel = model.getTravelHotelFlag(); // 酒店

			// The flags are strings, and only "1" or "true" count as yes. Values such as "0",
			// "false", "TRUE" or an empty string show the fixed "no hotel" text instead of the
			// hotel comment.
			if (!TextUtils.isEmpty(hotel) && (hotel.equals("1") || hotel.equals("true"))) {
				hotelValue.setText(model.getTravelHotelComment());
			} else {
				hotelValue.setText(getString(R.string.travel_detail_hotel_no));
			}

			// The ticket flag follows the same rule as the hotel flag above.
			if (!TextUtils.isEmpty(plane) && (plane.equals("1") || plane.equals("true"))) {
				planeValue.setText(model.getTravelTicketComment());
			} else {
				planeValue.setText(getString(R.string.travel_detail_ticket_no));
			}

			// 造型
			brideValue.setText(String.format(getString(R.string.travel_series_detail_format), model.getBride_dress_num()));// 新娘
			// The formatted text is set even when the count is empty or "0". updateDressVisibility
			// then hides that row, so the text is never seen.
			groomValue.setText(String.format(getString(R.string.travel_series_detail_format), model.getGroom_dress_num()));// 新郎
			clothValue.setText(model.getDress_comment());// 礼服
			// Must run after the dress fields are set; it decides from the model values, not from
			// what the labels show.
			updateDressVisibility();

			// 影调
			photoBaseValue.setText(String.format(getString(R.string.travel_series_detail_photo_format), model.getPhoto_base_num()));
			// Photo counts use the photo format string; a count of "0" or blank is formatted but
			// its row is hidden afterwards.
			photoDesignValue.setText(String.format(getString(R.string.travel_series_detail_photo_format), model.getPhoto_design_num()));
			photoDiskValue.setText(String.format(getString(R.string.travel_series_detail_photo_format), model.getPhoto_disk_num()));
			photoLocationValue.setText(model.getPhoto_location());
			updatePhotoVisibility();

			// 场景
			sceneOutValue.setText(model.getPhoto_outdoor());
			// Scene values are shown as plain text; updateSceneVisibility hides a scene that is
			// blank or exactly "0".
			sceneInValue.setText(model.getPhoto_indoor());
			updateSceneVisibility();

			// 助拍
			photographValue.setText(model.getService_photograph());
			// The assistant and makeup service texts are shown as they are; their rows are hidden
			// below when the value is empty.
			makeupValue.setText(model.getService_markup());
			updateServiceVisibility();

			// 附加项
			albumValue.setText(model.getAddition_album());
			// Add-on texts are set before updateAdditionVisibility, which decides on the same
			// model values.
			photoFrameValue.setText(model.getAddition_photoframe());
			commentValue.setText(model.getAddition_comment());
			updateAdditionVisibility();

		}

	}

	/**
	 * 附加项
	 */
	private void updateAdditionVisibility() {
		// The section is hidden only when all three add-ons are empty. For example, album "1" with
		// the frame and comment both null keeps the section and shows only the album row.
		if (isEmptyValue(model.getAddition_comment()) && isEmptyValue(model.getAddition_album()) && isEmptyValue(model.getAddition_photoframe())) {
			albumGroupLayout.setVisibility(View.GONE);
		} else {
			albumGroupLayout.setVisibility(View.VISIBLE);
		}

		if (isEmptyValue(model.getAddition_album())) {
			albumLayout.setVisibility(View.GONE);
		} else {
			albumLayout.setVisibility(View.VISIBLE);
		}

		if (isEmptyValue(model.getAddition_photoframe())) {
			photoFrameLayout.setVisibility(View.GONE);
		} else {
			photoFrameLayout.setVisibility(View.VISIBLE);
		}

		if (isEmptyValue(model.getAddition_comment())) {
			commentLayout.setVisibility(View.GONE);
		} else {
			commentLayout.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * 助拍
	 */
	private void updateServiceVisibility() {

		// Both service values must be empty to hide the section; either one alone keeps it visible
		// with only its own row.
		if (isEmptyValue(model.getService_markup()) && isEmptyValue(model.getService_photograph())) {
			photographGroupLayout.setVisibility(View.GONE);
		} else {
			photographGroupLayout.setVisibility(View.VISIBLE);
		}

		if (isEmptyValue(model.getService_photograph())) { //助理摄影
			photographLayout.setVisibility(View.GONE);
		} else {
			photographLayout.setVisibility(View.VISIBLE);
		}

		if (isEmptyValue(model.getService_markup())) { //妆造
			makeupLayout.setVisibility(View.GONE);
		} else {
			makeupLayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 场景
	 */
	private void updateSceneVisibility() {
		// The scene section hides only when both the outdoor and indoor values are empty; each row
		// is then toggled on its own.
		if (isEmptyValue(model.getPhoto_outdoor()) && isEmptyValue(model.getPhoto_indoor())) {
			sceneGroupLayout.setVisibility(View.GONE);
		} else {
			sceneGroupLayout.setVisibility(View.VISIBLE);
		}

		if (isEmptyValue(model.getPhoto_outdoor())) {
			sceneOutLayout.setVisibility(View.GONE);
		} else {
			sceneOutLayout.setVisibility(View.VISIBLE);
		}

		if (isEmptyValue(model.getPhoto_indoor())) {
			sceneInLayout.setVisibility(View.GONE);
		} else {
			sceneInLayout.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * 造型
	 */
	private void updateDressVisibility() {
		// Example: bride "2", groom "0", comment "" gives a visible section with only the bride
		// row shown, because "0" and blank both count as empty.
		if (isEmptyValue(model.getBride_dress_num()) && isEmptyValue(model.getGroom_dress_num()) && isEmptyValue(model.getDress_comment())) {
			zaoxingGroupLayout.setVisibility(View.GONE);
		} else {
			zaoxingGroupLayout.setVisibility(View.VISIBLE);
		}

		if (isEmptyValue(model.getBride_dress_num())) {
			brideLayout.setVisibility(View.GONE);
		} else {
			brideLayout.setVisibility(View.VISIBLE);
		}

		if (isEmptyValue(model.getGroom_dress_num())) {
			groomLayout.setVisibility(View.GONE);
		} else {
			groomLayout.setVisibility(View.VISIBLE);
		}

		if (isEmptyValue(model.getDress_comment())) {
			clothLayout.setVisibility(View.GONE);
		} else {
			clothLayout.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * value is empty or equal "0"
	 */
	private boolean isEmptyValue(String value) {
		// Null is checked first so that trim cannot throw. Only the blank test trims, and "0" must
		// match exactly, so " 0" or "00" count as non-empty.
		return value == null || value.trim().equals("") || value.equals("0");
	}

	private void updatePhotoVisibility() {
		// The location text counts toward hiding the section, so the section stays visible when
		// only a location is given and all three counts are empty.
		if (isEmptyValue(model.getPhoto_base_num()) && isEmptyValue(model.getPhoto_design_num()) && isEmptyValue(model.getPhoto_disk_num()) && isEmptyValue(model.getPhoto_location())) {
			photoGroupLayout.setVisibility(View.GONE);
		} else {
			photoGroupLayout.setVisibility(View.VISIBLE);
		}
		if (isEmptyValue(model.getPhoto_base_num())) { // 底片
			photoBaseLayout.setVisibility(View.GONE);
		} else {
			photoBaseLayout.setVisibility(View.VISIBLE);
		}

		if (isEmptyValue(model.getPhoto_design_num())) { // 设计
			photoDesignLayout.setVisibility(View.GONE);
		} else {
			photoDesignLayout.setVisibility(View.VISIBLE);
		}

		if (isEmptyValue(model.getPhoto_disk_num())) { // 数码机皮
			photoDiskLayout.setVisibility(View.GONE);
		} else {
			photoDiskLayout.setVisibility(View.VISIBLE);
		}

		if (isEmptyValue(model.getPhoto_location())) { // 场景
			photoLocationLayout.setVisibility(View.GONE);
		} else {
			photoLocationLayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Stores only the reference; call it before the fragment's view is created, because fillData
	 * reads the model only at that point.
	 */
	public void setModel(TravelSeriesPropertysModel model) {
		this.model = model;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}
}
