/*
 * Shows a numbered list of gift names passed in as a JSON string array under the intent extra
 * "data". initView parses the extra once into gifts and chooses between the list and an empty
 * hint. When the list is used, GiftAdapter reads gifts directly. The first right title button
 * closes the screen with a slide-out animation.
 */
package com.torvara.android.view.ordergift;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.torvara.android.BaseActivity;
import com.torvara.android.hoteljingxuan.R;
import com.torvara.android.widget.DxlTitleView;

import java.util.List;

/**
 * 赠品列表
 */
public class GiftListActivity extends BaseActivity {
	private DxlTitleView titleView;
	private TextView emptyHintView;
	private ListView giftListView;
	private TextView nameView;

	private String dataJson;
	private GiftAdapter adapter;
	/**
	 * Set only when the extra is non-empty, and the adapter is created only when it holds at least
	 * one entry, so getCount never sees null.
	 */
	private List<String> gifts;

	@Override
	public Object initAnalyticsScreenName() {
		return "GiftListActivity";
	}

	@Override
	public void initView(Bundle savedInstanceState) {
		setContentView(R.layout.activity_gift_list);
		titleView = (DxlTitleView) findViewById(R.id.title_view);
		emptyHintView = (TextView) findViewById(R.id.tv_gift_list);
		giftListView = (ListView) findViewById(R.id.lv_gift_list);
		nameView = (TextView) findViewById(R.id.tv_giftlist_name);

		dataJson = getIntent().getStringExtra("data");
		bindTitleClicks();

		if (!TextUtils.isEmpty(dataJson)) {
			// fastjson turns e.g. ["Cake","Box"] into a two-element list; a JSON null yields null,
			// which goes to the empty branch below.
			gifts = JSONObject.parseArray(dataJson, String.class);
			if (gifts != null && gifts.size() > 0) {
				showGiftList();
			} else {
				// 空数据
				giftListView.setVisibility(View.GONE);
				// An extra that parses to an empty list still shows the name view, unlike the
				// missing-extra case below, which hides it.
				emptyHintView.setVisibility(View.VISIBLE);
				nameView.setVisibility(View.VISIBLE);
			}
		} else {
			// 空数据
			giftListView.setVisibility(View.GONE);
			emptyHintView.setVisibility(View.VISIBLE);
			nameView.setVisibility(View.GONE);
		}
	}

	/**
	 * 绑定标题栏点击事件
	 */
	private void bindTitleClicks() {
		titleView.setOnTitleClickListener(new DxlTitleView.OnTitleClickListener() {

			@Override
			public void onRightClick2() {
			}

			@Override
			public void onRightClick1() {
				finish();
				overridePendingTransition(R.anim.slide_bottom_in, R.anim.slide_bottom_out);
			}

			@Override
			public boolean onLeftClick() {
				return false;
			}

		});
	}

	/**
	 * 显示赠品列表
	 */
	private void showGiftList() {
		nameView.setVisibility(View.VISIBLE);
		giftListView.setVisibility(View.VISIBLE);
		emptyHintView.setVisibility(View.GONE);
		adapter = new GiftAdapter();
		giftListView.setAdapter(adapter);
	}

	class GiftAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return gifts.size();
		}

		@Override
		public Object getItem(int position) {
			return gifts.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Rows have no ids of their own, so the position is used as the id.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ItemViewHolder holder = null;
			if (convertView == null) {
				// Inflated with a null parent, so layout params from the item root are not applied
				// against the ListView.
				convertView = LayoutInflater.from(GiftListActivity.this).inflate(R.layout.item_simple_string, null);
				holder = new ItemViewHolder();
				holder.textView = (TextView) convertView.findViewById(R.id.tv_simple_string);
				convertView.setTag(holder);
			} else {
				// Recycled rows carry their holder in the tag, which avoids repeating
				// findViewById.
				holder = (ItemViewHolder) convertView.getTag();
			}

			String gift = gifts.get(position);

			// Numbering starts at 1: position 0 holding "Cake" shows "1.Cake".
			holder.textView.setText((position + 1) + "." + gift);

			return convertView;
		}

	}

	private static class ItemViewHolder {
		TextView textView;
	}
}
