package com.torvara.android.view.messageCenter;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torvara.android.BaseFragment;
import com.torvara.android.hoteljingxuan.R;
import com.torvara.android.widget.viewflow.TitleIndicator;
import com.torvara.library.controller.BusinessHandler;

import java.util.ArrayList;

import unnamed.Analytics;
import unnamed.DataObserver;
import unnamed.DatabaseManager;
import unnamed.MessageApi;
import unnamed.ObserverHub;
import unnamed.ResultCode;
import unnamed.Logger;

/**
 * 消息中心
 *
 */
public class MessageCenterFragment extends BaseFragment {

	
	/**
	 * 刷新消息中心的红点
	 */
	public static String noticeMsgUpdate = "NOTICE_MSG_UPDATE";
	
	private View rootView;
	
	private TitleIndicator	topIndicator;// 顶部指示条
	private ViewPager viewPager;// 放置各个tab页面的容器
	
	CharSequence[] tabTitles = {"通知", "私信"};
	//保存通知、私信标签是否显示红点提示
	boolean[] newFlags = new boolean[2];
	// 存储tab的颜色
			private ArrayList<Integer> tabColors = new ArrayList<Integer>();

	@Override
	public Object getAnalyticsScreenName() {
		return "MessageCenterFragment";
	}

	@Override
	public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.message_center_layout, null);
		
		 topIndicator = (TitleIndicator) rootView.findViewById(R.id.top_indicator);
		 viewPager = (ViewPager) rootView.findViewById(R.id.view_pager);
		 
		 initTabs();
		 bindListeners();
		return rootView;
	}

	/**
	 * 初始化TAB
	 */
	private void initTabs() {
		
		
		tabColors.add(Color.rgb(255, 96, 142));
		tabColors.add(Color.rgb(151, 151, 151));

		topIndicator.setmItemTxtSize(17);
		topIndicator.setmSelectTvColor(tabColors);
		
		topIndicator.setItemValueWithPoint(activity, tabTitles, new boolean[]{false, false}, -1);

		viewPager.setAdapter(new MessageCenterPagerAdapter(getChildFragmentManager()));
		
		 
		// 红点提示
		 newFlags[0] = DatabaseManager.getInstance().getSetting("msg_announce_new_flag").equals("T");
		 newFlags[1] = DatabaseManager.getInstance().getSetting("msg_message_new_flag").equals("T");
		 topIndicator.setPointVisible(newFlags);
	}

	/**
	 *  绑定相关的监听器
	 */
	private void bindListeners() {
		topIndicator.setOnTopIndicatorListener(tabListener);
	}

	/**
	 * TAB切换事件监听器
	 */
	private TitleIndicator.OnTabSelectedListener tabListener = new TitleIndicator.OnTabSelectedListener() {

		@Override
		public void onTabSelected(int position) {
			// 切换到其他页时由onPageSelected统计
			if (viewPager.getCurrentItem() == position) {
			switch (position) {
			case 0:
				Analytics.onEvent(activity, "站内信", "My_Message_Inform", "通知");
				break;
			case 1:

				Analytics.onEvent(activity, "站内信", "My_Message_PrivateMessage", "私信");
				break;
			default:
				break;
			}
			}
			viewPager.setCurrentItem(position);
			
		}
	};

	/**
	 * viewpager的适配器类，getItem用来索引跳转的页面，getCount用来获取页面显示的数量
	 */
	private class MessageCenterPagerAdapter extends FragmentStatePagerAdapter implements ViewPager.OnPageChangeListener {
		private SparseArray<BaseFragment> fragmentCache = new SparseArray<BaseFragment>();// 碎片缓存表

		/**
		 * 构造函数
		 */
		public MessageCenterPagerAdapter(FragmentManager manager) {
			super(manager);
			viewPager.setOnPageChangeListener(this);
		}

		@Override
		public Fragment getItem(int position) {
			BaseFragment fragment = fragmentCache.get(position);
			Bundle bundle = new Bundle();

			if (null == fragment) {
				switch (position) {
					case 0:
						fragment = new NotificationListFragment();
						fragmentCache.put(position, fragment);
						break;
					case 1:
						fragment = new SelfMessageFragment();
						fragmentCache.put(position, fragment);
						break;
					default:
						break;
				}
			}

			return fragment;
		}

		@Override
		public int getCount() {
			return 2;
		}

		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int position) {
			switch (position){
				case 0:
					Analytics.onEvent(activity, "站内信", "My_Message_Inform", "通知");
					activity.setSwipeBackEnable(true);
					break;
				case 1:
					Analytics.onEvent(activity, "站内信", "My_Message_PrivateMessage", "私信");
					activity.setSwipeBackEnable(false);
					break;
				default:
					break;
			}
			// 更新选中标签的显示
			topIndicator.setTabsDisplay(activity, position);
		}
	}
	@Override
		public void onResume() {
			
		super.onResume();
			/**
			 * 刷新红点状态
			 */
			refreshPointStatus();
			ObserverHub.getInstance("refresh_notification_point").addObserver(refreshReceiver);
		}
	
	@Override
		public void onDestroy() {
		ObserverHub.getInstance("refresh_notification_point").removeObserver(
				refreshReceiver);
			super.onDestroy();
		}
	/**
	 * 刷新红点状态
	 */
	public void refreshPointStatus() {
			
		new MessageApi().checkNews(new BusinessHandler(activity) {

					@Override
					public void onDataReceived(Object obj) {
						//保存通知、私信标签是否显示红点提示
						newFlags[0] = DatabaseManager.getInstance().getSetting("msg_announce_new_flag").equals("T");
						newFlags[1] = DatabaseManager.getInstance().getSetting("msg_message_new_flag").equals("T");
						topIndicator.setPointVisible(newFlags);
						//发送有没有新消息的通知
						ObserverHub.getInstance("home_page_tab_icon").notifyObservers(Integer.valueOf(-4));
						//刷新我的页面的小红点
						ObserverHub.getInstance("refresh_MyFragment").notifyObservers("NOTIFY_MSG_TIP_UPDATE");
						ObserverHub.getInstance("home_page_tab_icon").notifyObservers("NOTIFY_MSG_TIP_UPDATE");
						}

					@Override
					public void onErrorReceived(ResultCode error) {
						Logger.log("--msg--news--error");

					}
				});
		
	}
	
	
DataObserver refreshReceiver  = new DataObserver() {

		
		@Override
		public void onNotify(Object action) {
			
			if (action.equals(noticeMsgUpdate)) {
				refreshPointStatus();
			}
	
		}
	};
}
