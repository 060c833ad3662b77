/*
 * Shows one discounted wedding-photography package. On creation it reads the series and business
 * ids from the launching Intent, binds the views and listeners, then starts two independent
 * requests: one for the package detail and one for the business's reviews. The detail callback
 * ignores its payload and reads the model from the shared CouponState taken from ModelRegistry.
 * That model drives the header, countdown, offer lines, price bar and an embedded detail fragment.
 * Clicks and sharing read the same provider, and onDestroy stops the countdown and resets that
 * provider.
 */
package com.torvara.android.view.wedding;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.torvara.android.BaseActivity;
import com.torvara.android.hoteljingxuan.R;
import com.torvara.android.model.hotel.BizComments;
import com.torvara.android.model.more.StatModel;
import com.torvara.android.model.wedding.WeddingCouponDetailModel;
import com.torvara.android.widget.DxlImageLayout;
import com.torvara.android.widget.DxlInfoBar;
import com.torvara.android.widget.DxlLoadingLayout;
import com.torvara.android.widget.DxlTimerTextView;
import com.torvara.android.widget.DxlTitleView;
import com.torvara.library.controller.BusinessHandler;
import com.torvara.library.widget.DxlBaseLoadingLayout;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;

import unnamed.Analytics;
import unnamed.CountdownUtils;
import unnamed.CouponState;
import unnamed.DensityUtil;
import unnamed.FragmentNavigator;
import unnamed.ModelRegistry;
import unnamed.PageId;
import unnamed.RequestOptions;
import unnamed.ResultCode;
import unnamed.ShareHelper;
import unnamed.WeddingPhotoApi;

/**
 * Every click target registered in bindListeners is routed to onClick, which picks the action by
 * view id.
 */
public class WeddingCouponDetailActivity extends BaseActivity implements View.OnClickListener{
	/**
	 * Looked up once in initView and read later by the detail callback, the share dialog and
	 * onClick; onDestroy resets it.
	 */
	private CouponState detailProvider;//显示婚纱摄影详情模型
	private DxlLoadingLayout loadingLayout;
	private DxlImageLayout headerImage;//婚纱摄影图片
	private TextView seriesName;//婚纱摄影名称
	private TextView saleNumText;//婚纱摄影销量
	private DxlTimerTextView endTimeView;//倒计时
	private LinearLayout couponDescLayout;//描述（短话）
	//优惠信息
	private View youhuiLayout;
	private TextView youhuiText;//第一条优惠信息
	private TextView fanText;//第二条优惠信息
	private DxlInfoBar bizNameBar;//商家名称
	private RatingBar commentRatingBar;//评分
	private ImageView commentHeadImg;//评论用户头像
	private View commentLayout;//点评布局
	private TextView commentUserName;//点评用户名称
	private TextView commentNum;//点评数量
	private TextView commentContent;//点评内容
	private LinearLayout commentPicLayout;//点评图片（多张图片）
	private Button commentAllBtn;//查看所有点评
	private TextView realPrice;//真实价格
	private TextView originPrice;//原始价格
	private Button orderBtn;//立即下单
	private String seriesId;//套系ID
	private String bizId;//商家ID
	/**
	 * Used both for the reviewer avatar and for every review photo, so the photos also get the
	 * rounded displayer and the default head picture as a placeholder.
	 */
	private DisplayImageOptions imageOptions;//点评界面选项

    @Override
    public Object initAnalyticsScreenName() {
        return new StatModel(PageId.P_SheYing_THTaoXi);
    }

	@Override
	public void initView(Bundle savedInstanceState) {
		// Must run before bindViews, because every findViewById there depends on this layout.
		setContentView(R.layout.wedding_coupon_detail_layout);
		// Fetched before any request starts, so the detail callback and the click handlers have a
		// holder to read from.
		detailProvider = (CouponState) ModelRegistry.getByKey("89");
		// RGB_565 stores two bytes per pixel instead of four for ARGB_8888. Loading, empty-URI and
		// failed loads all show the same default head picture.
		imageOptions = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.default_head_pic)
			.showImageForEmptyUri(R.drawable.default_head_pic)
			.showImageOnFail(R.drawable.default_head_pic)
			.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
			.cacheOnDisk(true)
			.bitmapConfig(Bitmap.Config.RGB_565)
			.displayer(new RoundedBitmapDisplayer(DensityUtil.dpToPx(this,60)))//圆角显示
			.build();
		// Both ids stay null if the extras are absent, and are passed unchanged to the requests
		// and to the Intents built in onClick and jumpCommentList.
		seriesId = getIntent().getStringExtra("series_id_key");
		bizId = getIntent().getStringExtra("biz_id_key");
		// Views are bound before listeners are set and before the requests start, because both the
		// listeners and the callbacks write to these fields.
		bindViews();
		bindListeners();
		// The two requests are not chained, so the review section may be filled before or after
		// the package detail.
		loadCoupon();
		loadComments();
	}
	
	private void bindViews(){
		DxlTitleView titleView = (DxlTitleView) findViewById(R.id.couponDetailTitleView);
		// Only the first right button does anything: it opens the share dialog. The second right
		// button is a no-op.
		titleView.setOnTitleClickListener(new DxlTitleView.OnTitleClickListener() {
			@Override
			public void onRightClick2() {
			}
			@Override
			public void onRightClick1() {
				showShareDialog();
			}
			@Override
			public boolean onLeftClick() {
				return false;
			}
		});
		loadingLayout = (DxlLoadingLayout) findViewById(R.id.couponDetailLoadingLayout);
		headerImage = (DxlImageLayout) findViewById(R.id.include_coupon_detail_header_image);
		seriesName = (TextView) findViewById(R.id.include_coupon_detail_header_seriesName);
		saleNumText = (TextView) findViewById(R.id.include_coupon_detail_header_saleNum);
		endTimeView = (DxlTimerTextView) findViewById(R.id.include_coupon_detail_header_endTime);
		couponDescLayout = (LinearLayout) findViewById(R.id.include_coupon_detail_header_couponDescLayout);
		youhuiLayout = findViewById(R.id.include_coupon_detail_header_youhuiLayout);
		youhuiText = (TextView) findViewById(R.id.include_coupon_detail_header_youhuiText);
		fanText = (TextView) findViewById(R.id.include_coupon_detail_header_fanText);
		bizNameBar = (DxlInfoBar) findViewById(R.id.include_coupon_detail_header_bizName);
		commentLayout = findViewById(R.id.include_coupon_comment_layout);
		commentNum = (TextView) findViewById(R.id.include_coupon_commentNum);
		commentUserName = (TextView) findViewById(R.id.include_coupon_comment_userName);
		commentHeadImg = (ImageView) findViewById(R.id.include_coupon_comment_headImg);
		commentRatingBar = (RatingBar) findViewById(R.id.include_coupon_comment_ratingBar);
		commentContent = (TextView) findViewById(R.id.include_coupon_comment_content);
		commentAllBtn = (Button) findViewById(R.id.include_coupon_comment_all_btn);
		commentPicLayout = (LinearLayout) findViewById(R.id.include_coupon_comment_pic);
		realPrice = (TextView) findViewById(R.id.include_coupon_order_realPrice);
		originPrice = (TextView) findViewById(R.id.include_coupon_order_originPrice);
		orderBtn = (Button) findViewById(R.id.include_coupon_order_btn);
	}
	
	private void bindListeners(){
		youhuiLayout.setOnClickListener(this);
		bizNameBar.setOnClickListener(this);
		commentAllBtn.setOnClickListener(this);
		orderBtn.setOnClickListener(this);
		commentContent.setOnClickListener(this);
	}
	
	//加载数据
	private void loadCoupon(){
		// Only this request is tied to loadingLayout and has caching enabled; the review request
		// uses neither.
		WeddingPhotoApi api = new WeddingPhotoApi(new RequestOptions.Builder()
			.withLoadingLayouts(new DxlBaseLoadingLayout[]{loadingLayout})
			.enableCache().build());
		api.getWeddingDetail(new BusinessHandler(this) {
			@Override
			public void onDataReceived(Object obj) {
				// The received object is ignored; the model is read from detailProvider instead.
				showCouponDetail(detailProvider.getCouponDetail());
			}
			 
			@Override
			public void onErrorReceived(ResultCode rc) {
			}
		}, seriesId);
	}
	
	private void loadComments() {
	    WeddingPhotoApi api = new WeddingPhotoApi(new RequestOptions.Builder()
            .build());
	    // Asks for reviews of type "2" for bizId, the same review type that jumpCommentList passes
	    // to the full list.
	    api.getRecommendList(new BusinessHandler(this) {
	        @Override
	        public void onDataReceived(Object obj) {
	            // A null result leaves the review section as the layout declares it, while an
	            // error always hides it.
	            if(obj != null){
	                BizComments comments = (BizComments) obj;
	                showComments(comments);
	            }
	        }
	        @Override
	        public void onErrorReceived(ResultCode rc) {
	            commentLayout.setVisibility(View.GONE);
	        }
	    }, "2", bizId);
	}
	
	
	
	/**
	 * 显示点评信息
	 */
	private void showComments(BizComments comments){
	    if(comments != null){
	        commentLayout.setVisibility(View.VISIBLE);
	    }else{
	        commentLayout.setVisibility(View.GONE);
	        return;
	    }
	    // A blank total hides the whole section; for example, a total of "12" is shown as "12条评论".
	    if(TextUtils.isEmpty(comments.getTotal())){
	        commentLayout.setVisibility(View.GONE);
	        return;
	    }
	    commentNum.setText(String.format("%s条评论", comments.getTotal()));
	    commentUserName.setText(comments.getUser_name());
	    // A blank score gives a rating of 0. A non-numeric score makes Float.valueOf throw
	    // NumberFormatException.
	    float rating = 0;
	    if(!TextUtils.isEmpty(comments.getMain_score())){
	        rating = Float.valueOf(comments.getMain_score());
	    }
	    commentRatingBar.setRating(rating);
	    commentContent.setText(comments.getContent());
	    ImageLoader.getInstance().displayImage(comments.getUser_avatar(), commentHeadImg, imageOptions);
	    // The picture strip is hidden only when pic_flag is non-null and empty. A null flag takes
	    // the else branch and reads the image list.
	    if(comments.getPic_flag() != null && comments.getPic_flag().isEmpty()){
	        commentPicLayout.setVisibility(View.GONE);
	    }else{
	        commentPicLayout.setVisibility(View.VISIBLE);
	        ArrayList<String> imageUrls = comments.getBizCommentImages().getImageUrl();
            // With no URLs the strip has just been made visible, and this return leaves it visible
            // with no children.
            if (imageUrls == null || imageUrls.size() <= 0) {
                return;
            }
	        int size = imageUrls.size();
            for(String url : imageUrls){
                ImageView imageView = new ImageView(this);
                // Screen width minus 30dp is split evenly among the images. For example, on a
                // 1080px screen at density 3, 30dp is 90px, so three images get 990 / 3 = 330px
                // each and are 80dp = 240px tall.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((DensityUtil.getScreenWidth() - DensityUtil.dpToPx(this, 30)) / size, DensityUtil.dpToPx(this, 80));
                params.rightMargin = DensityUtil.dpToPx(getResources().getDisplayMetrics(), 10);
                imageView.setLayoutParams(params);
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                // Each image view is appended to whatever the strip already holds.
                commentPicLayout.addView(imageView);
                ImageLoader.getInstance().displayImage(url, imageView, imageOptions);
            }
	    }
	}

	//显示婚纱摄影详情信息
	private void showCouponDetail(WeddingCouponDetailModel model){
		// A null model leaves every header and price view as it is.
		if(model != null){
			if(!TextUtils.isEmpty(model.getEndTime())){
				// The end time must parse as a long, or Long.parseLong throws
				// NumberFormatException. The days, hours, minutes and seconds from CountdownUtils
				// seed the timer view, which then starts ticking.
				CountdownUtils.Countdown countdown = CountdownUtils.countdownOf(Long.parseLong(model.getEndTime()));
				endTimeView.setTimes(countdown.getDays(), countdown.getHours(), countdown.getMinutes(), countdown.getSeconds());
				endTimeView.beginRun();
			}
			headerImage.displayImage(model.getImage());
			
			// For example, a count of "120" reads "已有120对新人购买"; a blank count hides the line.
			if(!TextUtils.isEmpty(model.getFalseNum())){
				saleNumText.setText(String.format("已有%s对新人购买", model.getFalseNum()));
			}else{
				saleNumText.setVisibility(View.GONE);
			}
			seriesName.setText(model.getSeriesName());
			
			// Builds a single TextView with the description icon on its left and appends it to the
			// description layout. A blank text hides the layout instead.
			if(!TextUtils.isEmpty(model.getBottomShortContent())){
					TextView text = new TextView(this);
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
					params.bottomMargin = DensityUtil.dpToPx(this, 5);
					text.setText(model.getBottomShortContent());
					text.setTextColor(Color.parseColor("#CCAA77"));
					text.setGravity(4);
					text.setCompoundDrawablePadding(DensityUtil.dpToPx(this, 5));
					text.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.icon_wedding_coupon_desc), null, null, null);
					text.setLayoutParams(params);
					text.setGravity(Gravity.CENTER);
					text.setPadding(0, 10, 0, 0);
					couponDescLayout.addView(text);
			}else{
				couponDescLayout.setVisibility(View.GONE);
			}
			
			// May be null; showCouponMessage hides the offer row in that case.
			WeddingCouponDetailModel.CouponMessage message = model.getCouponMessage();
			//优惠信息
			showCouponMessage(message);
			//套餐详情
			showCouponFragment(model);
			//商家名称
			bizNameBar.setTitleName(model.getBizName());
			//真实价格
			realPrice.setText(String.format("￥%s", model.getPrice()));
			//原始价格
			originPrice.setText(String.format("原价:￥%s", model.getMarketPrice()));
			// OR-ing the flag adds strike-through while keeping the paint's existing flags.
			originPrice.getPaint().setFlags(originPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
		}
	}
	
	/**
	 * 显示优惠信息
	 */
	private void showCouponMessage(WeddingCouponDetailModel.CouponMessage message){
		// With no message at all, both the offer row and the divider under it are hidden.
		if(message == null){
			youhuiLayout.setVisibility(View.GONE);
			findViewById(R.id.include_coupon_detail_header_divider).setVisibility(View.GONE);
			return;
		}
		// The benefit check here tests only for null, while the branches below also require the
		// list to be non-empty.
		if(TextUtils.isEmpty(message.getBottomDiscountContent()) &&
				TextUtils.isEmpty(message.getBackValue()) &&
				TextUtils.isEmpty(message.getLiValue()) &&
				message.getBenefitValue() == null){
			youhuiText.setVisibility(View.GONE);
			fanText.setVisibility(View.GONE);
			youhuiLayout.setVisibility(View.GONE);
			findViewById(R.id.include_coupon_detail_header_divider).setVisibility(View.GONE);
			return;
		}
		// Offers are ranked discount, cash back, in-store gift, then the first benefit entry. The
		// top one goes to youhuiText and the next one to fanText. For example, with no discount,
		// cash back "200" and a gift, youhuiText shows [返现] 200 and fanText shows [到店礼] and the
		// gift.
		if(!TextUtils.isEmpty(message.getBottomDiscountContent())){
			setHtmlText(youhuiText, "<font color='#fc3768'>[特惠]</font> %s", message.getBottomDiscountContent());
			if(!TextUtils.isEmpty(message.getBackValue())){
				setHtmlText(fanText, "<font color='#fc3768'>[返现]</font> %s", message.getBackValue());
				// Each return stops after fanText is filled, so lower-ranked offers are never
				// shown.
				return;
			}
			if(!TextUtils.isEmpty(message.getLiValue())){
				setHtmlText(fanText, "<font color='#fda457'>[到店礼]</font> %s", message.getLiValue());
				return;
			}
			// Only the first benefit entry is ever displayed.
			if(message.getBenefitValue() != null && message.getBenefitValue().size() > 0){
				setHtmlText(fanText, "<font color='#2acb6c'>[优惠]</font> %s", message.getBenefitValue().get(0));
				return;
			}
			fanText.setVisibility(View.GONE);
		}else{
			if(!TextUtils.isEmpty(message.getBackValue())){
				setHtmlText(youhuiText, "<font color='#fc3768'>[返现]</font> %s", message.getBackValue());
				if(!TextUtils.isEmpty(message.getLiValue())){
					setHtmlText(fanText, "<font color='#fda457'>[到店礼]</font> %s", message.getLiValue());
				}else if(message.getBenefitValue() != null && message.getBenefitValue().size() > 0){
					setHtmlText(fanText, "<font color='#2acb6c'>[优惠]</font> %s", message.getBenefitValue().get(0));
				}else{
					fanText.setVisibility(View.GONE);
				}
			}else if(!TextUtils.isEmpty(message.getLiValue())){
				setHtmlText(youhuiText, "<font color='#fda457'>[到店礼]</font> %s", message.getLiValue());
				if(message.getBenefitValue() != null && message.getBenefitValue().size() > 0){
					setHtmlText(fanText, "<font color='#2acb6c'>[优惠]</font> %s", message.getBenefitValue().get(0));
				}else{
					fanText.setVisibility(View.GONE);
				}
			}else{
				fanText.setVisibility(View.GONE);
				if(message.getBenefitValue() != null && message.getBenefitValue().size() > 0){
					setHtmlText(youhuiText, "<font color='#2acb6c'>[优惠]</font> %s", message.getBenefitValue().get(0));
				}
			}
		}
	}
	
	/**
	 * The value is put into the HTML template before parsing, so any markup inside the value is
	 * parsed too.
	 */
	private void setHtmlText(TextView textView, String format, String value){
		String text = String.format(format, value);
		textView.setText(Html.fromHtml(text));
	}
	
	private void showCouponFragment(WeddingCouponDetailModel model){
		// Creates a new fragment on each call and hands it the whole model and the series id
		// before it is attached.
		CouponDetailFragment couponFragment = (CouponDetailFragment) Fragment.instantiate(this, CouponDetailFragment.class.getName());
		couponFragment.setCouponDetail(model);
		couponFragment.setSeriesId(seriesId);
		// Replaces whatever is in couponDetailFrameLayout, so a second call swaps in the new
		// fragment.
		FragmentNavigator.replaceFragmentByManager(getSupportFragmentManager(), couponFragment, R.id.couponDetailFrameLayout);
	}

	private void showShareDialog() {
		// The model is read when a share item is tapped, not when the dialog opens. Nothing is
		// shared if the model is still null or its wap URL is blank.
		if (detailProvider != null) {
			ShareHelper.getInstance().showShareDialog(this,
					new ShareHelper.ItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							WeddingCouponDetailModel detail = detailProvider.getCouponDetail();
							if (detail == null) {
								return;
							}
							String wapUrl = detail.getWapUrl();
							// Tracking parameters are added before the blank check, but the result
							// is used only when the wap URL is non-empty.
							String shareUrl = ShareHelper.getInstance().appendShareTrackingParams(wapUrl);
							if (!TextUtils.isEmpty(wapUrl)) {
									// Positions 0 and 1 both go to shareToWeChat with the same
									// text and URL and differ only in the last flag. Position 2
									// posts the text and URL as one string to Weibo. Other
									// positions do nothing.
									switch (position) {
									case 0:
										ShareHelper.getInstance().shareToWeChat(
												WeddingCouponDetailActivity.this, 
												null, 
												"我在@婚礼汇 用最低的价格拍最好的婚纱", 
												shareUrl, 
												false);
										break;
									case 1:
										ShareHelper.getInstance().shareToWeChat(
												WeddingCouponDetailActivity.this, 
												null, 
												"我在@婚礼汇 用最低的价格拍最好的婚纱",
												shareUrl,
												true);
										break;
									case 2:
										ShareHelper.getInstance().shareToWeibo(
												WeddingCouponDetailActivity.this,
												"我在@婚礼汇 用最低的价格拍最好的婚纱 " + shareUrl);
										break;
									default:
										break;
								}
							}
						}
					});
		}
	}

	@Override
	public void onClick(View v) {
		// All clicks are ignored until the detail model has been loaded.
		WeddingCouponDetailModel model = detailProvider.getCouponDetail();
		if (model == null) {
			return;
		}
		switch (v.getId()) {
		// Tapping the review text and tapping the view-all button both open the same review list.
		case R.id.include_coupon_comment_content://点评
			jumpCommentList(detailProvider.getCouponDetail().getBizName());
		    break;
		case R.id.include_coupon_comment_all_btn:
            jumpCommentList(detailProvider.getCouponDetail().getBizName());
            break;
		case R.id.include_coupon_detail_header_youhuiLayout://特惠
			Analytics.onEvent(this, "婚纱摄影特惠套系底板页", "SheYingDetailTHTX_YouHui", "优惠详情");
			Intent intent = new Intent(this, WeddingAllCouponActivity.class);
			intent.putExtra("series_id", seriesId);
			// The CouponMessage is passed as an Intent extra, which compiles only if it is
			// Serializable or Parcelable.
			intent.putExtra("coupon_message_key", model.getCouponMessage());
			jumpActivity(intent);
			break;
		case R.id.include_coupon_detail_header_bizName://商家
			Analytics.onEvent(this, "婚纱摄影特惠套系底板页", "SheYingDetailTHTX_DetailSJ", "商家");
			Intent biz = new Intent(this, WeddingBizDetailActivity.class);
			biz.putExtra("biz_id", bizId);
			jumpActivity(biz);
			break;
		case R.id.include_coupon_order_btn://抢订
			Analytics.onEvent(this, "婚纱摄影特惠套系底板页", "SheYingDetailTHTX_Order", "抢订");
			// Hands the business id, series id and the model's biz_call value to the pay flow,
			// along with a fixed 33.
			WeddingCarPayHandler.startPay(this, 
					bizId, 
					seriesId, 
					detailProvider.getCouponDetail().getBiz_call(), 33);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Passes the business id as entity_id together with review type "2", matching the request made
	 * in loadComments.
	 */
	private void jumpCommentList(String bizName){
	    Intent intent = new Intent(this, WeddingBizCommentListActivity.class);
        intent.putExtra("entity_id", bizId);
        intent.putExtra("biz_name", bizName);
        intent.putExtra("review_type", "2");
        jumpActivity(intent);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the countdown so it doesn't keep ticking after the activity is gone, then resets
		// the shared provider so a later screen doesn't read this package's model.
		endTimeView.stopRun();
		detailProvider.reset("clean_coupon_detail");
	}

}
