/*
 * Lists TravelModel entries as rows with a cover image, name, price and struck-through market
 * price. Rows are recycled through a tagged SeriesItemHolder. getItem delegates to getModel, which
 * reads the list by position.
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
import com.torvara.android.model.travel.TravelModel;
import com.torvara.android.widget.DxlImageLayout;

import java.util.ArrayList;

public class TravelSeriesAdapter extends BaseAdapter{
	private ArrayList<TravelModel> models;
	private String label = "";
	private Context context;
	
	@Override
	public Object getItem(int position) {
		return getModel(position);
	}


	public TravelSeriesAdapter(ArrayList<TravelModel> models,String label,Context context){
		this.models = models;
		this.label = label;
		this.context = context;
	}
	
	@Override
	public int getCount() {
		return models.size();
	}

	public TravelModel getModel(int position){
		return models.get(position);
	}
	
	@Override
	public long getItemId(int position) {
		// Every row reports id 0, whatever its position.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SeriesItemHolder holder;
		if(convertView == null){
			holder = new SeriesItemHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.wedding_series_relevant_item, null);
			holder.name = (TextView)convertView.findViewById(R.id.series_name);
			holder.price = (TextView)convertView.findViewById(R.id.torvara_price);
			holder.marketPrice = (TextView)convertView.findViewById(R.id.market_price);
			// The strike-through flag is OR-ed into the existing paint flags once at inflation and
			// stays on the reused view.
			holder.marketPrice.getPaint().setFlags(holder.marketPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
			holder.coverImage = (DxlImageLayout)convertView.findViewById(R.id.series_coverImage);
			convertView.setTag(holder);
		}else{
			holder = (SeriesItemHolder)convertView.getTag();
		}
		// With an empty list or a null model, the row comes back holding whatever text a recycled
		// view already showed.
		if(models != null && !models.isEmpty()){
			TravelModel model =getModel(position);
			if(model != null){
				// Both prices are shown with a yen sign prepended to the model's value.
				holder.price.setText("¥" + model.getPrice());
				holder.marketPrice.setText("¥"+model.getMarketPrice());
				holder.name.setText(model.getName());
				holder.coverImage.displayImage(model.getImage());
			}
		}
		return convertView;
	}
	
	class SeriesItemHolder{
		DxlImageLayout coverImage;
		TextView name;
		TextView price;
		TextView marketPrice;
	}
}
