/*
 * Builds the honeymoon home screen: a rolling banner of recommended trips above a grid of
 * packages, plus a row that opens the booking page. The data object is read from ModelRegistry
 * under "b1" at startup, while a cached loadIndex request drives the loading layout; on success
 * setupViews fills the grid and banner from that registry object and ignores the response object.
 * Banner taps, grid taps and the booking row all open a fragment the same way: the fragment goes
 * into FragmentContainerActivity's static contentFragment and then that activity is started.
 * Banner page changes rewrite the name and one-line description under the banner.
 */
package com.torvara.android.view.honeymoon;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torvara.android.BaseActivity;
import com.torvara.android.hoteljingxuan.R;
import com.torvara.android.model.honeymoon.HoneyMoonIndexModel;
import com.torvara.android.model.more.StatModel;
import com.torvara.android.view.FragmentContainerActivity;
import com.torvara.android.widget.DxlGridView;
import com.torvara.android.widget.DxlImageLayout;
import com.torvara.android.widget.DxlImageRollView;
import com.torvara.android.widget.DxlLoadingLayout;
import com.torvara.library.controller.BusinessHandler;
import com.torvara.library.widget.DxlBaseLoadingLayout;

import java.util.ArrayList;
import java.util.List;

import unnamed.ApiClient;
import unnamed.DebouncedClickListener;
import unnamed.DensityUtil;
import unnamed.HoneymoonItem;
import unnamed.HoneymoonRequest;
import unnamed.ModelRegistry;
import unnamed.PageId;
import unnamed.Analytics;
import unnamed.ResultCode;

public class HoneyMoonIndexActivity extends BaseActivity {
	private DxlImageRollView headRoll;
	private HoneymoonItem homeData;

	@Override
	public Object initAnalyticsScreenName() {
		return new StatModel(PageId.P_MiYue_Home);
	}

	@Override
	public void initView(Bundle bundle) {
		setSwipeBackEnable(false);
		setContentView(R.layout.honeymoon_index_layout);
		// Read once here; setupViews later uses this same reference rather than anything the
		// request hands back.
		homeData=(HoneymoonItem) ModelRegistry.getByKey("b1");
		headRoll = (DxlImageRollView) findViewById(R.id.vp_honeymoon_head);
		loadingLayout = (DxlLoadingLayout) findViewById(R.id.loadingLayout);
		bizGrid = (DxlGridView) findViewById(R.id.gd_honeymoon_biz);
        this.nameView =  (TextView) findViewById(R.id.tv_honeymoon_name);
        this.descriptionView = (TextView) findViewById(R.id.tv_honeymoon_description);
		// Only this row uses the listener, so the switch matches just its id.
		findViewById(R.id.ll_honeymoon_appoint).setOnClickListener(new DebouncedClickListener(){

			@Override
			public void onViewClick(View v) {
				switch (v.getId()) {
				case R.id.ll_honeymoon_appoint:
					// 跳蜜月预约页面
					FragmentContainerActivity.contentFragment = new HoneymoonAppointFragment();
					jumpActivity(FragmentContainerActivity.class);
					break;

				default:
					break;
				}
			}
			
		});
		loadData();
	}

	private DxlLoadingLayout loadingLayout;

	private void loadData() {

		// Caching is on and the loading layout is handed to the request; both callbacks end its
		// progress, and only the failure path also shows the failed state.
		HoneymoonRequest request = new HoneymoonRequest(new ApiClient.RequestOptions().enableCache()
				.withLoadingLayouts(new DxlBaseLoadingLayout[] { loadingLayout }).build());
		request.loadIndex(new com.torvara.library.controller.BusinessHandler(this) {
			@Override
			public void onDataReceived(Object obj) {
				loadingLayout.cancleProgress();
				setupViews();

			}

			@Override
			public void onErrorReceived(ResultCode resultCode) {
				loadingLayout.cancleProgress();
				loadingLayout.loadFail();
			}

		});
	}

	private DxlGridView bizGrid;
   private List<HoneyMoonIndexModel> models;
   private TextView nameView;//banner图片下方显示的名字
   private TextView descriptionView;//banner图片下方显示的一句话描述
	private void setupViews() {
		// models must be set before the adapter is attached, since getCount and getView read it.
		models = homeData.getPackages();
		// 设置gridview
		bizGrid.setAdapter(new BizAdapter());
		bizGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// TextUtils.isEmpty covers null as well, so a package with a null or empty id
				// ignores taps.
				if(!TextUtils.isEmpty(models.get(position).getId())){
					//跳转至详情
					Analytics.onEvent(HoneyMoonIndexActivity.this, "MiYue", "MiYueHome_XianLu", "蜜月首页_线路");
					HoneymoonDetailFragment fragment=new HoneymoonDetailFragment();
					 fragment.setDetailId(models.get(position).getId());
					 FragmentContainerActivity.contentFragment=fragment;
					 jumpActivity(FragmentContainerActivity.class);
				}
			}
		});
		// One background URL per recommendation, in list order, so banner position i matches
		// getRecommendations().get(i) in both listeners below.
		ArrayList<String> topImgUrl=new ArrayList<String>();
		for (int i = 0; i <homeData.getRecommendations().size(); i++) {
			topImgUrl.add(homeData.getRecommendations().get(i).getBackground());
		}

		headRoll.setOnImageRollViewClickListener(new DxlImageRollView.OnImageRollViewClickListener() {
			@Override
			public void onImageClick(View view, int position) {
				//跳转至详情
				Analytics.onEvent(HoneyMoonIndexActivity.this, "MiYue", "MiYueHome_XianLu", "蜜月首页_线路");
				HoneymoonDetailFragment fragment=new HoneymoonDetailFragment();
				 fragment.setDetailId(homeData.getRecommendations().get(position).getId());
				 FragmentContainerActivity.contentFragment=fragment;
				 jumpActivity(FragmentContainerActivity.class);
			}
		});
		// The two callbacks write the description differently: onPageSelected writes it bare,
		// onPageScrolled wraps it in “ ”, so the text shown comes from whichever ran last.
		headRoll.addOnPageChangListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int index) {
				super.onPageSelected(index);
				nameView.setText(homeData.getRecommendations().get(index).getName());
				descriptionView.setText(homeData.getRecommendations().get(index).getDiscription());
			}

			@Override
			public void onPageScrolled(int index, float positionOffset, int positionOffsetPixels) {
				super.onPageScrolled(index, positionOffset, positionOffsetPixels);
				if (!homeData.getRecommendations().isEmpty()) {
					nameView.setText(homeData.getRecommendations().get(index).getName());
					descriptionView.setText("“"+homeData.getRecommendations().get(index).getDiscription()+"”");
				}

			}
		});
		// Listeners are registered before this call so the banner's first display already reaches
		// them.
		headRoll.initImageRollView(topImgUrl, true, ImageView.ScaleType.CENTER_CROP);
		// The cast requires the points layout to sit in a RelativeLayout; 40 dp becomes 80 px at
		// density 2.0.
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) headRoll.getPointsLayout().getLayoutParams();
		layoutParams.bottomMargin = DensityUtil.dip2px(this.getApplicationContext(), 40.0F);
	}

	/**
	 * 
	 * 主题数量适配器。
	 * 
	 */
	class BizAdapter extends BaseAdapter {
		public BizAdapter() {
		}

		@Override
		public int getCount() {
			return models.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			BizViewHolder bizViewHolder = null;
			// Holder pattern: a fresh row is inflated and its views cached in the tag once, and
			// recycled rows reuse the cached views.
			if (convertView == null) {
				bizViewHolder = new BizViewHolder();
				convertView = View.inflate(HoneyMoonIndexActivity.this, R.layout.item_honeymoon_biz_view, null);
				bizViewHolder.nameView = (TextView) convertView.findViewById(R.id.tv_item_name);
				bizViewHolder.priceView = (TextView) convertView.findViewById(R.id.tv_item_price);
				bizViewHolder.image = (DxlImageLayout) convertView.findViewById(R.id.dl_item_img);
				convertView.setTag(bizViewHolder);
			} else {
				bizViewHolder = (BizViewHolder) convertView.getTag();
			}

			HoneyMoonIndexModel model = models.get(position);
			bizViewHolder.nameView.setText(model.getName());
			// The price gets a ¥ prefix, so a price of 9999 shows as "¥9999".
			bizViewHolder.priceView.setText("¥" + model.getPrice());
			bizViewHolder.image.displayImage(model.getBackground());
			convertView.setTag(convertView.getId(), model);
			return convertView;
		}

	}

	class BizViewHolder {
		DxlImageLayout image;
		TextView nameView;
		TextView priceView;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
