/*
 * Lists wedding series from a list the adapter never holds as null, in a HOT or a LIST row layout
 * chosen through setViewType before rows are built. getView inflates a row and caches its child
 * views in a SeriesItemHolder on the view's tag. It then hides the divider under the last row and
 * binds prices, name, cover and sales count. LIST rows also get the business name, and each row
 * shows at most one recommend or sole tag.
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
import com.torvara.android.model.wedding.WeddingSeriesModel;
import com.torvara.android.widget.DxlImageLayout;

import java.util.ArrayList;

public class SeriesListAdapter extends BaseAdapter {
	
	private ArrayList<WeddingSeriesModel> seriesList;
	private Context context;
	/**
	 * Null until setViewType is called; a null type inflates the list layout but, because binding
	 * tests for LIST, leaves the business name as laid out.
	 */
	private ListViewType viewType;
	private String sourceTag = "";
	
	public SeriesListAdapter( ArrayList<WeddingSeriesModel> list, String tag, Context context) {
		// A null list becomes an empty one, so getCount returns 0 for it.
		seriesList = list == null ? new ArrayList<WeddingSeriesModel>() : list;
		this.sourceTag = tag;
		this.context = context;
	}

	@Override
	public int getCount() {
		return seriesList.size();
	}

	@Override
	public Object getItem(int position) {
		return getModelAt(position);
	}

	public WeddingSeriesModel getModelAt(int position) {
		return seriesList.get(position);
	}
	
	@Override
	public long getItemId(int position) {
		return 0;
	}



	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SeriesItemHolder holder = null;
		if (convertView == null) {
			holder = new SeriesItemHolder();
			
			// Only the list layout's biz name view is looked up; in HOT rows bizNameText stays
			// null and is never read, because binding checks for LIST.
			if(viewType == ListViewType.HOT) {
				convertView = LayoutInflater.from(context).inflate(R.layout.wedding_series_hot_item, null);
			} else {
				convertView = LayoutInflater.from(context).inflate(R.layout.wedding_series_list_item, null);
				holder.bizNameText = (TextView) convertView.findViewById(R.id.biz_name);
			}
			
			holder.tagShort = (ImageView) convertView.findViewById(R.id.tag_short);
			holder.tagLong = (ImageView) convertView.findViewById(R.id.tag_long);
			
			holder.nameText = (TextView) convertView.findViewById(R.id.series_name);
			holder.priceText = (TextView) convertView.findViewById(R.id.torvara_price);
			holder.marketPriceText = (TextView) convertView.findViewById(R.id.market_price);
			holder.marketPriceText.getPaint().setFlags(holder.marketPriceText.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
			holder.saleNumText = (TextView) convertView.findViewById(R.id.sale_num);
			holder.coverImage = (DxlImageLayout) convertView.findViewById(R.id.series_coverImage);
			holder.bottomLine = convertView.findViewById(R.id.item_bottomline);
			
			convertView.setTag(holder);
			
			
		} else {
			holder = (SeriesItemHolder) convertView.getTag();
		}
		
		
		// The divider is set before any model check, so it is reset on every reused row. Example
		// with 3 series: position 2 hides it, positions 0 and 1 show it.
		if(position == seriesList.size() -1) {
			holder.bottomLine.setVisibility(View.GONE);
		} else {
			holder.bottomLine.setVisibility(View.VISIBLE);
		}
		
		
		
		if(seriesList!=null && !seriesList.isEmpty())
		{
			WeddingSeriesModel model = getModelAt(position);
			if(model!=null){
				holder.priceText.setText("¥"+model.getPrice());
				holder.marketPriceText.setText("¥"+model.getMarketPrice());
				holder.nameText.setText(model.getName());
				holder.coverImage.displayImage(model.getGoods_cover());
				
				holder.saleNumText.setText("已售:"+model.getSaleNum());
				// For a missing or "0" count the sales text is hidden with GONE rather than left
				// blank.
				if(TextUtils.isEmpty(model.getSaleNum()) || model.getSaleNum().equals("0")) {
					holder.saleNumText.setVisibility(View.GONE);
				} else {
					holder.saleNumText.setVisibility(View.VISIBLE);
				}
				
				
				if(viewType == ListViewType.LIST) {
					holder.bizNameText.setText("来自:"+model.getBizName());
				}
				
				// Both tags are reset first so a recycled row drops the previous position's tag.
				holder.tagShort.setVisibility(View.GONE);
				holder.tagLong.setVisibility(View.GONE);
				// At most one tag shows. Recommend "1" with sole "1" gives the long tag. Recommend
				// "1" alone gives the short tag with the tuijian drawable, and sole "1" alone
				// gives the short tag with the zhuangxiang drawable. Example: recommend "1", sole
				// "0" shows only the short tuijian tag.
				if(model.getRecommendFlag().equals("1") && model.getSole().equals("1")) {
					holder.tagLong.setVisibility(View.VISIBLE);
					holder.tagLong.setBackgroundResource(R.drawable.hs_taoxilist_tag_tuijian_zhuangxiang);
				} else if(model.getRecommendFlag().equals("1")) {
					holder.tagShort.setVisibility(View.VISIBLE);
					holder.tagShort.setBackgroundResource(R.drawable.hs_taoxilist_tag_tuijian);
				}else if(model.getSole().equals("1")) {
					holder.tagShort.setVisibility(View.VISIBLE);
					holder.tagShort.setBackgroundResource(R.drawable.hs_taoxilist_tag_zhuangxiang);
				}
			}
		}
		return convertView;
	}

	
	public void setViewType(ListViewType viewType) {
		this.viewType = viewType;
	}
	
	public static enum ListViewType {
		LIST, HOT;
	}
	
	/**
	 * Caches child views per inflated row; bizNameText is set only for the list layout.
	 */
	class SeriesItemHolder {
		DxlImageLayout coverImage;
		TextView nameText;
		TextView priceText;
		TextView marketPriceText;
		
		TextView bizNameText;
		TextView saleNumText;
		
		ImageView tagShort;
		ImageView tagLong;
		
		View bottomLine;
	}

}
