/*
 * Shows a wedding-invitation page in a web view, loaded from a URL or from raw HTML, with every
 * setting read from intent extras in initView. The "param_from" extra picks the mode of the right
 * title text. With "1" it shares an existing card, built from the card list model and cover bitmap
 * passed in. With any other value it starts a new card from the template model, opening either the
 * info editor or a pre-filled page editor. Filling a new card calls parseWeddingTime first; it
 * sets the year to minute fields that the formatting, weekday and calendar helpers then read. An
 * observer on the "invitation_close_bussiness_page" hub closes the activity; it is added in
 * initView and removed in onDestroy.
 */
package com.torvara.android.view.invitations;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torvara.android.BaseActivity;
import com.torvara.android.hoteljingxuan.R;
import com.torvara.android.model.invitations.newcard.CardAudiosModel;
import com.torvara.android.model.invitations.newcard.CardBaseDataModel;
import com.torvara.android.model.invitations.newcard.CardImgModel;
import com.torvara.android.model.invitations.newcard.CardImgUploadModel;
import com.torvara.android.model.invitations.newcard.CardListModel;
import com.torvara.android.model.invitations.newcard.CardPageModel;
import com.torvara.android.model.invitations.newcard.CardTemplateModel;
import com.torvara.android.model.invitations.newcard.CardTxtModel;
import com.torvara.android.model.more.StatModel;
import com.torvara.android.widget.DxlLoadingLayout;
import com.torvara.android.widget.webview.BaseWebView;
import com.torvara.android.widget.webview.DxlWebView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.File;
import java.io.FileOutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import unnamed.AppConfig;
import unnamed.DataObserver;
import unnamed.ObserverHub;
import unnamed.Analytics;
import unnamed.LunarDate;
import unnamed.DatabaseUpgrader;
import unnamed.ShareHelper;
import unnamed.Logger;

public class PreviewWebViewActivity extends BaseActivity implements View.OnClickListener {
	private ProgressBar progressBar;
	private DxlWebView webView;
	private DxlLoadingLayout loadingLayout;
	private String url;
	private RelativeLayout titleView;
	private boolean titleHidden;
	private StatModel statModel;
	private ImageButton backButton;
	private TextView rightText;
	private TextView titleText;
	/**
	 * Holds "0" until initView overwrites it with the "param_from" extra, which callers must
	 * supply because equals is called on it directly.
	 */
	private String paramFrom = "0";
	private CardTemplateModel templateModel;
	/**
	 * When false, the back key closes the activity instead of stepping back through web history.
	 */
	private boolean allowGoBack = true;
	private CardListModel cardListModel;
	/**
	 * In share mode this starts as the bitmap from the intent and is replaced by any cover image
	 * loaded while sharing; onDestroy recycles whichever bitmap it holds last.
	 */
	private Bitmap coverBitmap;
	/**
	 * Text parts of the wedding time, written only by parseWeddingTime and null until it runs.
	 */
	private String year;
	private String month;
	private String day;
	private String hour;
	private String minute;

	@Override
	public void initView(Bundle savedInstanceState) {
		setContentView(R.layout.preview_webview_layout);
		setSwipeBackEnable(false);

		progressBar = (ProgressBar) this.findViewById(R.id.progressbar);
		loadingLayout = (DxlLoadingLayout) findViewById(R.id.loadingLayout);
		// The loading layout's progress is cancelled here; page progress is shown on progressBar
		// instead.
		loadingLayout.cancleProgress();

		webView = (DxlWebView) findViewById(R.id.faq_webview);

		titleView = (RelativeLayout) findViewById(R.id.titleView);
		titleText = (TextView) findViewById(R.id.forum_name);
		rightText = (TextView) findViewById(R.id.right_text);
		backButton = (ImageButton) findViewById(R.id.back_layout);

		webView.setIgnoreBackRedirect(getIntent().getBooleanExtra("ignore_back_redirect", false));
		// Once the page HTML is parsed, the right text is shown only if the result is non-empty,
		// so this can override the visibility set from "titleRightIconShow" below.
		webView.setParseHtmlCallback(new BaseWebView.ParseCallback() {
			@Override
			public void onParsed(String result) {
				if (!TextUtils.isEmpty(result)) {
					rightText.setVisibility(View.VISIBLE);
				} else {
					rightText.setVisibility(View.GONE);
				}
			}
		});
		webView.setOnLoadProgressListener(new BaseWebView.LoadProgressListener() {
			@Override
			public void onProgress(int newProgress) {
				// The bar is hidden at 100 and nothing here shows it again for later loads.
				if (newProgress == 100) {
					progressBar.setVisibility(View.GONE);
				} else {
					progressBar.setProgress(newProgress);
				}
			}
		});

		backButton.setOnClickListener(this);
		rightText.setOnClickListener(this);

		paramFrom = getIntent().getStringExtra("param_from");
		String urldata = getIntent().getStringExtra("url");
		String titledata = getIntent().getStringExtra("title");
		String rightdata = getIntent().getStringExtra("right");
		String htmldata = getIntent().getStringExtra("data");
		// "0" means template preview mode; any other value reads the card list model and the cover
		// bitmap instead.
		if (paramFrom.equals("0")) {
			templateModel = (CardTemplateModel) getIntent().getSerializableExtra("param_template_model");
		} else {
			cardListModel = (CardListModel) getIntent().getSerializableExtra("param_cardlist_model");
			coverBitmap = getIntent().getParcelableExtra("cover_bitmap");
		}

		// When the extra is absent, allowGoBack keeps its default of true.
		if (getIntent().hasExtra("allow_go_back")) {
			allowGoBack = getIntent().getBooleanExtra("allow_go_back", true);
		}

		boolean titleRightTextShow = true;
		if (getIntent().hasExtra("titleRightIconShow")) {
			titleRightTextShow = getIntent().getBooleanExtra("titleRightIconShow", true);
		}
		titleHidden = getIntent().getBooleanExtra("hiddenTitleView", false);
		if (titleHidden) {
			titleView.setVisibility(View.GONE);
		}

		statModel = (StatModel) getIntent().getSerializableExtra("statModel");

		titleText.setText(titledata);
		if (titleRightTextShow) {
			rightText.setText(rightdata);
			rightText.setVisibility(View.VISIBLE);
		}

		if (!TextUtils.isEmpty(urldata)) {
			url = urldata;
			if (!url.startsWith("http://") && !url.startsWith("https://")) {
				url = "http://" + urldata;
			}
			webView.loadUrl(url);
		} else if (!TextUtils.isEmpty(htmldata)) {
			// Raw HTML is wrapped, laid out as a single column and loaded with an empty base URL.
			String htmlWrapedData = ShareHelper.wrapAsHtml(htmldata);
			WebSettings settings = webView.getSettings();
			settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
			webView.loadDataWithBaseURL("", htmlWrapedData, "text/html", "utf-8", "");
		} else {
			Logger.log("webview", "url or data must be initialized");
			// With neither a URL nor data, template mode shows an error toast, disables the right
			// text and finishes after 1000 ms; share mode leaves the page empty.
			if (paramFrom.equals("0")) {
				showCommonToast("错误的访问地址");
				rightText.setClickable(false);
				webView.postDelayed(new Runnable() {
					@Override
					public void run() {
						PreviewWebViewActivity.this.finishActivity();
					}
				}, 1000);
			}
		}
		ObserverHub.getInstance("invitation_close_bussiness_page").addObserver(finishListener);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back with going back disallowed closes at once; otherwise back first walks the web
		// view's history and falls through to default handling only when there is none.
		if (keyCode == KeyEvent.KEYCODE_BACK && !allowGoBack) {
			finishActivity();
			return true;
		}
		if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
			webView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		// Also removes the close observer and recycles the cover bitmap, so the hub no longer
		// calls finishActivity on this instance.
		webView.destroy();
		super.onDestroy();
		if (finishListener != null) {
			ObserverHub.getInstance("invitation_close_bussiness_page").removeObserver(finishListener);
		}

		if (coverBitmap != null) {
			coverBitmap.recycle();
			coverBitmap = null;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public Object initAnalyticsScreenName() {
		// Analytics gets the passed stat model when present, else a fixed screen name.
		if (statModel != null) {
			Logger.debug("mStatModel" + statModel.toString());
			return statModel;
		} else {
			return "BaseWebViewActivity";
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_layout:
			finishActivity();
			break;
		case R.id.right_text:
			// "1" is share mode; every other value creates a new card from the previewed template.
			if (paramFrom.equals("1")) {
				showShareDialog();

			} else {
				Analytics.onEvent(this, "喜贴模板预览", "B_XiTie_MoBanYuLan_KaiShiChuangJian", "开始创建");
				// Base data comes from the static instance of the index activity; a missing groom
				// name sends the user to enter info first, carrying the template along.
				CardBaseDataModel baseData = InvitationIndexActivity.instance.baseData;
				if (baseData == null || TextUtils.isEmpty(baseData.getGroomName())) {
					Intent intent = new Intent(this, EditInvitationInfoActivity.class);
					intent.putExtra("param_template_model", templateModel);
					jumpActivity(intent);
				} else {
					// Builds a new card with empty share URL and fresh audio model, taking the
					// template's id, preview URL and page models, then fills the first page's text
					// from the base data.
					CardListModel cardListModel = new CardListModel();
					cardListModel.setBaseDataModel(baseData);
					CardAudiosModel audiosModel = new CardAudiosModel();
					cardListModel.setAudiosModel(audiosModel);
					cardListModel.setShareUrl("");
					cardListModel.setTplId(templateModel.getTid());
					cardListModel.setPreviewUrl(templateModel.getPreviewUrl());
					cardListModel.setPageModels(templateModel.getPageModels());
					fillCardContent(cardListModel);
					List<CardPageModel> pageModels = cardListModel.getPageModels();
					if (pageModels != null) {
						// the template's sample images must not be reused as the user's own
						for (CardPageModel pageModel : pageModels) {
							List<CardImgModel> imgModels = pageModel.getImgModels();
							if (imgModels != null) {
								for (CardImgModel imgModel : imgModels) {
									CardImgUploadModel orgImgModel = imgModel.getOrgImg();
									if (orgImgModel != null) {
										orgImgModel.setUrl("");
									}
								}
							}
						}
					}
					Intent intent = new Intent(this, RenderPageEditActivity.class);
					intent.putExtra("param_cardlist_model", cardListModel);
					// Opens the page editor on the first page with open flag 1.
					intent.putExtra(RenderPageEditActivity.pageIndexKey, 0);
					intent.putExtra(RenderPageEditActivity.openFlagKey, 1);
					jumpActivity(intent);
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Any notification on the hub finishes this activity; the data passed is ignored.
	 */
	private DataObserver finishListener = new DataObserver() {
		@Override
		public void onChanged(Object data) {
			PreviewWebViewActivity.this.finishActivity();
		}
	};

	/**
	 * When pages exist the base model must be non-null, since its wedding time is read before any
	 * check.
	 */
	private void fillCardContent(CardListModel cardListModel) {
		if (cardListModel != null) {
			CardBaseDataModel baseModel = cardListModel.getBaseDataModel();
			List<CardPageModel> pageModels = cardListModel.getPageModels();
			if (pageModels != null) {
				// Must run before the helpers below, which read the year to minute fields it sets.
				parseWeddingTime(baseModel.getWeddingTime());
				CardPageModel cardPageModel = pageModels.get(0);
				// first page text slots: groom, bride, time, lunar date, hotel
				List<CardTxtModel> txtModels = cardPageModel.getTxtModels();
				// Fewer than five text slots leaves the card unchanged; five are needed for the
				// fixed slot order.
				if (txtModels == null || txtModels.size() <= 4) {
					return;
				}
				CardTxtModel groom = txtModels.get(0);
				CardTxtModel bride = txtModels.get(1);
				CardTxtModel timedes = txtModels.get(2);
				CardTxtModel calendar = txtModels.get(3);
				CardTxtModel address = txtModels.get(4);
				// Only the first slot is null-checked; the other four are written directly.
				if (groom != null) {
					groom.setContent(baseModel.getGroomName());
					bride.setContent(baseModel.getBrideName());
					String time = formatWeddingTime();
					String week = getWeekday();
					// The time slot gets the padded date-time text, a space, then the weekday
					// name.
					timedes.setContent(time + " " + week);
					LunarDate calendarDate = new LunarDate(getWeddingCalendar());
					// The lunar slot shows the wedding date converted by LunarDate, after a lunar
					// prefix.
					calendar.setContent("农历" + calendarDate.toString());
					address.setContent(baseModel.getHotelName());
				}
			}
		}
	}

	/**
	 * Year is appended as is; month, day, hour and minute are padded to two digits, each followed
	 * by its unit character.
	 */
	private String formatWeddingTime() {
		StringBuffer time = new StringBuffer();
		time.append(year);
		time.append("年");
		appendPadded(time, month);
		time.append("月");
		appendPadded(time, day);
		time.append("日");
		appendPadded(time, hour);
		time.append("时");
		appendPadded(time, minute);
		time.append("分");
		return time.toString();
	}

	private void appendPadded(StringBuffer buffer, String segment) {
		// A one-character segment gets a leading zero, so "5" becomes "05"; "12" and longer or
		// empty segments pass through unchanged.
		if (segment.length() == 1) {
			buffer.append("0" + segment);
		} else {
			buffer.append(segment);
		}
	}

	private String getWeekday() {
		String[] weeks = new String[] { "周日", "周一", "周二", "周三", "周四", "周五", "周六" };
		Calendar calendar = getWeddingCalendar();
		// DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting 1 indexes the
		// Sunday-first array, e.g. Wednesday is 4 and maps to index 3.
		int weekIndex = calendar.get(Calendar.DAY_OF_WEEK);
		return weeks[weekIndex - 1];
	}

	private Calendar getWeddingCalendar() {
		// Starts from the current instant and sets only the date fields, so the time of day stays
		// that of now.
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.YEAR, Integer.parseInt(year));
		// Calendar months are zero-based, so month "5" is set as 4, which is May.
		calendar.set(Calendar.MONTH, Integer.parseInt(month) - 1);
		calendar.set(Calendar.DAY_OF_MONTH, Integer.parseInt(day));
		return calendar;
	}

	private void parseWeddingTime(String weddingTime) {
		// Empty or null input leaves the fields as they were from any previous call.
		if (!TextUtils.isEmpty(weddingTime)) {
			// Text before the first space is split on "-" into year, month and day, and text after
			// it on ":" into hour and minute; the input needs a space, three date parts and two
			// time parts.
			String dateString = weddingTime.substring(0, weddingTime.indexOf(" "));
			String timeString = weddingTime.substring(weddingTime.indexOf(" ") + 1);
			String[] dates = dateString.split("-");
			year = dates[0];
			month = dates[1];
			day = dates[2];
			String[] times = timeString.split(":");
			hour = times[0];
			minute = times[1];
		}
	}

	private void showShareDialog() {
		ShareHelper.getInstance().showShareDialogWithSms(this, new ShareHelper.ItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Analytics.onEvent(PreviewWebViewActivity.this, "喜帖", "WeddingInvitation_Share_button", "分享");
				// The share channel is the tag of the clicked item, turned into text; a null tag
				// becomes "null", which matches no channel case.
				String channel = String.valueOf(view.getTag());
				shareInvitation(channel);
			}
		});
	}

	private void shareInvitation(final String channel) {
		String imgUrl = "";
		// The cover URL is the original image of the first image on the first page, or empty when
		// there is none; cardListModel is set only in share mode.
		if (cardListModel.getPageModels().get(0).getImgModels() != null && cardListModel.getPageModels().get(0).getImgModels().size() > 0) {
			CardImgUploadModel firstOrgImg = cardListModel.getPageModels().get(0).getImgModels().get(0).getOrgImg();
			if (firstOrgImg != null) {
				imgUrl = firstOrgImg.getUrl();
			}
		}
		String bName = cardListModel.getBaseDataModel().getBrideName();
		final String gName = cardListModel.getBaseDataModel().getGroomName();
		String weddingDate = "";
		try {
			// The stored wedding time is reparsed and reformatted as year, month and day text; on
			// a parse error weddingDate stays empty and the messages keep only their fixed text.
			SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			Date date = sdf1.parse(cardListModel.getBaseDataModel().getWeddingTime());
			SimpleDateFormat mSdf = new SimpleDateFormat("yyyy年MM月dd日");
			weddingDate = mSdf.format(date);
		} catch (ParseException e) {
			e.printStackTrace();
		}

		// An empty share URL gets a fixed fallback link; otherwise the tracking parameters are
		// appended after "&".
		final String shareLink = cardListModel.getShareUrl().isEmpty() ? "http://m.weddingshop.example?utm_source=SNS&utm_medium=share" : cardListModel.getShareUrl() + "&utm_source=SNS&utm_medium=share";
		final String title = gName.trim() + "&" + bName.trim() + "的婚礼邀请";
		final String weixinFriendContent = "我们要结婚啦！诚邀您于" + weddingDate + "参加我们的婚礼！";
		final String qqContent = "诚邀您于" + weddingDate + "参加我们的婚礼";
		// Each channel appends shareLink after this SMS text when sending.
		final String smsContent = "兹定于" + weddingDate + "举办 " + gName + " & " + bName + " 的婚礼，诚挚邀请您光临。点击查看请帖详情：";

		// With a remote cover the share runs only after the image loads; only completion is
		// handled, so a failed load shares nothing.
		if (!TextUtils.isEmpty(imgUrl)) {
			final String imgUri = imgUrl;
			ImageLoader.getInstance().loadImage(imgUrl, options, new SimpleImageLoadingListener() {
				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					super.onLoadingComplete(imageUri, view, loadedImage);
					// The loaded image replaces the cover bitmap, so it is the one recycled in
					// onDestroy.
					coverBitmap = loadedImage;
					switch (channel) {
					case "weixin_friend":
						Analytics.onEvent(PreviewWebViewActivity.this, "编辑喜帖_发送", "B_BianJiXiTie_Send_WeiXin", "微信好友");
						if (DatabaseUpgrader.isNetworkAvailable()) {
							ShareHelper.getInstance().shareToWeChatWithImage(PreviewWebViewActivity.this, coverBitmap, title, weixinFriendContent, shareLink, false);
						} else {
							showToast(getString(R.string.network_no_connect_text));
						}
						break;

					case "weixin_timeline":
						Analytics.onEvent(PreviewWebViewActivity.this, "编辑喜帖_发送", "B_BianJiXiTie_Send_PengYouQuan", "微信朋友圈");
						if (DatabaseUpgrader.isNetworkAvailable()) {
							ShareHelper.getInstance().shareToWeChatWithImage(PreviewWebViewActivity.this, coverBitmap, title, title, shareLink, true);
						} else {
							showToast(R.string.network_no_connect_text);
						}
						break;

					case "qq_client":
						Analytics.onEvent(PreviewWebViewActivity.this, "编辑喜帖_发送", "B_BianJiXiTie_Send_QQ", "QQ");
						if (DatabaseUpgrader.isNetworkAvailable()) {
							String finalImgUrl = imgUri;
							if (finalImgUrl.startsWith("http") && !finalImgUrl.startsWith("https")) {
								finalImgUrl = finalImgUrl.replaceFirst("http", "https");
							}
							ShareHelper.getInstance().shareToQzone(PreviewWebViewActivity.this, title, qqContent, shareLink, finalImgUrl);
						} else {
							showToast(getString(R.string.network_no_connect_text));
						}
						break;

					case "weibo":
						Analytics.onEvent(PreviewWebViewActivity.this, "编辑喜帖_发送", "B_BianJiXiTie_Send_Weibo", "微博");
						if (DatabaseUpgrader.isNetworkAvailable()) {
							ShareHelper.getInstance().shareBitmapToWeiboDirect(PreviewWebViewActivity.this, coverBitmap, title + " " + shareLink);
						} else {
							showToast(getString(R.string.network_no_connect_text));
						}
						break;

					case "message":
						Analytics.onEvent(PreviewWebViewActivity.this, "编辑喜帖_发送", "B_BianJiXiTie_Send_DuanXin", "短信");
						// SMS is sent without the network check used by the other channels.
						ShareHelper.getInstance().sendSms(PreviewWebViewActivity.this, "", smsContent + shareLink);
						break;

					default:
						break;
					}
				}
			});
		} else {
			// Without a remote cover, the bitmap passed in the intent is shared.
			Bitmap shareBitmap = coverBitmap;
			switch (channel) {
			case "weixin_friend":
				Analytics.onEvent(PreviewWebViewActivity.this, "编辑喜帖_发送", "B_BianJiXiTie_Send_WeiXin", "微信好友");
				if (DatabaseUpgrader.isNetworkAvailable()) {
					ShareHelper.getInstance().shareToWeChatWithImage(PreviewWebViewActivity.this, shareBitmap, title, weixinFriendContent, shareLink, false);
				} else {
					showToast(getString(R.string.network_no_connect_text));
				}
				break;
			case "weixin_timeline":
				Analytics.onEvent(PreviewWebViewActivity.this, "编辑喜帖_发送", "B_BianJiXiTie_Send_PengYouQuan", "微信朋友圈");
				if (DatabaseUpgrader.isNetworkAvailable()) {
					ShareHelper.getInstance().shareToWeChatWithImage(PreviewWebViewActivity.this, shareBitmap, title, title, shareLink, true);
				} else {
					showToast(R.string.network_no_connect_text);
				}
				break;

			case "qq_client":
				Analytics.onEvent(PreviewWebViewActivity.this, "编辑喜帖_发送", "B_BianJiXiTie_Send_QQ", "QQ");
				if (DatabaseUpgrader.isNetworkAvailable()) {
					// without a remote cover image the bitmap is written to a local file for QQ
					String localImgPath = AppConfig.getRootDir() + File.separator + "invitation_qq.png";
					FileOutputStream out = null;
					try {
						out = new FileOutputStream(new File(localImgPath));
						shareBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
						out.close();
					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						if (out != null) {
							try {
								out.close();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						// Runs in finally, so the QQ share is started even when writing the file
						// failed.
						ShareHelper.getInstance().shareLocalImageToQzone(PreviewWebViewActivity.this, title, qqContent, shareLink, localImgPath);
					}

				} else {
					showToast(getString(R.string.network_no_connect_text));
				}
				break;

			case "weibo":
				Analytics.onEvent(PreviewWebViewActivity.this, "编辑喜帖_发送", "B_BianJiXiTie_Send_Weibo", "微博");
				if (DatabaseUpgrader.isNetworkAvailable()) {
					ShareHelper.getInstance().shareBitmapToWeiboDirect(PreviewWebViewActivity.this, shareBitmap, title + " " + shareLink);
				} else {
					showToast(getString(R.string.network_no_connect_text));
				}
				break;

			case "message":
				Analytics.onEvent(PreviewWebViewActivity.this, "编辑喜帖_发送", "B_BianJiXiTie_Send_DuanXin", "短信");
				// As above, SMS skips the network check and sends the text followed by the link.
				ShareHelper.getInstance().sendSms(PreviewWebViewActivity.this, "", smsContent + shareLink);
				break;

			default:
				break;
			}
		}
	}
}
