/*
 * Shows a loading overlay and, above it, full-size placeholder views for empty results or failed
 * loads, all as children of one frame. The progress layout is inflated once in init, shown by
 * showProgress and hidden by cancleProgress. Each show method inflates a new view, tags it with a
 * string that starts with the error prefix, and brings it to the front. cancleProgress removes
 * those tagged views, so loadSuccess and loadFail start from a cleared frame, and loadFail then
 * adds the network-failure view. Taps go to onClick, which calls the inherited reload listener
 * only when the tapped view carries the load-failure tag.
 */
package com.torvara.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvara.android.hoteljingxuan.R;
import com.torvara.library.widget.DxlBaseLoadingLayout;

import unnamed.DebouncedClickListener;

public class DxlLoadingLayout extends DxlBaseLoadingLayout implements  View.OnClickListener  {

	/**
	 * Every mask tag starts with this prefix, and cancleProgress matches on it, so a new tag must
	 * keep the prefix or cancleProgress will leave its view in place.
	 */
	private static String TAG_ERROR_prefix="error";
	/**
	 * Both tags share the prefix; only the response tag makes a tap trigger a reload in onClick.
	 */
	private  static final String TAG_ERROR_nodata=TAG_ERROR_prefix+"1";
	private  static final String TAG_ERROR_respones=TAG_ERROR_prefix+"2";
    
    private LayoutInflater infalter;
	private View mBaseLayout;
	private View mProgressLayout;
	public DxlLoadingLayout(Context context) {
		super(context);
		init();
	}
	
	public DxlLoadingLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
	}

	private void init() {
		 infalter=(LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		 // Inflated with no parent, so the root's own layout params are dropped; addView below
		 // sizes it to fill the frame, centred.
		 mBaseLayout=infalter.inflate(R.layout.widget_loading_layout, null);
		 mProgressLayout= mBaseLayout.findViewById(R.id.progress_layout);
		 
		 measure(0, 0);
		 addView(mBaseLayout,new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT,FrameLayout.LayoutParams.FILL_PARENT,Gravity.CENTER));
	}
	/**
	 * Hides the progress layout and base, then removes each child other than the base whose tag is
	 * a String starting with the prefix. Untagged children, such as those from
	 * showNoDataCustomView, stay. Tags are cast to String, so a child with any other tag type
	 * throws ClassCastException.
	 */
	@Override
	public void cancleProgress() {
		if(mProgressLayout!=null){
			mProgressLayout.setVisibility(View.GONE);
			mBaseLayout.setVisibility(View.GONE);
		}
		// Runs from the last index down, so removing a child does not shift the indices still to
		// be visited.
		for(int i=getChildCount()-1;i>=0;i--){
			  final View tmpView=getChildAt(i);
			  if(tmpView!=mBaseLayout&&tmpView!=null&&tmpView.getTag()!=null){
				  if(((String)tmpView.getTag()).startsWith(TAG_ERROR_prefix))removeView(tmpView);
			  }
		}
	}
	
	@Override
	public void loadSuccess() {
		cancleProgress();
		
	}
	@Override
	public void loadFail() {
		cancleProgress();
		showErrorLoadFail();
		
	}
	
	/**
	 * Reuses a consult screen as an empty state: hides its title, sets the image and text, and
	 * wires its button to the given listener; a tap elsewhere on the mask does nothing, because it
	 * has the no-data tag.
	 */
	public void showSearchNoDataView(final CharSequence text, int defaultId, DebouncedClickListener clickListener) {
		if(mProgressLayout!=null){
			mProgressLayout.setVisibility(View.GONE);
		}
		final View tmpView=addMaskView(R.layout.activity_customer_service_consult,TAG_ERROR_nodata);
		tmpView.findViewById(R.id.titleView).setVisibility(View.GONE);
		((ImageView)tmpView.findViewById(R.id.imageview)).setImageResource(defaultId);
		((TextView)tmpView.findViewById(R.id.tv_hotelconsult)).setText(text);
		tmpView.findViewById(R.id.btn_consult).setOnClickListener(clickListener);
		
		
	}
	
	public void showNoDataView2(final String extra) {
		if(mProgressLayout!=null){
			mProgressLayout.setVisibility(View.GONE);
		}
		final View tmpView=addMaskView(R.layout.error_no_data_layout,TAG_ERROR_nodata);
		((TextView)tmpView.findViewById(R.id.text)).setText(extra);

	}

	
	/**
	 * 我的收藏为空界面
	 */
	public void showNoDataView3() {
		if(mProgressLayout!=null){
			mProgressLayout.setVisibility(View.GONE);
		}
		addMaskView(R.layout.error_no_collect_result,TAG_ERROR_nodata);

	}
	
	/**
	 * Fills the search-result layout with a photo image and one line of text, hides the second
	 * line, and adds the prepared view through the View overload of addMaskView.
	 */
	public void showNoPhotoData(String textOne) {
		View layout = infalter.inflate(R.layout.error_no_search_result, null);
		((ImageView)layout.findViewById(R.id.error_image)).setImageResource(R.drawable.error_photo);
		((TextView)layout.findViewById(R.id.error_text)).setText(textOne);
		((TextView)layout.findViewById(R.id.error_text2)).setVisibility(View.GONE);
		addMaskView(layout,TAG_ERROR_nodata);
	}
	
	public void showNoDataView4() {
		if(mProgressLayout!=null){
			mProgressLayout.setVisibility(View.GONE);
		}
		addMaskView(R.layout.error_sns_no_search_result,TAG_ERROR_nodata);

	}
	
	
	public void showNoDataView5(final String extra) {
		if(mProgressLayout!=null){
			mProgressLayout.setVisibility(View.GONE);
		}
		final View tmpView=addMaskView(R.layout.error_sns_no_data_layout,TAG_ERROR_nodata);
		((TextView)tmpView.findViewById(R.id.text)).setText(extra);

	}
	
	
	public void showNoDataView6(final String extra) {
		if(mProgressLayout!=null){
			mProgressLayout.setVisibility(View.GONE);
		}
		final View tmpView=addMaskView(R.layout.error_appointment_no_data_layout,TAG_ERROR_nodata);
		((TextView)tmpView.findViewById(R.id.text)).setText(extra);

	}
	
	public void showNoDataView7(final String extra) {
		if(mProgressLayout!=null){
			mProgressLayout.setVisibility(View.GONE);
		}
		final View tmpView=addMaskView(R.layout.error_sns_no_data_layout,TAG_ERROR_nodata);
		((TextView)tmpView.findViewById(R.id.text)).setText(extra);

	}

	public void showNoDataView8(final String extra) {
		if(mProgressLayout!=null){
			mProgressLayout.setVisibility(View.GONE);
		}
		final View tmpView=addMaskView(R.layout.error_no_message_result,TAG_ERROR_nodata);
		((TextView)tmpView.findViewById(R.id.error_text)).setText(extra);

	}

	
	/**
	 * The view gets no tag, so cancleProgress does not remove it and onClick never reloads from
	 * it.
	 */
	public void showNoDataCustomView(final View customView) {
		if(mProgressLayout!=null){
			mProgressLayout.setVisibility(View.GONE);
		}
		addView(customView,new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.MATCH_PARENT));
        customView.bringToFront();
        customView.setOnClickListener(this);
	}

	public void showNoDataView(int type, String textOne,String textTwo) {
		if(mProgressLayout!=null){
			mProgressLayout.setVisibility(View.GONE);
		}
		View tmpView=addMaskView(R.layout.error_general_no_data_layout,TAG_ERROR_nodata);
		((ImageView)tmpView.findViewById(R.id.image)).setImageResource(type);
		((TextView)tmpView.findViewById(R.id.title)).setText(textOne);
		((TextView)tmpView.findViewById(R.id.subtitle)).setText(textTwo);
		
	}
	
	/**
	 * Same as the three-argument form, but also shows the content container and appends
	 * contentView to it; content must be a LinearLayout, and contentView must not already have a
	 * parent.
	 */
	public void showNoDataView(int type, String textOne,String textTwo,View contentView) {
		if(mProgressLayout!=null){
			mProgressLayout.setVisibility(View.GONE);
		}
		View tmpView=addMaskView(R.layout.error_general_no_data_layout,TAG_ERROR_nodata);
		((ImageView)tmpView.findViewById(R.id.image)).setImageResource(type);
		((TextView)tmpView.findViewById(R.id.title)).setText(textOne);
		((TextView)tmpView.findViewById(R.id.subtitle)).setText(textTwo);
		tmpView.findViewById(R.id.content).setVisibility(View.VISIBLE);
		((LinearLayout)tmpView.findViewById(R.id.content)).addView(contentView);
		
	}
	
	public void showErrorNoData() {
		if(mProgressLayout!=null){
			mProgressLayout.setVisibility(View.GONE);
		}
		addMaskView(R.layout.error_no_search_result,TAG_ERROR_nodata);
		
	}
	public void showErrorLoadFail() {
		if(mProgressLayout!=null){
			mProgressLayout.setVisibility(View.GONE);
		}
		addMaskView(R.layout.error_no_network_result,TAG_ERROR_respones);
		
	}
	/**
	 * Each call adds a new child, and earlier masks stay beneath it until cancleProgress runs.
	 * Setting a click listener makes the mask clickable, so taps on it do not reach the views
	 * underneath.
	 */
	private View addMaskView(int layout_id,String tag){
		View tmpView=null;
		tmpView=infalter.inflate(layout_id, null);
		addView(tmpView,new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.MATCH_PARENT,Gravity.CENTER));
        tmpView.bringToFront();
        tmpView.setTag(tag);
        tmpView.setOnClickListener(this);
		return tmpView;
	}
	private View addMaskView(View view,String tag){
		
		addView(view,new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.MATCH_PARENT,Gravity.CENTER));
        view.bringToFront();
        view.setTag(tag);
        view.setOnClickListener(this);
		return view;
	}
	
	@Override
	public void showProgress() {
		if(mProgressLayout!=null){
			mProgressLayout.setVisibility(View.VISIBLE);
			mBaseLayout.setVisibility(View.VISIBLE);
			// Raises the base above any masks still attached, so the progress layout is visible
			// over them.
			mBaseLayout.bringToFront();
		}
	}
	
	

	@Override
	public void onClick(View v) {
		// Calling equals on the constant also handles views whose tag is null.
		if(TAG_ERROR_respones.equals(v.getTag())&&reLoadClickListener!=null)reLoadClickListener.onReload();
	}

}
