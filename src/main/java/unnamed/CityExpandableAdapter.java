/*
 * Groups cities under the upper-cased first letter of their short name and feeds them to an
 * expandable list, with a grey header per letter and a row per city. buildIndex sorts the cities
 * and builds the letter groups; it runs again whenever setCities supplies new data. Every group
 * and child lookup reads from that groups list. Each child row keeps its City in its view holder,
 * and the row's click listener reads it back from the view tag.
 */
package unnamed;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvara.android.BaseActivity;
import com.torvara.android.hoteljingxuan.R;
import com.torvara.android.model.more.City;

import java.util.ArrayList;
import java.util.Collections;

/**
 * 类名称：CityExpandableAdapter 
 *         城市快速查找列表Adapter
 */
public class CityExpandableAdapter extends BaseExpandableListAdapter {
	private BaseActivity activity;
	
    private ArrayList<City.CityIndexModel> groups;
    private ArrayList<City> cities;
    /**
     * Default click handler. setItemClickListener replaces it, and the replacement reaches rows
     * bound after that call, because getChildView sets the listener on every bind.
     */
    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
        	
            if (v.getTag() instanceof ChildViewHolder) {
            	City city = ((ChildViewHolder) v.getTag()).city;
        		onCityClick(city);
        	
            }
        }
    };
    
    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return childAt(groupPosition, childPosition);
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groupAt(groupPosition);
    }

    /**
     * buildIndex sorts the given list in place, so the caller's list order changes.
     */
    public CityExpandableAdapter(ArrayList<City> cities, BaseActivity activity) {
        this.cities = cities;
        this.activity = activity;
        this.groups = buildIndex(cities);
    }

    public void setItemClickListener(View.OnClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }
    
    public void setCities(ArrayList<City> cities) {
        this.cities = cities;
        this.groups = buildIndex(cities);
        notifyDataSetChanged();
    }

    @Override
    public int getGroupCount() {
        return this.groups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A null group, or a group with no city list, counts as empty, so its header shows with no
        // rows.
        return groups.get(groupPosition) != null &&
                groups.get(groupPosition).getCities() != null
                ? groups.get(groupPosition).getCities().size()
                : 0;
    }

    public City.CityIndexModel groupAt(int groupPosition) {
        return groups.get(groupPosition);
    }

    public City childAt(int groupPosition, int childPosition) {
        return groups.get(groupPosition) != null &&
                groups.get(groupPosition).getCities() != null
                ? groups.get(groupPosition).getCities().get(childPosition)
                : null;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids repeat across groups, which hasStableIds returning false allows for.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // A new TextView is built on each call and convertView is ignored. The header is 30dp tall
        // and as wide as the screen minus 40dp.
        TextView textView = new TextView(activity);
        textView.setBackgroundColor(Color.parseColor("#f0f0f0"));
        int height = DensityUtil.dpToPx(activity.getResources().getDisplayMetrics(), 30);
        textView.setLayoutParams(new AbsListView.LayoutParams(DensityUtil.getScreenWidth() - DensityUtil.dip2px(activity, 40), height));
        textView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        textView.setPadding(20, 0, 0, 0);
        textView.setTextAppearance(activity, R.style.text_12_333333);
        textView.setText(groups.get(groupPosition).getIndex());
        return textView;
    }

    public class ChildViewHolder {
        TextView nameView;
        View divider;
        public City city;
    }

    @Override
    public View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildViewHolder holder;
        if (convertView == null) {
            holder = new ChildViewHolder();

            holder.nameView = new TextView(activity);

            // A vertical LinearLayout stacks the name above a 2px divider inset 10dp on the left.
            convertView = new LinearLayout(activity);
            ((LinearLayout)convertView).setOrientation(LinearLayout.VERTICAL);

            holder.divider = new View(activity);
            holder.divider.setBackgroundColor(activity.getResources().getColor(R.color.ui_bg_divider));
            LinearLayout.LayoutParams lparams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 2);
            lparams.leftMargin =  DensityUtil.dpToPx(activity.getResources().getDisplayMetrics(), 10);
            holder.divider.setPadding(DensityUtil.dpToPx(activity.getResources().getDisplayMetrics(),10), 0, 0, 0);
            holder.divider.setLayoutParams(lparams);
            
            ((LinearLayout)convertView).addView(holder.nameView);
            ((LinearLayout)convertView).addView(holder.divider);

            convertView.setTag(holder);

        } else {
            holder = (ChildViewHolder) convertView.getTag();
        }
        
        // These settings are applied again on every bind, so they also hold for recycled rows.
        holder.nameView.setBackgroundResource(R.drawable.bg_comm_item_selector);
        holder.nameView.setPadding(20,0, 0, 0);
        int height  = DensityUtil.dpToPx(activity.getResources().getDisplayMetrics(), 60);
        holder.nameView.setHeight(height);
    	holder.nameView.setGravity(Gravity.CENTER_VERTICAL);
    	
        convertView.setOnClickListener(itemClickListener);
        
        // When no city is found, the recycled row keeps its previous name and city.
        if(childAt(groupPosition, childPosition) != null) {
			City city = groups.get(groupPosition).getCities().get(childPosition);
			holder.nameView.setText(city.getNameCn());
			holder.city = city;
		}
        
        int childCount = getChildrenCount(groupPosition);
        // The divider separates rows inside a group. With 3 children, rows 0 and 1 show it and row
        // 2 hides it; a lone child never shows it.
        if ( childCount > 1 && childPosition != childCount - 1) {
            holder.divider.setVisibility(View.VISIBLE);
        } else {
            holder.divider.setVisibility(View.GONE);
        }
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }

    
    private void onCityClick(City city){
    }

    private ArrayList<City.CityIndexModel> buildIndex(ArrayList<City> cities) {
        // Sorting uses City's natural order, and the grouping below relies on equal initials
        // sitting next to each other.
        cities = sortCities(cities);
        ArrayList<City.CityIndexModel> all = new ArrayList<City.CityIndexModel>();
        int previous = 0, current = 1;

        ArrayList<City> groupCities = new ArrayList<City>();
        ArrayList<City> nextGroupCities = new ArrayList<City>();
        // Walks adjacent pairs. A city whose initial matches the previous city's initial joins the
        // current group, and a later initial opens a new group. Example with short names Aa, Ab,
        // Ba: Aa and Ab form group A. At Ba, group A is added first because all is empty, then
        // group B with [Ba].
        while (current < cities.size()) {
            City previousCity = cities.get(previous);
            City city = cities.get(current);
            String previousInitial = previousCity.getShortName().substring(0, 1).toUpperCase();
            String initial = city.getShortName().substring(0, 1).toUpperCase();
            // The first city is added once, on the first pair, because it never appears as the
            // current city.
            if (previous == 0) {
                groupCities.add(previousCity);
            }
            if (initial.compareTo(previousInitial) == 0) {
                groupCities.add(city);
            } else if (initial.compareTo(previousInitial) > 0) {
                if (all.isEmpty()) {
                    all.add(new City().new CityIndexModel(previousInitial, groupCities));
                }
                nextGroupCities.add(city);
                all.add(new City().new CityIndexModel(initial, nextGroupCities));
                groupCities = nextGroupCities;
                nextGroupCities = new ArrayList<City>();
            }
            previous += 1;
            current += 1;
        }
        // Covers lists with a single city or with cities that all share one initial, where the
        // loop added no group. A single group is then built from the first city's initial. An
        // empty list returns no groups.
        if (all.isEmpty() && !cities.isEmpty()) {
            if (groupCities.isEmpty()) {
                groupCities.add(cities.get(0));
            }
            all.add(new City().new CityIndexModel(cities.get(0).getShortName().substring(0, 1).toUpperCase(), groupCities));
        }

        return all;
    }

    private ArrayList<City> sortCities(ArrayList<City> cities) {
        // 城市数据排序
        ArrayList<City> sortedCities = new ArrayList<City>();
        // Sorts the argument list itself and returns it, which requires City to be Comparable.
        Collections.sort(cities);

        return cities;
    }

}
