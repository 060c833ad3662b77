/*
 * Fetches a list of tags with category argument "3" and shows them in a grid. The first tag whose
 * category id is "7" is taken out of the list and drives a separate button instead.
 * createContentView registers a city-change observer and starts the first load. Every load
 * replaces the shared tags field, and the adapter reads that field directly, so
 * notifyDataSetChanged is all a refresh needs. Grid cells and the button both log an analytics
 * event and hand the tag's url to DeepLinkRouter.
 */
package com.torvara.android.view.more;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvara.android.BaseFragment;
import com.torvara.android.hoteljingxuan.R;
import com.torvara.android.model.TagModel;
import com.torvara.android.model.more.StatModel;
import com.torvara.android.widget.DxlGridView;
import com.torvara.android.widget.DxlImageLayout;
import com.torvara.android.widget.LoadingDialogController;
import com.torvara.library.controller.BusinessHandler;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.Iterator;
import java.util.List;

import unnamed.Analytics;
import unnamed.DataObserver;
import unnamed.DeepLinkRouter;
import unnamed.HomeApi;
import unnamed.ImageUrlBuilder;
import unnamed.ObserverHub;
import unnamed.PageId;
import unnamed.RequestOptions;
import unnamed.ResultCode;

/**
 * 婚事助手界面
 * 
 */
public class MarriageHelperFragment extends BaseFragment {
    private DxlGridView gridView;
    private HelperAdapter adapter;
    /**
     * Replaced wholesale by each successful load. It is also the adapter's backing list, so
     * removing an item here removes it from the grid.
     */
    private List<TagModel> tags;
    private Button button;
    /**
     * The tag taken out of tags for the button; null when the latest load had none with category
     * id "7".
     */
    private TagModel helperTag;
    private View marginView;

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.marriage_helper_fragment_layout, null);
        marginView = view.findViewById(R.id.view_margin);
        button = (Button) view.findViewById(R.id.btn);
        gridView = (DxlGridView) view.findViewById(R.id.helper_gv);
        // The listener is a field initializer, so it is already set when this runs; onDestroy
        // removes it again.
        ObserverHub.getInstance("change_city").addObserver(changeCityListener);
        loadTags();
        return view;
    }

    @SuppressWarnings("unchecked")
    private void loadTags() {
        // The LoadingDialogController start listener shows a loading dialog while the request
        // runs. On error nothing changes, so the previous grid and button stay as they were.
        new HomeApi(new RequestOptions.Builder().withStartListener(new LoadingDialogController(activity)).build()).getTags(new BusinessHandler(activity) {
            @Override
            public void onDataReceived(Object obj) {
                tags = (List<TagModel>) obj;
                showTags();
            }

            @Override
            public void onErrorReceived(ResultCode resultCode) {
            }
        }, "3");
    }

    private void showTags() {
        helperTag = null;
        button.setOnClickListener(null);
        if (!tags.isEmpty()) {
            Iterator<TagModel> iterator = tags.iterator();
            while (iterator.hasNext()) {
                TagModel model = iterator.next();
                if (model.getCategory_id().equals("7")) {
                    helperTag = model;
                    // Removing through the iterator avoids ConcurrentModificationException and
                    // keeps the button's tag out of the grid. Only the first match is taken:
                    // categories ["1","7","7"] leave ["1","7"] in the grid.
                    iterator.remove();
                    break;
                }
            }
            // helperTag is cleared on each load. After a reload with no "7" tag, the button has no
            // click action.
            if (helperTag != null) {
                button.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Analytics.onEvent(activity, "助手", "B_ZhuShou_1_1", helperTag.getName());
                        DeepLinkRouter.openUri(activity, activity, Uri.parse(helperTag.getUrl()), (String[]) null);
                    }
                });
            }
            // The adapter is created once; later loads only notify it because it reads the current
            // tags field on every call.
            if (adapter == null) {
                adapter = new HelperAdapter();
                gridView.setAdapter(adapter);
            } else {
                adapter.notifyDataSetChanged();
            }
        } else if (adapter != null) {
            // An empty result with an existing adapter still notifies, so the grid empties. With
            // no adapter yet, nothing is attached.
            adapter.notifyDataSetChanged();
        }
        // Shown after every load, including an empty one, even when the button has no click
        // action.
        marginView.setVisibility(View.VISIBLE);
        button.setVisibility(View.VISIBLE);
    }

    /**
     * Failure callback for grid images: stops the layout's loading state and falls back to the
     * default icon background.
     */
    class ImageLoadListener extends DxlImageLayout.ImageLoadingCallbackAdapter {
        @Override
        public void onLoadingFailed(String imageUri, DxlImageLayout layout, DxlImageLayout.LoadError error) {
            layout.stopLoading();
            layout.getImageView().setBackgroundResource(R.drawable.dxl_home_icon_moren);
        }
    }

    class HelperAdapter extends BaseAdapter {

        private DisplayImageOptions displayOptions;

        public HelperAdapter() {
            // Uses the item background as the placeholder for empty, failed and in-progress loads,
            // caches on disk, and decodes as RGB_565, which uses two bytes per pixel and drops
            // alpha.
            displayOptions = new DisplayImageOptions//
            .Builder()//
                    .showImageForEmptyUri(R.drawable.marriage_helper_item_img_bg)//
                    .showImageOnFail(R.drawable.marriage_helper_item_img_bg)//
                    .showImageOnLoading(R.drawable.marriage_helper_item_img_bg)//
                    .cacheOnDisk(true)//
                    .bitmapConfig(Bitmap.Config.RGB_565).build();
        }

        @Override
        public int getCount() {
            return tags.size();
        }

        @Override
        public Object getItem(int position) {
            return tags.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // View-holder reuse: the holder is stored as the row's tag on first inflate and read
            // back when the grid recycles the view.
            ViewHolder viewHolder = null;
            if (convertView == null) {
                convertView = View.inflate(activity, R.layout.item_marriage_helper_fragment_view, null);
                viewHolder = new ViewHolder();

                viewHolder.titleText = (TextView) convertView.findViewById(R.id.item_helper_game);
                viewHolder.imageLayout = (DxlImageLayout) convertView.findViewById(R.id.item_helper_img);
                viewHolder.iconView = (ImageView) convertView.findViewById(R.id.item_helper_new);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            final TagModel tag = tags.get(position);
            // Reset on every bind because a recycled row may come from any position.
            viewHolder.iconView.setVisibility(View.GONE);
            viewHolder.titleText.setText(tag.getName());
            // Only the first image is used. A value starting with "http" is loaded as is; anything
            // else is expanded by ImageUrlBuilder with small size and wedding category.
            if (!tag.getImgs().isEmpty()) {
                if (tag.getImgs().get(0).startsWith("http")) {
                    viewHolder.imageLayout.displayImage(tag.getImgs().get(0), new ImageLoadListener(), null,
                            displayOptions);
                } else {
                    viewHolder.imageLayout.displayImage(ImageUrlBuilder.buildImageUrl(ImageUrlBuilder.ImageSize.small,
                            ImageUrlBuilder.ImageCategory.wedding, tag.getImgs().get(0)), new ImageLoadListener(),
                            null, displayOptions);
                }
            } else {
                // With no images, a load started for an earlier position on this recycled row is
                // stopped before the placeholder is set.
                viewHolder.imageLayout.stopLoading();
                viewHolder.imageLayout.getImageView().setBackgroundResource(R.drawable.marriage_helper_item_img_bg);
            }

            // Set again on every bind so the click uses the tag of this position, not the row's
            // previous one.
            convertView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Analytics.onEventWithParams(activity, "助手", tag.getName1(), tag.getName(), null);
                    DeepLinkRouter.openUri(activity, activity, Uri.parse(tag.getUrl()), (String[]) null);
                }
            });

            return convertView;
        }

        class ViewHolder {
            TextView titleText;
            DxlImageLayout imageLayout;
            ImageView iconView;
        }
    }

    /**
     * Every change-city notification reruns the whole load, loading dialog included.
     */
    DataObserver changeCityListener = new DataObserver() {
        @Override
        public void onUpdate(Object obj) {
            loadTags();
        }
    };

    @Override
    public void onDestroy() {
        // Removes the observer added in createContentView so later city changes stop triggering
        // loads here.
        ObserverHub.getInstance("change_city").removeObserver(changeCityListener);
        ObserverHub.getInstance("update_helper_view").removeObserver(changeCityListener);
        super.onDestroy();
    }

    @Override
    public Object getAnalyticsScreenName() {
        return new StatModel(PageId.P_Home_Helper);
    }
}
