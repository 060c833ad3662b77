/*
 * Binds a list of Reply objects to list rows, recycling row views through a MyReplyItemHolder kept
 * in each view's tag. Each bind shows or hides the quote block by reply type, fills author, date
 * and message text with emoji rendering, loads the avatar through the supplied ImageLoader and
 * wires the reply icon to the ReplyActionListener. The list is held by reference, so changes to it
 * appear after the view is told the data changed.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torvara.android.hoteljingxuan.R;
import com.torvara.android.model.social.Reply;
import com.torvara.android.view.social.MyReplyTabActivity;
import com.torvara.android.widget.DxlRoundImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

public class MyReplyAdapter extends BaseAdapter {
	
	private Context context;
	private List<Reply> replies;
	private ImageLoader imageLoader;
	private DisplayImageOptions displayOptions;
	private MyReplyTabActivity.ReplyActionListener replyListener;
	
	public MyReplyAdapter(Context context, List<Reply> replies, ImageLoader imageLoader, MyReplyTabActivity.ReplyActionListener listener) {
		this.context = context;
		this.replies = replies;
		this.imageLoader = imageLoader;
		// Loading, empty-URI and failed avatars all show the default avatar, and RGB_565 uses two
		// bytes per pixel instead of the four of ARGB_8888.
		displayOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.sns_def_avatar).showImageForEmptyUri(R.drawable.sns_def_avatar)
				.showImageOnFail(R.drawable.sns_def_avatar).imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();
		replyListener = listener;
	}
	
	@Override
	public int getCount() {
		return replies.size();
	}

	@Override
	public Object getItem(int position) {
		return replies.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row index doubles as the id, so an item's id changes whenever rows shift.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MyReplyItemHolder holder = null;
		// A new row is inflated and its child views looked up once; a recycled row reuses the
		// holder stored in its tag.
		if (convertView == null) {
			holder = new MyReplyItemHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.sns_my_reply_item_layout, null);
			holder.topicAuthor = (TextView) convertView.findViewById(R.id.topic_author);
			holder.message = (TextView) convertView.findViewById(R.id.message);
			holder.dateline = (TextView) convertView.findViewById(R.id.dateline);
			holder.quoteLayer = (RelativeLayout) convertView.findViewById(R.id.quote_layer);
			holder.quoteAuthor = (TextView) convertView.findViewById(R.id.quote_authorid);
			holder.quoteMessage = (TextView) convertView.findViewById(R.id.quote_message);
			holder.avatar = (DxlRoundImageView) convertView.findViewById(R.id.avatar);
			holder.replyIcon = (ImageView) convertView.findViewById(R.id.reply);
			convertView.setTag(holder);
		} else {
			holder = (MyReplyItemHolder) convertView.getTag();
		}
		final Reply reply = replies.get(position);
		
		if(reply.getReplyType() == 1){		// replies of type 1 show no quote
			holder.quoteLayer.setVisibility(View.GONE);
		}else{
			// Visibility is set on both branches because a recycled row may still carry the
			// previous reply's state.
			holder.quoteLayer.setVisibility(View.VISIBLE);
			holder.quoteAuthor.setText(reply.getUserName());
			try {
				// The emoji builder is given the quote view's line height; if it throws, the raw
				// quote text is shown instead.
				holder.quoteMessage.setText(EmojiManager.buildEmojiText(context, reply.getQuote(), holder.quoteMessage.getLineHeight()));
			} catch (Exception e) {
				e.printStackTrace();
				holder.quoteMessage.setText(reply.getQuote());
			}
		}
		
		holder.topicAuthor.setText(reply.getAuthor());
		if(DatelineUtils.canFormat(reply.getDateline())){
			// Values DatelineUtils accepts are formatted by it; any other value is rendered as
			// HTML.
			holder.dateline.setText(DatelineUtils.format(reply.getDateline()));
		}else{
			holder.dateline.setText(Html.fromHtml(reply.getDateline()));
		}
		
		try {
			// The message is first rendered from HTML and flattened to a plain string before emoji
			// building; on failure the HTML-rendered message is shown without emoji.
			holder.message.setText(EmojiManager.buildEmojiText(context, ""+Html.fromHtml(reply.getMessage()), holder.message.getLineHeight()));
		} catch (Exception e) {
			e.printStackTrace();
			holder.message.setText(Html.fromHtml(reply.getMessage()));
		}
		
		
		// A fresh listener on each bind replaces the old one, so a recycled row reports the reply
		// it currently shows.
		holder.replyIcon.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// With no listener supplied, tapping the icon does nothing.
				if(replyListener != null){
					replyListener.onReplyClick(reply);
				}
				
			}
		});
		
		// The constructor's options keep the default avatar on screen until the load finishes, and
		// again if it fails.
		imageLoader.displayImage(reply.getAvatar(), holder.avatar, displayOptions);
		
		return convertView;
	}
	
	/**
	 * Caches the row's child views so binding a recycled row skips findViewById.
	 */
	private class MyReplyItemHolder {
		TextView topicAuthor;
		TextView message;
		TextView dateline;
		TextView quoteAuthor;
		TextView quoteMessage;
		DxlRoundImageView avatar;
		ImageView replyIcon;
		RelativeLayout quoteLayer;
	}

}
