/*
 * Builds and drives a tab strip: a vertical LinearLayout holding a horizontal row of equal-weight
 * title items and a thin underline view beneath them. One of three builders (setItemValue through
 * the setItemTitleValue overloads, setItemValueAndHeight, or setItemValueWithPoint) clears and
 * recreates both rows, records each item's CheckedTextView in mCheckedList, and makes the first
 * item checked. A tap on an item only forwards its position to the OnTabSelectedListener, while
 * setTabsDisplay recolors the items and calls doUnderLineAnimation to slide the underline from
 * currentTabIndex to the new index. Color and text-size setters must be called before a builder,
 * because only the builders and setTabsDisplay read them.
 */
package com.torvara.android.widget.viewflow;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvara.android.BaseApplication;
import com.torvara.android.hoteljingxuan.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.DensityUtil;

/***
 * 
 * @desrciption 顶部指示器
 * 
 */
public class TitleIndicator extends LinearLayout {
	/**
	 * Text colors for items: index 0 is the checked color and index 1 the unchecked one; when null
	 * or empty, built-in RGB defaults are used.
	 */
	private ArrayList<Integer> mSelectTvColor;

	public TitleIndicator(Context context) {
		super(context);
		this.mContext = context;
	}

	/**
	 * Recreated by every builder, so any earlier underline and its running animation are dropped
	 * with the old children.
	 */
	private View mUnderLine;
	/**
	 * Holds one entry per built item in item order; its positions match the tags set on the views
	 * and the indexes given to setTabsDisplay.
	 */
	private List<CheckedTextView> mCheckedList = new ArrayList<CheckedTextView>();
	/**
	 * Filled only when a builder receives a non-empty count array, so it can be empty while
	 * mCheckedList is not.
	 */
	private List<TextView> mItemNums = new ArrayList<TextView>();
	/**
	 * 下划线宽度
	 */
	private int mUnderLineWidth;
	/**
	 * 划线颜色
	 */
	private int mLineColor = -1;
	/**
	 * Kept by the constructors but never read here; builders use the Context passed to them.
	 */
	private Context mContext;

	/**
	 * Starts at 0 and is updated by setTabsDisplay after each underline animation.
	 */
	public int getCurrentTabIndex() {
		return currentTabIndex;
	}

	/**
	 * Changes only the stored index; views and underline are not updated, but the next
	 * setTabsDisplay animates from this index.
	 */
	public void setCurrentTabIndex(int currentTabIndex) {
		this.currentTabIndex = currentTabIndex;
	}

	public TitleIndicator(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * Passed to TextView.setTextSize(float), which treats it as sp, so the default is 15sp; it
	 * affects only items built afterwards.
	 */
	private int mItemTxtSize = 15;

	public int getmItemTxtSize() {
		return mItemTxtSize;
	}

	public void setmItemTxtSize(int mItemTxtSize) {
		this.mItemTxtSize = mItemTxtSize;
	}

	public TitleIndicator(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.mContext = context;
	}

	/***
	 * tab标题信息以及数量，int[]类型中添加的就是数量显示
	 * 
	 * @param context
	 * @param items
	 *            titles
	 * @param numsInts
	 *            number data
	 */
	public void setItemTitleValue_Num(Context context, CharSequence[] items,
			int[] numsInts) {
		// The count array is indexed by item position, so when it is non-empty it needs at least
		// items.length entries.
		setItemValue(context, items, numsInts, -1);
	}

	/***
	 * setting indicator title value
	 * 
	 * @param items
	 * @param context
	 */
	public void setItemTitleValue(Context context, CharSequence[] items) {
		// -1 selects the default white background.
		setItemValue(context, items, null, -1);
	}

	/***
	 * setting indicator title value
	 * 
	 * @param items
	 * @param context
	 * @param bg
	 *            bakc color
	 */
	public void setItemTitleValue(Context context, CharSequence[] items, int bg) {
		// bg equal to -1 is the sentinel for default white, which is also what Color.WHITE
		// (0xFFFFFFFF) evaluates to, so both give the same result.
		setItemValue(context, items, null, bg);
	}

	/***
	 * 
	 * @param context
	 * @param items
	 * @param numsInts
	 * @param bg
	 */
	private void setItemValue(Context context, CharSequence[] items,
			int[] numsInts, int bg) {
		// Bottom padding of 40 px leaves space under the row that holds the 4 px underline.
		setPadding(0, 0, 0, 40);
		// Clearing views and both lists first makes a rebuild replace the old tabs instead of
		// adding to them.
		this.removeAllViews();
		mCheckedList.clear();
		mItemNums.clear();

		this.setOrientation(VERTICAL);
		if (bg == -1) {
			this.setBackgroundColor(Color.rgb(255, 255, 255));
		} else {
			this.setBackgroundColor(bg);
		}

		LinearLayout childLayout = new LinearLayout(context);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);

		childLayout.setOrientation(LinearLayout.HORIZONTAL);

		LayoutInflater mInflater = LayoutInflater.from(context);
		// Width 0 with weight 1 splits the row width equally, e.g. three items in a 1080 px row
		// get 360 px each.
		LayoutParams itemLayoutParam = new LayoutParams(0,
				LayoutParams.MATCH_PARENT);
		itemLayoutParam.weight = 1;
		itemLayoutParam.gravity = Gravity.CENTER;
		// Items are inflated without a parent, so itemLayoutParam supplies their layout params
		// when they are added to childLayout.
		for (int i = 0, size = items.length; i < size; i++) {

			View itemView = mInflater.inflate(R.layout.title_indicator_item,
					null);

			/***
			 * 最终选择tablayout 和 checktextView
			 */
			CheckedTextView mCheckedView = (CheckedTextView) itemView
					.findViewById(R.id.item_name);
			// Converts 10dp to pixels with the application's display metrics; the result is used
			// as top padding for the title and the count.
			final int padding_in_dp = DensityUtil.dpToPx(BaseApplication
					.getInstance2().getResources().getDisplayMetrics(), 10);
			mCheckedView.setPadding(0, padding_in_dp, 0, 0);
			// Count views are shown only when counts are given; the layout's count view is
			// otherwise left at the visibility the layout gives it.
			if (numsInts != null && numsInts.length > 0) {
				title_num = (TextView) itemView.findViewById(R.id.title_num);
				title_num.setPadding(0, padding_in_dp, 0, 0);
				title_num.setVisibility(View.VISIBLE);
				title_num.setText(String.valueOf(numsInts[i]));
				mItemNums.add(title_num);
			}
			mCheckedView.setCompoundDrawablePadding(10);// 文本和图片之间的间隔，需要根据特殊情况做调整
			mCheckedView.setText(items[i]);
			mCheckedView.setTextSize(mItemTxtSize);
			childLayout.addView(itemView, itemLayoutParam);

			// The tag stores the item's position; setTabsDisplay compares it with the requested
			// index to decide which item is checked.
			mCheckedView.setTag(i);// 用于state_change判断
			// 用于计算underline宽度

			itemView.measure(0, 0);

			// measure(0, 0) passes an UNSPECIFIED spec, so the view reports the width it wants for
			// its text before any real layout has happened.
			mCheckedView.measure(0, 0);
			// Overwritten on each pass, so after the loop the underline starts with the width of
			// the last item.
			mUnderLineWidth = mCheckedView.getMeasuredWidth();

			int underlineLeft = mCheckedView.getLeft();

			mCheckedList.add(mCheckedView);
			final int position = i;

			// The click only reports the position; the checked state and underline change only
			// when setTabsDisplay is called.
			itemView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (mTabListener != null) {
						mTabListener.onTabSelected(position);
					}

				}
			});

			// The first item is marked checked on every rebuild, matching currentTabIndex's
			// starting value of 0.
			if (i == 0) {
				mCheckedView.setChecked(true);
				if (mSelectTvColor != null && mSelectTvColor.size() > 0) {
					mCheckedView.setTextColor(mSelectTvColor.get(0));
				} else {
					mCheckedView.setTextColor(Color.rgb(255, 96, 142));// font
																		// color
				}

			} else {
				mCheckedView.setChecked(false);
				if (mSelectTvColor != null && mSelectTvColor.size() > 0) {
					// Reads index 1 whenever the list is non-empty, so a custom list is expected
					// to carry both the checked and unchecked colors.
					mCheckedView.setTextColor(mSelectTvColor.get(1));
				} else {
					mCheckedView.setTextColor(Color.rgb(102, 102, 102));// 没有被选中的文字颜色
				}
			}

		}
		mUnderLine = new View(context);
		// -1 is the unset sentinel, so a line color equal to -1 (opaque white) falls back to the
		// light pink default.
		if (mLineColor != -1) {
			mUnderLine.setBackgroundColor(mLineColor);
		} else {
			mUnderLine.setBackgroundColor(Color.rgb(255, 212, 227));// line color
		}
		// Height is 4 px; width comes from the last measured item and is replaced by the target
		// tab's width in doUnderLineAnimation.
		LinearLayout.LayoutParams underLineParams = new LinearLayout.LayoutParams(
				mUnderLineWidth, 4);

		// Shifts the underline left by the indicator's own left margin, because the animation
		// later uses screen X positions that already include that margin.
		if (getLayoutParams() instanceof LinearLayout.LayoutParams) {
			LinearLayout.LayoutParams lineParmas = (LayoutParams) getLayoutParams();

			int bLeft = lineParmas.leftMargin;
			mUnderLine.setTranslationX(mUnderLine.getTranslationX() - bLeft);

		}

		// Order matters: the row is child 0 and the underline child 1, so the vertical layout
		// draws the underline below the titles.
		addView(childLayout, layoutParams);
		addView(mUnderLine, underLineParams);
		this.requestLayout();
		this.invalidate();
	}

	/**
	 * Updates count views by position; num must not be longer than mItemNums, which is empty
	 * unless a builder received counts.
	 */
	public void refreshItemNum(int[] num) {
		for (int i = 0; i < num.length; i++) {
			mItemNums.get(i).setText("" + num[i]);
		}
	}

	/**
	 * Only ever holds the last count view created; per-item access goes through mItemNums.
	 */
	private TextView title_num;

	public int getmLineColor() {
		return mLineColor;
	}

	/**
	 * Takes effect on the next setItemValue or setItemValueWithPoint build; setItemValueAndHeight
	 * uses its own fixed color.
	 */
	public void setmLineColor(int mLineColor) {
		this.mLineColor = mLineColor;
	}

	public ArrayList<Integer> getmSelectTvColor() {
		return mSelectTvColor;
	}

	/**
	 * Read by setItemValue, setItemValueWithPoint and setTabsDisplay; a change is applied the next
	 * time one of them runs.
	 */
	public void setmSelectTvColor(ArrayList<Integer> mSelectTvColor) {
		this.mSelectTvColor = mSelectTvColor;
	}

	/***
	 * 切换选中的tab并执行下划线动画
	 * 
	 * @param context
	 * @param tindex
	 */
	public void setTabsDisplay(Context context, int tindex) {

		// With no built tabs the loop does nothing and the animation below returns early, but
		// currentTabIndex is still updated.
		int size = mCheckedList.size();

		for (int i = 0; i < size; i++) {

			CheckedTextView ctv = mCheckedList.get(i);

			Integer index = (Integer) ctv.getTag();

			// The Integer tag is unboxed for an int comparison, so tab positions are compared by
			// value.
			if (index == tindex) {

				ctv.setChecked(true);

				if (mSelectTvColor != null && mSelectTvColor.size() > 0) {
					ctv.setTextColor(mSelectTvColor.get(0));
				} else {
					ctv.setTextColor(Color.rgb(255, 96, 142));// font color
				}

			} else {

				ctv.setChecked(false);
				if (mSelectTvColor != null && mSelectTvColor.size() > 0) {
					ctv.setTextColor(mSelectTvColor.get(1));
				} else {
					// The default unchecked color here, RGB 19,12,14, differs from the RGB
					// 102,102,102 the builders apply to unchecked items.
					ctv.setTextColor(Color.rgb(19, 12, 14));// 未选中
				}
			}

		}

		// Must run before currentTabIndex is reassigned, because the old value is the animation's
		// start tab.
		doUnderLineAnimation(currentTabIndex, tindex);// 点击后的动画执行

		currentTabIndex = tindex;
	}

	/***
	 * 在每个tab点击后，下划线的偏移处理 默认200ms的平移动画
	 * 
	 * @param lastIndex
	 * @param currentIndex
	 */
	public void doUnderLineAnimation(int lastIndex, int currentIndex) {

		// Both indexes must be within mCheckedList, otherwise get throws.
		if (mCheckedList == null || mCheckedList.size() < 1) {
			return;
		}

		int currentX = 0;
		int[] location = { 0, 0 };
		// Screen X positions are used as TranslateAnimation deltas from the underline's laid-out
		// left edge; e.g. moving from a tab at x=0 to one at x=360 slides from 0 to 360 px.
		mCheckedList.get(currentIndex).getLocationOnScreen(location);

		currentX = location[0];
		float mTo = currentX;

		int lastX = 0;

		mCheckedList.get(lastIndex).getLocationOnScreen(location);

		lastX = location[0];

		float mFrom = lastX;

		TranslateAnimation trAnim = new TranslateAnimation(mFrom, mTo, 0, 0);
		trAnim.setInterpolator(new AccelerateDecelerateInterpolator());
		// fillAfter keeps the underline at the end offset after 200 ms, since the animation does
		// not change the view's real position.
		trAnim.setFillAfter(true);
		trAnim.setDuration(200);
		// Resizes the underline to the target tab's text width measured during the build, then
		// requests a layout so the new width applies.
		mUnderLine.getLayoutParams().width = mCheckedList.get(currentIndex)
				.getMeasuredWidth();
		this.requestLayout();
		mUnderLine.startAnimation(trAnim);
	}

	/**
	 * Index of the tab the underline currently sits under; it is the start point for the next
	 * animation.
	 */
	private int currentTabIndex;
	private OnTabSelectedListener mTabListener;
	/**
	 * Both dots are set only by setItemValueWithPoint and only for items 0 and 1; they stay null
	 * after the other builders.
	 */
	public ImageView title_point_left, title_point_right;

	/**
	 * Callback for item taps; it receives the zero-based position of the tapped item.
	 */
	public static interface OnTabSelectedListener {

		void onTabSelected(int position);
	}

	/**
	 * Replaces any earlier listener; passing null turns tap reporting off.
	 */
	public void setOnTopIndicatorListener(OnTabSelectedListener listener) {

		mTabListener = listener;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		// After inflation, waits 150 ms and then selects tab 0; if no builder has run yet, this
		// only sets currentTabIndex to 0.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				setTabsDisplay(getContext(), 0);
			}

		}, 150);
	}

	/***
	 * setting indicator title value 并间距 , padding参数是用于控制父容器的底部padding值
	 * 
	 * @param items
	 * @param context
	 */
	public void setItemValueAndHeight(Context context, CharSequence[] items,
			int[] numsInts, int bg, int padding) {
		// Top padding is fixed at 10 px while bottom padding comes from the caller.
		setPadding(0, 10, 0, padding);
		this.removeAllViews();
		mCheckedList.clear();
		mItemNums.clear();

		this.setOrientation(VERTICAL);
		if (bg == -1) {
			this.setBackgroundColor(Color.rgb(255, 255, 255));
		} else {
			this.setBackgroundColor(bg);// indicator 背景色
		}

		LinearLayout childLayout = new LinearLayout(context);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);

		childLayout.setOrientation(LinearLayout.HORIZONTAL);

		LayoutInflater mInflater = LayoutInflater.from(context);
		LayoutParams itemLayoutParam = new LayoutParams(0,
				LayoutParams.MATCH_PARENT);
		itemLayoutParam.weight = 1;
		itemLayoutParam.gravity = Gravity.CENTER;
		// Same build loop as setItemValue, but it adds 1dp side padding to titles and ignores
		// mSelectTvColor, always using the default colors.
		for (int i = 0, size = items.length; i < size; i++) {

			View itemView = mInflater.inflate(R.layout.title_indicator_item,
					null);

			/***
			 * 最终选择tablayout 和 checktextView
			 */
			CheckedTextView mCheckedView = (CheckedTextView) itemView
					.findViewById(R.id.item_name);
			final int padding_in_dp = DensityUtil.dpToPx(BaseApplication
					.getInstance2().getResources().getDisplayMetrics(), 10);
			// Left and right padding of 1dp each, top padding of 10dp, and no bottom padding.
			mCheckedView.setPadding(
					DensityUtil.dpToPx(BaseApplication.getInstance2()
							.getResources().getDisplayMetrics(), 1),
					padding_in_dp,
					DensityUtil.dpToPx(BaseApplication.getInstance2()
							.getResources().getDisplayMetrics(), 1), 0);
			if (numsInts != null && numsInts.length > 0) {
				title_num = (TextView) itemView.findViewById(R.id.title_num);
				title_num.setPadding(0, padding_in_dp, 0, 0);
				title_num.setVisibility(View.VISIBLE);
				title_num.setText(String.valueOf(numsInts[i]));
				mItemNums.add(title_num);
			}
			mCheckedView.setCompoundDrawablePadding(10);// 文本和图片之间的间隔，需要根据特殊情况做调整
			mCheckedView.setTextSize(mItemTxtSize);
			mCheckedView.setText(items[i]);

			childLayout.addView(itemView, itemLayoutParam);
			mCheckedView.setTag(i);// 用于state_change判断
			itemView.measure(0, 0);
			mCheckedView.measure(0, 0);

			mUnderLineWidth = mCheckedView.getMeasuredWidth();

			mCheckedList.add(mCheckedView);
			final int position = i;
			itemView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (mTabListener != null) {
						mTabListener.onTabSelected(position);
					}
				}
			});

			if (i == 0) {
				mCheckedView.setChecked(true);
				mCheckedView.setTextColor(Color.rgb(255, 96, 142));// font color

			} else {
				mCheckedView.setChecked(false);
				mCheckedView.setTextColor(Color.rgb(102, 102, 102));// 未选中

			}

		}
		mUnderLine = new View(context);
		// Fixed pink line color, 8 px tall, placed 10dp below the row; mLineColor is ignored here.
		mUnderLine.setBackgroundColor(Color.rgb(253, 94, 140));// line color
		LinearLayout.LayoutParams underLineParams = new LinearLayout.LayoutParams(
				mUnderLineWidth, 8);

		// Starts the underline shifted 50dp to the left of its laid-out position instead of
		// applying the margin offset the other builders use.
		mUnderLine.setTranslationX(DensityUtil.dpToPx(getContext(), -50));
		/***
		 * setting margin top
		 */
		underLineParams.setMargins(0, DensityUtil.dpToPx(getContext(), 10), 0, 0);
		addView(childLayout, layoutParams);
		addView(mUnderLine, underLineParams);

		this.requestLayout();
		this.invalidate();

	}

	/**
	 * 构建只有红点的tab标题构建
	 */
	public void setItemValueWithPoint(Context context, CharSequence[] items,
			boolean[] pointVisible, int bg) {
		// Inflates a point-item layout and sets 20 px top and bottom padding; apart from the dots,
		// it builds the same way setItemValue does.
		setPadding(0, 20, 0, 20);
		this.removeAllViews();
		mCheckedList.clear();
		mItemNums.clear();

		this.setOrientation(VERTICAL);
		if (bg == -1) {
			this.setBackgroundColor(Color.rgb(255, 255, 255));
		} else {
			this.setBackgroundColor(bg);
		}

		LinearLayout childLayout = new LinearLayout(context);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);

		childLayout.setOrientation(LinearLayout.HORIZONTAL);

		LayoutInflater mInflater = LayoutInflater.from(context);
		LayoutParams itemLayoutParam = new LayoutParams(0,
				LayoutParams.MATCH_PARENT);
		itemLayoutParam.weight = 1;
		itemLayoutParam.gravity = Gravity.CENTER;
		// pointVisible is read only for items 0 and 1, so it needs at least two entries when there
		// are two or more items.
		for (int i = 0, size = items.length; i < size; i++) {
			View itemView = mInflater.inflate(
					R.layout.title_indicator_point_item, null);
			/***
			 * 最终选择tablayout 和 checktextView
			 */
			CheckedTextView mCheckedView = (CheckedTextView) itemView
					.findViewById(R.id.item_name);

			final int padding_in_dp = DensityUtil.dpToPx(BaseApplication
					.getInstance2().getResources().getDisplayMetrics(), 10);
			// Dots start with the visibility the layout gives them and are made visible here only
			// when the flag is true.
			if (i == 0) {
				title_point_left = (ImageView) itemView
						.findViewById(R.id.title_point);
				if (pointVisible[i]) {
					title_point_left.setVisibility(View.VISIBLE);
				}
			} else if (1 == i) {
				title_point_right = (ImageView) itemView
						.findViewById(R.id.title_point);
				if (pointVisible[i]) {
					title_point_right.setVisibility(View.VISIBLE);
				}
			}
			mCheckedView.setCompoundDrawablePadding(10);// 文本和图片之间的间隔，需要根据特殊情况做调整
			mCheckedView.setText(items[i]);
			mCheckedView.setTextSize(mItemTxtSize);
			childLayout.addView(itemView, itemLayoutParam);

			mCheckedView.setTag(i);// 用于state_change判断
			// 用于计算underline宽度

			itemView.measure(0, 0);

			mCheckedView.measure(0, 0);
			mUnderLineWidth = mCheckedView.getMeasuredWidth();

			int underlineLeft = mCheckedView.getLeft();

			mCheckedList.add(mCheckedView);
			final int position = i;

			itemView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (mTabListener != null) {
						mTabListener.onTabSelected(position);
					}

				}
			});

			if (i == 0) {
				mCheckedView.setChecked(true);
				if (mSelectTvColor != null && mSelectTvColor.size() > 0) {
					mCheckedView.setTextColor(mSelectTvColor.get(0));
				} else {
					mCheckedView.setTextColor(Color.rgb(255, 96, 142));// font
																		// color
				}

			} else {
				mCheckedView.setChecked(false);
				if (mSelectTvColor != null && mSelectTvColor.size() > 0) {
					mCheckedView.setTextColor(mSelectTvColor.get(1));
				} else {
					mCheckedView.setTextColor(Color.rgb(102, 102, 102));// 没有被选中的文字颜色
				}
			}
		}

		// Underline color and size follow the same rules as in setItemValue: mLineColor unless -1,
		// and 4 px tall.
		mUnderLine = new View(context);
		if (mLineColor != -1) {
			mUnderLine.setBackgroundColor(mLineColor);
		} else {
			mUnderLine.setBackgroundColor(Color.rgb(255, 212, 227));// line color
		}
		LinearLayout.LayoutParams underLineParams = new LinearLayout.LayoutParams(
				mUnderLineWidth, 4);

		if (getLayoutParams() instanceof LinearLayout.LayoutParams) {
			LinearLayout.LayoutParams lineParmas = (LayoutParams) getLayoutParams();

			int bLeft = lineParmas.leftMargin;
			mUnderLine.setTranslationX(mUnderLine.getTranslationX() - bLeft);

		}

		addView(childLayout, layoutParams);
		addView(mUnderLine, underLineParams);
		this.requestLayout();
		this.invalidate();
	}

	/**
	 * Works only after setItemValueWithPoint has built at least two items, since it touches both
	 * dot fields; entries after index 1 are ignored.
	 */
	public void setPointVisible(boolean[] visible) {
		for (int i = 0; i < visible.length; i++) {
			if (i == 0) {
				if (!visible[i]) {
					title_point_left.setVisibility(View.GONE);
				} else {
					title_point_left.setVisibility(View.VISIBLE);
				}
			} else if (1 == i) {
				if (!visible[i]) {
					title_point_right.setVisibility(View.GONE);
				} else {
					title_point_right.setVisibility(View.VISIBLE);
				}
			}
		}
	}
}
