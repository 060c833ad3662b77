/*
 * Shows the user's reward cards in six status tabs over a ViewPager. createContentView finds the
 * views, styles the TitleIndicator and links tab taps and page swipes both ways, then calls
 * loadRewardCards. When that request returns a RewardCardsModel, its per-status lists go into
 * cardsArray. Only then does bindPages attach the title listener and a new pager adapter, whose
 * pages are RewardCardsFragments, each given the list at its own index. When any page reports a
 * successful apply, pageListener reloads from the server, and the new adapter recreates the pages.
 */
package com.torvara.android.view.card;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torvara.android.BaseFragment;
import com.torvara.android.hoteljingxuan.R;
import com.torvara.android.model.card.RewardCardsModel;
import com.torvara.android.widget.DxlLoadingLayout;
import com.torvara.android.widget.DxlTitleView;
import com.torvara.android.widget.viewflow.TitleIndicator;
import com.torvara.library.controller.BusinessHandler;
import com.torvara.library.widget.DxlBaseLoadingLayout;

import java.util.ArrayList;

import unnamed.ApiClient;
import unnamed.ResultCode;
import unnamed.UserCenterRequest;

public class RewardCouponsBoxFragment extends BaseFragment {

	private DxlLoadingLayout loadingLayout;
	private TitleIndicator statusIndicator;
	private ViewPager viewPager;

	private DxlTitleView titleView;

	private RewardCardsModel cardsModel;
	/**
	 * One list per tab index. getItem tolerates an array shorter than six or with null entries.
	 */
	private ArrayList<RewardCardsModel.RewardCard>[] cardsArray;

	/**
	 * This single listener is shared by every page fragment.
	 */
	private RewardCardsFragment.OnApplyListener pageListener = new RewardCardsFragment.OnApplyListener() {

		@Override
		public void onApplySuccess() {
			loadRewardCards();
		}
	};

	/**
	 * The number of titles is the page count, six.
	 */
	private String[] tabTitles = { "全部", "未使用", "审核中", "未通过", "已使用", "已过期" };
	private TitleIndicator.OnTabSelectedListener tabListener = new TitleIndicator.OnTabSelectedListener() {
		
		@Override
		public void onTabSelected(int position) {
			
			// A tab tap updates the indicator and moves the pager. The pager listener below
			// updates the indicator too, so both paths keep the tab and page in step.
			statusIndicator.setTabsDisplay(activity, position);
			viewPager.setCurrentItem(position);
			
			switch (position) {
			default:
				break;

			}
			
		}
	};

	private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
		
		@Override
		public void onPageSelected(int position) {
			super.onPageSelected(position);
			
			statusIndicator.setTabsDisplay(activity, position);
		}
	};

	@Override
	public Object getAnalyticsScreenName() {
		return "mRewardCouponsBoxFragment";
	}

	@Override
	public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = View.inflate(activity, R.layout.view_reward_coupons_box, null);
		loadingLayout = (DxlLoadingLayout) view.findViewById(R.id.dl_loading_layout);
		statusIndicator = (TitleIndicator) view.findViewById(R.id.ti_reward_status);
		
		viewPager = (ViewPager) view.findViewById(R.id.vp_view_pager);

		titleView = (DxlTitleView) view.findViewById(R.id.title_view);

		//设置滚动条颜色
		statusIndicator.setmLineColor(Color.rgb(0xff, 0x33, 0x66));
		// The tab titles come from tabTitles, so that array also fixes the number of tabs.
		statusIndicator.setItemTitleValue(activity, tabTitles);
		statusIndicator.setOnTopIndicatorListener(tabListener);
		
		// 定制选中状态
		ArrayList<Integer> arrayList = new ArrayList<Integer>();
		arrayList.add(Color.rgb(0xff, 0x33, 0x66));
		arrayList.add(Color.rgb(0x33, 0x33, 0x33));
		
		statusIndicator.setmSelectTvColor(arrayList);
		
		viewPager.setOnPageChangeListener(pageChangeListener);
		
		// This runs after all the views are found, because the response callbacks use
		// loadingLayout, titleView and viewPager.
		loadRewardCards();
		return view;
	}

	private void loadRewardCards() {
		// The request is cached and drives loadingLayout, which is attached as its loading layout.
		new UserCenterRequest(new ApiClient.RequestOptions().enableCache().withLoadingLayouts(new DxlBaseLoadingLayout[]{loadingLayout}).build()).loadFanList(
				new BusinessHandler(activity) {

					@Override
					public void onDataReceived(Object data) {
						// Progress is cancelled before the branch, so the layout never stays in
						// its loading state once data arrives.
						loadingLayout.cancleProgress();

						// Any other data, null included, shows the no-data state, and the pager
						// keeps its previous adapter if it has one.
						if (data instanceof RewardCardsModel) {
							cardsModel = (RewardCardsModel) data;
							cardsArray = cardsModel.getCardsArray();
							// bindPages must follow the assignment to cardsArray, because the
							// adapter's getItem reads that field.
							bindPages();
						} else {
							loadingLayout.showErrorNoData();
						}
					}

					@Override
					public void onErrorReceived(ResultCode error) {
						loadingLayout.showErrorLoadFail();
					}
				}, "", "");
	}

	private void bindPages() {
		// The title listener is attached only once the first load succeeds.
		titleView.setOnTitleClickListener(titleClickListener);
		viewPager.setAdapter(new RewardPagerAdapter(getChildFragmentManager()));
	}
	
	private DxlTitleView.OnTitleClickListener titleClickListener = new DxlTitleView.OnTitleClickListener() {
		
		@Override
		public void onRightClick2() {
			
		}
		
		@Override
		public void onRightClick1() {
			Intent intent = new Intent(activity, CouponInstructionsActivity.class);
			// The instructions activity receives the layout to show under "layout_view_id".
			intent.putExtra("layout_view_id", R.layout.view_coupon_instructions_layout);
			jumpActivity(intent);
		}
		
		@Override
		public boolean onLeftClick() {
			// Finishes the host activity and returns false.
			finishActivity();
			return false;
		}
	};
	
	class RewardPagerAdapter extends FragmentStatePagerAdapter {
		
		/**
		 * Built on the child fragment manager, so the page fragments belong to this fragment.
		 */
		public RewardPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// 给每个item传递数据
			RewardCardsFragment fragment = new RewardCardsFragment();
			Bundle data = new Bundle();
			// If cardsArray holds four lists, pages 4 and 5 get an empty Bundle and no
			// "reward_list_key" entry.
			if (cardsArray.length > position && cardsArray[position] != null) {
				data.putSerializable("reward_list_key", cardsArray[position]);
			}
			fragment.setArguments(data);
			// Each new page gets the shared listener, so an apply on any tab reloads all of them.
			fragment.setListener(pageListener);
			return fragment;
		}

		@Override
		public int getCount() {
			// The count follows tabTitles, not cardsArray, so there are always six pages.
			return tabTitles.length;
		}
	}
}
