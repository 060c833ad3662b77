/*
 * Renders one home-page floor for a wedding-service category: a styled header, an optional large
 * featured item and a horizontal list of up to five items that ends in a footer. Callers pass the
 * data and the category key through setDatas and then call refreshView. For HUNYAN and HUNSHA,
 * refreshView takes the first module as the featured item; it then appends a null footer marker,
 * binds the adapter and styles the header from the category map built in init. Item clicks, the
 * header tap and the list's load-more callback each send an analytics event, then open a detail
 * Activity or a deep link chosen by the same category key.
 */
package com.torvara.android.widget.home;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.StrikethroughSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvara.android.BaseActivity;
import com.torvara.android.hoteljingxuan.R;
import com.torvara.android.model.more.HomeIndexModel.HomeModule;
import com.torvara.android.view.hotel.HotelDetailActivity;
import com.torvara.android.view.wedding.WeddingSeriesDetailActivity;
import com.torvara.android.view.weddingCar.WeddingCarDetailActivity;
import com.torvara.android.view.weddingCelebration.WeddingCelebrationSimpleWorksDetailActivity;
import com.torvara.android.widget.DxlImageLayout;
import com.torvara.android.widget.calendar.DxlHorizontalListView;
import com.torvara.android.widget.calendar.HorizontalListView;
import com.torvara.library.PageController;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import unnamed.Analytics;
import unnamed.DebouncedClickListener;
import unnamed.DeepLinkRouter;
import unnamed.ImageSuffixUtil;
import unnamed.MarriageType;

/**
 * The Context must be both a BaseActivity and a PageController, since the click handlers cast
 * mContext to each.
 */
public class HomeBusinessView extends LinearLayout {
	
	private DxlHorizontalListView listView;
	private Context mContext;
	private MyAdapter myAdapter;
	/**
	 * Shared by refreshView, the adapter and the click handlers; after refreshView it holds the
	 * non-featured items plus a trailing null footer marker.
	 */
	ArrayList<HomeModule> modules = new ArrayList<HomeModule>();
	/**
	 * Must be one of the four MarriageType values used as keys in businessItemMap, since
	 * refreshView reads its header style from there.
	 */
	private String pageType;
	private Map<String, BusinessItem> businessItemMap;
	
	private TextView top_title;
	private TextView top_right;
	private TextView top_title_remark;
	
	private TextView jinpai_name;
	private TextView jinpai_price;
	private TextView jinpai_price_2;
	private TextView jinpai_remark;
	private DxlImageLayout imageLayout;
	
	/**
	 * Featured item block, shown only for HUNYAN and HUNSHA; tongji reads its visibility to number
	 * list clicks.
	 */
	public LinearLayout jinPaiGroupLayout;
	public LinearLayout jinpaiGroupHeader;
	public LinearLayout jinpaiGroupBottom;
	
	private DisplayImageOptions bigImgOptions;
	private DisplayImageOptions smallImgOptions;
	
	public HomeBusinessView(Context context) {
		super(context);
		init(context);
	}

	public HomeBusinessView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public HomeBusinessView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}
	
	private void init(Context mContext) {
		this.mContext =mContext;
		View view = LayoutInflater.from(mContext).inflate(R.layout.home_business_comm_layout, this);
			
		listView = (DxlHorizontalListView) view.findViewById(R.id.horizontal_listview);
		jinPaiGroupLayout = (LinearLayout) view.findViewById(R.id.jinpai_group_layout);
		jinpaiGroupBottom = (LinearLayout) view.findViewById(R.id.jinpai_group_bottom);
		jinpaiGroupHeader = (LinearLayout) view.findViewById(R.id.jinpai_group_header);
		
		imageLayout = (DxlImageLayout) view.findViewById(R.id.jinpai_img);
		
		top_title = (TextView) view.findViewById(R.id.top_title);
		top_right = (TextView) view.findViewById(R.id.top_title_right);
		top_title_remark = (TextView) view.findViewById(R.id.top_title_remark);
		
		jinpai_name = (TextView) view.findViewById(R.id.jinpai_name);
		jinpai_price = (TextView) view.findViewById(R.id.jinpai_price);
		jinpai_price_2 = (TextView) view.findViewById(R.id.jinpai_price_2);
		jinpai_remark = (TextView) view.findViewById(R.id.jinpai_remark);
		
		// Both option sets use the same placeholder for loading, an empty URI and failure, cache
		// on disk, and decode as RGB_565, which takes two bytes per pixel instead of four.
		bigImgOptions = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.img_banner_hotel1_ph)
		.showImageForEmptyUri(R.drawable.img_banner_hotel1_ph)
		.showImageOnFail(R.drawable.img_banner_hotel1_ph)
		.cacheOnDisk(true)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.build();
		
		smallImgOptions = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.img_banner_hotel1_ph)
		.showImageForEmptyUri(R.drawable.img_banner_hotel1_ph)
		.showImageOnFail(R.drawable.img_banner_hotel1_ph)
		.cacheOnDisk(true)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.build();
		
		// Listeners are set once here and read pageType and modules only when clicked, so later
		// setDatas calls take effect without registering them again.
		initListener();
		businessItemMap = new HashMap<String, HomeBusinessView.BusinessItem>();
		initMapData();
	}

	
	/**
	 * Call once after each setDatas: for HUNYAN and HUNSHA it removes the first module, and it
	 * always appends a footer marker to a non-empty modules list.
	 */
	public void refreshView() {
		if (pageType.equals(MarriageType.HUNYAN.getValue()) || pageType.equals(MarriageType.HUNSHA.getValue())) {
			// the first module is shown as the large featured item
			final HomeModule module = modules.remove(0);
			jinPaiGroupLayout.setVisibility(View.VISIBLE);
			imageLayout.displayImage(module.getPath(), null, null, bigImgOptions);
			jinpai_name.setText(module.getText());
			
			// HUNYAN shows a per-table price range and hides the second price view; for example,
			// min 3000 and max 5000 give "¥3000-5000/桌". HUNSHA shows the min price with the max
			// price struck through.
			if (pageType.equals(MarriageType.HUNYAN.getValue())) {
				jinpai_price.setText(getHunYanZhuo(module));
				jinpai_price_2.setVisibility(View.GONE);
				jinpai_remark.setText(getHunYanQu(module));
				
			} else {
				jinpai_price_2.setVisibility(View.VISIBLE);
				jinpai_price.setText("¥" + module.getMinPrice());
				
				SpannableString spannableString = new SpannableString("¥"+module.getMaxPrice());
                spannableString.setSpan(new StrikethroughSpan(), 0, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				jinpai_price_2.setText(spannableString);
				jinpai_remark.setText(module.getText3());
			}
			// The listener captures this featured module, so a tap opens it no matter how modules
			// changes afterwards.
			jinPaiGroupLayout.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					String tagId = "";
					String tagName = "";
					if (pageType.equals(MarriageType.HUNYAN.getValue())) {
						// The fixed suffix 1 marks the featured slot; tongji starts list numbering
						// at 2 while this slot is shown.
						tagId = "B_index_hotel_business1";
						tagName = "婚宴楼层_商户";
					} else if (pageType.equals(MarriageType.HUNSHA.getValue())) {
						tagId = "B_index_HunSha_business1";
						tagName = "婚纱摄影楼层_商户";
					} else if (pageType.equals(MarriageType.HUNQING.getValue())) {
						tagId = "B_index_HunQing_business1";
						tagName = "婚礼策划楼层_商户";
						Analytics.onEventWithParams(mContext, "首页", tagId, tagName, null);
						DeepLinkRouter.openUri((PageController)mContext, mContext, Uri.parse("torvara://hq/Style?id=全部"));
						return;
					} else if (pageType.equals(MarriageType.HUNCHE.getValue())) {
						tagId = "B_index_Huncu_business1";
						tagName = "婚车楼层_商户";
					}
					Analytics.onEventWithParams(mContext, "首页", tagId, tagName, null);
					handleItemClickListener(module);
				}
			});
		} else {
			jinPaiGroupLayout.setVisibility(View.GONE);
			
 		}
		
		// Appended before binding so the adapter counts the footer; for example, five HUNYAN
		// modules leave four after the featured removal, and the adapter shows five rows.
		addFooterView();
		// The adapter reads the modules field directly, so an existing adapter only needs
		// notifyDataSetChanged.
		if (myAdapter == null) {
			myAdapter = new MyAdapter();
			listView.setAdapter(myAdapter);
		} else {
			myAdapter.notifyDataSetChanged();
		}
		
		BusinessItem item = businessItemMap.get(pageType);
		top_title.setText(item.getName());
		
		Drawable drawable = ContextCompat.getDrawable(mContext, item.getResId());
		// setCompoundDrawables draws nothing without bounds, so the icon's minimum size is set
		// first.
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		top_title.setCompoundDrawables(drawable, null, null, null);
		top_title.setTextColor(Color.parseColor(item.getColor()));
		top_title_remark.setText(item.getRemark());
		
		// modules is empty here only if no items remained after the featured removal, because the
		// marker is added only to a non-empty list; for example, a single HUNYAN module becomes
		// the featured item and the bottom list is hidden.
		if (modules == null || modules.size() == 0) {
			jinpaiGroupBottom.setVisibility(View.GONE);
		} else {
			jinpaiGroupBottom.setVisibility(View.VISIBLE);
		}
		
	}
	
	
	/**
	 * Builds the hall line from text2 followed by the table capacity; a max desk of 30 gives "容纳:
	 * 30桌".
	 */
	private String getHunYanQu(HomeModule module) {
		return module.getText2() + "      容纳: " + module.getMaxDesk() + "桌";
	}
	
	private String getHunYanZhuo(HomeModule module) {
		return  "¥" + module.getMinPrice() + "-" + module.getMaxPrice() +  "/桌";
	}
	
	/**
	 * More than five modules are cut to the first five in a new list. Five or fewer, or null, keep
	 * the same reference, so refreshView's removal and footer marker change the caller's list.
	 */
	public void setDatas(ArrayList<HomeModule> datas, String pageType) {
		modules = datas != null && datas.size() > 5 ? new ArrayList<HomeModule>(datas.subList(0, 5)) : datas;
		this.pageType = pageType;
	}
	
	private void initListener() {
		jinpaiGroupHeader.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				handleMoreListener("title");
			}
		});
		// The module is read from a tag keyed by the row's own id, which getView sets; the footer
		// row carries no such tag, so tapping it does nothing here.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (view.getTag(view.getId()) instanceof HomeModule) {
					HomeModule module = (HomeModule) view.getTag(view.getId());
					handleItemClickListener(module);
					// position is zero-based, so the first list row reaches tongji as 1.
					tongji(position+1);
				}
			}
		});
		
		// Scrolling past the list's end opens the category's full list page, the same target as
		// tapping the header.
		listView.setOnLoadMoreCallback(new HorizontalListView.onLoadMoreCallback() {
			
			@Override
			public void onLoadMore() {
				handleMoreListener("more");
			}
		});
	}
	
	private DebouncedClickListener mItemClickListener = new DebouncedClickListener() {
		
		@Override
		public void onViewClick(View v) {
			
		}
		
		
	};
	
	/**
	 * Each category opens its own detail Activity with its own extra keys, and HUNSHA also passes
	 * text2 as the business id. A pageType outside the four leaves intent null, and nothing opens.
	 */
	private void handleItemClickListener(HomeModule module) {
		Intent intent = null;
		if (pageType.equals(MarriageType.HUNYAN.getValue())) {
			intent = new Intent(mContext, HotelDetailActivity.class);
			intent.putExtra("hotel_id", module.getId());
			intent.putExtra("is_hotel_list", true);
		} else if (pageType.equals(MarriageType.HUNSHA.getValue())) {
			intent = new Intent(mContext, WeddingSeriesDetailActivity.class);
			intent.putExtra("biz_id", module.getText2());
			intent.putExtra("series_id", module.getId());
		} else if (pageType.equals(MarriageType.HUNQING.getValue())) {
			intent = new Intent(mContext, WeddingCelebrationSimpleWorksDetailActivity.class);
			intent.putExtra("cases_id", module.getId());
		} else if (pageType.equals(MarriageType.HUNCHE.getValue())) {
			intent = new Intent(mContext, WeddingCarDetailActivity.class);
			intent.putExtra("car_id", module.getId());
		}
		
		if (intent != null) {
			((BaseActivity) mContext).jumpActivity(intent);
		}
	}
	
	// a null entry stands for the footer item in the adapter
	private void addFooterView() {
		// An empty list gets no marker, so the bottom list stays hidden rather than showing a lone
		// footer.
		if (modules.size() > 0) {
			modules.add(null);
		}
	}
	
	/**
	 * from is "title" for the header tap; any other value takes the load-more tags. The event is
	 * sent even with empty tags when pageType matches none of the four, but the deep link opens
	 * only when a URI was chosen.
	 */
	private void handleMoreListener(String from ) {
		String moreUri = "";
		String tagId= "";
		String tagName ="";
		if (pageType.equals(MarriageType.HUNYAN.getValue())) {
			moreUri = "torvara://hy/sj/list";
			if (from.equals("title")) {
				tagId = "B_index_hotel_title";
				tagName = "婚宴楼层_标题";
			} else {
				tagId = "B_index_hotel_more";
				tagName = "婚宴楼层_查看更多";
			}
		} else if (pageType.equals(MarriageType.HUNSHA.getValue())) {
			moreUri = "torvara://hs/sj/list";
			if (from.equals("title")) {
				tagId = "B_index_HunSha_title";
				tagName = "婚纱摄影楼层_标题";
			} else {
				tagId = "B_index_HunSha_more";
				tagName = "婚纱摄影楼层_查看更多";
			}
		} else if (pageType.equals(MarriageType.HUNQING.getValue())) {
			moreUri = "torvara://hq/Style?id=全部";
			if (from.equals("title")) {
				tagId = "B_index_HunQing_title";
				tagName = "婚礼策划楼层_标题";
			} else {
				tagId = "B_index_HunQing_more";
				tagName = "婚礼策划楼层_查看更多";
			}
		} else if (pageType.equals(MarriageType.HUNCHE.getValue())) {
			moreUri = "torvara://hc/sj/list";
			if (from.equals("title")) {
				tagId = "B_index_Huncu_title";
				tagName = "婚车楼层_标题";
			} else {
				tagId = "B_index_Huncu_more";
				tagName = "婚车楼层_查看更多";
			}
		}
		
		Analytics.onEventWithParams(mContext, "首页",tagId, tagName, null);
		if (!TextUtils.isEmpty(moreUri)) {
			DeepLinkRouter.openUri((PageController)mContext, mContext, Uri.parse(moreUri));
		}
	}
	
	
	public void setPageType(String pageType) {
		this.pageType = pageType;
	}
	
	/**
	 * Adapter over the shared modules list; a null entry renders the footer layout instead of an
	 * item row.
	 */
	class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return modules.size();
		}

		@Override
		public Object getItem(int position) {
			return modules.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Footer rows are inflated without a holder tag, so a recycled footer view yields a
			// null holder and is replaced by a fresh item row.
			MyViewHolder holder = null;
			if(convertView == null){
				holder = new MyViewHolder();
				convertView = iniItemView(holder);
			}else{
				holder = (MyViewHolder)convertView.getTag();
				if(holder == null){
					holder = new MyViewHolder();
					convertView = iniItemView(holder);
				}
			}
			
			HomeModule itemModule = modules.get(position);
			if (itemModule == null) {
				// The footer is inflated fresh on each bind and carries no holder or module tag.
				convertView = LayoutInflater.from(mContext).inflate(R.layout.home_business_comm_footer, null);
			} else {
				convertView.setTag(convertView.getId(), itemModule);
				
				String imgPath = "";
				CharSequence price = "";
				CharSequence remark = "";
				// Reset on every bind because rows are recycled; only HUNSHA turns the
				// struck-through market price back on.
				holder.marketPrice.setVisibility(View.GONE);
				
				if (pageType.equals(MarriageType.HUNSHA.getValue())) {
					holder.marketPrice.setVisibility(View.VISIBLE);
					price = "¥" + itemModule.getMinPrice();
					
					SpannableString spannableString = new SpannableString("¥"+itemModule.getMaxPrice());
                    spannableString.setSpan(new StrikethroughSpan(), 0, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				    holder.marketPrice.setText(spannableString);
					remark = itemModule.getText3();
				} else if (pageType.equals(MarriageType.HUNYAN.getValue())) {
					price = getHunYanZhuo(itemModule);
					remark = getHunYanQu(itemModule);
				} else if (pageType.equals(MarriageType.HUNQING.getValue())) {
					price = "参考价:   ¥" + itemModule.getMinPrice();
					remark =  itemModule.getText3();
				} else if (pageType.equals(MarriageType.HUNCHE.getValue())) {
					// HUNCHE puts text2 after each price and shows the struck-through max price in
					// the remark line instead of the market price view. For example, min 800, max
					// 1200 and text2 "X" give "¥800/X" and a struck-through "¥1200/X".
					price = "¥" + itemModule.getMinPrice() + "/" + itemModule.getText2();
					SpannableString spannableString = new SpannableString("¥"+itemModule.getMaxPrice() + "/" + itemModule.getText2());
					spannableString.setSpan(new StrikethroughSpan(), 0, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					remark = spannableString ;
				}
				imgPath = itemModule.getPath();
				if (pageType.equals(MarriageType.HUNCHE.getValue())) {
					// Only car images get the detail-size suffix added to the path.
					imgPath = ImageSuffixUtil.appendSuffix(imgPath, ImageSuffixUtil.ImageSuffix.APP_DETAIL);
				}
				
				
				holder.imageLayout.displayImage(imgPath, null, null, smallImgOptions);
				holder.name.setText(itemModule.getText());
				holder.price.setText(price);
				holder.remark.setText(remark);
			}

			return convertView;
		}
		
	}
	
	/**
	 * Inflates one item row, fills holder with its views, and tags the row with the holder so
	 * getView can reuse it.
	 */
	private View iniItemView(MyViewHolder holder) {
		View convertView = LayoutInflater.from(mContext).inflate(R.layout.home_business_comm_item, null);
			holder.imageLayout = (DxlImageLayout) convertView.findViewById(R.id.jinpai_img);
			holder.name = (TextView) convertView.findViewById(R.id.jinpai_name);
			holder.price = (TextView) convertView.findViewById(R.id.jinpai_price);
			holder.remark = (TextView) convertView.findViewById(R.id.jinpai_remark);
			holder.marketPrice = (TextView) convertView.findViewById(R.id.market_price);
			
			convertView.setTag(holder);
		
		return convertView;
	}
	
	class MyViewHolder {
		DxlImageLayout imageLayout;
		TextView name;
		TextView price;
		TextView remark;
		TextView marketPrice;
	}
	
	
	/**
	 * Header title, icon, colour and remark for each category, keyed by the MarriageType values
	 * that arrive as pageType.
	 */
	private void initMapData() {
		
		/**
		 *  MarriageType.HUNYAN, MarriageType.HUNSHA, MarriageType.HUNQING, MarriageType.HUNCHE
		 */
		
		BusinessItem hunyan = new BusinessItem();
		hunyan.setName("婚宴酒店");
		hunyan.setResId(R.drawable.icon_classify_hotel);	
		hunyan.setColor("#FF7E21");
		hunyan.setRemark("发现你的最美婚礼");
		businessItemMap.put(MarriageType.HUNYAN.getValue(), hunyan);
		
		BusinessItem hunsha = new BusinessItem();
		hunsha.setName("婚纱摄影");
		hunsha.setResId(R.drawable.icon_classify_photograph);
		hunsha.setColor("#FF2879");
		hunsha.setRemark("记录你的最美瞬间");
		businessItemMap.put(MarriageType.HUNSHA.getValue(), hunsha);
		
		BusinessItem hunqing = new BusinessItem();
		hunqing.setName("精选婚庆案例");
		hunqing.setResId(R.drawable.icon_classify_case);
		hunqing.setColor("#9740FF");
		hunqing.setRemark("完美婚礼非你莫属");
		businessItemMap.put(MarriageType.HUNQING.getValue(), hunqing);
		
		BusinessItem hunche = new BusinessItem();
		hunche.setName("精品婚车推荐");
		hunche.setResId(R.drawable.icon_classify_car);
		hunche.setColor("#FF4A37");
		hunche.setRemark("为你送达最美的幸福");
		businessItemMap.put(MarriageType.HUNCHE.getValue(), hunche);
		
	}
	

	/**
	 * Holds one category's header style; color is a hex string parsed by Color.parseColor in
	 * refreshView.
	 */
	class BusinessItem {
		String name;
		int resId;
		String color;
		String remark;
		
		public String getColor() {
			return color;
		}
		public void setColor(String color) {
			this.color = color;
		}
		public int getResId() {
			return resId;
		}
		public void setResId(int resId) {
			this.resId = resId;
		}
		public String getName() {
			return name;
		}
		public void setName(String name) {
			this.name = name;
		}
		public String getRemark() {
			return remark;
		}
		public void setRemark(String remark) {
			this.remark = remark;
		}
		
	}
	
	/**
	 * Sends the list-item click event with a 1-based index. While the featured block is visible it
	 * takes slot 1, so list indices move up by one: the first HUNYAN list row, passed in as 1, is
	 * logged as B_index_hotel_business2, and as B_index_hotel_business1 when the block is hidden.
	 */
	private void tongji(int position) {
		String tagId = "";
		String tagName ="";
		if (pageType.equals(MarriageType.HUNYAN.getValue())) {
			tagId = "B_index_hotel_business";
			tagName = "婚宴楼层_商户";
		} else if (pageType.equals(MarriageType.HUNSHA.getValue())) {
			tagId = "B_index_HunSha_business";
			tagName= "婚纱摄影楼层_商户";
		} else if (pageType.equals(MarriageType.HUNQING.getValue())) {
			tagId = "B_index_HunQing_business";
			tagName = "婚礼策划楼层_商户";
		} else if (pageType.equals(MarriageType.HUNCHE.getValue())) {
			tagId = "B_index_Huncu_business";
			tagName = "婚车楼层_商户";
		}
		
		if (jinPaiGroupLayout.getVisibility() == View.GONE) {
			Analytics.onEventWithParams(mContext, "首页",tagId + position, tagName + position, null);
		} else {
			Analytics.onEventWithParams(mContext, "首页", tagId + (position +1), tagName + (position +1), null);
		}
		
	}
	
	
	
}
