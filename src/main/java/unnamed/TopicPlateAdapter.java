/*
 * Binds forum topic entries to rows showing author, reply and view counts, last-post time, avatar,
 * status icons and subject. Each bind sets the attachment, digest and sticky icons from the
 * plate's fields and counts how many are visible. It then narrows the subject's maximum width by
 * that many icon slots. Rows are recycled through a tagged TopicItemHolder, and the screen width
 * comes from the activity's window manager on every bind, which is why the adapter takes a
 * BaseActivity.
 */
package unnamed;

import android.graphics.Bitmap;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torvara.android.BaseActivity;
import com.torvara.android.hoteljingxuan.R;
import com.torvara.android.model.social.TopicPlate;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

public class TopicPlateAdapter extends BaseAdapter {

	private List<TopicPlate> plates;
	private BaseActivity activity;
	private ImageLoader imageLoader;
	private DisplayImageOptions displayOptions;

	public TopicPlateAdapter(BaseActivity activity, List<TopicPlate> plates) {
		this.activity = activity;
		this.plates = plates;
		// The default avatar shows while loading, for an empty URI and on failure, with disk
		// caching and two-byte RGB_565 pixels.
		displayOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.sns_def_avatar).showImageForEmptyUri(R.drawable.sns_def_avatar)
				.showImageOnFail(R.drawable.sns_def_avatar).imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();
		imageLoader = ImageLoader.getInstance();
	}

	@Override
	public int getCount() {
		return plates.size();
	}

	@Override
	public Object getItem(int position) {
		return plates.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TopicItemHolder holder = null;
		// Child views are looked up once when a row is inflated and reused from the tag
		// afterwards.
		if (convertView == null) {
			holder = new TopicItemHolder();
			convertView = LayoutInflater.from(activity).inflate(R.layout.sns_topic_item_layout, null);
			holder.author = (TextView) convertView.findViewById(R.id.topic_author);
			holder.subject = (TextView) convertView.findViewById(R.id.topic_subject);
			holder.dateline = (TextView) convertView.findViewById(R.id.topic_dateline);
			holder.replies = (TextView) convertView.findViewById(R.id.topic_replies);
			holder.views = (TextView) convertView.findViewById(R.id.topic_views);
			holder.avatar = (ImageView) convertView.findViewById(R.id.topic_avatar);
			holder.stickyIcon = (ImageView) convertView.findViewById(R.id.iv_sns_sticky_logo);
			holder.digestIcon = (ImageView) convertView.findViewById(R.id.iv_sns_digest_logo);
			holder.hotIcon = (ImageView) convertView.findViewById(R.id.iv_community_topic_icon_hot);
			holder.attachmentIcon = (ImageView) convertView.findViewById(R.id.iv_sns_image_logo);
			holder.bottomLayout = (RelativeLayout) convertView.findViewById(R.id.rl_sns_topic_item_bottom);
			convertView.setTag(holder);
		} else {
			holder = (TopicItemHolder) convertView.getTag();
		}
		final TopicPlate plate = plates.get(position);
		holder.author.setText(plate.getAuthor());
		holder.replies.setText(plate.getReplies());
		holder.views.setText(plate.getViews());
		// Times DatelineUtils can format are formatted by it; anything else is rendered as HTML.
		if(DatelineUtils.canFormat(plate.getLastpost())){
			holder.dateline.setText(DatelineUtils.format(plate.getLastpost()));
		}else{
			holder.dateline.setText(Html.fromHtml(plate.getLastpost()));
		}
		// Counts how many of the three status icons below end up visible.
		int iconCount = 0;
		// Only the exact string "2" shows the attachment icon.
		if ("2".equals(plate.getAttachment())){
			holder.attachmentIcon.setVisibility(View.VISIBLE);
			iconCount++;
		}else{
			holder.attachmentIcon.setVisibility(View.GONE);
		}
		// Any digest value other than "0", null included, shows the digest icon.
		if (!"0".equals(plate.getDigest())){
			holder.digestIcon.setVisibility(View.VISIBLE);
			iconCount++;
		}
		else{
			holder.digestIcon.setVisibility(View.GONE);
		}
		
		// Only a positive display order shows the sticky icon.
		if (plate.getDisplayorder() > 0){
			holder.stickyIcon.setVisibility(View.VISIBLE);
			iconCount++;
		} else {
			holder.stickyIcon.setVisibility(View.GONE);
		}
		
		// Resets the avatar first so a recycled row does not briefly show the previous topic's
		// image.
		holder.avatar.setImageResource(R.drawable.sns_def_avatar);
		imageLoader.displayImage(plate.getAvatar(), holder.avatar, displayOptions);
		
		// leave room for the avatar and each visible icon
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenWidth = dm.widthPixels;
		// With two icons visible the subject loses 76 dp plus 1 + 19 * 2 = 39 dp, 115 dp in total,
		// from the screen width.
		holder.subject.setMaxWidth(screenWidth - DensityUtils.dipToPx(activity, 76) - DensityUtils.dipToPx(activity, 1+19*iconCount));
		
		// Concatenating with an empty string turns the HTML-rendered subject into a plain String,
		// dropping its styling spans.
		String subjectStr = ""+Html.fromHtml(plate.getSubject());
		holder.subject.setText(subjectStr);
		
		return convertView;
	}

	private class TopicItemHolder {
		TextView author;
		TextView subject;
		TextView dateline;
		TextView replies;
		TextView views;
		ImageView avatar;
		ImageView stickyIcon;
		ImageView digestIcon;
		ImageView hotIcon;
		ImageView attachmentIcon;
		RelativeLayout bottomLayout;
	}
}
