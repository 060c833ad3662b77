/*
 * Shows a series' images as a vertical list with one image cell per URL, and opens
 * SimpleImageActivity at the tapped image with the whole URL list. The URLs come from setImageUrls
 * before the view is built, or from the DataObserver when a WeddingSeriesDetailModel arrives.
 * ImageListAdapter reads the imageUrls field on every call, so a replaced list is seen after the
 * next notify. bizId and itemId are only stored here.
 */
package com.torvara.android.view.wedding;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.torvara.android.BaseFragment;
import com.torvara.android.hoteljingxuan.R;
import com.torvara.android.model.wedding.WeddingSeriesDetailModel;
import com.torvara.android.view.common.SimpleImageActivity;
import com.torvara.android.widget.DxlImageLayout;
import com.torvara.android.widget.draglayout.DxlDragBottomListView;

import java.util.ArrayList;

import unnamed.DataObserver;

public class WeddingSeriesImageFragment extends BaseFragment {
    /**
     * Read by the adapter and by each click handler. Entries may be null and then give a blank
     * cell, but the list itself must not be null because getCount calls size on it.
     */
    protected ArrayList<String> imageUrls = new ArrayList<String>();
    private DxlDragBottomListView listView;
    private ImageListAdapter adapter;
    protected String itemId;
    protected String bizId;

    @Override
    public Object getAnalyticsScreenName() {
        return getFragmentName();
    }

    public String getFragmentName() {
        return "WeddingSeriesListFragment";
    }

    /**
     * Swaps the list reference instead of changing its contents, which works because the adapter
     * reads the field on each call. Data of any other type is ignored. It calls adapter, so it
     * must only fire after createContentView has created one.
     */
    DataObserver listener = new DataObserver() {

        @Override
        public void onDataChanged(Object data) {
            if (data instanceof WeddingSeriesDetailModel) {

                WeddingSeriesDetailModel detailModel = (WeddingSeriesDetailModel) data;
                imageUrls = detailModel.getImageComments();
                adapter.notifyDataSetChanged();
            }

        }
    };

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = LayoutInflater.from(activity).inflate(R.layout.wedding_tuwen_list_layout, null);
        listView = (DxlDragBottomListView) root.findViewById(R.id.listview);
        adapter = new ImageListAdapter();
        listView.setAdapter(adapter);
        return root;
    }

    public void setBizId(String bizId) {
        this.bizId = bizId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public void setImageUrls(ArrayList<String> imageUrls) {
        this.imageUrls = imageUrls;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    class ImageListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return imageUrls.size();
        }

        @Override
        public Object getItem(int position) {
            return imageUrls.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // A new cell is inflated only when no recycled view is passed in, and its holder is
            // stored on the view's tag so later calls reuse the looked-up image view.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(activity).inflate(R.layout.wedding_tuwen_list_item_layout, null);
                holder.coverImage = (DxlImageLayout) convertView.findViewById(R.id.coverImage);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // A recycled cell may still hold the click listener from its earlier position, so the
            // null branch clears it as well as hiding the image. INVISIBLE, unlike GONE, keeps the
            // cell's space in the list.
            if (imageUrls.get(position) != null) {
                holder.coverImage.setVisibility(View.VISIBLE);
                holder.coverImage.displayImage(imageUrls.get(position));
                holder.coverImage.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // position is the captured final index. With urls [a, b, c], a tap on the
                        // second cell opens the viewer at index 1 over all three URLs.
                        Intent intent = new Intent(activity, SimpleImageActivity.class);
                        intent.putExtra("startIndex", position);
                        intent.putStringArrayListExtra("urls", imageUrls);
                        jumpActivity(intent);
                    }
                });
            } else {
                holder.coverImage.setOnClickListener(null);
                holder.coverImage.setVisibility(View.INVISIBLE);
            }

            return convertView;
        }

        class ViewHolder {
            DxlImageLayout coverImage;
        }

    }
}
