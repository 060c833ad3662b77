/*
 * Builds a row of equal-width tab titles with an underline beneath it, and slides the underline to
 * whichever tab is marked selected. Each build method clears the view, inflates one item per title
 * into a horizontal row, and stacks that row above a plain View used as the underline. Clicking an
 * item only reports its index through TabListener. The caller is expected to pass that index back
 * to setTabsDisplay, which recolours the titles and animates the underline from currentTabIndex to
 * the new tab. Colour and text-size fields are read at build time, so they must be set before
 * building.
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

public class TitleIndicatorNew extends LinearLayout {

	private Context mContext;
	/**
	 * Title views in display order; each one's tag equals its position here, and setTabsDisplay
	 * and doUnderLineAnimation index into it.
	 */
	private List<CheckedTextView> mCheckedList = new ArrayList<CheckedTextView>();
	/**
	 * Count views, filled only when a build gets a non-empty num array; refreshItemNum writes to
	 * them by position.
	 */
	private List<TextView> mItemNums = new ArrayList<TextView>();
	/**
	 * Rebuilt by every build method, so setmLineColor and doUnderLineAnimation act on the latest
	 * underline only.
	 */
	private View mUnderLine;

	private TabListener mTabListener;
	/**
	 * -1 means "no colour set", so the pale pink default is used. Because -1 is also the ARGB
	 * value of opaque white, white cannot be picked through this field.
	 */
	private int mLineColor = -1;
	/**
	 * 当前指示器
	 */
	private int currentTabIndex;
	/**
	 * 指示器下划线长度
	 */
	private int mUnderLineWidth;

	/**
	 * Passed to TextView.setTextSize, which reads it as sp; changing it affects only later builds.
	 */
	private int mItemTxtSize = 15;
	/**
	 * Index 0 is the selected title colour and index 1 the unselected one; when null or empty,
	 * fixed defaults are used.
	 */
	private ArrayList<Integer> mSelectTvColor;
	/**
	 * Holds only the count view of the last item built; each item's count view is also kept in
	 * mItemNums.
	 */
	private TextView title_num;
	/**
	 * Dot views of the first and second items, set only by setItemValueWithPoint and read by
	 * setPointVisible.
	 */
	public ImageView title_point_left;
	public ImageView title_point_right;

	public int getCurrentTabIndex() {
		return currentTabIndex;
	}

	/**
	 * Changes only the start position of the next underline animation; title colours are not
	 * touched.
	 */
	public void setCurrentTabIndex(int currentTabIndex) {
		this.currentTabIndex = currentTabIndex;
	}

	public TitleIndicatorNew(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public TitleIndicatorNew(Context context) {
		super(context);
		mContext = context;
	}

	public TitleIndicatorNew(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
	}

	public int getmItemTxtSize() {
		return mItemTxtSize;
	}

	public void setmItemTxtSize(int mItemTxtSize) {
		this.mItemTxtSize = mItemTxtSize;
	}

	/**
	 * num supplies one count per title and turns on the count views.
	 */
	public void setItemTitleValue_Num(final Context context, CharSequence[] titleResIds, int[] num) {
		setItemValue(context, titleResIds, num, -1);
	}

	public void setItemTitleValue(final Context context, CharSequence[] titleResIds) {
		setItemValue(context, titleResIds, null, -1);
	}

	/**
	 * 设置标题
	 * 
	 * @param context
	 * @param titleResIds
	 * @param bgColor
	 *            标题背景色
	 */
	public void setItemTitleValue(final Context context, CharSequence[] titleResIds, int bgColor) {
		setItemValue(context, titleResIds, null, bgColor);
	}

	/**
	 * Shared builder for the public setItemTitleValue variants; a bgColor of -1 gives a white
	 * background.
	 */
	private void setItemValue(final Context context, CharSequence[] titleResIds, int[] num, int bgColor) {
		// 设置四边的内边距
		setPadding(0, 0, 0, 40);
		// 先移除所有的条目
		removeAllViews();
		// Both lists are cleared with the views so their positions keep matching the new titles.
		mCheckedList.clear();
		mItemNums.clear();

		setOrientation(LinearLayout.VERTICAL);
		if (bgColor == -1) {
			setBackgroundColor(Color.rgb(255, 255, 255));
		} else {
			setBackgroundColor(bgColor);
		}
		LinearLayout buttonsLayout = new LinearLayout(context);
		LayoutParams buttonsLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		buttonsLayout.setOrientation(LinearLayout.HORIZONTAL);

		LayoutInflater inflater = LayoutInflater.from(context);
		// Zero width with weight 1 splits the row's width evenly among the titles.
		LayoutParams layoutParams = new LayoutParams(0, LayoutParams.MATCH_PARENT);
		layoutParams.weight = 1;
		layoutParams.gravity = Gravity.CENTER;
		// With no titles no items are built, and the underline keeps the width left over from the
		// previous build.
		final int size = titleResIds.length;
		for (int i = 0; i < size; i++) {

			View view = inflater.inflate(R.layout.title_indicator_item_new, null);
			final CheckedTextView textView = (CheckedTextView) view.findViewById(R.id.item_name);
			// Converts 10 dp to pixels with the application's display metrics, not the passed
			// context.
			int pxTopPadding = DensityUtil.dpToPx(BaseApplication.getInstance2().getResources().getDisplayMetrics(), 10.0F);
			textView.setPadding(0, pxTopPadding, 0, DensityUtil.dpToPx(BaseApplication.getInstance2().getResources().getDisplayMetrics(), 5.0F));
			// 有数量时显示数量
			if (null != num && num.length > 0) {
				title_num = (TextView) view.findViewById(R.id.title_num);
				title_num.setPadding(0, pxTopPadding, 0, 0);
				title_num.setVisibility(View.VISIBLE);
				// A non-empty num must have at least as many entries as there are titles, since it
				// is indexed by title position.
				title_num.setText(String.valueOf(num[i]));
				mItemNums.add(title_num);
			}

			// 小图标
			textView.setCompoundDrawablePadding(10);
			textView.setText(titleResIds[i]);
			textView.setTextSize(mItemTxtSize);
			buttonsLayout.addView(view, layoutParams);
			// 存入标签
			textView.setTag(i);

			// The views are not laid out yet, so they are measured with a 0 spec (UNSPECIFIED).
			// This gives the text's natural width instead of 0.
			view.measure(0, 0);
			textView.measure(0, 0);

			// Overwritten on every pass, so the underline starts with the width of the last
			// title's text.
			mUnderLineWidth = textView.getMeasuredWidth();
			textView.getLeft();
			mCheckedList.add(textView);

			final int index = i;
			// Only notifies the listener; the tab's look changes once setTabsDisplay is called.
			view.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mTabListener != null) {
						mTabListener.onTabSelected(index);
					}
				}
			});

			// 默认选中第一个
			if (0 == i) {
				// The first title starts checked in the selected colour, matching the underline's
				// starting position under the left edge.
				textView.setChecked(true);
				if (mSelectTvColor != null && mSelectTvColor.size() > 0) {
					textView.setTextColor(mSelectTvColor.get(0));
				} else {
					textView.setTextColor(Color.rgb(255, 96, 142));
				}
			} else {
				textView.setChecked(false);
				if (mSelectTvColor != null && mSelectTvColor.size() > 0) {
					textView.setTextColor(mSelectTvColor.get(1));
				} else {
					textView.setTextColor(Color.rgb(102, 102, 102));
				}

			}
		}

		mUnderLine = new View(context);
		if (mLineColor != -1) {
			mUnderLine.setBackgroundColor(mLineColor);
		} else {
			mUnderLine.setBackgroundColor(Color.rgb(255, 212, 227));
		}
		// The underline is 2 dp tall and as wide as the last measured title.
		LayoutParams mUnderLineParams = new LayoutParams(mUnderLineWidth, DensityUtil.dpToPx(mContext, 2.0F));
		// leftMargin exists only when this view's params are LinearLayout params. The underline is
		// shifted left by that margin because the animation uses screen X values, which include
		// the bar's own margin.
		if (getLayoutParams() instanceof LayoutParams) {
			LayoutParams barParams = (LayoutParams) this.getLayoutParams();
			// 获取左边距
			int marginLeft = barParams.leftMargin;
			float translationX = mUnderLine.getTranslationX();
			mUnderLine.setTranslationX(translationX - marginLeft);
		}
		// Added in this order, the vertical layout puts the row of titles above the underline.
		addView(buttonsLayout, buttonsLayoutParams);
		addView(mUnderLine, mUnderLineParams);
		requestLayout();
		invalidate();
	}

	/**
	 * 设置参数刷新条目上的数量显示
	 * 
	 * @param num
	 */
	public void refreshItemNum(int[] num) {
		for (int i = 0; i < num.length; i++) {
			mItemNums.get(i).setText("" + num[i]);
		}
	}

	public int getmLineColor() {
		return mLineColor;
	}

	/**
	 * Also stored, so later builds keep the colour. The underline must already exist from a build.
	 */
	public void setmLineColor(int mLineColor) {
		this.mLineColor = mLineColor;
		mUnderLine.setBackgroundColor(mLineColor);
	}

	/**
	 * 选中TextView颜色和未选中颜色
	 */
	public ArrayList<Integer> getmSelectTvColor() {
		return mSelectTvColor;
	}

	public void setmSelectTvColor(ArrayList<Integer> mSelectTvColor) {
		this.mSelectTvColor = mSelectTvColor;
	}

	/**
	 * Loops over every title: the one whose tag equals index is checked and coloured as selected,
	 * and all others as unselected. When no colour list is set, the unselected default here is
	 * darker than the one used at build time.
	 */
	public void setTabsDisplay(Context context, int index) {
		final int size = mCheckedList.size();
		for (int i = 0; i < size; i++) {
			final CheckedTextView textView = mCheckedList.get(i);
			final int tag = (Integer) textView.getTag();

			if (tag == index) {
				textView.setChecked(true);
				if (mSelectTvColor != null && mSelectTvColor.size() > 0) {
					textView.setTextColor(mSelectTvColor.get(0));
				} else {
					textView.setTextColor(Color.rgb(255, 96, 142));
				}
			} else {
				textView.setChecked(false);
				if (mSelectTvColor != null && mSelectTvColor.size() > 0) {
					textView.setTextColor(mSelectTvColor.get(1));
				} else {
					textView.setTextColor(Color.rgb(19, 12, 14));
				}
			}
		}
		// Must run before currentTabIndex is overwritten, because the old value is the animation's
		// start position.
		doUnderLineAnimation(currentTabIndex, index);

		currentTabIndex = index;
	}

	/**
	 * 下划线从一个位置滑到另一个位置
	 * 
	 * @param fromPosition
	 * @param toPosition
	 */
	public void doUnderLineAnimation(int fromPosition, int toPosition) {
		// With no titles built there is nothing to measure, so the call does nothing. Non-empty
		// lists still need both positions in range.
		if (mCheckedList == null || mCheckedList.size() < 1) {
			return;
		}

		// 获取当前下标的View到屏幕的位置
		int[] locations = new int[2];
		// Screen positions are valid only after layout; before that both reads return 0 and the
		// underline does not move.
		mCheckedList.get(toPosition).getLocationOnScreen(locations);
		// 目标位置
		float startX = locations[0];
		mCheckedList.get(fromPosition).getLocationOnScreen(locations);
		// 起始位置
		float endX = locations[0];

		// 根据距离获取动画对象
		TranslateAnimation translateAnimation = new TranslateAnimation(endX, startX, 0, 0);
		// 设置动画插值器
		translateAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
		// 当动画执行完之后停留在结束的位置
		translateAnimation.setFillAfter(true);
		// 动画时长200毫秒
		translateAnimation.setDuration(200);
		// 设置下划线的宽度
		mUnderLine.getLayoutParams().width = mCheckedList.get(toPosition).getMeasuredWidth();
		requestLayout();
		// 开启动画
		mUnderLine.startAnimation(translateAnimation);
	}

	/**
	 * 设置选项卡切换监听器
	 * 
	 * @param mTabListener 监听器
	 */
	public void setOnTopIndicatorListener(TabListener mTabListener) {
		// Without a listener, clicks on titles do nothing.
		this.mTabListener = mTabListener;
	}

	public interface TabListener {
		/**
		 * 表示tab被选中时的回调
		 * 
		 * @param index
		 */
		void onTabSelected(int index);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Selects tab 0 after a 150 ms delay, giving layout time to run so screen positions exist.
		// If no titles were built by then, only currentTabIndex is reset to 0.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				setTabsDisplay(getContext(), 0);
			}
		}, 150);
	}

	/**
	 * 设置title值,背景颜色,高度(底部padding值）
	 * 
	 * @param context
	 * @param titleResIds
	 * @param num
	 * @param bgColor
	 * @param marginBottom
	 * @see TitleIndicatorNew#setItemValue(Context, CharSequence[], int[], int)
	 */
	public void setItemValueAndHeight(final Context context, CharSequence[] titleResIds, int[] num, int bgColor, int marginBottom) {
		// 设置四边的内边距
		setPadding(0, 10, 0, marginBottom);
		// 先移除所有的条目
		removeAllViews();
		mCheckedList.clear();
		mItemNums.clear();

		setOrientation(LinearLayout.VERTICAL);
		if (bgColor == -1) {
			setBackgroundColor(Color.rgb(255, 255, 255));
		} else {
			setBackgroundColor(bgColor);
		}
		LinearLayout buttonsLayout = new LinearLayout(context);
		LayoutParams buttonsLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		buttonsLayout.setOrientation(LinearLayout.HORIZONTAL);

		LayoutInflater inflater = LayoutInflater.from(context);
		LayoutParams layoutParams = new LayoutParams(0, LayoutParams.MATCH_PARENT);
		layoutParams.weight = 1;
		layoutParams.gravity = Gravity.CENTER;
		final int size = titleResIds.length;
		for (int i = 0; i < size; i++) {

			View view = inflater.inflate(R.layout.title_indicator_item, null);
			final CheckedTextView textView = (CheckedTextView) view.findViewById(R.id.item_name);
			int pxTopPadding = DensityUtil.dpToPx(BaseApplication.getInstance2().getResources().getDisplayMetrics(), 10.0F);
			// About 1 dp of horizontal padding on each side, and no bottom padding under the text.
			textView.setPadding(DensityUtil.dpToPx(BaseApplication.getInstance2().getResources().getDisplayMetrics(), 1.0F), pxTopPadding, DensityUtil.dpToPx(BaseApplication.getInstance2().getResources().getDisplayMetrics(), 1.0F), 0);
			// 有数量时显示数量
			if (null != num && num.length > 0) {
				title_num = (TextView) view.findViewById(R.id.title_num);
				title_num.setPadding(0, pxTopPadding, 0, 0);
				title_num.setVisibility(View.VISIBLE);
				title_num.setText(String.valueOf(num[i]));
				mItemNums.add(title_num);
			}

			// 小图标
			textView.setCompoundDrawablePadding(10);
			textView.setTextSize(mItemTxtSize);
			textView.setText(titleResIds[i]);
			buttonsLayout.addView(view, layoutParams);
			// 存入标签
			textView.setTag(i);

			view.measure(0, 0);
			textView.measure(0, 0);

			mUnderLineWidth = textView.getMeasuredWidth();
			mCheckedList.add(textView);

			final int index = i;
			view.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mTabListener != null) {
						mTabListener.onTabSelected(index);
					}
				}
			});

			// 默认选中第一个
			if (0 == i) {
				textView.setChecked(true);
				textView.setTextColor(Color.rgb(255, 96, 142));
			} else {
				textView.setChecked(false);
				textView.setTextColor(Color.rgb(102, 102, 102));

			}
		}

		mUnderLine = new View(context);
		mUnderLine.setBackgroundColor(Color.rgb(253, 94, 140));
		LayoutParams mUnderLineParams = new LayoutParams(mUnderLineWidth, 8);
		mUnderLine.setTranslationX(DensityUtil.dpToPx(getContext(), -50.0F));
		mUnderLineParams.setMargins(0, DensityUtil.dpToPx(getContext(), 10.0F), 0, 0);
		addView(buttonsLayout, buttonsLayoutParams);
		addView(mUnderLine, mUnderLineParams);
		requestLayout();
		invalidate();
	}

	/**
	 * 设置titleview值,背景颜色,显示隐藏红点
	 * 
	 * @param context
	 * @param titleResIds
	 * @param pointVisible
	 * @param bgColor
	 * @see TitleIndicatorNew#setItemValue(Context, CharSequence[], int[], int)
	 */
	public void setItemValueWithPoint(final Context context, CharSequence[] titleResIds, boolean[] pointVisible, int bgColor) {
		// 设置四边的内边距
		setPadding(0, 20, 0, 20);
		// 先移除所有的条目
		removeAllViews();
		mCheckedList.clear();
		mItemNums.clear();

		setOrientation(LinearLayout.VERTICAL);
		if (bgColor == -1) {
			setBackgroundColor(Color.rgb(255, 255, 255));
		} else {
			setBackgroundColor(bgColor);
		}
		LinearLayout buttonsLayout = new LinearLayout(context);
		LayoutParams buttonsLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		buttonsLayout.setOrientation(LinearLayout.HORIZONTAL);

		LayoutInflater inflater = LayoutInflater.from(context);
		LayoutParams layoutParams = new LayoutParams(0, LayoutParams.MATCH_PARENT);
		layoutParams.weight = 1;
		layoutParams.gravity = Gravity.CENTER;
		final int size = titleResIds.length;
		for (int i = 0; i < size; i++) {

			View view = inflater.inflate(R.layout.title_indicator_point_item, null);
			final CheckedTextView textView = (CheckedTextView) view.findViewById(R.id.item_name);
			// The converted value is discarded, so these items get no padding change.
			DensityUtil.dpToPx(BaseApplication.getInstance2().getResources().getDisplayMetrics(), 10.0F);

			// 前两项的红点
			if (0 == i) {
				// Only the first two items keep a reference to their dot; dots of later items stay
				// in the layout's default state.
				title_point_left = (ImageView) view.findViewById(R.id.title_point);
				if (pointVisible[i]) {
					title_point_left.setVisibility(View.VISIBLE);
				}
			} else if (1 == i) {
				title_point_right = (ImageView) view.findViewById(R.id.title_point);
				if (pointVisible[i]) {
					title_point_right.setVisibility(View.VISIBLE);
				}
			}

			// 小图标
			textView.setCompoundDrawablePadding(10);
			textView.setText(titleResIds[i]);
			textView.setTextSize(mItemTxtSize);
			buttonsLayout.addView(view, layoutParams);
			// 存入标签
			textView.setTag(i);

			view.measure(0, 0);
			textView.measure(0, 0);

			mUnderLineWidth = textView.getMeasuredWidth();
			textView.getLeft();
			mCheckedList.add(textView);

			final int index = i;
			view.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mTabListener != null) {
						mTabListener.onTabSelected(index);
					}
				}
			});

			// 默认选中第一个
			if (0 == i) {
				textView.setChecked(true);
				if (mSelectTvColor != null && mSelectTvColor.size() > 0) {
					textView.setTextColor(mSelectTvColor.get(0));
				} else {
					textView.setTextColor(Color.rgb(255, 96, 142));
				}
			} else {
				textView.setChecked(false);
				if (mSelectTvColor != null && mSelectTvColor.size() > 0) {
					textView.setTextColor(mSelectTvColor.get(1));
				} else {
					textView.setTextColor(Color.rgb(102, 102, 102));
				}

			}
		}

		mUnderLine = new View(context);
		if (mLineColor != -1) {
			mUnderLine.setBackgroundColor(mLineColor);
		} else {
			mUnderLine.setBackgroundColor(Color.rgb(255, 212, 227));
		}
		// This variant's underline is a fixed 4 px tall.
		LayoutParams mUnderLineParams = new LayoutParams(mUnderLineWidth, 4);
		if (getLayoutParams() instanceof LayoutParams) {
			LayoutParams barParams = (LayoutParams) this.getLayoutParams();
			// 获取左边距
			int marginLeft = barParams.leftMargin;
			float translationX = mUnderLine.getTranslationX();
			mUnderLine.setTranslationX(translationX - marginLeft);
		}
		addView(buttonsLayout, buttonsLayoutParams);
		addView(mUnderLine, mUnderLineParams);
		requestLayout();
		invalidate();
	}

	/**
	 * 设置是否显示红点
	 * 
	 * @param pointVisible
	 */
	public void setPointVisible(boolean[] pointVisible) {
		for (int i = 0; i < pointVisible.length; i++) {
			if (0 == i) {
				if (!pointVisible[i]) {
					title_point_left.setVisibility(View.GONE);
				} else {
					title_point_left.setVisibility(View.VISIBLE);
				}
			} else if (1 == i) {
				if (!pointVisible[i]) {
					title_point_right.setVisibility(View.GONE);
				} else {
					title_point_right.setVisibility(View.VISIBLE);
				}
			}
		}

	}

}
