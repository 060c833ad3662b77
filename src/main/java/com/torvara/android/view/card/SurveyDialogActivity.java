/*
 * Asks which of five fixed topics interest the user, in a centered dialog over a transparent
 * activity with a grid of toggle cells. Tapping a cell adds its option to selected or removes it,
 * then redraws the grid. OK joins the selection with commas, sends it through UserCenterRequest
 * and closes; when the user is logged in, it also saves the selection through UserApi. Closing
 * through the cancel button logs a cancel event instead. Both paths end in dismissDialog, which
 * cancels the dialog and finishes the activity.
 */
package com.torvara.android.view.card;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.torvara.android.BaseActivity;
import com.torvara.android.hoteljingxuan.R;
import com.torvara.library.controller.BusinessHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import unnamed.Analytics;
import unnamed.DensityUtil;
import unnamed.InfoSection;
import unnamed.LoginManager;
import unnamed.ResultCode;
import unnamed.UserApi;
import unnamed.UserCenterRequest;

public class SurveyDialogActivity extends BaseActivity {
	
	private GridView gridView;
	private TextView titleView;
	private TextView okButton;
	private View cancelButton;
	private Dialog dialog;
	
	private ArrayList<String> options;
	/**
	 * Kept in tap order without duplicates, because a tap adds an option only when it is absent
	 * and removes it otherwise.
	 */
	private ArrayList<String> selected = new ArrayList<String>();
	
	@Override
	public Object initAnalyticsScreenName() {
		return "SurveyDialogActivity";
	}


	@Override
	public void initView(Bundle savedInstanceState) {
		setTheme(R.style.Transparent);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		// The options must exist before initDialog, because the adapter attached there counts
		// them.
		initOptions();
		initDialog();
	}

	private void initOptions() {
		options = new ArrayList<String>();
		options.add("婚宴");
		options.add("婚纱照");
		options.add("婚礼策划");
		options.add("婚车");
		options.add("蜜月游");
	}
	
	private void initDialog() {
		View layout = LayoutInflater.from(this).inflate(
				R.layout.alert_survey_dialog_view, null);
		gridView = (GridView) layout.findViewById(R.id.grid_view);
		titleView = (TextView)layout.findViewById(R.id.title);
		okButton = (TextView) layout.findViewById(R.id.okBtn);
		cancelButton = layout.findViewById(R.id.btn_cancel);
		
		gridView.setAdapter(new SurveyAdapter());
		cancelButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		
		dialog = new Dialog(SurveyDialogActivity.this, R.style.TorvaraDialog_Alert2);
		Window w = dialog.getWindow();
		WindowManager.LayoutParams lp = w.getAttributes();
		lp.gravity = Gravity.CENTER;
		// 45dp of padding on each side of the decor view keeps the WRAP_CONTENT dialog away from
		// the screen edges.
		int padding = (int) DensityUtil.dpToPxFloat(this, 45.0F);
		w.getDecorView().setPadding(padding, 0, padding, 0);
		WindowManager.LayoutParams lp2 = w.getAttributes();
        lp2.width = WindowManager.LayoutParams.WRAP_CONTENT;
        lp2.height = WindowManager.LayoutParams.WRAP_CONTENT;
        w.setAttributes(lp2);
		dialog.onWindowAttributesChanged(lp);
		// Touches outside the dialog do not close it.
		dialog.setCanceledOnTouchOutside(false);
		dialog.setContentView(layout);
		dialog.show();
		
		// A close logs the cancel event here. OK removes this listener before dismissDialog
		// cancels the dialog, so a confirmation is not also counted as a cancellation.
		dialog.setOnDismissListener(new OnDismissListener() {
			
			@Override
			public void onDismiss(DialogInterface dialogInterface) {
				Analytics.onEvent(SurveyDialogActivity.this, "礼券领取调查弹层", "B_LiQuan_Cancel", "关闭");
				dismissDialog();
			}
		});
		okButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Analytics.onEvent(SurveyDialogActivity.this, "礼券领取调查弹层", "B_LiQuan_OK", "确定");
				// Joins with commas and leaves no trailing comma: tapping 婚宴 then 婚车 gives
				// "婚宴,婚车". An empty selection gives an empty string, which is still sent.
				StringBuffer sb = new StringBuffer();
				for (int i=0; i<selected.size(); i++) {
					sb.append(selected.get(i));
					if (i < selected.size() - 1) {
						sb.append(",");
					}
				}
				UserCenterRequest request = new UserCenterRequest();
				// Both handlers ignore the result, so nothing is shown on success or failure.
				request.loadInterestContent(new BusinessHandler(SurveyDialogActivity.this) {
					
					@Override
					public void onErrorReceived(ResultCode errors) {
					}
					
					@Override
					public void onDataReceived(Object data) {
					}
				}, sb.toString());
				dialog.setOnDismissListener(null);
				dismissDialog();
				// Saving interests requires a login; users who are logged out only get the
				// loadInterestContent request. The string is sent under the key "bussiness" with
				// InfoSection.DEMAND_SCORE.
				if (LoginManager.isLoggedIn()) {
					Map<String, String> params = new HashMap<String, String>();
					params.put("bussiness", sb.toString() );
					new UserApi().saveInterests(new BusinessHandler(SurveyDialogActivity.this) {
						
						@Override
						public void onErrorReceived(ResultCode errors) {
						}
						
						@Override
						public void onDataReceived(Object data) {
						}
					}, params, InfoSection.DEMAND_SCORE);
				}
			}
		});
	}
	
	/**
	 * The shared end of both paths. When called from the dismiss listener, it runs after the
	 * dialog is already dismissed; when called from OK, it closes the dialog itself. The
	 * transition override follows finish so that it applies to this closing.
	 */
	private void dismissDialog() {
		dialog.cancel();
		cleanCacheBean("", "");
		SurveyDialogActivity.this.finish();
		SurveyDialogActivity.this.overridePendingTransition(R.anim.dialog_mask_in, R.anim.dialog_mask_out);
	}
	
	
	class SurveyAdapter extends BaseAdapter {

		LayoutInflater inflater = LayoutInflater.from(SurveyDialogActivity.this);
		
		@Override
		public int getCount() {
			return options.size();
		}

		@Override
		public Object getItem(int position) {
			return options.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			SurveyViewHolder viewHolder;
			if (convertView == null) {
				viewHolder = new SurveyViewHolder();
				convertView = inflater.inflate(R.layout.survey_dialog_item, null);
				viewHolder.titleView = (TextView) convertView.findViewById(R.id.title);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (SurveyViewHolder) convertView.getTag();
			}
			final String option = options.get(position);
			viewHolder.titleView.setText(option);
			// Set again on every bind, so a recycled cell toggles the option at its current
			// position.
			viewHolder.titleView.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (selected.contains(option)) {
						selected.remove(option);
					} else {
						selected.add(option);
					}
					// Redraws every cell so the styling below follows the new selection.
					SurveyAdapter.this.notifyDataSetChanged();
				}
			});
			// Selected cells get the sns_thread_show_author_dash background, the common_button_v2
			// color and bold type; other cells get the shape_hotel_btn_ffffff background, black
			// text and normal type. Both branches set all three, because recycled cells keep their
			// earlier styling.
			if (selected.contains(option)) {
				viewHolder.titleView.setBackgroundResource(R.drawable.sns_thread_show_author_dash);
				viewHolder.titleView.setTextColor(SurveyDialogActivity.this.getResources().getColor(R.color.common_button_v2));
				viewHolder.titleView.setTypeface(Typeface.DEFAULT_BOLD);
			} else {
				viewHolder.titleView.setBackgroundResource(R.drawable.shape_hotel_btn_ffffff);
				viewHolder.titleView.setTextColor(SurveyDialogActivity.this.getResources().getColor(R.color.black));
				viewHolder.titleView.setTypeface(Typeface.DEFAULT);
			}
			return convertView;
		}
		
		class SurveyViewHolder {
			TextView titleView;
		}
		
	}
	
}
