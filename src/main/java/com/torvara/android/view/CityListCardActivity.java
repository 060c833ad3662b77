/*
 * Lists the cities attached to a CardDetail passed in the "cardDetail" extra, with expanded groups
 * and a touch letter bar like the main city picker. Picking a city makes it current and opens
 * HotelWeddingActivity with a "fromIn" value chosen by the card's business type. The letter bar is
 * built after the adapter is set, from the same list after it is sorted in place.
 */
package com.torvara.android.view;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torvara.android.BaseActivity;
import com.torvara.android.hoteljingxuan.R;
import com.torvara.android.model.card.CardDetail;
import com.torvara.android.model.more.City;
import com.torvara.android.view.common.HotelWeddingActivity;

import java.util.ArrayList;
import java.util.Collections;

import unnamed.AppConfig;
import unnamed.CityExpandableAdapter;
import unnamed.DensityUtil;
import unnamed.LoginManager;
import unnamed.NumberParser;
import unnamed.PreferenceStore;

public class CityListCardActivity extends BaseActivity {

    private ExpandableListView cityListView;
    private LinearLayout indexLayout;

    private int indexHeight;
    /**
     * Bar letters in ascending order, one per group. The touch mapping assumes that entry i
     * matches group i.
     */
    private ArrayList<String> indexLetters;
    private CardDetail cardDetail;

    /**
     * 指点字母位置的监听
     */
    protected View.OnTouchListener indexTouchListener = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                case MotionEvent.ACTION_MOVE:
                    if (indexLetters.size() > 0) {
                        indexLayout.setBackgroundColor(Color
                                .parseColor("#eeeeee"));
                        indexHeight = indexLayout.getHeight();


                        // Same mapping as the main picker. For example, an 800 px bar with 8
                        // letters gives 100 px rows, so y=250 selects group 2.
                        int index = (int) (event.getY() / (indexHeight / indexLetters
                                .size()));

                        if (index >= indexLetters.size()) {
                            index = indexLetters.size() - 1;
                        } else if (index < 0) {
                            index = 0;
                        }

                        if (index >= 0) {
                            cityListView.setSelectedGroup(index);
                        } else {
                            cityListView.setSelection(0);
                        }

                    }
                    break;
                case MotionEvent.ACTION_UP:
                    indexLayout.setBackgroundColor(Color
                            .parseColor("#ffffff"));
                    break;
            }

            return true;
        }
    };

    @Override
    public Object initAnalyticsScreenName() {
        return "mCityListCardActivity";
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        setContentView(R.layout.city_select_activity);

        indexLayout = (LinearLayout) findViewById(R.id.list_view_index);
        cityListView = (ExpandableListView) findViewById(R.id.city_listview);

        // The extra is required, since the city list is taken from it.
        cardDetail = (CardDetail) getIntent().getSerializableExtra("cardDetail");

        final ArrayList<City> cityList = cardDetail.getCityInfos();
        CityExpandableAdapter adapter = new CityExpandableAdapter(cityList, this);

        adapter.setItemClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only child rows change the current city, but the navigation below runs on every
                // click.
                if (v.getTag() instanceof CityExpandableAdapter.ChildViewHolder) {
                    AppConfig.setCurrentCity(((CityExpandableAdapter.ChildViewHolder) v.getTag()).city);
                }
                Intent intent = new Intent(CityListCardActivity.this, HotelWeddingActivity.class);
                // 来自卡详情
                switch (NumberParser.parseInt(cardDetail.getBiz_type())) {
                    case 1:
                        intent.putExtra("fromIn", "hotel");
                        PreferenceStore.getPreferences("user_order_flag")
                                .putBoolean(LoginManager.getUserId() + "show", false);
                        jumpActivity(intent);
                        break;
                    case 2:
                        intent.putExtra("fromIn", "wedding");
                        jumpActivity(intent);
                        break;
                    case 3:
                        intent.putExtra("fromIn", "hunqing");
                        jumpActivity(intent);
                        break;
                    default:
                        break;
                }
            }
        });

        // Consuming group clicks keeps the expanded groups open.
        cityListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                return true;
            }
        });

        cityListView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        for (int i = 0; i < adapter.getGroupCount(); i++) {
            cityListView.expandGroup(i);
        }

        buildIndexBar(cityList);

    }

    private void buildIndexBar(ArrayList<City> cityList) {
        // 设置右方 A-Z 的下标
        indexLetters = extractIndexLetters(cityList);

        if (indexLetters != null && !indexLetters.isEmpty()) {
            indexLayout.removeAllViews();
            indexLayout.measure(0, 0);
            indexHeight = (int) (DensityUtil.getScreenHeight()
                    - DensityUtil.getStatusBarHeight() - getResources()
                    .getDimension(R.dimen.title_view_height));
            int itemHeight;
            // With fewer than 16 letters, each row is sized as if there were 16. The bar is
            // narrowed to 40 dp with wrap_content height, so it shrinks to fit its letters; a 1600
            // px area with 5 letters gives 100 px rows, not 320. With 16 or more letters, the rows
            // share the area evenly.
            if (indexLetters.size() < 16) {
                itemHeight = indexHeight / 16;
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) indexLayout.getLayoutParams();
                layoutParams.width = DensityUtil.dp2px(this, 40.0F);
                layoutParams.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
                indexLayout.setLayoutParams(layoutParams);
            } else {
                itemHeight = indexHeight / indexLetters.size();
            }

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f);
            params.height = itemHeight;

            int len = indexLetters.size();
            for (int i = 0; i < len; ++i) {
                TextView tv = new TextView(this);
                tv.setText(indexLetters.get(i));
                tv.setGravity(Gravity.CENTER);
                tv.setTextColor(Color.parseColor("#1094fc"));
                tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(
                        R.dimen.text_size_city_list_index));
                tv.setLayoutParams(params);
                indexLayout.addView(tv);
            }
            indexLayout.setOnTouchListener(indexTouchListener);
        }
    }

    /**
     * Sorts the list in place by City's natural order, then walks adjacent pairs, taking the
     * upper-cased first character of each short name. The first pair adds its left letter, and
     * each right letter greater than its left neighbour is appended, so B, B, C, S gives [B, C,
     * S]. Fewer than two cities leave the result empty, and buildIndexBar then builds no bar.
     */
    private ArrayList<String> extractIndexLetters(ArrayList<City> cityList){
        ArrayList<String> indexes = new ArrayList<String>();
        Collections.sort(cityList);

        int start = 0;
        int end = 1;
        while(end < cityList.size()){
            City left = cityList.get(start);
            City right = cityList.get(end);

            String letterLeft = left.getShortName().substring(0, 1).toUpperCase();
            String letterRight = right.getShortName().substring(0, 1).toUpperCase();

            if(indexes.isEmpty()){
                indexes.add(letterLeft);
            }
            if(letterRight.compareTo(letterLeft) > 0){
                indexes.add(letterRight);
            }

            start++;
            end++;
        }
        return indexes;
    }
}
