/*
 * Shows a list of Story items, each row with a cover image, author avatar, subject, post date,
 * image count and a draft marker. Row views are recycled through a StoryItemHolder kept in the
 * view tag, and both images load through ImageLoader with the same placeholder options.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvara.android.hoteljingxuan.R;
import com.torvara.android.model.story.Story;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.List;

public class StoryAdapter extends BaseAdapter {

	private List<Story> stories = new ArrayList<Story>();
	private ImageLoader coverImageLoader;
	private ImageLoader avatarImageLoader;
	private DisplayImageOptions displayOptions;
	private Context context;

	/**
	 * A null list leaves the initial empty ArrayList in place, so getCount returns 0 instead of
	 * throwing.
	 */
	public StoryAdapter(Context context,List<Story> stories) {
		if (stories != null) {
			this.stories = stories;
		}
		this.context = context;
		// Both loader fields hold ImageLoader.getInstance(), the library's shared instance.
		coverImageLoader = ImageLoader.getInstance();
		avatarImageLoader = ImageLoader.getInstance();
		// One option set serves covers and avatars alike: the same placeholder for loading, empty
		// URI and failure, with disk caching and two-byte RGB_565 pixels.
		displayOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.image_load_h).showImageForEmptyUri(R.drawable.image_load_h).showImageOnFail(R.drawable.image_load_h)
		.imageScaleType(ImageScaleType.IN_SAMPLE_INT).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();
	}
	

	@Override
	public int getCount() {
		return stories.size();
	}

	@Override
	public Object getItem(int position) {
		return stories.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids shift when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Story story = stories.get(position);
		StoryItemHolder holder = null;
		// Views are looked up once per inflated row; recycled rows reuse the holder from the tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_story_list, null);
			holder = new StoryItemHolder();
			holder.coverImage = (ImageView) convertView.findViewById(R.id.cover_story_list);
			holder.avatarImage = (ImageView) convertView.findViewById(R.id.avatar_story_list);
			holder.subject = (TextView) convertView.findViewById(R.id.subject_story_list);
			holder.postDate = (TextView) convertView.findViewById(R.id.postdate_story_list);
			holder.imageCount = (TextView) convertView.findViewById(R.id.imageNum_story_list);
			holder.draftView = convertView.findViewById(R.id.unposted);
			convertView.setTag(holder);
		} else {
			holder = (StoryItemHolder) convertView.getTag();
		}
		coverImageLoader.displayImage(story.getCoverUrl(), holder.coverImage, displayOptions);
		avatarImageLoader.displayImage(story.getAvatar(), holder.avatarImage, displayOptions);
		// Set on both branches so a recycled row never keeps an earlier story's draft marker.
		holder.draftView.setVisibility(story.isDraft() ? View.VISIBLE : View.GONE);
		// Appending an empty string turns the count into text; passing a bare int to setText would
		// be read as a string resource id.
		holder.imageCount.setText(story.getImageCount() + "");
		// Formats the post date as year, month and day separated by dots, with month and day
		// zero-padded to two digits.
		holder.postDate.setText(DateFormat.format("yyyy.MM.dd", story.getPostDate()));
		holder.subject.setText(story.getSubject());
		return convertView;
	}

	/**
	 * Caches the row's child views between binds.
	 */
	private class StoryItemHolder {
		public ImageView coverImage;
		public ImageView avatarImage;
		public TextView subject;
		public TextView postDate;
		public TextView imageCount;
		private View draftView;
	}
}
