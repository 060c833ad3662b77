/*
 * Shows a one-line load footer with a spinner, a status text and a reload icon, changing which of
 * them are visible for each load state. loadSuccess and cancleProgress hide all three with
 * INVISIBLE, so the footer keeps its height. loadFail shows the icon and a grey message, and makes
 * the whole layout a click target that asks the inherited reload listener to reload.
 */
package com.torvara.android.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.torvara.android.hoteljingxuan.R;
import com.torvara.library.widget.DxlBaseLoadingLayout;

public class DxlLoadingTinyLayout extends DxlBaseLoadingLayout implements View.OnClickListener {
	
	ProgressBar mLoadProgress;
	TextView mLoadText;
	ImageView reload_path;

	public DxlLoadingTinyLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public DxlLoadingTinyLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public DxlLoadingTinyLayout(Context context) {
		super(context);
		init(context);
	}

	private void init(Context context) {
		// Inflated against this view to get its layout params, but not attached, then added
		// explicitly.
		LinearLayout container = (LinearLayout)LayoutInflater.from(context).inflate(R.layout.pull_to_load_footer, this, false);
		mLoadProgress=(ProgressBar)container.findViewById(R.id.pull_to_load_progress);
		mLoadText =(TextView)container.findViewById(R.id.pull_to_load_text);
		reload_path=(ImageView)container.findViewById(R.id.reload_path);
		addView(container);
	}

	@Override
	public void loadSuccess() {
		reload_path.setVisibility(View.INVISIBLE);
		mLoadText.setVisibility(View.INVISIBLE);
		mLoadProgress.setVisibility(View.INVISIBLE);
	}

	@Override
	public void loadFail() {
		reload_path.setVisibility(View.VISIBLE);
		mLoadText.setText("网络连接失败，点我加载试试!");
		mLoadText.setTextColor(Color.rgb(0x99,0x99,0x99));
		mLoadText.setVisibility(View.VISIBLE);
		mLoadProgress.setVisibility(View.INVISIBLE);
		// This listener is set only here and no other state removes it, so once a load has failed,
		// taps keep calling onReload whenever a listener is set.
		setOnClickListener(this);
	}

	@Override
	public void cancleProgress() {
		reload_path.setVisibility(View.INVISIBLE);
		mLoadText.setVisibility(View.INVISIBLE);
		mLoadProgress.setVisibility(View.INVISIBLE);
		
	}

	@Override
	public void showProgress() {
		reload_path.setVisibility(View.INVISIBLE);
		mLoadText.setText("正在加载...");
		mLoadText.setVisibility(View.VISIBLE);
		mLoadProgress.setVisibility(View.VISIBLE);
	}
	
	

	@Override
	public void onClick(View v) {
		if(reLoadClickListener!=null)reLoadClickListener.onReload();
	}

}
