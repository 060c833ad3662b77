/*
 * Lists wedding celebration cases; each row shows a cover, name, price, visit count and up to
 * three style labels. getView inflates the row layout through the activity only for new rows,
 * caches the child views in a WorksViewHolder on the view's tag, and rebinds them from the case at
 * that position.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torvara.android.BaseActivity;
import com.torvara.android.hoteljingxuan.R;
import com.torvara.android.model.weddingCelebration.WeddingCelebrationCaseListModel;
import com.torvara.android.model.weddingCelebration.WeddingCelebrationWorksParamModel;
import com.torvara.android.widget.DxlImageLayout;

import java.util.ArrayList;
import java.util.List;

public class WorksAdapter extends BaseAdapter {

	BaseActivity activity;
	private WeddingCelebrationWorksParamModel paramModel;
	/**
	 * The constructor replaces this empty initial list with its own argument, held by reference.
	 */
	ArrayList<WeddingCelebrationCaseListModel> cases = new ArrayList<WeddingCelebrationCaseListModel>();

	public WorksAdapter( BaseActivity activity , ArrayList<WeddingCelebrationCaseListModel> cases) {
		this.cases = cases;
		this.activity = activity;
	}

	@Override
	public int getCount() {
		return cases.size();
	}

	@Override
	public Object getItem(int position) {
		return cases.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row ids are the positions themselves.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		WorksViewHolder holder = null;
		if (convertView == null) {
			holder = new WorksViewHolder();
			convertView = LayoutInflater.from(activity).inflate(
					R.layout.celebration_works_list_item_layout, null);
			holder.coverImage = (DxlImageLayout) convertView
					.findViewById(R.id.cover_image);
			holder.viewLayout = convertView.findViewById(R.id.view_layout);
			holder.viewCount = (TextView) convertView.findViewById(R.id.view_num);
			holder.nameText = (TextView) convertView
					.findViewById(R.id.case_name);
			holder.priceText = (TextView) convertView
					.findViewById(R.id.case_price_value);
			holder.style1 = (TextView) convertView.findViewById(R.id.feature_1);
			holder.style2 = (TextView) convertView.findViewById(R.id.feature_2);
			holder.style3 = (TextView) convertView.findViewById(R.id.feature_3);
			
			convertView.setTag(holder);
		} else {
			holder = (WorksViewHolder) convertView.getTag();
		}

		
		WeddingCelebrationCaseListModel row = cases.get(position);
		if(row!=null) {
			holder.coverImage.displayImage(row.getCover());
			holder.nameText.setText(row.getName());
			holder.priceText.setText("¥" + row.getPrice());
			holder.viewCount.setText(row.getVisitCount());
			// The whole view-count block is hidden for an empty or "0" count; the text is still
			// set just before this check.
			if(row.getVisitCount().equals("") || row.getVisitCount().equals("0")) {
				holder.viewLayout.setVisibility(View.GONE);
			} else {
				holder.viewLayout.setVisibility(View.VISIBLE);
			}
			
			List<String> style = row.getStyles();
			// All three labels are hidden before binding so a recycled row drops the styles of its
			// previous case.
			holder.style1.setVisibility(View.GONE);
			holder.style2.setVisibility(View.GONE);
			holder.style3.setVisibility(View.GONE);
			// Styles fill the labels in order. Example: [a, b, c, d] shows a, b and c and never
			// reaches d, while [a] shows only the first label.
			if(!style.isEmpty()) {
				for(int i=0; i<style.size(); i++) {
					if(i == 0) {
						holder.style1.setText(style.get(i));
						holder.style1.setVisibility(View.VISIBLE);
					} else if(i == 1) {
						holder.style2.setText(style.get(i));
						holder.style2.setVisibility(View.VISIBLE);
					} else if(i == 2) {
						holder.style3.setText(style.get(i));
						holder.style3.setVisibility(View.VISIBLE);
					}
					
					// Ends the loop after index 2, because only three label views exist.
					if(i >= 2) {
						break;
					}
				}
			}
			
		}
		return convertView;
	}

	
	public void setParamModel(WeddingCelebrationWorksParamModel paramModel) {
		this.paramModel = paramModel;
	}
	
	/**
	 * Caches the row's child views; style1 to style3 are the only slots for style labels.
	 */
	class WorksViewHolder {
		DxlImageLayout coverImage;
		TextView nameText;
		TextView priceText;
		TextView viewCount;
		TextView style1;
		TextView style2;
		TextView style3;
		
		View viewLayout;
	}

}
