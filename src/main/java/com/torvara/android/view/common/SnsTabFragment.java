/*
 * A two-page screen: a ViewPager shows a topics page and a story page, and two checkable labels
 * built in code sit in the title bar as tabs. onViewCreated finds the views and builds the
 * adapter, and onActivityCreated attaches it and builds the tabs. A tab click only moves the
 * pager; the pager's page-change callback then calls selectTab, which restyles the labels, swaps
 * the title bar's right icon and click listener, and records the tab in a static field.
 * onHiddenChanged refreshes the topics page whenever this fragment is shown again.
 */
package com.torvara.android.view.common;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.util.SparseArrayCompat;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;

import com.torvara.android.BaseApplication;
import com.torvara.android.BaseFragment;
import com.torvara.android.hoteljingxuan.R;
import com.torvara.android.view.FragmentContainerActivity;
import com.torvara.android.view.social.SearchIndexFragment;
import com.torvara.android.view.social.SocialHomeFragment;
import com.torvara.android.view.story.MyStoryListActivity;
import com.torvara.android.view.story.NewStoryActivity;
import com.torvara.android.view.story.StoryHomeFragment;
import com.torvara.android.widget.DxlTitleView;

import java.util.ArrayList;
import java.util.List;

import unnamed.Analytics;
import unnamed.DensityUtils;
import unnamed.DialogUtils;
import unnamed.LoginManager;
import unnamed.LoginStatusListener;
import unnamed.SharedPrefsHolder;

public class SnsTabFragment extends BaseFragment {

	/**
	 * Static, so every instance of this fragment shares one value; it is written only through the
	 * synchronized setCurrentTab.
	 */
	private static TabType currentTab; 

	/**
	 * Order must match the adapter's positions (0 builds SocialHomeFragment, 1 builds
	 * StoryHomeFragment), because onPageSelected looks up TABS by page index.
	 */
	private static final TabType[] TABS = { TabType.SOCIAL, TabType.STORY };
	/**
	 * Filled once by addTabViews; selectTab styles only what is in here, so it changes no labels
	 * if called before setupTabs.
	 */
	private List<CheckedTextView> tabViews = new ArrayList<CheckedTextView>();
	private DxlTitleView titleView;
	private ViewPager viewPager;
	private SnsPagerAdapter pagerAdapter;


	/**
	 * Used while the topics tab is selected: the right button logs an analytics event and opens
	 * search.
	 */
	private DxlTitleView.OnTitleClickListener searchListener = new DxlTitleView.OnTitleClickListener() {

		@Override
		public boolean onLeftClick() {
			return false;
		}

		@Override
		public void onRightClick1() {
			Analytics.onEventWithParams(getActivity(), "社区", "XinRenShuo_Search", "新人说_搜索按钮", null);
			// The target fragment goes to the container activity through its static field, set
			// before launch; SINGLE_TOP reuses that activity if it is already on top.
			FragmentContainerActivity.contentFragment = new SearchIndexFragment();
			Intent intent = new Intent(getActivity(), FragmentContainerActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			jumpActivity(intent);
		}

		@Override
		public void onRightClick2() {
			
		}
	};
	
	/**
	 * Used while the story tab is selected: the right button opens a two-item menu, where index 0
	 * writes a story and index 1 lists the user's stories.
	 */
	private DxlTitleView.OnTitleClickListener storyListener = new DxlTitleView.OnTitleClickListener() {

		@Override
		public boolean onLeftClick() {
			return false;
		}


		@Override
		public void onRightClick1() {
            DialogUtils.showMenuDialogWithCancel(activity, "", new String[]{getString(R.string.write_story), getString(R.string.my_story)}, null, new DialogUtils.OnMenuItemClickListener(){
                @Override
                public void onSelected(int index) {
                    switch (index) {
                        case 0:
                            // Both items pass through login first; navigation runs on any onResult
                            // whatever its status flag, and onFailure leaves the user here.
                            LoginManager.login(activity, new LoginStatusListener(){

                                @Override
                                public void onResult(boolean status) {
                                    jumpActivity(NewStoryActivity.class);
                                }

                                @Override
                                public void onFailure() {
                                }
                            });
                            break;
                        case 1:
                            LoginManager.login(activity, new LoginStatusListener(){

                                @Override
                                public void onResult(boolean status) {
                                    jumpActivity(MyStoryListActivity.class);
                                }

                                @Override
                                public void onFailure() {
                                }
                            });
                            break;
                    }
                }
            }, null, true);
		}

		@Override
		public void onRightClick2() {
		}
	};

	@Override
	public Object getAnalyticsScreenName() {
		return "SnsTabFragment";
	}

	@Override
	public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.sns_tab_layout, null);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		titleView = (DxlTitleView) view.findViewById(R.id.titleView);
		viewPager = (ViewPager) view.findViewById(R.id.view_pager);
		// The adapter's constructor registers itself on viewPager, so viewPager must be assigned
		// before this line.
		pagerAdapter = new SnsPagerAdapter(getChildFragmentManager());
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Runs after onViewCreated, so the pager and adapter both exist here.
		viewPager.setAdapter(pagerAdapter);
		viewPager.invalidate();
		pagerAdapter.notifyDataSetChanged();
		setupTabs();
	}

	/////////////////////////////////////////////////  TAB SELECT   /////////////////////////////////////////////////
	public enum TabType {

		SOCIAL("社区话题"), STORY("结婚故事");

		private String label;

		private TabType(String label) {
			this.label = label;
		}

		public String getLabel() {
			return label;
		}
	}


	private void setupTabs() {
		addTabViews(TABS);
		// Called directly because setCurrentItem(0) on a pager already at page 0 need not fire
		// onPageSelected, and the first tab still needs its style and title listener.
		selectTab(activity, TABS[0]);
		viewPager.setCurrentItem(0);
	}

	private void addTabViews(TabType... types) {
		LinearLayout layout = new LinearLayout(activity);
		// Converts 8 dp of vertical and 45 dp of horizontal padding to pixels with the
		// application's display metrics.
		int padding = DensityUtils.dipToPx(BaseApplication.getInstance2().getResources().getDisplayMetrics(), 8);
		int horizontalPadding = DensityUtils.dipToPx(BaseApplication.getInstance2().getResources().getDisplayMetrics(), 45);
		layout.setPadding(horizontalPadding, padding, horizontalPadding, padding);
		layout.setOrientation(LinearLayout.HORIZONTAL);

		// Weight 1 on every label with WRAP_CONTENT width splits the row's leftover width evenly
		// between the labels after their own text widths.
		LinearLayout.LayoutParams tabViewLayoutParam = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		tabViewLayoutParam.weight = 1;
		tabViewLayoutParam.gravity = Gravity.CENTER;

		for (int i = 0; i < types.length; i++) {
			CheckedTextView textView = new CheckedTextView(activity);
			textView.setGravity(Gravity.CENTER);
			textView.setText(types[i].getLabel());
			// The tag carries the TabType; selectTab matches labels to it by identity.
			textView.setTag(types[i]);
			tabViews.add(textView);
			layout.addView(textView, tabViewLayoutParam);
			// A final copy of the loop index for the listener; the click only moves the pager, and
			// the styling follows through onPageSelected.
			final int index = i;
			textView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					switch (index) {
					default:
						viewPager.setCurrentItem(index);
					}
				}
			});
		}

		titleView.addTabTitleLayout(layout);
	}

	/**
	 * With the two tabs, SOCIAL always gets a left-side drawable and STORY a right-side one; for
	 * example selecting STORY gives STORY tab_right_bg_selected with white text and SOCIAL
	 * tab_left_bg with text rgb(255, 96, 142).
	 */
	public void selectTab(Context context, TabType type) {
		for (int i = 0; i < tabViews.size(); i++) {
			CheckedTextView textView = tabViews.get(i);
			if (textView.getTag() == type) {
				textView.setChecked(true);
				if (type == TabType.SOCIAL) {
					textView.setBackgroundDrawable(getResources().getDrawable(R.drawable.tab_left_bg_selected));
				} else {
					textView.setBackgroundDrawable(getResources().getDrawable(R.drawable.tab_right_bg_selected));
				}
				textView.setTextColor(Color.rgb(255, 255, 255));
			} else {
				textView.setChecked(false);
				if (type == TabType.SOCIAL) {
					textView.setBackgroundDrawable(getResources().getDrawable(R.drawable.tab_right_bg));
				} else {
					textView.setBackgroundDrawable(getResources().getDrawable(R.drawable.tab_left_bg));
				}
				textView.setTextColor(Color.rgb(255, 96, 142));
			}
		}

		if (type == TabType.SOCIAL) {
			// Each tab brings its own right icon and listener, so the same title button searches
			// on the topics page and opens the story menu on the story page.
			titleView.addRight1Image(R.drawable.hs_home_icon_search, 20, 20);
			titleView.setOnTitleClickListener(searchListener);
		} else {
			titleView.addRight1Image(R.drawable.community_jiehunstory_bar_icon_story, 20, 20);
			titleView.setOnTitleClickListener(storyListener);
		}
		
		setCurrentTab(type);
	}

	/**
	 * Static and synchronized, so writes lock on the class and are seen by every instance.
	 */
	private static synchronized void setCurrentTab(TabType type) {
		currentTab = type;
	}
	
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// getItem(0) returns the adapter's cached topics fragment, creating it if none is cached
		// yet.
		Fragment fragment = pagerAdapter.getItem(0);
		// When shown it refreshes the topics page; its first-load flag is set to true when shown
		// and false when hidden.
		if(fragment instanceof SocialHomeFragment) {
			if (!hidden) {
				((SocialHomeFragment) fragment).refresh(true, false);
			}
			((SocialHomeFragment) fragment).setFirstLoad(!hidden);
		}
	}

	///////////////////////////////////////////////// ADAPTER /////////////////////////////////////////////////
	private class SnsPagerAdapter extends FragmentStatePagerAdapter implements ViewPager.OnPageChangeListener {

		/**
		 * Caches one fragment per position so repeated getItem calls return the same instance,
		 * which onHiddenChanged relies on.
		 */
		private SparseArrayCompat<Fragment> fragments = new SparseArrayCompat<Fragment>();

		public SnsPagerAdapter(FragmentManager fm) {
			super(fm);
			viewPager.setOnPageChangeListener(this);
		}

		@Override
		public Fragment getItem(int position) {
			if (fragments.get(position) != null) {
				return fragments.get(position);
			}
			Fragment fragment = null;
			// Only positions 0 and 1 build a fragment; getCount of 2 keeps the pager within them.
			switch (position) {
			case 0:
				fragment = new SocialHomeFragment();
				break;
			case 1:
				fragment = new StoryHomeFragment();
				break;
			}
			fragments.put(position, fragment);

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
		public void onPageSelected(int index) {
			// Keeps labels, title icon and listener in step with swipes as well as tab clicks.
			selectTab(activity, TABS[index]);
			// The story guide is shown only the first time the story tab is opened
			if (TABS[index] == TabType.STORY && SharedPrefsHolder.getInstance().getBoolean("is_first_open_story_home", true)) {
				// The guide sits in this fragment's own layout; its OK button hides it.
				final View guideView = getView().findViewById(R.id.story_home_guide);
				guideView.findViewById(R.id.btn_story_home_guide_ok).setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						guideView.setVisibility(View.GONE);
					}
				});
				guideView.setVisibility(View.VISIBLE);
				// The flag is cleared as soon as the guide appears, so it shows once even if never
				// dismissed.
				SharedPrefsHolder.getInstance().putBoolean("is_first_open_story_home", false);
			}
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			super.destroyItem(container, position, object);
		}
	}
}
