/*
 * Shows a three-tab sort bar (brand, sort, filter) whose tabs each open a drop-down PopupWindow
 * built from tags fetched through WeddingCarApi. Tab clicks are bound only after that request
 * ends, and onClick requests the tags again while filterTag is still null. Picks in a popup update
 * the selectedBrand/Sort/Type/Color fields and the tab labels. notifyFilterChanged then passes all
 * four to the listener, logs an analytics event and dismisses the popup. All tabs share one
 * popupWindow field, so a new popup replaces the old one. Brand, type and color exclude each
 * other, while the sort choice is kept across them.
 */
package com.torvara.android.view.weddingCar;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torvara.android.BaseFragment;
import com.torvara.android.hoteljingxuan.R;
import com.torvara.android.model.hotel.SearchTag;
import com.torvara.android.model.weddingCar.WeddingCarFilterTag;
import com.torvara.android.model.weddingCar.WeddingCarFilterTag.CarBrandInfo;
import com.torvara.android.widget.DxlGridView;
import com.torvara.android.widget.DxlImageLayout;
import com.torvara.android.widget.DxlSortTextView;
import com.torvara.library.controller.BusinessHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import unnamed.Analytics;
import unnamed.DataObserver;
import unnamed.DebouncedClickListener;
import unnamed.DensityUtil;
import unnamed.ObserverHub;
import unnamed.ResultCode;
import unnamed.RequestOptions;
import unnamed.WeddingCarApi;

/**
 * Selections reach the host only after setListener has been called; without a listener,
 * notifyFilterChanged still dismisses the popup but reports nothing.
 */
public class WeddingCarSortBarFragment extends BaseFragment implements
		View.OnClickListener {
	private DxlSortTextView brandSortText, smartSortText, filterSortText;
	/**
	 * The one popup shared by all three tabs; each toggle method overwrites it when opening, and
	 * onDestroy sets it to null.
	 */
	private PopupWindow popupWindow;
	private ExpandableListView brandListView;
	private ColorFilterView colorFilterView;
	private TypeFilterView typeFilterView;
	private WeddingCarFilterTag filterTag;
	private OnFilterSelectedListener listener;
	/**
	 * Current filter state, where null means no choice; notifyFilterChanged always sends all four
	 * together, so a stale value here is reported with every later pick.
	 */
	private SearchTag selectedSort, selectedType, selectedColor;
	private CarBrandInfo selectedBrand;
	private LinearLayout brandIndexLayout;
	/**
	 * Letters shown in the brand index bar, with "#" at position 0 standing for the list header;
	 * rebuilt by buildIndexBar and read by indexTouchListener.
	 */
	private List<String> pinyinList = new ArrayList<String>();

	/**
	 * Maps the touch height on the index bar to a letter slot of equal height. Example: bar 300 px
	 * tall, 6 entries, so 50 px per slot; a touch at y=130 gives index 2, which scrolls to group
	 * 1. Returning true consumes the gesture so MOVE events keep arriving while the finger drags.
	 */
	private View.OnTouchListener indexTouchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View view, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
			case MotionEvent.ACTION_MOVE:

				if (pinyinList.size() > 0) {
					// 将y轴的点击位置转化成对应的数据
					int index = (int) (event.getY() / (brandIndexLayout
							.getHeight() / pinyinList.size()));
					// 判断当前数据的大小,避免数据溢出
					if (index >= pinyinList.size()) {
						// A drag below the bar or above it would give an index outside the list,
						// so it is clamped to the last or first slot.
						index = pinyinList.size() - 1;
					} else if (index < 0) {
						index = 0;
					}
					
					// Because "#" was prepended, slot n maps to group n-1; slot 0 jumps to flat
					// position 0, which is the header view holding the hot brands.
					if (index > 0) {
						// 添加标头
						brandListView.setSelectedGroup(--index);
					} else {
						brandListView.setSelection(0);
					}

				}
				break;

			default:
				break;
			}
			return true;
		}
	};

	public void setListener(OnFilterSelectedListener listener) {
		this.listener = listener;
	}
	
	@Override
	public Object getAnalyticsScreenName() {
        return "WeddingCarSortBarFragment";
    }

	/**
	 * Receives all four current selections in one call; any of them may be null.
	 */
	public interface OnFilterSelectedListener {
		public void onFilterSelected(CarBrandInfo brand, SearchTag sort,
				SearchTag type, SearchTag color);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		disableAnalytics();
		super.onCreate(savedInstanceState);
	}

	/**
	 * Tab labels show earlier selections when the fields already hold values, otherwise the
	 * default captions. The observer added here is removed in onDestroy.
	 */
	@Override
	public View createContentView(LayoutInflater inflater,
                                  ViewGroup container, Bundle savedInstanceState) {
		View contentView = inflater.inflate(R.layout.sort_bar_layout, null);
		ObserverHub.getInstance("close_sort_bar_filter").addObserver(popupDismissListener);
		
		// ★★★ 参数初始化，为标题选择框赋值
		brandSortText = (DxlSortTextView) contentView.findViewById(R.id.sortText1);
		smartSortText = (DxlSortTextView) contentView.findViewById(R.id.sortText2);
		filterSortText = (DxlSortTextView) contentView.findViewById(R.id.sortText3);

		brandSortText.setText(selectedBrand != null ? selectedBrand.getName() : "品牌");
		smartSortText.setText(selectedSort != null ? selectedSort.getName() : "智能排序");
		filterSortText.setText(selectedType != null ? selectedType.getName() : "筛选");

		loadFilterTags();
		hasOnScreenNavigation();
		return contentView;
	}
	
	/**
	 * Runs only from the tag request callbacks, so a tab does nothing until that request has
	 * finished.
	 */
	private void bindClickListeners() {
		brandSortText.setOnClickListener(this);
		smartSortText.setOnClickListener(this);
		filterSortText.setOnClickListener(this);
	}

	/**
	 * The request is built with caching enabled; on error the tabs are still bound, so a later tap
	 * goes to onClick, finds filterTag null and requests again.
	 */
	private void loadFilterTags() {
		WeddingCarApi weddingCarApi = new WeddingCarApi(new RequestOptions.Builder().enableCache().build());
		weddingCarApi.getCarTags(new BusinessHandler(this) {
			@Override
			public void onErrorReceived(ResultCode serverError) {
				// The tabs stay clickable so that a tap loads the tags again.
				bindClickListeners();
			}
			
			@Override
			public void onDataReceived(Object data) {
				if (data != null) {
					filterTag = (WeddingCarFilterTag) data;
					// The tabs get click listeners only after the request ends. Every toggle method
					// reads filterTag, so until it is set a click on a tab loads the tags again.
					bindClickListeners();
				}
			}
		});
	}

	/**
	 * Builds the brand popup from scratch on every opening, or dismisses the shown popup if one is
	 * visible. Group header clicks are swallowed so the groups can't collapse. Every group is
	 * expanded right after the adapter is set.
	 */
	private void toggleBrandPopup() {
		if (popupWindow == null
				|| (popupWindow != null && !popupWindow.isShowing())) {
			brandSortText.setSelected(true);
			View contentView = LayoutInflater.from(activity).inflate(R.layout.wedding_car_select_brand_layout, null);
			brandIndexLayout = (LinearLayout) contentView.findViewById(R.id.brand_index_layout);
			brandListView = (ExpandableListView) contentView.findViewById(R.id.brand_listview);
			brandListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
				@Override
				public boolean onGroupClick(ExpandableListView listView, View view, int groupPosition, long id) {
					return true;
				}
			});

			// add marginBottom for lolipop or newer
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && hasOnScreenNavigation()) {
				((RelativeLayout.LayoutParams) brandListView.getLayoutParams()).setMargins(0, 0, 0, getNavigationBarHeight());
			}
			// The hot brand grid stays hidden unless filterTag has at least one hot brand.
			View brandHeaderView = View.inflate(activity, R.layout.wedding_car_select_brand_header_layout, null);
			if (!filterTag.getHotBrands().isEmpty()) {
				LinearLayout chotTagLayout = (LinearLayout) brandHeaderView.findViewById(R.id.hot_brand_layout);
				DxlGridView hoteBrandGridView = (DxlGridView) chotTagLayout.findViewById(R.id.hot_brand_gridview);
				hoteBrandGridView.setAdapter(new HotBrandAdapter(filterTag.getHotBrands()));
				chotTagLayout.setVisibility(View.VISIBLE);
			}
			((TextView) brandHeaderView.findViewById(R.id.btn_all_brand)).setOnClickListener(this);

			// The header is added before setAdapter, an order that older Android versions require
			// for ListView headers.
			brandListView.addHeaderView(brandHeaderView);
			// Must run after brandIndexLayout is looked up above, since it fills that layout.
			buildIndexBar();
			final BrandAdapter brandAdapter = new BrandAdapter(filterTag.getPinyins(), filterTag.getGroupBrands());
			brandListView.setAdapter(brandAdapter);
			for (int i = 0; i < brandAdapter.getGroupCount(); i++) {
				brandListView.expandGroup(i);
			}
			// Any earlier popup is dismissed before the field is overwritten, because only one
			// reference is kept.
			if (popupWindow != null) {
				popupWindow.dismiss();
			}
			popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			popupWindow.setFocusable(true);
			// A background drawable together with focus lets a touch outside the popup, or the
			// back key, dismiss it.
			popupWindow.setBackgroundDrawable(new BitmapDrawable());
			popupWindow.showAsDropDown(brandSortText);
			// 当PopupWindow消失的时候，设置控件为未选中状态
			popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
					brandSortText.setSelected(false);
				}
			});
		} else {
			// A toggle reaching this branch only closes the visible popup, whichever tab opened
			// it.
			if (popupWindow != null && popupWindow.isShowing()) {
				popupWindow.dismiss();
			}
		}
	}

	/**
	 * Copies the pinyins so that adding "#" does not change filterTag's own list. On an empty list
	 * it returns before attaching the touch listener, and pinyinList stays empty, which the size
	 * check in indexTouchListener relies on.
	 */
	private void buildIndexBar() {
		pinyinList = new ArrayList<String>(filterTag.getPinyins());
		if (pinyinList == null || pinyinList.isEmpty()) {
			return;
		}
		pinyinList.add(0, "#");
		brandIndexLayout.removeAllViews();
		brandIndexLayout.measure(0, 0);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// All letter views share one params object with a 5 dp top margin.
		params.topMargin = DensityUtil.dpToPx(getActivity(), 5);
		for (int i = 0, size = pinyinList.size(); i < size; i++) {
			TextView tv = new TextView(activity);
			tv.setText(pinyinList.get(i));
			tv.setGravity(Gravity.CENTER);
			tv.setTextAppearance(getActivity(), R.style.text_15_999999);
			tv.setLayoutParams(params);
			brandIndexLayout.addView(tv);
		}
		brandIndexLayout.setOnTouchListener(indexTouchListener);
	}

	/**
	 * Builds the sort popup each time it opens. The adapter also acts as the item click listener,
	 * so highlighting and reporting happen in SortAdapter.
	 */
	private void toggleSortPopup() {
		if (popupWindow == null
				|| (popupWindow != null && !popupWindow.isShowing())) {
			smartSortText.setSelected(true);
			LayoutInflater mInflater = LayoutInflater.from(getActivity());
			View contenView = mInflater.inflate(R.layout.wedding_car_smart_sort_layout, null);

			final View dismissView = contenView.findViewById(R.id.on_click_dimiss);
			// Alpha 125 of 255 makes the area below the list about half see-through; tapping it
			// closes the popup.
			dismissView.getBackground().setAlpha(125);
			dismissView.invalidate();
			dismissView.setOnClickListener(dismissClickListener);

			ListView listView = (ListView) contenView.findViewById(R.id.list_view);
			SortAdapter adapter = new SortAdapter(getActivity(), filterTag.getSortRules());
			listView.setAdapter(adapter);
			listView.setOnItemClickListener(adapter);

			if (popupWindow != null) {
				popupWindow.dismiss();
			}
			popupWindow = new PopupWindow(contenView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

			// ★★★必须设置该属性，否则无法实现点击PopuWindow之外的地方使pductPopuWindow隐藏
			popupWindow.setBackgroundDrawable(new BitmapDrawable());
			popupWindow.setFocusable(true);
			popupWindow.setBackgroundDrawable(new BitmapDrawable());
			// Every popup is anchored to the first tab, so all of them drop down from the same
			// left edge of the bar.
			popupWindow.showAsDropDown(brandSortText);

			// 当PopupWindow消失的时候，设置控件为未选中状态
			popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
					smartSortText.setSelected(false);
				}
			});
		} else {
			if (popupWindow != null && popupWindow.isShowing()) {
				popupWindow.dismiss();
			}
		}
	}

	/**
	 * Builds one popup holding a type picker and a color picker. When nothing is chosen yet, each
	 * picker starts on the first entry of its list, so getTypes() and getColors() must not be
	 * empty. Opening this popup therefore sets selectedType and selectedColor even without a tap,
	 * and later reports include them.
	 */
	private void toggleFilterPopup() {
		if (popupWindow == null
				|| (popupWindow != null && !popupWindow.isShowing())) {

			filterSortText.setSelected(true);

			View contentView = View.inflate(activity,
					R.layout.wedding_car_filter_style_layout, null);
			typeFilterView = new TypeFilterView(activity);
			typeFilterView.setIsShowDividerView(View.GONE);
			typeFilterView
					.setOnSelectedListener(new TypeFilterView.TypeSelectListener() {
						@Override
						public void onCoverClick() {
							if (popupWindow != null) {
								popupWindow.dismiss();
							}
						}

						@Override
						public void onTagSelected(SearchTag tag) {
							// Picking a type clears brand and color and puts the type name on the
							// filter tab; it reports under code 3.
							selectedType = tag;
							typeFilterView.notifyDataChanged(tag);
							selectedBrand = null;
							selectedColor = null;
							brandSortText.setText("品牌");
							filterSortText.setText(selectedType
									.getName());
							notifyFilterChanged(3);
						}
					});
			if (selectedType == null) {
				selectedType = filterTag.getTypes().get(0);
			}
			typeFilterView._init((ArrayList) filterTag.getTypes(),
					selectedType);
			((LinearLayout) contentView
					.findViewById(R.id.style_filter_container))
					.addView(typeFilterView);
			contentView.requestLayout();

			colorFilterView = new ColorFilterView(activity);
			colorFilterView.setIsShowDividerView(View.GONE);
			colorFilterView.setOnSelectedListener(new ColorFilterView.ColorFilterSelectListener() {
				@Override
				public void onCoverClick() {
					if (popupWindow != null) {
						popupWindow.dismiss();
					}
				}

				@Override
				public void onTagSelected(SearchTag tag) {
					// Picking a color clears brand and type and puts the color name on the filter
					// tab, using the same code 3 as types.
					selectedColor = tag;
					colorFilterView.notifyDataChanged(tag);
					selectedBrand = null;
					selectedType = null;
					brandSortText.setText("品牌");
					filterSortText.setText(selectedColor
							.getName());
					notifyFilterChanged(3);
				}
			});
			if (selectedColor == null) {
				selectedColor = filterTag.getColors().get(0);
			}
			colorFilterView._init((ArrayList) filterTag.getColors(),
					selectedColor);
			((LinearLayout) contentView
					.findViewById(R.id.color_filter_container))
					.addView(colorFilterView);
			contentView.requestLayout();

			final View dimissView = contentView
					.findViewById(R.id.on_click_dimiss);
			dimissView.getBackground().setAlpha(125);
			dimissView.invalidate();

			dimissView.setOnClickListener(dismissClickListener);

			if (popupWindow != null) {
				popupWindow.dismiss();
			}
			popupWindow = new PopupWindow(contentView,
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			// ★★★必须设置该属性，否则无法实现点击PopuWindow之外的地方使pductPopuWindow隐藏
			popupWindow.setBackgroundDrawable(new BitmapDrawable());
			popupWindow.setFocusable(true);
			popupWindow.setBackgroundDrawable(new BitmapDrawable());
			popupWindow.showAsDropDown(brandSortText);
			// 当PopupWindow消失的时候，设置控件为未选中状态
			popupWindow
					.setOnDismissListener(new PopupWindow.OnDismissListener() {
						@Override
						public void onDismiss() {
							filterSortText.setSelected(false);
						}
					});
		} else {
			if (popupWindow != null && popupWindow.isShowing()) {
				popupWindow.dismiss();
			}
		}
	}

	/**
	 * Shared by the sort and filter popups for their dimmed area; it reacts only to the
	 * on_click_dimiss view.
	 */
	DebouncedClickListener dismissClickListener = new DebouncedClickListener() {
		@Override
		public void onViewClick(View v) {

			switch (v.getId()) {
			case R.id.on_click_dimiss:
				if (popupWindow != null)
					popupWindow.dismiss();
				break;
			}

		}
	};
	
	/**
	 * While the tags are missing, a tap only starts loading them again and logs nothing. After
	 * that, each tab tap logs an analytics event before its popup is toggled. The "all brands"
	 * header button clears the brand through selectBrand(null).
	 */
	@Override
	public void onClick(View view) {
		if (filterTag == null) {
			loadFilterTags();
			return;
		}
		Analytics.onEvent(getActivity(), "婚车列表页筛选", "B_HunChu_List_ShaiXuan", "婚车列表页_筛选", null);
		if (view.getId() == R.id.sortText1) {
			toggleBrandPopup();

		} else if (view.getId() == R.id.sortText2) {
			toggleSortPopup();

		} else if (view.getId() == R.id.sortText3) {
			toggleFilterPopup();
		} else if (view.getId() == R.id.btn_all_brand) {
			selectBrand((CarBrandInfo) null);
		}
	}

	/**
	 * 根据类别去回调方法，并统计各个板块的点击事件
	 * 
	 * @param type
	 *            1:品牌回调 2:排序回调 3:筛选回调
	 */
	private void notifyFilterChanged(int type) {
		if (listener != null) {
			listener.onFilterSelected(selectedBrand, selectedSort, selectedType, selectedColor);

			StringBuffer sb = new StringBuffer();

			if (selectedBrand != null
					&& !TextUtils.isEmpty(selectedBrand.getName())) {
				sb.append(selectedBrand.getName());
			}
			if (selectedSort != null
					&& !TextUtils.isEmpty(selectedSort.getName())) {
				sb.append("|").append(selectedSort.getName());
			}
			if (selectedType != null
					&& !TextUtils.isEmpty(selectedType.getName())) {
				sb.append("|").append(selectedType.getName());
			}
			if (selectedColor != null
					&& !TextUtils.isEmpty(selectedColor.getName())) {
				sb.append("|").append(selectedColor.getName());
			}

			// 统计事件
			Map<String, String> map = new HashMap<String, String>();
			map.put("option", sb.toString());
			switch (type) {
			case 1:
				Analytics.onEvent(getActivity(), "婚车列表页筛选", "B_HunChu_List_SX_PinPai", "婚车列表页_筛选_品牌", map);
				break;
			case 2:
				Analytics.onEvent(getActivity(), "婚车列表页筛选", "B_HunChu_List_SX_PaiXu", "婚车列表页_筛选_排序", map);
				break;
			case 3:
				Analytics.onEvent(getActivity(), "婚车列表页筛选", "B_HunChu_List_SX_LeiXingYanSe", "婚车列表页_筛选_类型颜色", map);
				break;

			default:
				break;
			}
		}
		// Dismissal happens even when no listener is set.
		if (popupWindow != null) {
			popupWindow.dismiss();
		}
	}

	/**
	 * A message on the "close_sort_bar_filter" channel closes the popup, but only while this
	 * fragment is visible.
	 */
	DataObserver popupDismissListener = new DataObserver() {

		@Override
		public void onDataChanged(Object o) {
			if (isVisible() && popupWindow != null && popupWindow.isShowing()) {
				popupWindow.dismiss();
			}
		}
	};

	/**
	 * Unregisters the observer added in createContentView so the hub no longer calls into a
	 * destroyed fragment.
	 */
	@Override
	public void onDestroy() {
		ObserverHub.getInstance("close_sort_bar_filter").removeObserver(
				popupDismissListener);
		// The popup is dismissed and dropped so its content views are not kept after destroy.
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
		this.popupWindow = null;
		super.onDestroy();
	}
	
	/**
	 * Highlights the row whose name equals selectedSort's name, since the tag objects may differ.
	 * selectedView holds the last highlighted row so a click can remove its highlight first.
	 */
	private class SortAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {
		
		private List<SearchTag> items;
		
		private Context context;
		
		protected View selectedView; //现已选择的view对象
		
		
		public SortAdapter(Context context,List<SearchTag> items){
			this.context = context;
			setItems(items);
		}
		
		public void setItems(List<SearchTag> listItem){
			// A null list is replaced by an empty one so getCount returns 0 instead of failing.
			this.items = listItem == null ? new ArrayList<SearchTag>() : listItem;
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			SortViewHolder holder = null;
			if (convertView == null) {
				holder = new SortViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.wedding_car_sort_item, null);
				holder.nameText = (TextView) convertView.findViewById(R.id.text_name);
				holder.flagView = convertView.findViewById(R.id.selected_flag);
				convertView.setTag(holder);

			} else {
				holder = (SortViewHolder) convertView.getTag();
			}
			SearchTag item = items.get(position);
			holder.nameText.setText(item.getName());

			// The row's SearchTag is stored on flagView, and onItemClick reads it back from there
			// rather than from the position.
			holder.flagView.setTag(item);

			// 如果当前item是选中的缩影
			if (selectedSort != null && item.getName() != null && item.getName().equals(selectedSort.getName())) {
				highlightItem(convertView, true);
			} else {
				highlightItem(convertView, false);
			}

			return convertView;
		}

		@Override
		public void onItemClick(AdapterView<?> adapterView, View itemView,int position, long id) {
			if (selectedView != null) {
				highlightItem(selectedView, false);
			}
			// The chosen tag is read through the row's holder, so clicks work only on rows built
			// by getView.
			selectedSort  = (SearchTag) ((SortViewHolder) itemView.getTag()).flagView.getTag();
			highlightItem(itemView, true);
			smartSortText.setText(selectedSort.getName());

			notifyFilterChanged(2);
		}
		
		
		/**
		 * Rows without a holder tag are ignored. Selecting also records the row in selectedView;
		 * unselecting leaves that field as it is.
		 */
		public void highlightItem(View itemView, boolean isSelected) {
			if (itemView.getTag() != null) {
				SortViewHolder holder = (SortViewHolder) itemView.getTag();

				if (isSelected) {
					holder.nameText.setTextAppearance(context, R.style.text_14_e83123);
					holder.nameText.setTypeface(Typeface.DEFAULT_BOLD);
					selectedView = itemView;
				} else {
					holder.nameText.setTextAppearance(context,
							R.style.text_14_000000);
					holder.nameText.setTypeface(Typeface.DEFAULT);
				}
			}
		}
		
		class SortViewHolder {
			TextView nameText; // 标签名称
			View flagView; // 选中标志图
		}
	}
	
	/**
	 * Inflates a new view on every call, with no recycling; each cell keeps its CarBrandInfo in
	 * its tag for the click listener.
	 */
	private class HotBrandAdapter extends BaseAdapter {
		private List<CarBrandInfo> brands;
		public HotBrandAdapter(List<CarBrandInfo> brands) {
			this.brands = brands;
		}
		@Override
		public int getCount() {
			return brands.size();
		}
		@Override
		public Object getItem(int i) {
			return brands.get(i);
		}
		@Override
		public long getItemId(int i) {
			return i;
		}
		@Override
		public View getView(int i, View itemView, ViewGroup viewGroup) {
			itemView = View.inflate(getActivity(), R.layout.wedding_car_hot_brand_item, null);
			DxlImageLayout brandLogo = (DxlImageLayout) itemView.findViewById(R.id.brand_logo);
			TextView brandName = (TextView) itemView.findViewById(R.id.brand_name);
			CarBrandInfo brandInfo = brands.get(i);
			brandLogo.displayImage(brandInfo.getLogo());
			brandName.setText(brandInfo.getName());
			itemView.setTag(brandInfo);
			itemView.setOnClickListener(clickListener);
			return itemView;
		}
		private View.OnClickListener clickListener = new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				CarBrandInfo brandInfo = (CarBrandInfo) view.getTag();
				selectBrand(brandInfo);
			}
		};
	}
	
	/**
	 * Groups are the pinyin letters in the given order, and each group's children are looked up by
	 * that letter in the map. A letter with no entry shows as an empty group, and getChild returns
	 * null for it.
	 */
	private class BrandAdapter extends BaseExpandableListAdapter {
	    private List<String> groupNames;
	    LinkedHashMap<String, List<CarBrandInfo>> brandsByPinyin;

	    public BrandAdapter(List<String> pinyins, LinkedHashMap<String, List<CarBrandInfo>> brandsByPinyin) {
	        this.groupNames = pinyins;
	        this.brandsByPinyin = brandsByPinyin;
        }
		@Override
		public int getGroupCount() {
			return groupNames.size();
		}
		@Override
		public int getChildrenCount(int groupPosition) {
	        List<CarBrandInfo> brandList = brandsByPinyin.get(groupNames.get(groupPosition));
	        if (brandList == null) {
	            return 0;
            }
            return brandList.size();
		}
		@Override
		public Object getGroup(int groupPosition) {
			return groupNames.get(groupPosition);
		}
		@Override
		public Object getChild(int groupPosition, int childPosition) {
            List<CarBrandInfo> brandList = brandsByPinyin.get(groupNames.get(groupPosition));
            if (brandList == null) {
                return null;
            }
            return brandList.get(childPosition);
		}
		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}
		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}
		@Override
		public boolean hasStableIds() {
			return false;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded, View view, ViewGroup parent) {
            // Each call builds a new header 30 dp tall, as wide as the screen minus 40 dp, and
            // ignores the recycled view.
            TextView groupView = new TextView(activity);
            groupView.setBackgroundColor(Color.parseColor("#f0f0f0"));
            int groupHeight = DensityUtil.dpToPx(activity, 30);
            groupView.setLayoutParams(new AbsListView.LayoutParams(
                    DensityUtil.getScreenWidth() - DensityUtil.dpToPx(activity, 40),
                    groupHeight));
            groupView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            groupView.setPadding(DensityUtil.dpToPx(activity, 15), 0, 0, 0);
            groupView.setTextAppearance(activity, R.style.text_15_333333);
            groupView.setText(groupNames.get(groupPosition));
            return groupView;
		}
		
		@Override
		public View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View view, ViewGroup parent) {
			BrandViewHolder brandViewHolder;
			if (view == null) {
				view = LayoutInflater.from(activity).inflate(R.layout.wedding_car_brand_list_item, null);

				brandViewHolder = new BrandViewHolder();
                brandViewHolder.itemLayout = (RelativeLayout) view.findViewById(R.id.brand_item_layout);
                brandViewHolder.logoLayout = (DxlImageLayout) view.findViewById(R.id.brand_logo);
                brandViewHolder.nameText = (TextView) view.findViewById(R.id.brand_name);
                brandViewHolder.dividerView = view.findViewById(R.id.divider_view);
                // The click listener is attached once when the row is created, and the brand it
                // acts on is read from the tag refreshed below on each bind.
                brandViewHolder.itemLayout.setOnClickListener(itemClickListener);

			    view.setTag(brandViewHolder);
			} else {
				brandViewHolder = (BrandViewHolder) view.getTag();
			}
            CarBrandInfo brandInfo = (CarBrandInfo) this.getChild(groupPosition, childPosition);
            if (brandInfo != null) {
                brandViewHolder.logoLayout.displayImage(brandInfo.getLogo());
                brandViewHolder.nameText.setText(brandInfo.getName());
            }
            // The tag is set even when null so a recycled row can't keep the previous brand;
            // itemClickListener ignores null tags.
            brandViewHolder.itemLayout.setTag(brandInfo);

            // The divider shows on every child except the last. Example: a group of 3 shows it on
            // children 0 and 1 and hides it on 2; a single-child group shows none.
            int brandCount = getChildrenCount(groupPosition);
            int lastPosition = brandCount - 1;
            if (brandCount > 1 && childPosition != lastPosition) {
                brandViewHolder.dividerView.setVisibility(View.VISIBLE);
            } else {
                brandViewHolder.dividerView.setVisibility(View.GONE);
            }
			return view;
		}
		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return false;
		}

        private class BrandViewHolder {
            RelativeLayout itemLayout;
            DxlImageLayout logoLayout;
            TextView nameText;
            View dividerView;
        }
		
		private View.OnClickListener itemClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View view) {
                CarBrandInfo brandInfo = (CarBrandInfo) view.getTag();
                if (brandInfo != null) {
                    selectBrand(brandInfo);
                }
			}
		};
	}
	
	/**
	 * A null brand means "all brands" and restores the default caption. Any brand choice resets
	 * type and color and the filter tab caption, then reports under code 1.
	 */
	private void selectBrand(CarBrandInfo brandInfo) {
		this.selectedBrand = brandInfo;
		if (selectedBrand != null) {
			brandSortText.setText(selectedBrand.getName());
		} else {
			brandSortText.setText("品牌");
		}
		// 重置筛选为默认值
		selectedType = null;
		selectedColor = null;
		filterSortText.setText("筛选");
		notifyFilterChanged(1);
	}

	// 获取Navigation Bar的高度
	private int getNavigationBarHeight() {
		Resources resources = activity.getResources();
		int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
		int height = resources.getDimensionPixelSize(resourceId);
		return height;
	}

	// 是否存在Navigation Bar
	@SuppressLint("NewApi")
	private boolean hasOnScreenNavigation() {
		boolean hasMenuKey = ViewConfiguration.get(activity).hasPermanentMenuKey();
		boolean hasBackKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);
		return !hasMenuKey && !hasBackKey;
	}
}
