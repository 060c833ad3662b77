/*
 * Shows each series detail as one text layout made of five blocks: the emcee, welcome, chetou,
 * dengguang and addition groups. getView inflates the layout only for a new row, caches its many
 * child views in a DetailViewHolder kept as the view's tag, and passes the detail's nested info
 * model to bindInfo. bindInfo sets every text first. It then hides each value row that
 * isBlankValue treats as blank, and hides a whole group when all of that group's values are blank,
 * so an empty series shows no empty headings.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torvara.android.hoteljingxuan.R;
import com.torvara.android.model.weddingCelebration.WeddingCelebrationSeriesDetailModel;
import com.torvara.android.model.weddingCelebration.WeddingCelebrationSeriesInfoModel;

import java.util.ArrayList;
import java.util.List;

public class SeriesDetailAdapter extends BaseAdapter {
	
	/**
	 * The constructor replaces this initial empty list with its argument, held by reference, and
	 * getCount and getView read that list directly.
	 */
	List<WeddingCelebrationSeriesDetailModel> details = new ArrayList<WeddingCelebrationSeriesDetailModel>();
	private Context context;
	
	public SeriesDetailAdapter( List<WeddingCelebrationSeriesDetailModel>details, Context context) {
		this.details = details;
		this.context = context;
	}

	@Override
	public int getCount() {
		return details.size();
	}

	@Override
	public Object getItem(int position) {
		
		return details.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are the positions themselves, so an item's id changes when the caller's list is
		// reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		DetailViewHolder holder = null;
		// The lookups below run once per inflated view; a recycled view reuses the holder from its
		// tag.
		if (convertView == null) {
			holder = new DetailViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.wedding_celebration_series_detail_txt_layout, null);
			
			// Each value TextView pairs with a row layout looked up further down; bindInfo puts
			// the text on the TextView and the visibility on the row layout.
			holder.emceeText = (TextView) convertView.findViewById(R.id.txt_siyi_value);
			holder.makeupText = (TextView) convertView.findViewById(R.id.txt_huazhuang_value);
			holder.cameraShootingText = (TextView) convertView.findViewById(R.id.txt_sheying_value);
			holder.shootingText = (TextView) convertView.findViewById(R.id.txt_shexiang_value);
			holder.teamOtherText = (TextView) convertView.findViewById(R.id.txt_qita_value);
			
			holder.welcomeAreaText = (TextView) convertView.findViewById(R.id.txt_yingbin_value);
			holder.ceremonyAreaText = (TextView) convertView.findViewById(R.id.txt_yishi_value);
			holder.weddingAreaText = (TextView) convertView.findViewById(R.id.txt_hunyan_value);
			
			holder.groomXionghuaText = (TextView) convertView.findViewById(R.id.txt_groom_xionghua_value);
			holder.chetouText = (TextView) convertView.findViewById(R.id.txt_chetou_value);
			holder.penghuaText = (TextView) convertView.findViewById(R.id.txt_penghua_value);
			holder.xionghuaText = (TextView) convertView.findViewById(R.id.txt_xionghua_value);
			
			holder.dengguangText = (TextView) convertView.findViewById(R.id.txt_dengguang_value);
			holder.zhuiguangdengText = (TextView) convertView.findViewById(R.id.txt_zhuiguangdeng_value);
			holder.paopaojiText = (TextView) convertView.findViewById(R.id.txt_paopaoji_value);
			
			holder.additionProjectText = (TextView) convertView.findViewById(R.id.txt_fuzeng_value);
			
			// The *_group_layout views are shown or hidden per block in bindInfo, separately from
			// the per-value row layouts.
			holder.emceeGroupLayout = convertView.findViewById(R.id.siyi_group_layout);
			holder.emceeLayout = convertView.findViewById(R.id.siyi_layout);
			holder.makeupLayout = convertView.findViewById(R.id.huazhuang_layout);
			holder.cameraShootingLayout = convertView.findViewById(R.id.sheying_layout);
			holder.shootingLayout = convertView.findViewById(R.id.shexiang_layout);
			holder.teamOtherLayout = convertView.findViewById(R.id.qita_layout);
			
			holder.welcomeGroupLayout = convertView.findViewById(R.id.yingbin_group_layout);
			holder.welcomeLayout = convertView.findViewById(R.id.yingbin_layout);
			holder.ceremonyLayout = convertView.findViewById(R.id.yishi_layout);
			holder.weddingAreaLayout = convertView.findViewById(R.id.hunyan_layout);
			
			holder.chetouGroupLayout = convertView.findViewById(R.id.chetou_group_layout);
			holder.groomXionghuaLayout = convertView.findViewById(R.id.groom_xionghua_layout);
			holder.penghuaLayout = convertView.findViewById(R.id.penghua_layout);
			holder.chetouLayout = convertView.findViewById(R.id.chetou_layout);
			holder.xionghuaLayout = convertView.findViewById(R.id.xionghua_layout);
			
			holder.dengguangGroupLayout = convertView.findViewById(R.id.dengguang_group_layout);
			holder.dengguangLayout = convertView.findViewById(R.id.dengguang_layout);
			holder.zhuiguangdengLayout = convertView.findViewById(R.id.zhuiguangdeng_layout);
			holder.paopaojiLayout = convertView.findViewById(R.id.paopaoji_layout);
			
			holder.additionGroupLayout = convertView.findViewById(R.id.fuzeng_group_layout);
			holder.additionLayout = convertView.findViewById(R.id.fuzeng_layout);
			
			convertView.setTag(holder);
		} else {
			holder = (DetailViewHolder) convertView.getTag();
		}
		
		
		
		// If the detail or its info model is null, nothing is rebound, and the row keeps the texts
		// and visibility it last had.
		WeddingCelebrationSeriesDetailModel model = details.get(position);
		if(model!=null){
			bindInfo(holder, model.getSeriesInfoModel());
		}
		
		return convertView;
	}
	
	/**
	 * Binds one info model in blocks that share a pattern: set the texts, show or hide the group
	 * by testing all of its values, then show or hide each value's row. Every branch sets an
	 * explicit visibility because views are recycled, so a row hidden for one series must be shown
	 * again for the next.
	 */
	private void bindInfo(DetailViewHolder holder, WeddingCelebrationSeriesInfoModel model) {
		
		if(model!=null) {
			// Texts are set before the visibility checks and regardless of them, so a hidden row
			// still holds the current value, including "0".
			holder.emceeText.setText(model.getEmcee());
			holder.makeupText.setText(model.getMakeup());
			holder.cameraShootingText.setText(model.getCameraShooting());
			holder.shootingText.setText(model.getShooting());
			holder.teamOtherText.setText(model.getTeamOther());
			
			// The emcee group is hidden only when all five values are blank; if any one is filled,
			// the group shows and the checks below hide just the blank rows. Example: emcee "X"
			// with the other four null shows the group and only the emcee row.
			if(isBlankValue(model.getEmcee())
					&& isBlankValue(model.getMakeup())
					&& isBlankValue(model.getShooting())
					&& isBlankValue(model.getCameraShooting())
					&& isBlankValue(model.getTeamOther())) {
				holder.emceeGroupLayout.setVisibility(View.GONE);
			} else {
				holder.emceeGroupLayout.setVisibility(View.VISIBLE);
			}
			
			// Each row test is independent of the group test, so inside a visible group only the
			// filled values appear.
			if(isBlankValue(model.getEmcee())) {
				holder.emceeLayout.setVisibility(View.GONE);
			} else {
				holder.emceeLayout.setVisibility(View.VISIBLE);
			}
			if(isBlankValue(model.getMakeup())) {
				holder.makeupLayout.setVisibility(View.GONE);
			}else {
				holder.makeupLayout.setVisibility(View.VISIBLE);
			}
			if(isBlankValue(model.getCameraShooting())) {
				holder.cameraShootingLayout.setVisibility(View.GONE);
			}else {
				holder.cameraShootingLayout.setVisibility(View.VISIBLE);
			}
			if(isBlankValue(model.getShooting())) {
				holder.shootingLayout.setVisibility(View.GONE);
			} else {
				holder.shootingLayout.setVisibility(View.VISIBLE);
			}
			if(isBlankValue(model.getTeamOther())) {
				holder.teamOtherLayout.setVisibility(View.GONE);
			} else {
				holder.teamOtherLayout.setVisibility(View.VISIBLE);
			}
			
			holder.welcomeAreaText.setText(model.getWelcomeArea());
			holder.ceremonyAreaText.setText(model.getCeremonyArea());
			holder.weddingAreaText.setText(model.getWeddingArea());
			
			// The same rule covers the three area values; weddingAreaLayout is toggled here as a
			// single value row, even though the holder declares it beside the group layouts.
			if(isBlankValue(model.getWelcomeArea()) && isBlankValue(model.getCeremonyArea()) && isBlankValue(model.getWeddingArea())) {
				holder.welcomeGroupLayout.setVisibility(View.GONE);
			} else {
				holder.welcomeGroupLayout.setVisibility(View.VISIBLE);
			}
			
			if(isBlankValue(model.getWelcomeArea())) {
				holder.welcomeLayout.setVisibility(View.GONE);
			} else {
				holder.welcomeLayout.setVisibility(View.VISIBLE);
			}
			if(isBlankValue(model.getCeremonyArea())) {
				holder.ceremonyLayout.setVisibility(View.GONE);
			}else {
				holder.ceremonyLayout.setVisibility(View.VISIBLE);
			}
			if(isBlankValue(model.getWeddingArea())) {
				holder.weddingAreaLayout.setVisibility(View.GONE);;
			}else {
				holder.weddingAreaLayout.setVisibility(View.VISIBLE);
			}
			
			holder.chetouText.setText(model.getChetou());
			holder.penghuaText.setText(model.getPenghua());
			holder.groomXionghuaText.setText(model.getGroomXionghua());
			holder.xionghuaText.setText(model.getXionghua());
			
			// The chetou group also covers the groom xionghua value, so the group stays visible
			// when only that value is filled.
			if(isBlankValue(model.getChetou()) && isBlankValue(model.getPenghua()) && isBlankValue(model.getGroomXionghua()) && isBlankValue(model.getXionghua())) {
				holder.chetouGroupLayout.setVisibility(View.GONE);
			} else {
				holder.chetouGroupLayout.setVisibility(View.VISIBLE);
			}
			
			if(isBlankValue(model.getChetou())) {
				holder.chetouLayout.setVisibility(View.GONE);
			} else {
				holder.chetouLayout.setVisibility(View.VISIBLE);
			}
			if(isBlankValue(model.getPenghua())) {
				holder.penghuaLayout.setVisibility(View.GONE);
			}else {
				holder.penghuaLayout.setVisibility(View.VISIBLE);
			}
			if(isBlankValue(model.getGroomXionghua())) {
				holder.groomXionghuaLayout.setVisibility(View.GONE);
			}else {
				holder.groomXionghuaLayout.setVisibility(View.VISIBLE);
			}
			if(isBlankValue(model.getXionghua())) {
				holder.xionghuaLayout.setVisibility(View.GONE);;
			}else {
				holder.xionghuaLayout.setVisibility(View.VISIBLE);
			}
			
			holder.dengguangText.setText(model.getDengguang());
			holder.zhuiguangdengText.setText(model.getZhuiguangdeng());
			holder.paopaojiText.setText(model.getPaopaoji());
			
			// The dengguang group tests its three values the same way, and each value then gets
			// its own row check.
			if(isBlankValue(model.getDengguang()) && isBlankValue(model.getZhuiguangdeng()) && isBlankValue(model.getPaopaoji())) {
				holder.dengguangGroupLayout.setVisibility(View.GONE);
			} else {
				holder.dengguangGroupLayout.setVisibility(View.VISIBLE);
			}
			if(isBlankValue(model.getDengguang())) {
				holder.dengguangLayout.setVisibility(View.GONE);
			}else {
				holder.dengguangLayout.setVisibility(View.VISIBLE);
			}
			if(isBlankValue(model.getZhuiguangdeng())) {
				holder.zhuiguangdengLayout.setVisibility(View.GONE);
			}else {
				holder.zhuiguangdengLayout.setVisibility(View.VISIBLE);
			}
			if(isBlankValue(model.getPaopaoji())) {
				holder.paopaojiLayout.setVisibility(View.GONE);
			} else {
				holder.paopaojiLayout.setVisibility(View.VISIBLE);
			}
			
			holder.additionProjectText.setText(model.getAdditionProject());
			
			// The addition block has a single value, so its group is toggled directly from that
			// value and no per-row check follows.
			if(isBlankValue(model.getAdditionProject())) {
				holder.additionGroupLayout.setVisibility(View.GONE);
				
			} else {
				holder.additionGroupLayout.setVisibility(View.VISIBLE);
			}
			

		}
	
	}
	
	
	/**
	 * A value counts as blank when it is null, empty, whitespace only, or exactly "0". The "0"
	 * test runs on the untrimmed value, so " 0" is not blank and its row stays visible, while "
	 * " is blank.
	 */
	private boolean isBlankValue(String val) {
		return (val == null || val.trim().equals("") || val.equals("0"));
	}
	
	/**
	 * Holds views found once per inflated row: group containers that hide a whole block, TextViews
	 * for the values, and row layouts that hide a single value. bindInfo writes them again on
	 * every bind that has an info model.
	 */
	class DetailViewHolder {
		
		private View emceeGroupLayout;
		private View welcomeGroupLayout;
		private View weddingAreaLayout;
		private View chetouGroupLayout;
		private View dengguangGroupLayout;
		private View additionGroupLayout;
		
		//TXT Content
		private TextView emceeText;
		private TextView makeupText;
		private TextView cameraShootingText;
		private TextView shootingText;
		private TextView teamOtherText;
		
		private TextView welcomeAreaText;
		private TextView ceremonyAreaText;
		private TextView weddingAreaText;			//婚宴
		
		private TextView groomXionghuaText;
		private TextView chetouText;
		private TextView penghuaText;
		private TextView xionghuaText;
		
		private TextView dengguangText;
		private TextView zhuiguangdengText;
		private TextView paopaojiText;
		
		private TextView additionProjectText;
		
		//TXT Layout
		private View emceeLayout;
		private View makeupLayout;
		private View cameraShootingLayout;
		private View shootingLayout;
		private View teamOtherLayout;
		
		private View welcomeLayout;
		private View ceremonyLayout ;
		
		private View chetouLayout;
		private View penghuaLayout;
		private View groomXionghuaLayout ;
		private View xionghuaLayout;
		
		private View dengguangLayout;
		private View zhuiguangdengLayout;
		private View paopaojiLayout;
		
		private View additionLayout;
		
	}

}
