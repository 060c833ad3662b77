/*
 * Shows one card template as a pager page. It reads the template model and its index from the
 * fragment arguments and renders the template's first page in preview mode. A tap on the page or
 * on its preview button opens a web preview of the template. The preview isn't opened when no
 * network is available.
 */
package com.torvara.android.view.invitations;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.torvara.android.BaseFragment;
import com.torvara.android.hoteljingxuan.R;
import com.torvara.android.model.invitations.newcard.CardTemplateModel;
import com.torvara.android.model.more.StatModel;

import unnamed.Analytics;
import unnamed.DatabaseUpgrader;
import unnamed.PageId;

public class CardTemplateFragment extends BaseFragment{

	private int position = 0;
	private CardTemplateModel templateModel;
	
	@Override
	public Object getAnalyticsScreenName() {
		return getFragmentName();
	}
	
	public String getFragmentName(){
		return "CardTemplateFragment";
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The arguments must hold a serialisable "model". A missing "position" falls back to 0
		// under Bundle.getInt.
		templateModel = (CardTemplateModel)getArguments().getSerializable("model");
		position = getArguments().getInt("position");
	}
	
	@Override
	public View createContentView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		View contentView = inflater.inflate(R.layout.invitation_card_template_layout, container, false);
		LinearLayout renderContainer = (LinearLayout)contentView.findViewById(R.id.render_container);
		// Only the first page model is rendered, so the template needs at least one page.
		renderContainer.addView( new RenderView(activity,templateModel.getPageModels().get(0),RenderView.ViewMode.PREVIEW), 
				new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT) );
		// The whole page and the preview button share one listener, so both taps behave the same
		// way.
		contentView.setOnClickListener( previewClickListener );
		contentView.findViewById(R.id.btn_preview).setOnClickListener(previewClickListener);
		return contentView;
	}
	
	private View.OnClickListener previewClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			//喜贴模版 - 模版预览按钮
			Analytics.onEvent(activity, "喜帖模版", "B_XiTie_MoBan"+(position+1), "模版"+(position+1));
			// Without a network, only a toast is shown and no activity starts.
			if( !DatabaseUpgrader.isNetworkAvailable() ){
				showToast("无网络，请打开你的网络连接！");
				return;
			}
			//喜帖预览WEB页
			Intent intent = new Intent( activity , PreviewWebViewActivity.class);
			// The template model and its preview URL travel as extras, together with the title bar
			// settings for the preview screen.
			intent.putExtra("param_from", "0");
			intent.putExtra("param_template_model", templateModel);
			intent.putExtra("statModel", new StatModel(PageId.P_XiTie_MoBan_Preview));
			intent.putExtra("url", templateModel.getPreviewUrl());
			intent.putExtra("hiddenTitleView", false);
			intent.putExtra("title", "喜帖预览");
			intent.putExtra("right", "开始创建");
			jumpActivity(intent);
		}
	};
}
