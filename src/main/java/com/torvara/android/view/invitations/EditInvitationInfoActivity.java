/*
 * Edits the basic data of a wedding invitation card (groom and bride names, wedding time, hotel
 * name and map position) and then submits it. The card comes from an intent extra when editing, or
 * is built from a template extra when creating. fillForm copies the card's base data into the
 * form, and the date picker and hotel search screens send their values back through
 * onActivityResult. On save, validateInput gates copying the form into the base data; then the
 * first page's text slots are filled, the index screen's shared base data is updated, and a
 * progress dialog runs while a background thread watches volatile flags before the render page
 * opens. The date and time parts are kept as separate strings, shared by the parse, format and
 * calendar helpers.
 */
package com.torvara.android.view.invitations;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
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
import com.torvara.android.widget.circleprogress.CircleProgressView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.regex.Pattern;

import unnamed.Analytics;
import unnamed.DataObserver;
import unnamed.DensityUtil;
import unnamed.LunarDate;
import unnamed.NumberParser;
import unnamed.ObserverHub;
import unnamed.PageId;

/**
 * 
 * description : 编辑卡片
 * 
 */

public class EditInvitationInfoActivity extends BaseActivity implements
		View.OnClickListener {

	private EditText groomNameInput, brideNameInput, hotelAddressInput;
	private TextView weddingTimeView, hotelLocationLabel, startButton,
			successButton, errorButton;
	private LinearLayout locationLayout;
	private Button saveButton;
	private String groomName, brideName, weddingTime, hotelName;

	private CardListModel cardListModel;
	private CardTemplateModel templateModel;

	/**
	 * Matches two or more Latin letters or CJK ideographs in the range U+4E00 to U+9FA5.
	 */
	private Pattern namePattern = Pattern.compile("^[A-Za-z\u4e00-\u9fa5]{2,}$");

	/**
	 * Date parts are kept as strings so the formatters can zero-pad them. An empty year means no
	 * time has been chosen yet, which the time click handler checks.
	 */
	private String year, month, day, hour, minute, poiId;
	/**
	 * A latitude of exactly zero means no map position; validateInput and updateLocationLabel both
	 * test for it.
	 */
	private double latitude = 0.000000;
	private double longitude = 0.000000;
	/**
	 * Copied from the loaded base data and written back on save; it stays empty for a new card
	 * that has no base data.
	 */
	private String baseDataId = "";

	private Dialog loadingDialog;
	private CircleProgressView progressView;

	/**
	 * openRenderPage uses the mode to decide whether to start the render page (0) or to return the
	 * card as a result and finish (1).
	 */
	private int launchMode = 0;// 打开该页面的模式：0，表示从新建页面，1，表示从编辑的基本信息页

	@Override
	public Object initAnalyticsScreenName() {
		return new StatModel(PageId.P_XiTie_HunLiXinXi);
	}

	@Override
	public void initView(Bundle savedInstanceState) {
		setContentView(R.layout.invitation_edit_info_layout);

		Analytics.onEvent(EditInvitationInfoActivity.this, "信息编辑", "Information",
				"信息编辑");
		setSwipeBackEnable(false);
		groomNameInput = (EditText) findViewById(R.id.edit_groom_name);
		brideNameInput = (EditText) findViewById(R.id.edit_bride_name);
		weddingTimeView = (TextView) findViewById(R.id.edit_wedding_time);
		hotelAddressInput = (EditText) findViewById(R.id.edit_hotel_address);
		locationLayout = (LinearLayout) findViewById(R.id.location_layout);
		hotelLocationLabel = (TextView) findViewById(R.id.label_hotel_location);
		saveButton = (Button) findViewById(R.id.btn_save);

		weddingTimeView.setOnClickListener(this);
		locationLayout.setOnClickListener(this);
		saveButton.setOnClickListener(this);

		// Must come after the view lookups, because fillForm writes into these fields.
		loadCardData();
		// onDestroy removes this same listener from the same channel.
		ObserverHub.getInstance("invitation_close_bussiness_page")
				.addObserver(closeListener);
	}

	/**
	 * Without a card_list_model extra, builds a new card from the param_template_model extra,
	 * which must then be present because its fields are read without a null check.
	 */
	private void loadCardData() {
		cardListModel = (CardListModel) getIntent().getSerializableExtra(
				"card_list_model");
		if (cardListModel == null) {
			launchMode = 0;
			templateModel = (CardTemplateModel) getIntent().getSerializableExtra(
					"param_template_model");
			cardListModel = new CardListModel();

			// Reads the index activity's static instance, so that screen must exist; its base data
			// is reused only when the bride name is non-empty.
			CardBaseDataModel indexBaseData = InvitationIndexActivity.instance.baseData;
			// 首次创建卡片，获取主页信息填入表单
			if (indexBaseData != null
					&& !TextUtils.isEmpty(indexBaseData.getBrideName())) {
				cardListModel.setBaseDataModel(indexBaseData);
			}
			cardListModel.setTplId(templateModel.getTid());
			cardListModel.setPreviewUrl(templateModel.getPreviewUrl());
			cardListModel.setAudiosModel(new CardAudiosModel());
			// Only the first template page has its image url, key and bucket cleared.
			clearImageUrls(templateModel.getPageModels().get(0));
			cardListModel.setPageModels(templateModel.getPageModels());
		} else {
			launchMode = 1;
		}
		// Both modes end in fillForm; for a new card without base data, only the location label
		// gets set.
		fillForm();
	}

	/**
	 * 
	 * @Title: fillForm
	 *         <p>
	 *         Description: 填充表单
	 *         </p>
	 */
	private void fillForm() {
		if (null != cardListModel && null != cardListModel.getBaseDataModel()) {
			// A hotel name equal to the default text returns after the names, time and id are
			// filled, so the hotel field stays empty and the location label is not updated.
			parseWeddingTime(cardListModel.getBaseDataModel().getWeddingTime());
			baseDataId = cardListModel.getBaseDataModel().getId();
			groomNameInput.setText(cardListModel.getBaseDataModel()
					.getGroomName());
			brideNameInput.setText(cardListModel.getBaseDataModel()
					.getBrideName());
			// Mode 2 gives the Chinese form. For example, year 2015, month 8, day 15, hour 11,
			// minute 30 becomes 2015年08月15日 11:30.
			weddingTimeView.setText(formatWeddingTime(2));// 编辑界面显示中文
			if (getString(R.string.default_hotel_name_text).equals(
					cardListModel.getBaseDataModel().getHotelName())) {
				// 如果是默认的酒店名称则不显示
				return;
			}
			hotelAddressInput.setText(cardListModel.getBaseDataModel()
					.getHotelName());
			poiId = cardListModel.getBaseDataModel().getPoiID();
			// Double.valueOf throws on text that is not a number, so the stored coordinates must
			// be numeric strings.
			latitude = Double.valueOf(cardListModel.getBaseDataModel()
					.getLatitude());
			longitude = Double.valueOf(cardListModel.getBaseDataModel()
					.getLongitude());
		}
		// Reached only when there is no base data or the hotel name is not the default one.
		updateLocationLabel(hotelAddressInput.getText().toString());

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_save:
			Analytics.onEvent(EditInvitationInfoActivity.this, "婚礼信息",
					"B_XiTie_HunLiXinXi_Save ", "保存");
			// validateInput also copies the field texts into groomName, brideName, weddingTime and
			// hotelName, which both branches below use.
			if (validateInput()) {
				// An existing base data object is updated in place and keeps its other fields.
				// Otherwise a new one is built and the audio model is replaced with an empty one.
				if (cardListModel.getBaseDataModel() != null) {
					cardListModel.getBaseDataModel().setBrideName(brideName);
					cardListModel.getBaseDataModel().setGroomName(groomName);
					cardListModel.getBaseDataModel().setWeddingTime(
							formatWeddingTime(1));
					cardListModel.getBaseDataModel().setHotelName(hotelName);
					cardListModel.getBaseDataModel().setId(baseDataId);
					cardListModel.getBaseDataModel().setPoiID(poiId);
					cardListModel.getBaseDataModel().setLatitude(
							String.valueOf(latitude));
					cardListModel.getBaseDataModel().setLongitude(
							String.valueOf(longitude));
				} else {
					CardBaseDataModel baseData = new CardBaseDataModel();
					baseData.setBrideName(brideName);
					baseData.setGroomName(groomName);
					baseData.setWeddingTime(formatWeddingTime(1));
					baseData.setHotelName(hotelName);
					baseData.setId(String.valueOf(baseDataId));
					baseData.setPoiID(poiId);
					baseData.setLatitude(String.valueOf(latitude));
					baseData.setLongitude(String.valueOf(longitude));
					cardListModel.setBaseDataModel(baseData);
					CardAudiosModel audiosModel = new CardAudiosModel();
					cardListModel.setAudiosModel(audiosModel);
				}
				// submitCard only starts the progress work, so syncIndexBaseData runs right away
				// on the UI thread, before the progress ends.
				submitCard(cardListModel);
				// 更新用户信息
				syncIndexBaseData(cardListModel.getBaseDataModel());
			}
			break;
		case R.id.edit_wedding_time:
			// With no time chosen yet, defaults to the 15th of next month at 11:30 so the picker
			// opens with values.
			if (TextUtils.isEmpty(year)) {
				setDefaultWeddingTime();
			}
			Intent intent = new Intent(this, InvitationDatePickerActivity.class);
			intent.putExtra("year", year);
			intent.putExtra("month", month);
			intent.putExtra("day", day);
			intent.putExtra("hour", hour);
			intent.putExtra("minute", minute);
			// onActivityResult recognises the picker's answer by result code 102, not by this
			// request code.
			jumpActivityForResult(intent, 2);
			break;
		case R.id.location_layout:
			Analytics.onEvent(EditInvitationInfoActivity.this, "婚礼信息",
					"B_XiTie_HunLiXinXi_GPS", "定位");
			// A hotel field that is empty or only whitespace makes the location tap do nothing.
			if (TextUtils
					.isEmpty(hotelAddressInput.getText().toString().trim())) {
				return;
			}
			Intent tent = new Intent(this, SearchHotelActivity.class);
			tent.putExtra("key_keyword", hotelAddressInput.getText().toString()
					.trim());
			// The search screen answers with result code 101.
			jumpActivityForResult(tent, 1);
			break;
		default:
			break;
		}
	}

	/**
	 * Checks the fields in a fixed order, shows a toast for the first failure only, and returns
	 * true only when every check passes. Both names and the hotel name need at least 2 characters,
	 * latitude must be non-zero, and no field may contain emoji. Emptiness is tested on the raw
	 * text, so a name made of two spaces passes.
	 */
	private boolean validateInput() {
		groomName = groomNameInput.getText().toString();
		brideName = brideNameInput.getText().toString();
		weddingTime = weddingTimeView.getText().toString();
		hotelName = hotelAddressInput.getText().toString();
		if (TextUtils.isEmpty(groomName)) {
			showToast("请填入真实姓名！");
		} else {
			// validate groom name
			namePattern.matcher(groomName);
			if (groomName.length() < 2) {
				showToast("姓名必须2-8个字！");
			} else {
				// valiate bride name
				if (TextUtils.isEmpty(brideName)) {
					showToast("请填入真实姓名！");
				} else if (brideName.length() < 2) {
					showToast("姓名必须2-8个字！");
				} else {
					// validate wedding time
					if (TextUtils.isEmpty(weddingTime)) {
						showToast("请选择婚礼时间！");
					} else {
						if (TextUtils.isEmpty(hotelName)) {
							showToast("请输入酒店名称！");
						} else {
							if (hotelName.length() < 2) {
								showToast("请输入2-50个字符婚礼场地名称");
							} else if (TextUtils.isEmpty(String.valueOf(latitude))
									|| latitude == 0.000000
									|| latitude == 0.00) {
								showToast("尚未在地图上定位！");
							} else {
								if (NumberParser.containsEmoji(groomName)
										|| NumberParser.containsEmoji(brideName)
										|| NumberParser.containsEmoji(hotelName)) {
									showToast("保存失败，不能含有表情字符请重新输入");
									return false;
								}
								return true;
							}
						}
					}
				}
			}
		}
		return false;
	}

	/**
	 * 
	 * @Title: submitCard
	 *         <p>
	 *         Description: 提交并刷新卡片
	 *         </p>
	 * @param cardListModel
	 */
	private void submitCard(final CardListModel cardListModel) {
		// The text slots are filled before the dialog appears, so the card is complete by the time
		// openRenderPage runs.
		fillTemplateTexts(cardListModel);
		// After 100 ms this clears isLoading with loadFailed false, which ends the watcher loop as
		// a success. The watcher then animates to 100, and reaching 100 dismisses the dialog,
		// whose dismiss listener sets the flags back to true and false.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				loadFailed = false;
				isLoading = false;
			}
		}, 100);
		// The dialog can be cancelled with back; any dismissal resets the flags for the next save.
		showLoadingDialog(EditInvitationInfoActivity.this, null, true);

		// The watcher loops and sleeps, so it runs on its own thread rather than the UI thread.
		Thread newThread = new Thread(new ProgressTask());
		newThread.start();
	}

	/**
	 * 用基本信息填充样例数据中的文本数据
	 * 
	 * @param cardListModel
	 */
	private void fillTemplateTexts(CardListModel cardListModel) {
		// Expects at least five text models on the first page, in the order groom, bride, solar
		// time, lunar time, hotel; with four or fewer, nothing is written.
		if (cardListModel != null) {
			CardBaseDataModel baseDataModel = cardListModel.getBaseDataModel();
			List<CardPageModel> cardPageModels = cardListModel.getPageModels();
			if (cardPageModels != null) {
				List<CardTxtModel> txtModels = cardPageModels.get(0)
						.getTxtModels();
				if (txtModels != null && txtModels.size() > 4) {
					CardTxtModel groomNameText = txtModels.get(0);
					CardTxtModel brideNameText = txtModels.get(1);
					CardTxtModel weddingTimeText = txtModels.get(2);
					CardTxtModel weddingLunarTimeText = txtModels.get(3);
					CardTxtModel hotelNameText = txtModels.get(4);
					// Only the first slot is null-checked, so the other four slots must be
					// present.
					if (groomNameText != null) {
						groomNameText.setContent(baseDataModel.getGroomName());
						brideNameText.setContent(baseDataModel.getBrideName());
						weddingTimeText.setContent(formatChineseDate());
						// The lunar line is the 农历 prefix, then the LunarDate text for the chosen
						// day, then the weekday in brackets.
						weddingLunarTimeText.setContent("农历"
								+ new LunarDate(getCalendarDate()).toString()
								+ "(" + getWeekdayText() + ")");
						hotelNameText.setContent(baseDataModel.getHotelName());
					}
				}
			}
		}
	}

	/**
	 * 
	 * @Title: clearImageUrls
	 *         <p>
	 *         Description: 初始化卡片实例数据中的图片字段
	 *         </p>
	 * @param pageModel
	 */
	private void clearImageUrls(CardPageModel pageModel) {
		if (pageModel != null) {
			List<CardImgModel> imgModels = pageModel.getImgModels();
			if (imgModels != null && imgModels.size() > 0) {
				for (int i = 0; i < imgModels.size(); i++) {
					CardImgUploadModel orgImgModel = imgModels.get(i)
							.getOrgImg();
					if (orgImgModel != null) {
						// Empties url, key and bucket of each original image, so the card starts
						// without the template's image references.
						orgImgModel.setUrl("");
						orgImgModel.setKey("");
						orgImgModel.setBucket("");
					}
				}
			}
		}
	}

	/**
	 * 打开卡片展示页
	 */
	private void openRenderPage() {
		Intent intent = new Intent(this, RenderPageEditActivity.class);
		intent.putExtra("param_cardlist_model", cardListModel);
		// The render page opens on page index 0 with open flag 1.
		intent.putExtra(RenderPageEditActivity.pageIndexKey, 0);
		intent.putExtra(RenderPageEditActivity.openFlagKey, 1);
		// A new card starts the render page on top of this screen; in edit mode the card goes back
		// as the result and this screen closes.
		if (launchMode == 0) {
			jumpActivity(intent);
		} else {
			setResult(Activity.RESULT_OK, intent);
			finishActivity();
		}

	}

	/**
	 * 
	 * @Title: syncIndexBaseData
	 *         <p>
	 *         Description: 更新Index页的用户基本数据
	 *         </p>
	 * @param baseDataModel
	 */
	private void syncIndexBaseData(CardBaseDataModel baseDataModel) {
		// Writes into the index activity's shared base data, so that instance and its baseData
		// must be non-null. The id is cleared rather than copied.
		InvitationIndexActivity.instance.baseData.setId("");
		InvitationIndexActivity.instance.baseData.setBrideName(baseDataModel
				.getBrideName());
		InvitationIndexActivity.instance.baseData.setGroomName(baseDataModel
				.getGroomName());
		// Takes the time from the current date parts, which after save match the model's dash-form
		// time.
		InvitationIndexActivity.instance.baseData
				.setWeddingTime(formatWeddingTime(1));
		InvitationIndexActivity.instance.baseData
				.setHotelName(baseDataModel.getHotelName());
		InvitationIndexActivity.instance.baseData
				.setPoiID(baseDataModel.getPoiID());
		InvitationIndexActivity.instance.baseData.setLatitude(String
				.valueOf(baseDataModel.getLatitude()));
		InvitationIndexActivity.instance.baseData.setLongitude(String
				.valueOf(baseDataModel.getLongitude()));
	}

	private void setDefaultWeddingTime() {
		// 设置默认日期为下个月15日 11:30
		Calendar cal = Calendar.getInstance();
		// A lenient Calendar rolls month 12 into January of the next year, so December 2015 gives
		// 2016-01-15.
		cal.set(Calendar.MONTH, cal.get(Calendar.MONTH) + 1);
		cal.set(Calendar.DAY_OF_MONTH, 15);
		cal.set(Calendar.HOUR_OF_DAY, 11);
		cal.set(Calendar.MINUTE, 30);
		// hh is the 12-hour field, which gives 11 for 11:30; the string is then split back into
		// the date parts.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd hh:mm");
		parseWeddingTime(sdf.format(cal.getTime()));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Dispatches on result code, not request code: 101 carries the hotel search result and 102
		// the picked date. data is read without a null check, so both codes must arrive with an
		// intent.
		if (resultCode == 101) {
			poiId = data.getStringExtra("poiID");
			latitude = data.getDoubleExtra("lat", 0.0000);
			longitude = data.getDoubleExtra("lon", 0.0000);
			updateLocationLabel(data.getStringExtra("address"));
		} else if (resultCode == 102) {
			// The picker's ints become unpadded strings, so month 8 becomes "8" and the formatters
			// add the leading zero. Months are 1-based here, as getCalendarDate subtracts one.
			year = String.valueOf(data.getIntExtra("year", 0));
			month = String.valueOf(data.getIntExtra("month", 0));
			day = String.valueOf(data.getIntExtra("day", 0));
			hour = String.valueOf(data.getIntExtra("hour", 0));
			minute = String.valueOf(data.getIntExtra("minute", 0));
			weddingTimeView.setText(formatWeddingTime(2));
		}
	}

	private void updateLocationLabel(String address) {
		// Shows 已定位 only when there is both a non-zero latitude and a non-empty address; otherwise
		// it shows 定位.
		if (latitude != 0.0000 && !TextUtils.isEmpty(address)) {
			hotelLocationLabel.setText("已定位");
		} else {
			hotelLocationLabel.setText("定位");
		}

	}

	/**
	 * Every part must be non-null because appendTwoDigits reads its length, so parseWeddingTime or
	 * a picker result has to run first.
	 */
	private String formatWeddingTime(int timeType) {
		// 1,表示: 2015-08-15 11:30
		// 2,其他表述：2015年08月15日 11:30
		StringBuffer sb = new StringBuffer();
		// The year is appended without padding.
		sb.append(year);
		if (timeType == 1) {
			sb.append("-");
			appendTwoDigits(sb, month);
			sb.append("-");
			appendTwoDigits(sb, day);
			sb.append(" ");
		} else {
			sb.append("年");
			appendTwoDigits(sb, month);
			sb.append("月");
			appendTwoDigits(sb, day);
			sb.append("日 ");
		}
		appendTwoDigits(sb, hour);
		sb.append(":");
		appendTwoDigits(sb, minute);
		return sb.toString();
	}

	/**
	 * Uses the same parts with 时 and 分 and no space after 日, e.g. 2015年08月15日11时30分; it fills the
	 * card's solar time slot.
	 */
	private String formatChineseDate() {
		StringBuffer sb = new StringBuffer();
		sb.append(year);
		sb.append("年");
		appendTwoDigits(sb, month);
		sb.append("月");
		appendTwoDigits(sb, day);
		sb.append("日");
		appendTwoDigits(sb, hour);
		sb.append("时");
		appendTwoDigits(sb, minute);
		sb.append("分");
		return sb.toString();
	}

	// 如果数字只是一位，拼接一个0
	private void appendTwoDigits(StringBuffer sb, String input) {
		// Pads only single-character input, so "8" becomes "08". Longer or empty strings pass
		// through unchanged, and null throws.
		if (input.length() == 1) {
			sb.append("0" + input);
		} else {
			sb.append(input);
		}
	}

	private void parseWeddingTime(String time) {
		// Expects date and time separated by one space, date parts split by dashes and time parts
		// by a colon; 2015-08-15 11:30 gives 2015, 08, 15, 11 and 30. Input missing a separator
		// throws, and empty input leaves the earlier parts unchanged.
		if (!TextUtils.isEmpty(time)) {
			String date = time.substring(0, time.indexOf(" "));
			String hanPZS = time.substring(time.indexOf(" ") + 1);
			String[] ymd = date.split("-");
			year = ymd[0];
			month = ymd[1];
			day = ymd[2];
			String[] hanPZSArray = hanPZS.split(":");
			hour = hanPZSArray[0];
			minute = hanPZSArray[1];
		}
	}

	/**
	 * 
	 * @Title: getWeekdayText
	 *         <p>
	 *         Description: 显示中文的周几
	 *         </p>
	 * @return
	 */
	private String getWeekdayText() {
		// DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so i - 1 indexes the array
		// starting at 周日.
		int i = getCalendarDate().get(Calendar.DAY_OF_WEEK);
		String[] weekDay = { "周日", "周一", "周二", "周三", "周四", "周五", "周六" };
		return weekDay[i - 1];
	}

	/**
	 * 
	 * @Title: getCalendarDate
	 *         <p>
	 *         Description: 获得日历对象
	 *         </p>
	 * @return
	 */
	private Calendar getCalendarDate() {
		// Starts from the current moment, so hour and minute are the current ones. Callers use
		// only the date. Stored months are 1-based and Calendar months 0-based, so 8 becomes 7.
		Calendar cal = Calendar.getInstance();
		cal.set(Calendar.YEAR, Integer.parseInt(year));
		cal.set(Calendar.MONTH, Integer.parseInt(month) - 1);
		cal.set(Calendar.DAY_OF_MONTH, Integer.parseInt(day));
		return cal;
	}

	/**
	 * Shared between the UI thread and ProgressTask, hence volatile. true keeps the watcher
	 * looping; when it stops, loadFailed picks the ending branch.
	 */
	private volatile boolean isLoading = true;
	private volatile boolean loadFailed = false;

	/**
	 * The success button ends the watcher as a success and the error button as a failure. The
	 * start button is wired to this listener but has no case here.
	 */
	View.OnClickListener progressButtonListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_success:
				loadFailed = false;
				isLoading = false;
				break;
			case R.id.btn_error:
				loadFailed = true;
				isLoading = false;
				break;
			}
		}
	};

	/**
	 * 
	 * @description : 正在加載框
	 */
	private void showLoadingDialog(Activity ctx, View contentView,
			boolean isCanBack) {
		loadingDialog = new Dialog(ctx, R.style.dialog);
		// A null contentView inflates the default progress layout, which must contain the three
		// buttons and circleView.
		if (contentView == null) {
			contentView = LayoutInflater.from(ctx).inflate(
					R.layout.invitation_progress_loadding_view, null);
		}
		loadingDialog.setContentView(contentView);
		loadingDialog.setCancelable(isCanBack);
		startButton = (TextView) contentView.findViewById(R.id.btn_start);
		successButton = (TextView) contentView.findViewById(R.id.btn_success);
		errorButton = (TextView) contentView.findViewById(R.id.btn_error);
		startButton.setOnClickListener(progressButtonListener);
		successButton.setOnClickListener(progressButtonListener);
		errorButton.setOnClickListener(progressButtonListener);
		setupProgressView(contentView);
		Window window = loadingDialog.getWindow();
		WindowManager.LayoutParams wl = window.getAttributes();
		// The width is the screen width minus 80dp; anything above 1500 px is set to 1000 px.
		wl.width = DensityUtil.getScreenWidth() - DensityUtil.dip2px(ctx, 80.0F);
		if (wl.width > 1500) {
			wl.width = 1000;
		}
		// Resets the flags when the dialog closes, so a later save starts with the watcher looping
		// again.
		loadingDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				isLoading = true;
				loadFailed = false;
			}
		});
		// The width change takes effect only when the attributes are set back on the window.
		window.setAttributes(wl);
		loadingDialog.show();
	}

	private void setupProgressView(View rootView) {
		progressView = (CircleProgressView) rootView
				.findViewById(R.id.circleView);
		progressView
				.setOnProgressChangedListener(new CircleProgressView.OnProgressChangedListener() {
					@Override
					public void onProgressChanged(float value) {
						// Dismisses the dialog once the value is exactly 100, which the success
						// branch animates to.
						if (progressView.getCurrentValue() == Float
								.valueOf(100)) {
							loadingDialog.dismiss();
						}
					}
				});
		progressView.setMaxValue(100);
		progressView.setSeekModeEnabled(false);
	}

	/**
	 * Animates the progress to 90 over 4.5 s, then loops while isLoading holds. If the value rests
	 * at 90, it waits up to ten 500 ms sleeps; if still loading after those 5 s, it marks the load
	 * as failed.
	 */
	class ProgressTask implements Runnable {

		@Override
		public void run() {

			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					progressView.setValueAnimated(90, 4500);
				}
			});
			while (isLoading) {
				float progress = progressView.getCurrentValue();
				if (progress >= 90) {
					if (progressView.getCurrentValue() == 90) {
						// 进度停在90时最多等待5秒，仍未完成则视为失败
						try {
							// Stops early once the buttons or the 100 ms timer clear isLoading.
							for (int i = 0; i < 10 && isLoading; i++) {
								Thread.sleep(500);
							}
						} catch (Exception e) {
						}

						if (isLoading) {
							isLoading = false;
							loadFailed = true;
						}
					}
					continue;
				} else {
					if (progress < 90) {
					}
				}

			}

			// On failure the dialog just closes. On success the value animates to 100 over 500 ms
			// and the render page opens 500 ms later, while reaching 100 also dismisses the
			// dialog.
			if (loadFailed) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						loadingDialog.dismiss();
					}
				});
			} else {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						progressView.setValueAnimated((float) 100, 500);
						progressView.postDelayed(new Runnable() {

							@Override
							public void run() {
								openRenderPage();
							}
						}, 500);
					}
				});
			}

		}
	}

	/**
	 * Finishes this screen whenever the invitation_close_bussiness_page channel notifies.
	 */
	DataObserver closeListener = new DataObserver() {

		@Override
		public void onNotify(Object data) {
			finishActivity();
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (closeListener != null) {
			ObserverHub.getInstance(
					"invitation_close_bussiness_page").removeObserver(
					closeListener);
		}
	}
}
