/*
 * Lists wedding series in a single row layout that shows name, current price, struck-through
 * market price and cover image. getView inflates a row only when no recycled view is passed in and
 * caches its four child views in a SeriesViewHolder on the view's tag. It then rebinds them for
 * each position from the list, which the adapter holds by reference.
 */
package unnamed;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torvara.android.hoteljingxuan.R;
import com.torvara.android.model.wedding.WeddingSeriesModel;
import com.torvara.android.widget.DxlImageLayout;

import java.util.ArrayList;

public class WeddingSeriesAdapter extends BaseAdapter {
	
	private ArrayList<WeddingSeriesModel> seriesList;
	private Context context;
	private String sourceTag = "";
	
	public WeddingSeriesAdapter( ArrayList<WeddingSeriesModel> list, String tag, Context context) {
		// Stored as given; getCount reads it without a null check, so callers supply a non-null
		// list.
		seriesList = list;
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
		SeriesViewHolder holder = null;
		if (convertView == null) {
			holder = new SeriesViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.wedding_series_relevant_item, null);
			holder.nameText = (TextView) convertView.findViewById(R.id.series_name);
			holder.priceText = (TextView) convertView.findViewById(R.id.torvara_price);
			holder.marketPriceText = (TextView) convertView.findViewById(R.id.market_price);
			// Strike-through is set once at inflation and stays on the view's paint across reuse.
			holder.marketPriceText.getPaint().setFlags(holder.marketPriceText.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
			holder.coverImage = (DxlImageLayout) convertView.findViewById(R.id.series_coverImage);
			convertView.setTag(holder);
		} else {
			holder = (SeriesViewHolder) convertView.getTag();
		}
		
		
		if(seriesList!=null && !seriesList.isEmpty())
		{
			WeddingSeriesModel model = getModelAt(position);
			if(model!=null){
				// Both prices get the ¥ prefix with no empty check, so both price views always
				// show text.
				holder.priceText.setText("¥"+model.getPrice());
				holder.marketPriceText.setText("¥"+model.getMarketPrice());
				holder.nameText.setText(model.getName());
				holder.coverImage.displayImage(model.getGoods_cover());
			}
		}
		return convertView;
	}

	
	class SeriesViewHolder {
		DxlImageLayout coverImage;
		TextView nameText;
		TextView priceText;
		TextView marketPriceText;
	}

}
