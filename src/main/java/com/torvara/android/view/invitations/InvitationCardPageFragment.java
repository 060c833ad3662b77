/*
 * Shows one page of a user's card inside a pager. A normal index renders that page in preview mode
 * with an edit button that opens the page editor. The index just past the last page shows an
 * add-page layout that opens the picture picker, but only while the card has fewer than 12 pages.
 * captureSnapshot lets the host grab a bitmap of the rendered page.
 */
package com.torvara.android.view.invitations;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.torvara.android.BaseFragment;
import com.torvara.android.hoteljingxuan.R;
import com.torvara.android.model.invitations.newcard.CardListModel;

import unnamed.Analytics;

public class InvitationCardPageFragment extends BaseFragment {

	public static int noPosition = -1;
	private int position;
	private CardListModel cardListModel;
	private RenderView renderView;
	
	@Override
	public Object getAnalyticsScreenName() {
		return getFragmentName();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Both values come from the fragment arguments. The card model is read under
		// "param_cardlist_model".
		position = getArguments().getInt("position");
		cardListModel = (CardListModel)getArguments().getSerializable("param_cardlist_model");
	}
	
	@Override
	public View createContentView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		View contentView;
		// The footer is the index after the last page when there are fewer than 12 pages. With 5
		// pages, position 5 shows the add layout.
		boolean isFooter = (position == cardListModel.getPageModels().size())
				&& cardListModel.getPageModels().size() < 12;
		if (isFooter) {
			contentView = inflater.inflate(
					R.layout.invitation_add_card_page_layout, container, false);
			LinearLayout add_page_layout = (LinearLayout) contentView
					.findViewById(R.id.add_page_view);
			Button btn_save = (Button) contentView.findViewById(R.id.btn_save);
			add_page_layout.setOnClickListener(addPageClickListener);
			btn_save.setOnClickListener(addPageClickListener);
		} else {
			// With 12 pages, position 12 is not a footer, so it is clamped to 11 to keep get() in
			// range.
			if (position >= cardListModel.getPageModels().size()) {
				position = cardListModel.getPageModels().size() - 1;
			}

			contentView = inflater.inflate(R.layout.invitation_card_page_layout,
					container, false);

			LinearLayout edit_layout = (LinearLayout) contentView
					.findViewById(R.id.edit_layout);
			LinearLayout renderContainer = (LinearLayout) contentView
					.findViewById(R.id.render_container);
			renderView = new RenderView(activity,
					cardListModel.getPageModels().get(position),
					RenderView.ViewMode.PREVIEW);
			renderContainer.addView(renderView, new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
			// The last page, including a clamped one, hides the edit button. With 5 pages, only
			// positions 0 to 3 show it.
			boolean isLastPremiumIngoreAddView = position == (cardListModel
					.getPageModels().size() - 1);
			if (isLastPremiumIngoreAddView) {
				edit_layout.setVisibility(View.GONE);
			} else {
				edit_layout.setVisibility(View.VISIBLE);
				edit_layout.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Analytics.onEvent(activity,	"编辑喜帖",
								"B_BianJiXiTie_BianJiIcon", "编辑Icon");

						Intent intent = new Intent(activity,
								RenderPageEditActivity.class);
						intent.putExtra("param_cardlist_model",
								cardListModel);
						// The editor gets the page index. Page 0 also receives openFlagKey set to
						// 1.
						intent.putExtra(RenderPageEditActivity.pageIndexKey,
								position);
						if (position == 0)
							intent.putExtra(RenderPageEditActivity.openFlagKey,
									1);
						jumpActivity(intent);
					}
				});
			}
		}
		return contentView;
	}

	public String getFragmentName() {
		return "InvitationCardTemplateFragment";
	}
	
	private View.OnClickListener addPageClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Both ids fall through to the same action.
			switch (v.getId()) {
			case R.id.add_page_view: // 添加拼图
			case R.id.btn_save: // 保存
				Analytics.onEvent(activity, "编辑喜帖",
						"B_BianJiXiTie_TianJiaPinTu", "添加拼图");
				Intent intent = new Intent(getActivity(),
						GetPicturesActivity.class);
				// The picker receives the model under "card_list_model", which is a different key
				// from the one the editor uses.
				intent.putExtra("card_list_model", cardListModel);
				jumpActivity(intent);
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * 获取当前渲染视图的快照图
	 */
	public Bitmap captureSnapshot(){
		// Returns null for the add-page footer and before createContentView has run, because
		// renderView is never set in those cases.
		return renderView != null ? renderView.getSnapshot() : null;
	}
}
