/*
 * Feeds a ListView with related wedding-celebration cases from a list the caller owns, in one of
 * two row layouts picked by the ViewType given to setViewType. getView inflates a row only when no
 * recycled view is passed in. It caches the row's child views in a RelatedViewHolder stored as the
 * view's tag, then rebinds price, name and cover for the position. HOT rows also bind a sales
 * count, a divider and a recommend tag. The layout is fixed when a row is inflated, so setViewType
 * has to be called before rows are first built.
 */
package unnamed;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvara.android.hoteljingxuan.R;
import com.torvara.android.model.weddingCelebration.WeddingCelebrationRelatedModel;
import com.torvara.android.widget.DxlImageLayout;

import java.util.ArrayList;

public class RelatedSeriesAdapter extends BaseAdapter {
	
	/**
	 * Held by reference as passed in; getCount and getModelAt read it directly.
	 */
	private ArrayList<WeddingCelebrationRelatedModel> models;
	private Context context;
	/**
	 * Null until setViewType is called; only HOT is tested, so null behaves like OTHER.
	 */
	private ViewType viewType;
	
	public RelatedSeriesAdapter( ArrayList<WeddingCelebrationRelatedModel> models, Context context) {
		this.models = models;
		this.context = context;
	}

	@Override
	public int getCount() {
		return models.size();
	}

	@Override
	public Object getItem(int position) {
		return getModelAt(position);
	}

	public WeddingCelebrationRelatedModel getModelAt(int position) {
		return models.get(position);
	}
	
	@Override
	public long getItemId(int position) {
		return 0;
	}



	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		RelatedViewHolder holder = null;
		if (convertView == null) {
			holder = new RelatedViewHolder();
			// The layout is chosen only here, at inflation; a recycled view keeps the layout it
			// was built with, and in the OTHER layout the HOT-only holder fields stay null.
			if(viewType == ViewType.HOT) {
				convertView = LayoutInflater.from(context).inflate(R.layout.wedding_celebration_series_hot_item, null);
				holder.saleNum = (TextView) convertView.findViewById(R.id.sale_num);
				holder.tagShort = (ImageView) convertView.findViewById(R.id.tag_short);
				holder.tagLong = (ImageView) convertView.findViewById(R.id.tag_long);
				holder.itemBottomLine = convertView.findViewById(R.id.item_bottomline);
				holder.saleLayout= convertView.findViewById(R.id.sale_layout);
			} else {
				convertView = LayoutInflater.from(context).inflate(R.layout.wedding_series_relevant_item, null);
			}
			holder.nameText = (TextView) convertView.findViewById(R.id.series_name);
			holder.torvaraPrice = (TextView) convertView.findViewById(R.id.torvara_price);
			holder.marketPrice = (TextView) convertView.findViewById(R.id.market_price);
			// Strike-through is added to the paint once per inflated view and stays on that view's
			// paint through reuse, so binding never sets it again.
			holder.marketPrice.getPaint().setFlags(holder.marketPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
			holder.coverImage = (DxlImageLayout) convertView.findViewById(R.id.series_coverImage);
			convertView.setTag(holder);
		} else {
			holder = (RelatedViewHolder) convertView.getTag();
		}
		
		
		if(models!=null && !models.isEmpty())
		{
			WeddingCelebrationRelatedModel model = getModelAt(position);
			if(model!=null){
				if(!TextUtils.isEmpty(model.getCase_price())){
					holder.torvaraPrice.setVisibility(View.VISIBLE);
					holder.torvaraPrice.setText("¥"+model.getCase_price());
				}else{
					// INVISIBLE rather than GONE keeps the price's space in the row when the price
					// is empty.
					holder.torvaraPrice.setVisibility(View.INVISIBLE);
				}
				
				if(!TextUtils.isEmpty(model.getMarketPrice())){
					holder.marketPrice.setVisibility(View.VISIBLE);
					holder.marketPrice.setText("¥"+model.getMarketPrice());
				}else{
					holder.marketPrice.setVisibility(View.INVISIBLE);
				}
				
				holder.nameText.setText(model.getCase_name());
				
				holder.coverImage.displayImage(model.getCase_image_url());
				
				if(viewType == ViewType.HOT) {
					holder.saleNum.setText("已售："+model.getSaleNum());
					// Example with 5 rows: sales "0" at position 4 hides both the sales block and
					// the divider, but sales "12" at position 4 shows both, so the divider stays
					// even under the last row when it has sales.
					if(TextUtils.isEmpty(model.getSaleNum()) || model.getSaleNum().equals("0")) {
						holder.saleLayout.setVisibility(View.GONE);
						// 最后一项不显示底部分割线
						if(position == (models.size() - 1)) {
							holder.itemBottomLine.setVisibility(View.GONE);
						} else {
							holder.itemBottomLine.setVisibility(View.VISIBLE);
						}
					} else {
						holder.saleLayout.setVisibility(View.VISIBLE);
						holder.itemBottomLine.setVisibility(View.VISIBLE);
					}
					
					//推荐标签
					holder.tagShort.setVisibility(View.GONE);
					holder.tagLong.setVisibility(View.GONE);
					// A row counts as recommended when the flag is the string "1" or "true"; any
					// other value leaves both tags hidden.
					if(model.getRecommendFlag().equals("1") || model.getRecommendFlag().equals("true")) {
						holder.tagShort.setVisibility(View.VISIBLE);
						holder.tagShort.setBackgroundResource(R.drawable.hs_taoxilist_tag_tuijian);
					}
				}
				
			}
		}
		return convertView;
	}

	
	public void setViewType(ViewType viewType) {
		this.viewType = viewType;
	}
	
	public static enum ViewType {
		OTHER, HOT;
	}
	
	/**
	 * Caches child views per inflated row so reuse skips findViewById; saleNum, the tags, the
	 * divider and saleLayout are filled only for HOT rows.
	 */
	class RelatedViewHolder {
		DxlImageLayout coverImage;
		TextView nameText;
		TextView torvaraPrice;
		TextView marketPrice;
		TextView saleNum;
		
		ImageView tagShort;
		ImageView tagLong;
		View itemBottomLine;
		View saleLayout;
	}

}
