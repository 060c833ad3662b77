/*
 * Shows a business's comment images in a grid and opens a full-screen viewer on tap. initView sets
 * the title from the intent's "biz_name" extra and builds ImageAdapter over the "imgUrls" URL
 * list. Tapping a cell starts SimpleImageActivity with the whole list and the tapped index, so the
 * viewer can page through every image.
 */
package com.torvara.android.view.wedding;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;

import com.torvara.android.BaseActivity;
import com.torvara.android.hoteljingxuan.R;
import com.torvara.android.view.common.SimpleImageActivity;
import com.torvara.android.widget.DxlImageLayout;
import com.torvara.android.widget.DxlTitleView;

import java.util.ArrayList;

public class WeddingBizCommentImgActivity extends BaseActivity {
    private DxlTitleView titleView;
    private GridView imageGrid;

    @Override
    public Object initAnalyticsScreenName() {
        return getScreenName();
    }

    public String getScreenName() {
        return "WeddingBizCommentImgActivity";
    }

    @Override
    public void initView(Bundle bundle) {

        setContentView(R.layout.wedding_biz_comment_img_layout);

        Intent intent = getIntent();

        titleView = (DxlTitleView) findViewById(R.id.titleView);
        titleView.setTitle(intent.getStringExtra("biz_name"));

        imageGrid =  (GridView) findViewById(R.id.wedding_biz_comment_img_gv);

        // getCount calls size() on this list, so the launching intent must supply the "imgUrls"
        // extra.
        imageGrid.setAdapter(new ImageAdapter(intent.getStringArrayListExtra("imgUrls")));
    }

    class ImageAdapter extends BaseAdapter {
        ArrayList<String> urls;

        public ImageAdapter(ArrayList<String> urls) {
            this.urls = urls;
        }

        /**
         * Shared by all getView calls; it only holds the current cell's holder during one call.
         */
        private ViewHolder holder;

        @Override
        public int getCount() {
            return urls.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position, not the URL.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(WeddingBizCommentImgActivity.this).inflate(R.layout.item_wedding_biz_comment_img_view, null);
                holder = new ViewHolder();

                holder.imageLayout =  (DxlImageLayout) convertView.findViewById(R.id.comment_bgimg);
                // The holder is stored as the view's tag so a recycled cell skips the findViewById
                // lookup.
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // The listener is set again on every bind because a recycled cell must open the image
            // at its new position.
            holder.imageLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(WeddingBizCommentImgActivity.this, SimpleImageActivity.class);
                    intent.putStringArrayListExtra("urls", urls);
                    intent.putExtra("startIndex", position);
                    jumpActivity(intent);
                }
            });

            // Each bind displays the URL for its current position, replacing whatever image a
            // recycled cell showed before.
            holder.imageLayout.displayImage(urls.get(position));
            return convertView;
        }
    }

    class ViewHolder {
        DxlImageLayout imageLayout;
    }
}
