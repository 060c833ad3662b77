/*
 * Stacks an up arrow image, a DxlWheelView and a down arrow image vertically and shows the arrows
 * only while the wheel has items. The item list, the offset and the selected item are passed
 * straight through to the inner wheel, and setItems and notifyItems also toggle the arrows. The
 * wheel and both arrows are created in code, not inflated from a layout.
 */
package com.torvara.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.torvara.android.hoteljingxuan.R;

import java.util.List;

import unnamed.DensityUtil;

/**
 * 上下一体的滚轮控件
 */
public class DxlWheelPlusView extends LinearLayout implements View.OnClickListener {
	//  单位选择的箭头
	private ImageView mImgUp;
	private ImageView mImgDown;
	// 包含的view
	private DxlWheelView mWheelView;

	private List<String> items;
	private SelectListener onSelectListener;

	public DxlWheelPlusView(Context context) {
		super(context);
		initView(context);
	}

	public DxlWheelPlusView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public DxlWheelPlusView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	private void initView(Context context) {

		setOrientation(VERTICAL);
		// 创建view
		int padding = DensityUtil.dipToPx(context, 17);
		mImgUp = new ImageView(context);
		mImgDown = new ImageView(context);
		mWheelView = new DxlWheelView(context);

		mImgUp.setPadding(padding, padding, padding, 0);
		mImgDown.setPadding(padding, 0, padding, padding);

		// Order of addView sets the vertical order: up arrow, wheel, down arrow.
		addView(mImgUp);
		addView(mWheelView);
		addView(mImgDown);

		mImgUp.setImageResource(R.drawable.icon_honey_date_up);
		mImgDown.setImageResource(R.drawable.icon_honey_date_down);

		mImgUp.setOnClickListener(this);
		mImgDown.setOnClickListener(this);
		
	}

	@Override
	public void onClick(View v) {
	}

	public DxlWheelView getWheelView() {
		return mWheelView;
	}

	/**
	 * Only replaces the field: the wheel added in initView stays on screen, while getSelectedItem,
	 * setOffset and the item methods then talk to the new instance.
	 */
	public void setmWheelView(DxlWheelView mWheelView) {
		this.mWheelView = mWheelView;
	}

	public String getSelectedItem() {
		return mWheelView.getSelectedItem();
	}

	/**
	 * Selects item by offset.
	 * 
	 * @param offset
	 *            the offset
	 */
	public void setOffset(int offset) {
		mWheelView.setOffset(offset);
	}

	/**
	 * Sets the item list.
	 * 
	 * @param items
	 */
	public void setItems(List<String> items) {
		// A null or empty list hides both arrows; any non-empty list shows them again.
		this.items = items;
		mWheelView.setItems(items);
		if (items == null || items.size() == 0) {
			mImgDown.setVisibility(View.GONE);
			mImgUp.setVisibility(View.GONE);
		} else {
			mImgDown.setVisibility(View.VISIBLE);
			mImgUp.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Updates the item list.
	 * 
	 * @param items
	 */
	public void notifyItems(List<String> items) {
		// Same arrow rule as setItems, but forwards to the wheel's notifyItems instead of
		// setItems.
		this.items = items;
		mWheelView.notifyItems(items);
		if (items == null || items.size() == 0) {
			mImgDown.setVisibility(View.GONE);
			mImgUp.setVisibility(View.GONE);
		} else {
			mImgDown.setVisibility(View.VISIBLE);
			mImgUp.setVisibility(View.VISIBLE);
		}
	}

	
	public SelectListener getOnSelectListener() {
		return onSelectListener;
	}

	public void setOnSelectListener(SelectListener onSelectListener) {
		this.onSelectListener = onSelectListener;
	}

	public interface SelectListener {
		
	}
}
