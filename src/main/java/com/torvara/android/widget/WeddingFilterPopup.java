/*
 * Filter sheet with three sections: two tag grids backed by SearchTagAdapter, and a three-step
 * price slider whose labels come from numbers found in the price tags' URL strings. Each bind
 * method shows or hides its section and records its default tag. The slider's change listener
 * keeps selectedPrices set to the run of price tags between the two thumbs. Reset puts the slider
 * and each grid back to their defaults; submit passes the current selections to the
 * OnFilterSubmitListener and dismisses the popup.
 */
package com.torvara.android.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.torvara.android.BaseActivity;
import com.torvara.android.hoteljingxuan.R;
import com.torvara.android.model.hotel.SearchTag;
import com.torvara.android.widget.album.SearchTagAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import unnamed.NumberUtils;

public class WeddingFilterPopup extends PopupWindow implements View.OnClickListener {

	private View contentView;
	private OnFilterSubmitListener submitListener;
	/**
	 * Starts empty and is replaced by a new list on each slider change; reset clears it in place.
	 */
	private ArrayList<SearchTag> selectedPrices = new ArrayList<SearchTag>();
	/**
	 * Stays null until reset or submit reads it from a built adapter, so the listener gets null
	 * for a section whose adapter was never created.
	 */
	private ArrayList<SearchTag> selectedModelOne;
	private ArrayList<SearchTag> selectedModelThree;
	private DxlSliderRangeBarThreeStep priceRangeBar;
	private SearchTagAdapter modelOneAdapter;
	private SearchTagAdapter modelThreeAdapter;
	/**
	 * Put back as the only selected tag when reset is pressed.
	 */
	private SearchTag defaultModelOneTag;
	private SearchTag defaultModelThreeTag;
	/**
	 * The slider's thumb positions index into this list when selectedPrices is worked out.
	 */
	private ArrayList<SearchTag> priceTags;
	/**
	 * Cast to BaseActivity when the adapters are created, so the popup must be built with a
	 * BaseActivity.
	 */
	private Context context;

	public WeddingFilterPopup(Context context) {
		LayoutInflater inflater = LayoutInflater.from(context);
		contentView = inflater.inflate(R.layout.wedding_filter_pop_layout, null);
		setContentView(contentView);

		contentView.findViewById(R.id.tv_replay).setOnClickListener(this);
		contentView.findViewById(R.id.tv_submit).setOnClickListener(this);
		setFocusable(true);
		setOutsideTouchable(true);
		update();
		this.context = context;
		setBackgroundDrawable(new ColorDrawable(0));
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setAnimationStyle(R.style.filter_popwin_anim_style);

	}

	public void setSubmitListener(OnFilterSubmitListener listener) {
		submitListener = listener;
	}

	/**
	 * The adapter is built only on the first enabled call with a non-empty list; later calls reuse
	 * it and ignore new items. setSelectedTags runs on it in either case, so the first enabled
	 * call must pass a non-empty list.
	 */
	public void bindModelOne(String itemName, ArrayList<SearchTag> items, SearchTag defaultTag, boolean enableFilter) {
		defaultModelOneTag = defaultTag;
		LinearLayout model1 = (LinearLayout) contentView.findViewById(R.id.ll_model1);
		// Disabled sections are made INVISIBLE rather than GONE, so they still take up their
		// space.
		if (!enableFilter) {
			model1.setVisibility(View.INVISIBLE);
		} else {
			model1.setVisibility(View.VISIBLE);

			TextView modelTitle = (TextView) contentView.findViewById(R.id.tv_model1);
			DxlGridView modelGrid = (DxlGridView) contentView.findViewById(R.id.gv_model1);
			modelTitle.setText(itemName);

			if (!items.isEmpty() && modelOneAdapter == null) {
				modelOneAdapter = new SearchTagAdapter((BaseActivity) context, items);

			}
			ArrayList<SearchTag> selectTags = new ArrayList<SearchTag>();
			selectTags.add(defaultTag);
			modelOneAdapter.setSelectedTags(selectTags);
			modelGrid.setAdapter(modelOneAdapter);
		}
	}

	public void bindPriceModel(String itemName, ArrayList<SearchTag> items, boolean enableFilter) {
		priceTags = items;
		LinearLayout model2 = (LinearLayout) contentView.findViewById(R.id.ll_model2);
		if (!enableFilter) {
			model2.setVisibility(View.INVISIBLE);
		} else {
			TextView modelTitle = (TextView) contentView.findViewById(R.id.tv_model2);
			modelTitle.setText(itemName);
			model2.setVisibility(View.VISIBLE);

			priceRangeBar = (DxlSliderRangeBarThreeStep) contentView.findViewById(R.id.filter_price_sliderrangebar);

			// Example: prices 500 and 1000 become ￥500 and ￥1000; ￥0 is put first and ￥1000+ added
			// last, and the plain ￥1000 is removed, giving ￥0, ￥500, ￥1000+.
			List<String> ranges = buildPriceOptions();
			ranges.add(0, "￥0");
			ranges.add(ranges.get(ranges.size() - 1) + "+");
			ranges.remove(ranges.size() - 2);
			priceRangeBar.setLabels(ranges.toArray(new String[ranges.size()]));
			priceRangeBar.setOnSliderRangeBarChangeListener(new DxlSliderRangeBarThreeStep.OnSliderRangeBarChangeListener() {

				@Override
				public void onRangeChanged(DxlSliderRangeBarThreeStep sliderRangeBar, int selectedA, int selectedB) {
					// Thumb positions are used directly as indexes into priceTags.
					selectedPrices = selectTagRange(selectedA, selectedB, priceTags);
				}
			});
		}
	}

	/**
	 * Follows the same rules as bindModelOne, for the third section.
	 */
	public void bindModelThree(String itemName, ArrayList<SearchTag> items, SearchTag defaultTag, boolean enableFilter) {
		defaultModelThreeTag = defaultTag;
		LinearLayout model3 = (LinearLayout) contentView.findViewById(R.id.ll_model3);
		if (!enableFilter) {
			model3.setVisibility(View.INVISIBLE);
		} else {
			model3.setVisibility(View.VISIBLE);

			TextView modelTitle = (TextView) contentView.findViewById(R.id.tv_model3);
			DxlGridView modelGrid = (DxlGridView) contentView.findViewById(R.id.gv_model3);
			modelTitle.setText(itemName);

			if (!items.isEmpty() && modelThreeAdapter == null) {
				modelThreeAdapter = new SearchTagAdapter((BaseActivity) context, items);
			}

			ArrayList<SearchTag> selectTags = new ArrayList<SearchTag>();
			selectTags.add(defaultTag);
			modelThreeAdapter.setSelectedTags(selectTags);
			modelGrid.setAdapter(modelThreeAdapter);
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.tv_replay:
			// Reset empties the price selection and resets the slider; each grid goes back to its
			// default tag alone.
			if (selectedPrices != null) {
				selectedPrices.clear();
				if (priceRangeBar != null) {
					priceRangeBar.reset();
				}

			}
			if (modelOneAdapter != null) {
				// Clears and refills the list that getSelectedTags returns, then notifies the
				// adapter so the grid redraws.
				selectedModelOne = modelOneAdapter.getSelectedTags();
				selectedModelOne.clear();
				selectedModelOne.add(defaultModelOneTag);
				modelOneAdapter.notifyDataSetChanged();

			}
			if (modelThreeAdapter != null) {
				selectedModelThree = modelThreeAdapter.getSelectedTags();
				selectedModelThree.clear();
				selectedModelThree.add(defaultModelThreeTag);
				modelThreeAdapter.notifyDataSetChanged();
			}
			break;
		case R.id.tv_submit:
			// Submitting dismisses the popup even when no listener is set.
			if (submitListener != null) {
				if (modelThreeAdapter != null) {
					selectedModelThree = modelThreeAdapter.getSelectedTags();
				}
				if (modelOneAdapter != null) {
					selectedModelOne = modelOneAdapter.getSelectedTags();
				}
				submitListener.onFilterSubmit(selectedModelOne, selectedPrices, selectedModelThree);
			}
			dismiss();
			break;
		default:
			break;
		}
	}

	public interface OnFilterSubmitListener {
		public void onFilterSubmit(ArrayList<SearchTag> filterOne, ArrayList<SearchTag> filterPrices,
				ArrayList<SearchTag> filterThree);
	}

	/**
	 * Scans each tag's URL for digit runs. Because \d* also matches empty strings, empty matches
	 * and a lone "0" are skipped; duplicates are dropped, and the rest are sorted by number before
	 * the ￥ prefix is added.
	 */
	private List<String> buildPriceOptions() {
		List<String> priceOptions = new ArrayList<String>();
		try {
			for (SearchTag tagConfig : priceTags) {
				String regEx = "\\d*";
				Pattern pattern = Pattern.compile(regEx);
				Matcher matcher = pattern.matcher(tagConfig.getUrl());
				// For a URL holding "300" and "1000", this yields those two strings in turn.
				while (matcher.find()) {
					if ("".equals(matcher.group())) {
						continue;
					}
					if ("0".equals(matcher.group())) {
						continue;
					}

					String price = matcher.group();

					if (!priceOptions.contains(price)) {
						priceOptions.add(price);
					}

				}
			}
			// Sorting uses NumberUtils.toInt, so "1000" comes after "500" instead of before it as
			// in plain string order.
			Collections.sort(priceOptions, new Comparator() {

				@Override
				public int compare(Object x, Object y) {
					return compareNumeric((String) x, (String) y);
				}

				public int compareNumeric(String price1, String price2) {
					return NumberUtils.toInt(price1) - NumberUtils.toInt(price2);
				}

			});
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Runs even if scanning failed, prefixing whatever options were collected; replacing each
		// entry in place keeps the order.
		for (int i = 0; i < priceOptions.size(); ++i) {

			String option = "￥" + priceOptions.get(i);
			priceOptions.remove(i);
			priceOptions.add(i, option);

		}
		return priceOptions;
	}

	/**
	 * Returns the tags from beginIndex through endIndex inclusive; if an index error occurs, it is
	 * caught and the tags gathered so far are returned.
	 */
	public static ArrayList<SearchTag> selectTagRange(int beginIndex, int endIndex, ArrayList<SearchTag> allTags) {
		ArrayList<SearchTag> result = new ArrayList<SearchTag>();
		try {
			// When endIndex is the last position, every tag from beginIndex to the end is
			// collected; with 5 tags, the range 1 to 4 yields four tags.
			if (endIndex == allTags.size() - 1) {
				endIndex = allTags.size();
			}
			for (int index = beginIndex; index <= endIndex; ++index) {
				result.add(allTags.get(index));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
}
