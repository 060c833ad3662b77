/*
 * Lets the user pick which of a story's photos becomes its cover. The Story comes serialized in
 * the launching intent. The avatar and the current cover are loaded through Universal Image
 * Loader, and a grid adapter shows every photo with a marker on the one whose position equals the
 * story's cover index. Tapping a photo moves the marker, stores the new index, saves the draft and
 * notifies two ObserverHub channels. It then posts message 0 to updateHandler, which reloads the
 * cover image from the story's cover URL.
 */
package com.torvara.android.view.story;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.torvara.android.BaseActivity;
import com.torvara.android.hoteljingxuan.R;
import com.torvara.android.model.story.Story;
import com.torvara.android.model.story.StoryPhoto;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

import unnamed.ObserverHub;
import unnamed.StoryDraftUtils;

public class StoryCoverSettingActivity extends BaseActivity
{
    private ImageView coverImageView;

    private ImageView avatarView;

    private GridView  photoGrid;

    /**
     * The grid adapter reads and writes this story's cover index, and loadCover reads its cover
     * URL, so both work on the same object.
     */
    private Story     story;

    // Message 0 reloads the cover image after the selected cover changes
    public Handler    updateHandler = new Handler() {
                                        @Override
                                        public void handleMessage(Message msg) {
                                            super.handleMessage(msg);
                                            // Only what == 0 is handled; any other message value
                                            // is ignored.
                                            switch (msg.what) {
                                                case 0:
                                                    loadCover();
                                                    break;
                                            }
                                        }
                                    };

    private ImageLoader avatarImageLoader;

    private ImageLoader              coverImageLoader;

    private PhotoGridAdapter         photoAdapter;


    @Override
    public Object initAnalyticsScreenName() {
        return "StoryCoverSettingActivity";
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the loader's in-memory bitmap cache when the screen goes away.
        avatarImageLoader.clearMemoryCache();
    };


    @Override
    public void initView(Bundle savedInstanceState) {
        setContentView(R.layout.story_cover_setting_fragment);
        coverImageView = (ImageView) findViewById(R.id.coverImage);
        avatarView = (ImageView) findViewById(R.id.avatar);
        photoGrid = (GridView) findViewById(R.id.gridView);

        // The intent must carry a Serializable "story" extra; without it story is null and the
        // next line throws a NullPointerException.
        story = (Story) getIntent().getSerializableExtra("story");
        photoAdapter = new PhotoGridAdapter(this, story.getStoryPhotos());

        avatarImageLoader = ImageLoader.getInstance();
        // getInstance returns the library's singleton, so both loader fields refer to the same
        // ImageLoader.
        coverImageLoader = ImageLoader.getInstance();
        avatarImageLoader.displayImage(story.getAvatar(), avatarView, options);
        // loadImage is used instead of displayImage so the callback chooses what to show: a null
        // bitmap falls back to the default drawable.
        coverImageLoader.loadImage(story.getCoverUrl(), options, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                super.onLoadingComplete(imageUri, view, loadedImage);
                if (loadedImage == null) {
                    coverImageView.setImageResource(R.drawable.image_load_default);
                } else {
                    coverImageView.setImageBitmap(loadedImage);
                }
            }
        });

        photoGrid.setAdapter(photoAdapter);
    }


    /**
     * Repeats the initial cover load from story.getCoverUrl(); updateHandler calls it after a new
     * cover is picked.
     */
    public void loadCover() {
        coverImageLoader.loadImage(story.getCoverUrl(), options, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                super.onLoadingComplete(imageUri, view, loadedImage);
                if (loadedImage == null) {
                    coverImageView.setImageResource(R.drawable.image_load_default);
                } else {
                    coverImageView.setImageBitmap(loadedImage);
                }
            }
        });
    }

    public class PhotoGridAdapter extends BaseAdapter
    {
        private Context                      context;

        private List<StoryPhoto>             photos;

        /**
         * Holds the marker view of each inflated cell so clearSelection can hide all of them.
         * Recycled cells reuse their holder, so the list grows only when a new cell is inflated,
         * and the contains check keeps duplicates out.
         */
        private List<ImageView>              selectionViews = new ArrayList<ImageView>();

        private ImageLoader                  imageLoader;

        private DisplayImageOptions          displayOptions;


        public PhotoGridAdapter(Context context, List<StoryPhoto> photos) {
            super();
            this.context = context;
            this.photos = photos;

            this.imageLoader = ImageLoader.getInstance();
            // One placeholder is used for loading, empty URI and failure. IN_SAMPLE_INT
            // downsamples by an integer factor, and RGB_565 stores 2 bytes per pixel instead of
            // ARGB_8888's 4, which halves thumbnail memory. Images are also cached on disk.
            this.displayOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.image_load_m)
                    .showImageForEmptyUri(R.drawable.image_load_m).showImageOnFail(R.drawable.image_load_m)
                    .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                    .cacheOnDisk(true)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .build();
        }


        @Override
        public int getCount() {
            return photos.size();
        }


        @Override
        public Object getItem(int position) {
            return photos.get(position);
        }


        @Override
        public long getItemId(int position) {
            // The id is the position, so ids follow the list order rather than the photo.
            return position;
        }


        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_story_cover, null);
                viewHolder = new ViewHolder();
                viewHolder.coverView = (ImageView) convertView.findViewById(R.id.cover);
                viewHolder.selectedView = (ImageView) convertView.findViewById(R.id.selected);
                convertView.setTag(viewHolder);
                if (!this.selectionViews.contains(viewHolder.selectedView)) {
                    this.selectionViews.add(viewHolder.selectedView);
                }
            }
            else {
                // A recycled cell already carries its holder as its tag, so no lookups are
                // repeated.
                viewHolder = (ViewHolder) convertView.getTag();
            }

            final StoryPhoto photo = photos.get(position);
            // Captured as a final local so the click listener can show this cell's marker.
            final ImageView selected = viewHolder.selectedView;
            imageLoader.displayImage(photo.getDisplayUrl(), viewHolder.coverView, displayOptions);
            // Set on every bind because a recycled cell keeps its old visibility. For example,
            // with cover index 2 only the third cell shows the marker.
            viewHolder.selectedView
                    .setVisibility(StoryCoverSettingActivity.this.story.getCoverIndex() == position ? View.VISIBLE
                            : View.GONE);
            // A new listener replaces the previous one on each bind, so the captured position
            // always matches the photo now shown in this cell.
            viewHolder.coverView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // All tracked markers are hidden before this one is shown, leaving one visible
                    // marker.
                    clearSelection();
                    StoryCoverSettingActivity.this.story.setCoverIndex(position);
                    selected.setVisibility(View.VISIBLE);
                    StoryDraftUtils.saveDraft(StoryCoverSettingActivity.this.story);

                    // "story_change_cover" observers receive the new position; "story_edit"
                    // observers are notified with a null argument.
                    ObserverHub.getInstance("story_change_cover").notifyObservers(position);
                    ObserverHub.getInstance("story_edit").notifyObservers((Object) null);
                    StoryCoverSettingActivity.this.story.setCoverIndex(position);
                    // Queues message 0 so loadCover runs from the handler after this click
                    // returns, not inside it.
                    updateHandler.obtainMessage(0).sendToTarget();
                }
            });
            return convertView;
        }


        /**
         * Hides every tracked marker, including those in cells currently bound to other positions.
         */
        public void clearSelection() {
            for (ImageView selected : this.selectionViews) {
                selected.setVisibility(View.GONE);
            }
        }

        /**
         * Stored as each cell's tag so recycled cells skip findViewById.
         */
        public class ViewHolder
        {
            ImageView coverView;

            ImageView selectedView;
        }

    }
}
