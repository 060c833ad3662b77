/*
 * Binds a list of TravelModel records to Android list rows and inflates one of two layouts, chosen
 * by the display mode set through setDisplayMode. getView reuses a recycled row through a holder
 * stored as the view's tag, or inflates and fills a new holder. It then writes prices, name, cover
 * image, sales count, recommendation tags and feature flags from the model at that position. The
 * mode must be set before the first rows are created, because the layout and the bizName lookup
 * are chosen only when a row is inflated.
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
import com.torvara.android.model.travel.TravelModel;
import com.torvara.android.widget.DxlImageLayout;

import java.util.ArrayList;

public class TravelSeriesListAdapter extends BaseAdapter {
	
	/**
	 * LIST rows use the item layout that has a business-name field, and HOT rows use the hot
	 * layout, where bizName is never looked up or written.
	 */
	public static enum DisplayMode {LIST, HOT};
	
	private Context context;
	private ArrayList<TravelModel> items;
	/**
	 * Stays null until setDisplayMode is called. A null mode inflates the list layout but never
	 * writes bizName, because only LIST does.
	 */
	private DisplayMode displayMode;
	private String label = "";
	
	@Override
	public Object getItem(int position) {
		return getModel(position);
	}

	public TravelSeriesListAdapter(ArrayList<TravelModel> items, String label, Context context) {
		// A null list is replaced by an empty one, so getCount returns 0 instead of throwing.
		this.items = items == null ? new ArrayList<TravelModel>() : items;
		this.label = label;
		this.context = context;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	public TravelModel getModel(int position) {
		return items.get(position);
	}
	
	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TravelViewHolder holder;
		if (convertView == null) {
			holder = new TravelViewHolder();
			// The mode is read only when a view is inflated. A recycled view keeps the layout it
			// was built with, so switching modes while rows exist can mix the two layouts.
			if (displayMode == DisplayMode.HOT) {
				convertView = LayoutInflater.from(context).inflate(R.layout.travel_series_list_hot_item, null);
			} else {
				convertView = LayoutInflater.from(context).inflate(R.layout.travel_series_list_item, null);
				// Only the list layout looks up bizName. In HOT mode the field stays null, which
				// is why it is written only under the LIST check further down.
				holder.bizName = (TextView) convertView.findViewById(R.id.biz_name);
			}
			holder.tagShort = (ImageView) convertView.findViewById(R.id.tag_short);
			holder.tagLong = (ImageView) convertView.findViewById(R.id.tag_long);
			holder.seriesName = (TextView) convertView.findViewById(R.id.series_name);
			holder.price = (TextView) convertView.findViewById(R.id.torvara_price);
			holder.marketPrice = (TextView) convertView.findViewById(R.id.market_price);
			// ORs the strike-through bit into the existing paint flags so the market price is
			// drawn crossed out. It runs once per inflated view, because a recycled view keeps its
			// paint.
			holder.marketPrice.getPaint().setFlags(holder.marketPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG); 
			holder.salesNum = (TextView) convertView.findViewById(R.id.sale_num);
			holder.image = (DxlImageLayout) convertView.findViewById(R.id.series_coverImage);
			holder.bottomLine=convertView.findViewById(R.id.item_bottomline);
			holder.featureLayout = convertView.findViewById(R.id.feature_layout);
			holder.destination = (TextView) convertView.findViewById(R.id.feature_dest);
			holder.ticket = (TextView) convertView.findViewById(R.id.feature_ticket);
			holder.hotel = (TextView) convertView.findViewById(R.id.feature_hotel);
			convertView.setTag(holder);
		} else {
			holder = (TravelViewHolder) convertView.getTag();
		}
		
		// Hides the divider under the last row. Both branches set visibility, because a recycled
		// row may still carry the other state.
		if (position == items.size() - 1) {
			holder.bottomLine.setVisibility(View.GONE);
		} else {
			holder.bottomLine.setVisibility(View.VISIBLE);
		}
		if (items == null || items.isEmpty()) {
			return convertView;
		}
		
		TravelModel model = getModel(position);
		if (model == null) {
			return convertView;
		}
		
		holder.price.setText("¥" + model.getPrice());
		holder.marketPrice.setText("¥" + model.getMarketPrice());
		holder.seriesName.setText(model.getName());
		holder.image.displayImage(model.getImage());
		holder.salesNum.setText("已售:" + model.getSalesNum());
		// The count stays visible only when it is non-empty and not "0". For example, "12" stays
		// shown, while "0" or an empty value hides the view.
		if (!TextUtils.isEmpty(model.getSalesNum()) && !model.getSalesNum().equals("0")) {
			holder.salesNum.setVisibility(View.VISIBLE);
		} else {
			holder.salesNum.setVisibility(View.GONE);
		}
		if (displayMode == DisplayMode.LIST) {
			holder.bizName.setText("来自:" + model.getBizName());
		}
		// Both tags are hidden first so that a recycled row never keeps a tag from the item it
		// showed before.
		holder.tagShort.setVisibility(View.GONE);
		holder.tagLong.setVisibility(View.GONE);
		// With recommendFlag "1" and sole "1", the long tag shows the combined drawable. With only
		// recommendFlag "1", or only sole "1", the short tag shows that single drawable. A null
		// recommendFlag shows no tag and skips reading sole.
		if (model.getRecommendFlag() != null) {
			if (model.getRecommendFlag().equals("1") && model.getSole().equals("1")) {
				holder.tagLong.setVisibility(View.VISIBLE);
				holder.tagLong.setBackgroundResource(R.drawable.hs_taoxilist_tag_tuijian_zhuangxiang);
			} else if (model.getRecommendFlag().equals("1")) {
				holder.tagShort.setVisibility(View.VISIBLE);
				holder.tagShort.setBackgroundResource(R.drawable.hs_taoxilist_tag_tuijian);
			} else if (model.getSole().equals("1")) {
				holder.tagShort.setVisibility(View.VISIBLE);
				holder.tagShort.setBackgroundResource(R.drawable.hs_taoxilist_tag_zhuangxiang);
			}
		}
		
		holder.destination.setText(model.getDest());
		// The ticket label shows for "1" or "true" and is hidden for any other value. The hotel
		// check below follows the same rule.
		if (model.getTicketFlag().equals("1") || model.getTicketFlag().equals("true")) {
			holder.ticket.setVisibility(View.VISIBLE);
		} else {
			holder.ticket.setVisibility(View.GONE);
		}
		if (model.getHotelFlag().equals("1") || model.getHotelFlag().equals("true")) {
			holder.hotel.setVisibility(View.VISIBLE);
		} else {
			holder.hotel.setVisibility(View.GONE);
		}
		
		return convertView;
	}
	
	public void setDisplayMode(DisplayMode mode) {
		this.displayMode = mode;
	}
	
	class TravelViewHolder {
		ImageView tagLong;
		ImageView tagShort;
		DxlImageLayout image;
		TextView seriesName;
		TextView price;
		TextView marketPrice;
		TextView salesNum;
		TextView bizName;
		View bottomLine;
		View featureLayout;
		TextView destination;
		TextView hotel;
		TextView ticket;
	}

}
