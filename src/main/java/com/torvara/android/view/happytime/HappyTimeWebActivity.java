/*
 * Opens the album preview page in a full-screen web view and lays a left-aligned back button over
 * it. Depending on an intent flag, the page URL gets user and album query parameters or only the
 * app marker.
 */
package com.torvara.android.view.happytime;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torvara.android.BaseActivity;
import com.torvara.android.hoteljingxuan.R;
import com.torvara.android.model.more.StatModel;
import com.torvara.android.widget.webview.DxlWebView;

import unnamed.AlbumList;
import unnamed.DensityUtil;
import unnamed.LoginManager;
import unnamed.Logger;
import unnamed.ModelRegistry;
import unnamed.PageId;

public class HappyTimeWebActivity extends BaseActivity{
	private String url = "http://event.wedding.example/M-HunLiXiu/LoveAlbum/";
	private DxlWebView webView;
	private TextView backView;
	private AlbumList album;
	@Override
	public Object initAnalyticsScreenName() {
		// Reports this screen to analytics as the album preview page.
		return new StatModel(PageId.P_LoveAlbum_Preview);
	}
	
	@Override
	public void initView(Bundle savedInstanceState) {
		setSwipeBackEnable(false);
		
		album = (AlbumList) ModelRegistry.getByKey("h1");
		// The flag defaults to true, so the user and album ids are added unless the extra is
		// explicitly false. In that case an AlbumList must be registered under "h1", and its
		// album id is sent as album_id.
		if(getIntent().getBooleanExtra("happy_time_flag", true)){
			// In this branch album must be non-null, and a launch without the extra also takes it,
			// so that launch needs an AlbumList registered under "h1".
			url = url + "?user_id=" + LoginManager.getUserId() + "&album_id="+album.getAlbumId()+"&isapp=1";
		}else{
			url = url + "?isapp=1";
		}
		
		Logger.log("happytime", url);
		
		RelativeLayout rootLayout = new RelativeLayout(this);
		rootLayout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
		
		webView = new DxlWebView(this);
		webView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
		webView.loadUrl(url, null);
		
		// Defaults to false when the extra is absent, and the value is handed to the web view
		// unchanged.
		webView.setIgnoreBackRedirect(getIntent().getBooleanExtra("ignore_back_redirect", false));
		
		backView = new TextView(this);
		backView.setGravity(Gravity.CENTER);
		
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		
		// The 50dp top margin places the button below the top edge of the page.
		params.setMargins(0, DensityUtil.dpToPx(this, 50.0F), 0, 0);
		backView.setLayoutParams(params);
		backView.setText("返回");
		backView.setTextSize(18);
		Drawable drawable = getResources().getDrawable(R.drawable.happy_time_back);
		// setCompoundDrawables draws with the drawable's own bounds, so they are set to its
		// intrinsic size first; without them the icon would not show.
		drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
		backView.setCompoundDrawables(drawable, null, null, null);
		backView.setPadding(DensityUtil.dpToPx(this, 5.0F), DensityUtil.dpToPx(this, 5.0F),
				DensityUtil.dpToPx(this, 5.0F), DensityUtil.dpToPx(this, 5.0F));
		backView.setTextColor(Color.parseColor("#ffffff"));
		backView.setBackgroundResource(R.drawable.happy_time_back_btn);
		backView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finishActivity();
			}
		});
		
		// The back button is added after the web view, so it is drawn on top of the page.
		rootLayout.addView(webView);
		rootLayout.addView(backView);
		setContentView(rootLayout);
	}
}
