/*
 * Lays out story photos in a list, each row a ProgressImageLayout sized to the available width
 * plus a tappable description. Row height follows the photo's ratio. When that ratio is zero and
 * the photo is a local file, the file's bounds are read and stored on the photo before the ratio
 * is checked again. The available width is computed on the first bind and kept in imageWidth for
 * the adapter's life, and taps are reported by position to the PhotoActionListener.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torvara.android.hoteljingxuan.R;
import com.torvara.android.model.story.StoryPhoto;
import com.torvara.android.widget.ProgressImageLayout;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

public class StoryPhotoAdapter extends BaseAdapter {

	private List<StoryPhoto> photos;
	private Context context;
	private ImageLoader imageLoader;
	private DisplayImageOptions displayOptions;
	private PhotoActionListener listener;

	public StoryPhotoAdapter(Context context, List<StoryPhoto> photos,
			PhotoActionListener listener) {
		this.photos = photos;
		this.context = context;
		this.listener = listener;
		// Uses the library's shared loader, handed to each row's layout in displayImage.
		imageLoader = ImageLoader.getInstance();
		displayOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.image_load_h)
				.showImageForEmptyUri(R.drawable.image_load_h)
				.showImageOnFail(R.drawable.image_load_h)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT).cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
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
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		PhotoItemHolder holder;
		// Child views are looked up only when a row is inflated; recycled rows reuse the tagged
		// holder.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_story_photo, null);
			holder = new PhotoItemHolder();
			holder.photoLayout = (ProgressImageLayout) convertView
					.findViewById(R.id.photo_item_story_photo);
			holder.description = (TextView) convertView
					.findViewById(R.id.description_item_story_photo);
			convertView.setTag(holder);
		} else {
			holder = (PhotoItemHolder) convertView.getTag();
		}
		final StoryPhoto photo = photos.get(position);
		
		int layoutHeight;
		// the available width is measured only once
		if(imageWidth<=0){
			// Screen width minus the row's horizontal padding; a 1080 px screen with 16 px padding
			// on each side gives 1048.
			imageWidth = DensityUtils.getScreenWidth() - convertView.getPaddingLeft()
					- convertView.getPaddingRight();
		}
		// One listener serves both targets and tells them apart by view id; any view other than
		// the description counts as an image tap.
		View.OnClickListener actionListener = new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(listener!=null){
					if(v.getId() == R.id.description_item_story_photo){
						listener.onDescriptionClick(position);
					}else {
						listener.onImageClick(position);
					}
				}
			}
			
		};
		holder.description.setOnClickListener(actionListener);
		holder.photoLayout.setImageLayoutOnClickListener(actionListener);
		
		// An empty or null description shows a fixed prompt in a different text color instead;
		// setting the color on both branches keeps recycled rows correct.
		if (!TextUtils.isEmpty(photo.getDescription())) {
			holder.description.setTextColor(Color.rgb(102, 102, 102));
			holder.description.setText(photo.getDescription());
		} else {
			holder.description.setTextColor(Color.rgb(225, 225, 225));
			holder.description.setText("说点什么吧");
		}
		
		if (photo.getRatio() != 0) {
			// Height follows the photo's ratio at the fixed width: width 1048 with ratio 1.5 gives
			// 698, the int cast dropping the fraction of 698.67.
			layoutHeight = (int) (imageWidth / photo.getRatio());
		} else {
			if(photo.getDisplayUrl().startsWith("file://")){
				// read only the bounds of the local file to learn its size
				BitmapFactory.Options option = new BitmapFactory.Options();
				option.inJustDecodeBounds = true;
				BitmapFactory.decodeFile(photo.getUrl(), option);
				// The decoded size is stored on the photo before its ratio is read again below.
				photo.setWidth(option.outWidth);
				photo.setHeight(option.outHeight);
			}
			if (photo.getRatio() != 0) {
				layoutHeight = (int) (imageWidth / photo.getRatio());
			} else {
				// With no usable ratio the height falls back to WRAP_CONTENT, passed to
				// setImageSize unchanged.
				layoutHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
			}
		}
		holder.photoLayout.setImageSize(imageWidth, layoutHeight);
		holder.photoLayout.displayImage(photo.getDisplayUrl(), imageLoader);
		return convertView;
	}
	
	/**
	 * Zero until the first bind measures it, then shared by every later row.
	 */
	private int imageWidth;

	/**
	 * Callbacks receive the row position rather than the photo itself.
	 */
	public interface PhotoActionListener {
		void onImageClick(int position);
		void onDescriptionClick(int position);
	}

	public class PhotoItemHolder {
		public ProgressImageLayout photoLayout;
		public TextView description;
	}

}
