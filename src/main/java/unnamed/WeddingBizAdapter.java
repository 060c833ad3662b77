/*
 * Binds WeddingBizModel records to rows of business_list_item_new, reusing recycled rows through a
 * holder kept in the view's tag. For each row, getView writes the cover image, title, styled
 * price, remark, coupon list and rating and three counts. It then adds a layer badge and a run of
 * small activity icons. The number of badges and icons feeds a last step that caps the title width
 * to the screen space that is left. The two boolean fields carry coupon-scan results from the scan
 * to the icon step inside getView and keep their values between calls.
 */
package unnamed;

import android.graphics.Bitmap;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.torvara.android.BaseActivity;
import com.torvara.android.hoteljingxuan.R;
import com.torvara.android.model.wedding.WeddingActivitys;
import com.torvara.android.model.wedding.WeddingBizModel;
import com.torvara.android.widget.DxlImageLayout;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;

public class WeddingBizAdapter extends BaseAdapter {
	private ArrayList<WeddingBizModel> items;
	private BaseActivity activity;

	/**
	 * Set by the coupon-name scan in getView and read right after it to decide which activity
	 * icons to add.
	 */
	private boolean hasDiscountGift;
	private boolean hasOtherActivity;

	public WeddingBizAdapter(ArrayList<WeddingBizModel> items, BaseActivity activity) {
		// Stored as given. getCount and getItem read it directly, so it must be non-null before
		// the adapter is attached to a list.
		this.items = items;
		this.activity = activity;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		BusinessViewHolder holder;
		if (null == convertView) {
			holder = new BusinessViewHolder();
			convertView = LayoutInflater.from(activity).inflate(
					R.layout.business_list_item_new, null);
			holder.image = (DxlImageLayout) convertView
					.findViewById(R.id.image);
			holder.recommendView = convertView
					.findViewById(R.id.iv_recommend);
			holder.titleView = (TextView) convertView.findViewById(R.id.title);
			holder.fanxianMoneyView = (TextView) convertView
					.findViewById(R.id.fanxian_money);
			holder.priceView = (TextView) convertView.findViewById(R.id.money);
			holder.remarkView = (TextView) convertView.findViewById(R.id.remark);
			holder.iconLayout = (LinearLayout) convertView
					.findViewById(R.id.icon_layout);
			holder.reviewCountView = (TextView) convertView
					.findViewById(R.id.tv_review_count);
			holder.goodsCountView = (TextView) convertView
					.findViewById(R.id.tv_goods_count);
			holder.albumCountView = (TextView) convertView
					.findViewById(R.id.tv_album_count);
			holder.ratingBar = (RatingBar) convertView.findViewById(R.id.rating_bar);
			holder.couponListLayout = (LinearLayout) convertView.findViewById(R.id.coupon_list_layout);
			holder.lijuanLayout=(LinearLayout) convertView.findViewById(R.id.icon_lijuan_layout);
			holder.couponViewLayout = (LinearLayout) convertView.findViewById(R.id.ll_coupon_view);
			convertView.setTag(holder);
		} else {
			holder = (BusinessViewHolder) convertView.getTag();
		}
		WeddingBizModel biz = items.get(position);
		new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.image_load_m)
				.showImageForEmptyUri(R.drawable.image_load_m)
				.showImageOnFail(R.drawable.image_load_m)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT).cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		// A cover that starts with "http" is shown as is. Any other value is treated as a path and
		// passed to ImageUrlBuilder with small size and the wedding category.
		if(biz.getGoods_cover().startsWith("http")){
			holder.image.displayImage(biz.getGoods_cover());
		}else{
			holder.image.displayImage(ImageUrlBuilder.buildImageUrl(ImageUrlBuilder.ImageSize.small, ImageUrlBuilder.ImageCategory.wedding, biz.getGoods_cover()));
		}
		holder.titleView.setText(biz.getName());
		// Builds "¥" + price_min + a suffix, and the span over index 0 to 1 restyles only the
		// currency sign. For example, price_min "3999" gives "¥3999起", with only "¥" in
		// text_14_333333.
		SpannableString ss = new SpannableString("¥" + biz.getPrice_min()+"起");
		ss.setSpan(new TextAppearanceSpan(activity, R.style.text_14_333333), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		holder.priceView.setText(ss);
		holder.remarkView.setText(biz.getFeatures() + "    "
				+ biz.getBranch_region());

        // The container is emptied before refilling, so a recycled row never keeps coupons from
        // its previous item. Each activity inflates one row showing its name and a single-line
        // title cut with an ellipsis.
        final ArrayList<WeddingActivitys> couponList = biz.getActivityses();
        //套系下面优惠券列表
        holder.couponListLayout.removeAllViews();
        if(couponList!=null){
            for(int i = 0; i < couponList.size(); i++){

                final WeddingActivitys coupon = couponList.get(i);
                View couponLayout = LayoutInflater.from(activity).inflate(R.layout.hs_coupon_item_layout, null);
                TextView couponName = (TextView) couponLayout.findViewById(R.id.li_tag);
                couponName.setText(coupon.getName());
                TextView couponContent = (TextView) couponLayout.findViewById(R.id.li_content);
                couponContent.setText(coupon.getTitle());
                couponContent.setSingleLine(true);
                couponContent.setEllipsize(TextUtils.TruncateAt.END);
                holder.couponListLayout.addView(couponLayout);
            }
            // The coupon section is shown only for a non-empty list. With a null list this block
            // is skipped, so the section keeps the visibility the recycled row already had.
            if(couponList.size()>0){
            	holder.couponViewLayout.setVisibility(View.VISIBLE);
            }else{
            	holder.couponViewLayout.setVisibility(View.GONE);
            }
            
        }
		// An empty review score gives a rating of 0. Any other value goes through
		// NumberUtils.parseFloat.
		if (TextUtils.isEmpty(biz.getReviewMain())) {
			holder.ratingBar.setRating(0);
		} else {
			holder.ratingBar.setRating(NumberUtils
					.parseFloat(biz.getReviewMain()));
		}
		// Each count is written only when it is non-empty. Otherwise the view text is cleared.
		if (!TextUtils.isEmpty(biz.getAlbumCount())) {
			holder.albumCountView.setText("客照 " + biz.getAlbumCount());
		} else {
			holder.albumCountView.setText("");
		}

		if (!TextUtils.isEmpty(biz.getGoods_count())) {
			holder.goodsCountView.setText("套系 " + biz.getGoods_count());
		} else {
			holder.goodsCountView.setText("");
		}

		if (!TextUtils.isEmpty(biz.getReviewCount())) {
			holder.reviewCountView.setText("评价 " + biz.getReviewCount());
		} else {
			holder.reviewCountView.setText("");
		}

		// Cleared so that a recycled row does not keep badges from its previous item.
		holder.iconLayout.removeAllViews();
		DensityUtils.dpToPx(activity.getResources()
				.getDisplayMetrics(), 40);
		DensityUtils.dpToPx(activity.getResources()
				.getDisplayMetrics(), 16);

		// number of layer badges shown next to the title
		int countTag = 0;
		// Layer "1" and layer "2" each add their own badge image and set countTag to 1. Any other
		// non-empty layer hides the badge container. An empty layer leaves its visibility as the
		// recycled row had it.
		if (!TextUtils.isEmpty(biz.getLayer())) {
			holder.iconLayout.removeAllViews();
			holder.iconLayout.setVisibility(View.VISIBLE);

			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			// This margin is a raw pixel value, not converted from dp.
			params.rightMargin = 10;
			ImageView imageView = new ImageView(activity);
			imageView.setLayoutParams(params);
			if (biz.getLayer().equals("1")) {
				countTag = 1;
				imageView.setImageResource(R.drawable.hs_home_icon_jinpai);
				holder.iconLayout.addView(imageView);
			} else if (biz.getLayer().equals("2")) {
				countTag = 1;
				imageView.setImageResource(R.drawable.icon_mark_youxuanshanghu);
				holder.iconLayout.addView(imageView);
			} else {
				holder.iconLayout.setVisibility(View.GONE);
			}
		}

		// The 16 dp size, converted to pixels, is used as both width and height of each activity
		// icon.
		int iconWidth = DensityUtils.dpToPx(activity.getResources()
				.getDisplayMetrics(), 16);
		
		holder.lijuanLayout.removeAllViews();
		// A name equal to the fixed discount-gift string sets hasDiscountGift, any other non-null
		// name sets hasOtherActivity, and null names are ignored. The flags are reset only inside
		// this branch, so with a null list they keep the values left by the previous getView call.
		if (couponList != null) {
			hasDiscountGift = false;
			hasOtherActivity = false;
			for (int i = 0; i < couponList.size(); i++) {
				String couponName = couponList.get(i).getName();
				if (couponName != null) {
					if (couponName.equals("优惠礼")) {
						hasDiscountGift = true;
					} else {
						hasOtherActivity = true;
					}
				}
			}
		}
		// number of small coupon icons shown
		int iconCount = 0;
		// Icons are added in a fixed order: other activity, then discount gift, then coupon. Each
		// one raises iconCount, which narrows the title below.
		if (hasOtherActivity) {
			iconCount++;
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					iconWidth, iconWidth);
			params.rightMargin = 10;
			TextView textView = new TextView(activity);
			textView.setBackgroundResource(R.drawable.hy_detail_icon_li_blue);
			textView.setLayoutParams(params);
			holder.lijuanLayout.addView(textView);
		}
		if (hasDiscountGift) {
			iconCount++;
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					iconWidth, iconWidth);
			params.rightMargin = 10;
			TextView textView = new TextView(activity);
			textView.setBackgroundResource(R.drawable.hy_detail_icon_hui);
			textView.setLayoutParams(params);
			holder.lijuanLayout.addView(textView);
		}
		// The coupon icon shows when couponExplicit is non-empty and not "0". The constant-first
		// equals stays safe if the value is null.
		if (!TextUtils.isEmpty(biz.getCouponExplicit())
				&& !"0".equals(biz.getCouponExplicit())) {
			iconCount++;
			 LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						iconWidth, iconWidth);
				params.rightMargin = 10;
				TextView textView = new TextView(activity);
				textView.setBackgroundResource(R.drawable.hy_detail_icon_quan);
				textView.setLayoutParams(params);
				holder.lijuanLayout.addView(textView);
		}
		DisplayMetrics dm = new DisplayMetrics();
		// The full default-display width is used, not the parent's width.
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenWidth = dm.widthPixels;
		// Subtracts dpToPx of 112, of 55 per layer badge and of 26 per activity icon from the
		// screen width. For example, one badge and two icons take away dpToPx of 112, 55 and 52,
		// which is 219 dp in all.
		holder.titleView.setMaxWidth(screenWidth - DensityUtils.dpToPx(activity, 112)- 
				DensityUtils.dpToPx(activity, countTag*55)-
				DensityUtils.dpToPx(activity, iconCount*26));
		return convertView;
	}

	/**
	 * Only replaces the reference. The caller must call notifyDataSetChanged to redraw, and must
	 * pass a non-null list, because getCount reads it.
	 */
	public void setItems(ArrayList<WeddingBizModel> items) {
		this.items = items;
	}

	/**
	 * Caches one row's views so recycled rows skip findViewById. It is filled only in the inflate
	 * branch of getView.
	 */
	class BusinessViewHolder {
		DxlImageLayout image;
		View recommendView;
		TextView titleView;
		TextView fanxianMoneyView;
		TextView priceView;
		TextView remarkView;
		TextView goodsCountView;
		TextView albumCountView;
		TextView reviewCountView;
		LinearLayout iconLayout;
		LinearLayout couponListLayout;
		RatingBar ratingBar;
		LinearLayout lijuanLayout;
		LinearLayout couponViewLayout;
	}
}
