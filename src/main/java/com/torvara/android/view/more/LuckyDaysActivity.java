/*
 * Shows a scrollable calendar from the current month to the December two years ahead, marks lucky
 * days read from a local database and shows the chosen day's details. initView binds the views,
 * and onResume builds the CalendarPickerView once, 80 ms later, then calls setupDisplay.
 * setupDisplay reads intent extras, shows cached days and starts a month-by-month request chain
 * through HomeApi that fills the database. Three year labels scroll the list to a year, and the
 * scroll listener recolours the label for the year in view while rewriting the shared scroll
 * offsets. Selecting a date scrolls to it and slides up a remark panel, which a delayed message
 * hides after three seconds.
 */
package com.torvara.android.view.more;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.torvara.android.hoteljingxuan.R;
import com.torvara.android.model.more.LuckyDay;
import com.torvara.android.model.more.StatModel;
import com.torvara.android.view.order.BaseOrderActivity;
import com.torvara.android.widget.DxlTitleView;
import com.torvara.android.widget.calendar.CalendarPickerView;
import com.torvara.library.controller.BusinessHandler;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import unnamed.Analytics;
import unnamed.AppConfig;
import unnamed.AppDialogs;
import unnamed.CampaignHelper;
import unnamed.DataObserver;
import unnamed.DatabaseManager;
import unnamed.DebouncedClickListener;
import unnamed.DeepLinkRouter;
import unnamed.DensityUtils;
import unnamed.HomeApi;
import unnamed.HotelRequest;
import unnamed.InfoSection;
import unnamed.LoginManager;
import unnamed.ModelRegistry;
import unnamed.NotifyCenter;
import unnamed.OrderItemFormatter;
import unnamed.PageId;
import unnamed.RequestOptions;
import unnamed.ResultCode;
import unnamed.TimeHelper;
import unnamed.UserApi;
import unnamed.WeddingPageData;

/**
 * 结婚吉日
 */
public class LuckyDaysActivity extends BaseOrderActivity {
	private TextView currentDateText;
	private TextView yiText;
	private TextView jiText;
	private TextView lunarText;
	/**
	 * Date whose details are shown and which is sent by submitOrder and showSubmitFailure; it is
	 * changed in place with setTime, never replaced.
	 */
	protected Calendar selectedDate;
	protected DxlTitleView titleView;
	/**
	 * Despite the field names, setupDisplay sets these labels to the selected year, that year plus
	 * one and that year plus two.
	 */
	private TextView year2015Text;
	private TextView year2016Text;
	private TextView year2017Text;
	protected Button scanHotelButton;

	private CalendarPickerView calendarPickerView;

	private FrameLayout calendarContainer;
	private ProgressBar progressBar;
	/**
	 * Zero-based month taken once in initView; onScroll adds the first visible list position to it
	 * to get the year index.
	 */
	private int currentMonth;
	/**
	 * Time of the latest date selection; delayHandler hides the panel only when its message
	 * carries this same value.
	 */
	private long selectTimeMillis;
	private View remarkLayout;
	private WeddingPageData config;

	/**
	 * Only gates the analytics event sent by the close button.
	 */
	public boolean trackingEnabled = false;

	@Override
	public Object initAnalyticsScreenName() {
		return new StatModel(PageId.P_Helper_JiRi);
	}

	@Override
	public void initView(Bundle savedInstanceState) {
		setContentView(R.layout.luckdays_layout);
		currentMonth = Calendar.getInstance().get(Calendar.MONTH);
		calendarContainer = (FrameLayout) findViewById(R.id.calendarPickerView_container);
		progressBar = (ProgressBar) findViewById(R.id.progress_bar);
		// Kept for loadLuckyDays, which saves its lucky days, and for onDestroy, which resets it.
		config = (WeddingPageData) ModelRegistry.getConfigModel("61");
		remarkLayout = findViewById(R.id.remark_layout);
		scanHotelButton = (Button) findViewById(R.id.scan_hotel_btn);

		titleView = (DxlTitleView) findViewById(R.id.titleView);
		currentDateText = (TextView) findViewById(R.id.current_date_text);
		lunarText = (TextView) findViewById(R.id.nongli);
		jiText = (TextView) findViewById(R.id.ji);
		yiText = (TextView) findViewById(R.id.yi);
		year2015Text = (TextView) findViewById(R.id.select_2015_year);
		year2016Text = (TextView) findViewById(R.id.select_2016_year);
		year2017Text = (TextView) findViewById(R.id.select_2017_year);

		year2015Text.setOnClickListener(clickListener);
		year2016Text.setOnClickListener(clickListener);
		year2017Text.setOnClickListener(clickListener);
		scanHotelButton.setOnClickListener(clickListener);
		findViewById(R.id.close_btn).setOnClickListener(clickListener);
		// setupDisplay may later overwrite this from the "selectedCalendar" extra, but only after
		// the year labels are set, so the labels always follow today's year.
		selectedDate = TimeHelper.getToday();
		highlightYear(0);
		titleView.setTitle("结婚吉日");
	}

	@Override
	protected void onResume() {
		super.onResume();
		// An empty container means the picker has not been built yet, so later resumes do not add
		// a second picker. The Runnable runs on this thread's looper after 80 ms.
		if (calendarContainer.getChildCount() == 0) {
			Handler handler = new Handler();
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					calendarPickerView = new CalendarPickerView(
							LuckyDaysActivity.this, null);
					calendarPickerView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);

					AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(
							AbsListView.LayoutParams.MATCH_PARENT,
							AbsListView.LayoutParams.WRAP_CONTENT);
					// Adds a blank header 86.5 dp tall. Being a list header, it takes position 0,
					// so month n of the calendar sits at position n + 1. This is the +1 in every
					// scroll index below.
					layoutParams.height = DensityUtils.dip2px(LuckyDaysActivity.this,
							44 + 40 + 2 + 0.5f);
					View view = new View(LuckyDaysActivity.this);
					view.setLayoutParams(layoutParams);
					calendarPickerView.addHeaderView(view);
					calendarContainer.addView(calendarPickerView);
					calendarPickerView.setBackgroundColor(Color.TRANSPARENT);
					calendarPickerView.setOnDateSelectedListener(dateSelectedListener);
					calendarPickerView
							.setOnInvalidDateSelectedListener(new CalendarPickerView.OnInvalidDateSelectedListener() {
								public void onInvalidDateSelected(Date date) {
									showToast("过去日子的就让她过去吧");
								}
							});

					calendarPickerView.setOnScrollListener(scrollListener);
					// setupDisplay uses calendarPickerView, so it can only run here, after the
					// picker exists.
					setupDisplay();
				}
			}, 80);
		}
	}

	private DebouncedClickListener clickListener = new DebouncedClickListener() {
		@Override
		public void onViewClick(View v) {
			switch (v.getId()) {
			case R.id.scan_hotel_btn:
				Analytics.onEvent(LuckyDaysActivity.this, "黄道吉日",
						"B_Tools_JiRi_HotelSchedule", "工具_黄道吉日_查询有档期的酒店",
						null);
				// A tip value of exactly "1" shows the confirm dialog. Any other value, null
				// included, saves the date through showSubmitFailure and opens the list straight
				// away.
				if ("1".equals(((WeddingPageData) ModelRegistry.getConfigModel("61")).getTipContent("Order_Tools_JiRi"))) {
					AppDialogs
							.getInstance()
							.showNewDialog(
									LuckyDaysActivity.this,
									"提示",
									"由于酒店档期随时变动\n所以我们会安排婚礼顾问为您跟进档期\n请留意我们给您的去电 400-555-0100",
									"好", "取消", new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											Analytics
													.onEvent(LuckyDaysActivity.this,
															"黄道吉日",
															"AuspiciousDay_Submit_Ok_Order",
															"黄道吉日_提交_确定",
															null);
											// Only the confirm button submits the order and opens
											// the list; the cancel button only logs an event.
											submitOrder();
											DeepLinkRouter.openUri(LuckyDaysActivity.this, LuckyDaysActivity.this, Uri.parse("torvara://hy/sj/list"), (String[]) null);
										}
									}, new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											Analytics.onEvent(LuckyDaysActivity.this,
													"黄道吉日",
													"AuspiciousDay_Submit_Cancel",
													"黄道吉日_提交_取消", null);
										}
									}, true);
				} else {
					// When the user is logged in, this saves the selected date as an interest; it
					// does not report a failure.
					showSubmitFailure();
					DeepLinkRouter.openUri(LuckyDaysActivity.this, LuckyDaysActivity.this, Uri.parse("torvara://hy/sj/list"), (String[]) null);
				}

				break;
			case R.id.select_2015_year:
				highlightYear(0);
				// Set before each programmatic scroll so onScroll skips its title show/hide logic
				// until the next touch scroll.
				ignoreScroll = true;
				scrollToPosition(0,
						DensityUtils.dip2px(LuckyDaysActivity.this, scrollShift));
				break;
			case R.id.select_2016_year:
				highlightYear(1);
				ignoreScroll = true;
				// Position of January of the next year: the months left in this year plus the
				// header. For example, if the current month is June (5), then 12 + 1 - 5 = 8. The
				// header is 0 and June to December are 1 to 7, so January is 8. The next case uses
				// 24 for the year after that.
				scrollToPosition(12 + 1 - Calendar.getInstance().get(Calendar.MONTH),
						DensityUtils.dip2px(LuckyDaysActivity.this, scrollOffset));
				break;
			case R.id.select_2017_year:
				highlightYear(2);
				ignoreScroll = true;
				scrollToPosition(24 + 1 - Calendar.getInstance().get(Calendar.MONTH),
						DensityUtils.dip2px(LuckyDaysActivity.this, scrollOffset));
				break;
			case R.id.close_btn:
				if (trackingEnabled) {
					Analytics.onEvent(LuckyDaysActivity.this, "黄道吉日",
							"HotelDetail_Schedule_Cancel", "酒店详情_档期查询_取消",
							null);
				}

				// Slides the remark panel out and hides it. This is the same exit that
				// delayHandler uses.
				Animation outAnimation = AnimationUtils.loadAnimation(
						LuckyDaysActivity.this, R.anim.anim_dialog_out_to_bottom);
				remarkLayout.setAnimation(outAnimation);
				remarkLayout.setVisibility(View.GONE);
				break;

			default:
				break;
			}

		}
	};
	/**
	 * Offsets in dp, converted to pixels where they are used. The first year label uses
	 * scrollShift and the other two use scrollOffset. onScroll sets them to 38/-48 when the title
	 * is hidden and to 83/-3 when it is shown.
	 */
	private int scrollOffset = 44 + 40 + 2;
	private int scrollShift = 0;
	/**
	 * Starts true, so until the first touch scroll onScroll only updates the year highlight.
	 */
	private boolean ignoreScroll = true;

	/**
	 * Greys all three labels, then colours the one at index. An index outside 0 to 2, such as 3
	 * from onScroll near the end of the list, leaves all three grey.
	 */
	private void highlightYear(int index) {
		year2015Text.setTextColor(Color.rgb(102, 102, 102));
		year2016Text.setTextColor(Color.rgb(102, 102, 102));
		year2017Text.setTextColor(Color.rgb(102, 102, 102));
		switch (index) {
		case 0:
			year2015Text.setTextColor(Color.rgb(255, 96, 142));
			break;
		case 1:
			year2016Text.setTextColor(Color.rgb(255, 96, 142));
			break;
		case 2:
			year2017Text.setTextColor(Color.rgb(255, 96, 142));
			break;
		default:
			break;
		}
	}

	private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
		// First visible position from the previous callback, used to tell scroll direction; it
		// starts at -1.
		int lastFirstVisible = -1;

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// Only a touch scroll clears ignoreScroll; programmatic scrolls and flings leave it as
			// it is.
			if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
				if (ignoreScroll) {
					ignoreScroll = false;
				}
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {

			if (!ignoreScroll) {
				// When the first visible position grows, the list is moving down and the title is
				// hidden. When it shrinks or reaches the top, the title is shown. Each branch sets
				// offsets that match that layout.
				if (firstVisibleItem > lastFirstVisible) {
					titleView.setVisibility(View.GONE);
					scrollOffset = 38;
					scrollShift = -48;
				}
				if (firstVisibleItem < lastFirstVisible
						|| firstVisibleItem == 0) {
					titleView.setVisibility(View.VISIBLE);
					scrollOffset = 83;
					scrollShift = -3;
				}
				// With no change in position the method returns before recolouring. While
				// ignoreScroll is true, this check is skipped and the highlight is updated on
				// every callback.
				if (firstVisibleItem == lastFirstVisible) {
					return;
				}
			}

			lastFirstVisible = firstVisibleItem;
			// Example: currentMonth 5 with first visible position 8, the January row, gives (5 +
			// 8) / 12 = 1, so the second label is highlighted.
			int index = (currentMonth + firstVisibleItem) / 12;
			highlightYear(index);
		}

	};

	private CalendarPickerView.OnDateSelectedListener dateSelectedListener = new CalendarPickerView.OnDateSelectedListener() {
		@Override
		public void onDateSelected(Date date) {
			// Changed in place so that a later order or interest save uses the tapped date.
			selectedDate.setTime(date);
			showDayInfo(date);

			Calendar curCalendar = Calendar.getInstance();
			int curYear = curCalendar.get(Calendar.YEAR);
			int curMonth = curCalendar.get(Calendar.MONTH);

			Calendar clickCalendar = Calendar.getInstance();
			clickCalendar.setTime(date);
			int clickYear = clickCalendar.get(Calendar.YEAR);
			int clickMonth = clickCalendar.get(Calendar.MONTH);
			int clickWeek = clickCalendar.get(Calendar.WEEK_OF_MONTH);
			
			// The position is the month difference plus one for the header, and the offset shifts
			// by 45 dp per week row relative to week 3. Example: current month 5 in the same year,
			// a tapped date in month 7, week 4. This gives position 3 and an offset of -(4 - 3) *
			// 45 dp in pixels.
			scrollToPosition(((clickYear-curYear) * 12 + clickMonth - curMonth + 1),
					-(clickWeek - 3) * DensityUtils.dip2px(LuckyDaysActivity.this, 45f));

			// Each selection stamps a new time and queues a 3000 ms message carrying that stamp.
			// Earlier pending messages then no longer match and do nothing.
			selectTimeMillis = System.currentTimeMillis();
			Message message = new Message();
			message.obj = selectTimeMillis;
			delayHandler.sendMessageDelayed(message, 3000);

			Animation animation = AnimationUtils.loadAnimation(
					LuckyDaysActivity.this, R.anim.anim_dialog_in_from_bottom);
			remarkLayout.setAnimation(animation);
			// The panel stays hidden while it slides in and is made visible only when the
			// animation ends.
			animation.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
					remarkLayout.setVisibility(View.GONE);
				}

				@Override
				public void onAnimationRepeat(Animation animation) {

				}

				@Override
				public void onAnimationEnd(Animation animation) {
					remarkLayout.setVisibility(View.VISIBLE);
				}
			});
		}

		public void onDateUnselected(Date date) {
			
		}
	};

	// Hides the remark panel unless another date was selected in the meantime
	private Handler delayHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// msg.obj is the Long stamp set at selection. It is unboxed and compared with the
			// latest stamp, so only the timer from the newest selection hides the panel.
			if (remarkLayout.getVisibility() == View.VISIBLE && msg != null && msg.obj != null) {
				if (selectTimeMillis == (Long) msg.obj) {
					Animation animation = AnimationUtils.loadAnimation(
							LuckyDaysActivity.this,
							R.anim.anim_dialog_out_to_bottom);
					remarkLayout.setAnimation(animation);
					remarkLayout.setVisibility(View.GONE);
				}
			}
		}
	};

	private void setupDisplay() {
		year2015Text.setText(selectedDate.get(Calendar.YEAR) + "");
		year2016Text.setText((selectedDate.get(Calendar.YEAR) + 1) + "");
		year2017Text.setText((selectedDate.get(Calendar.YEAR) + 2) + "");
		scanHotelButton.setText("查询有档期的酒店");
		final Calendar serializableExtra = (Calendar) getIntent()
				.getSerializableExtra("selectedCalendar");
		// Read here so the right title button can pass them on to CalendarMonthActivity;
		// "is_jump_Luckyday" defaults to true.
		final boolean isJumpLuckyday = getIntent().getBooleanExtra("is_jump_Luckyday", true);
		final String title = getIntent().getStringExtra("CalendarMonthActivity_title");

		if (serializableExtra != null) {
			selectedDate.setTime(serializableExtra.getTime());
		}
		// Runs after the extra is applied, so the picker opens on the passed date when one was
		// given.
		loadInitialData();

		showDayInfo(selectedDate.getTime());
		// Paired with the unregister in onDestroy.
		NotifyCenter.get("LuckyDays").register(selectionListener);

		titleView
				.setOnTitleClickListener(new DxlTitleView.OnTitleClickListener() {

					@Override
					public boolean onLeftClick() {
						LuckyDaysActivity.this.finishActivity();
						return false;
					}

					@Override
					public void onRightClick2() {

					}

					@Override
					public void onRightClick1() {
						// Opens CalendarMonthActivity with the same two extras, posts the title on
						// the "CalendarMonthActivity_title" channel, then finishes this activity.
						Intent intent = new Intent(LuckyDaysActivity.this,
								CalendarMonthActivity.class);
						intent.putExtra("is_jump_Luckyday", isJumpLuckyday);
						intent.putExtra("CalendarMonthActivity_title", title);
						jumpActivity(intent);
						NotifyCenter.get("CalendarMonthActivity_title").post(title);
						LuckyDaysActivity.this.finishActivity();
					}
				});

	}

	/**
	 * 请求月份的宜结婚的日期
	 */
	private void loadLuckyDays(final Calendar calendar) {
		// The first six characters of TimeHelper.format(calendar, 6) are the per-month key, used
		// for both the database check and the later query.
		final String monthKey = TimeHelper
				.format(calendar, 6).substring(0, 6);
		// 如果存在数据，就不存数据库去了
		if (!DatabaseManager.getInstance().hasWeddingDate(monthKey)) {
			// Passes the year and the 1-based month (MONTH + 1) as strings.
			new HomeApi(new RequestOptions.Builder().build()).getJiri(
					new BusinessHandler(this) {
						@Override
						public void onDataReceived(Object data) {
							// The received data is not read. The lucky days held by the config
							// model are saved when there are any, and this month's rows are read
							// back from the database.
							if (!config.getLuckyDays().isEmpty()) {
								DatabaseManager.getInstance().saveLuckyDays(
										config.getLuckyDays());
							}
							ArrayList<LuckyDay> days = DatabaseManager
									.getInstance().getMarriageLuckyDays(
											monthKey);
							showLuckyDays(days, new Date());
							showDayInfo(calendar.getTime());
							// 滚动到指定时间
							Calendar shown = (Calendar) calendar.clone();
							shown.add(Calendar.DATE, -6);
							calendarPickerView.selectDate(shown.getTime());
							// calendar is changed in place and reused by the recursive call, so
							// requests go back one month at a time from the month loadInitialData
							// passed. Each request waits for the previous response. The chain
							// stops once getMonthIndex against today is negative, and an error
							// ends it early through onErrorReceived.
							calendar.add(Calendar.MONTH, -1);
							if (TimeHelper.getMonthIndex(TimeHelper.getToday(), calendar) >= 0) {
								loadLuckyDays(calendar);
							} else {
								// 加载完毕
								hideLoading();
								// The chain has ended. calendar is now one month before the last
								// month loaded, and the range from there to the December two years
								// later is queried and shown.
								Calendar endCalendar = Calendar.getInstance();
								endCalendar.setTime(calendar.getTime());
								endCalendar.add(Calendar.YEAR, 2);
								// Adding 11 - MONTH always lands on December. For example, from
								// April (3) it adds 8 to reach 11.
								endCalendar.add(Calendar.MONTH,
										11 - endCalendar.get(Calendar.MONTH));
								String from = TimeHelper.format(calendar,
										6).substring(0, 6);
								String end = TimeHelper.format(endCalendar,
										6).substring(0, 6);
								ArrayList<LuckyDay> results = DatabaseManager
										.getInstance().getLuckyDaysInRange(from,
												end);
								showLuckyDays(results, calendar.getTime());

							}
						}

						@Override
						public void onErrorReceived(ResultCode error) {
							hideLoading();
						}
					}, String.valueOf(calendar.get(Calendar.YEAR)),
					String.valueOf(calendar.get(Calendar.MONTH) + 1));
		} else {
			// A month already in the database skips the request and goes straight on to the
			// previous month.
			calendar.add(Calendar.MONTH, -1);
			if (TimeHelper.getMonthIndex(TimeHelper.getToday(), calendar) >= 0) {
				loadLuckyDays(calendar);
			} else {
				// 加载完毕
				hideLoading();
			}
		}

	}

	private void loadInitialData() {
		Calendar endCalendar = Calendar.getInstance();
		// End point: now plus two years, moved to December. The chain therefore starts at the far
		// end and works back toward today.
		endCalendar.setTime(TimeHelper.getNow().getTime());
		endCalendar.add(Calendar.YEAR, 2);
		endCalendar.add(Calendar.MONTH,
				11 - endCalendar.get(Calendar.MONTH));
		String from = TimeHelper.format(TimeHelper.getNow(), 6)
				.substring(0, 6);
		String end = TimeHelper.format(endCalendar, 6)
				.substring(0, 6);
		ArrayList<LuckyDay> results = DatabaseManager.getInstance()
				.getLuckyDaysInRange(from, end);
		// Cached days are drawn first while the progress bar covers the calendar; hideLoading runs
		// when the chain stops.
		showLoading();
		showLuckyDays(results, selectedDate.getTime());

		loadLuckyDays(endCalendar);
	}

	private void showLoading() {
		calendarContainer.setVisibility(View.GONE);
		progressBar.setVisibility(View.VISIBLE);
	}

	private void hideLoading() {
		calendarContainer.setVisibility(View.VISIBLE);
		progressBar.setVisibility(View.GONE);
	}

	/**
	 * Converts each LuckyDay date to a Calendar for the picker. It then re-initialises the
	 * picker's range, from now to the last day of the December two years ahead, in
	 * single-selection mode, showing selectedDate.
	 */
	private void showLuckyDays(ArrayList<LuckyDay> days, Date selectDate) {
		ArrayList<Calendar> calendars = new ArrayList<Calendar>();
		for (LuckyDay day : days) {
			calendars.add(TimeHelper.toCalendar(day.getDate()));
		}

		calendarPickerView.initLuckydays(calendars);

		// nextCalendar starts from the current instant, gets its year and month from
		// TimeHelper.getNow(), is moved to the December two years on, and its day is set to that
		// month's last day, 31.
		Calendar curCalendar = TimeHelper.getNow();
		Calendar nextCalendar = Calendar.getInstance();
		nextCalendar.set(Calendar.YEAR, curCalendar.get(Calendar.YEAR));
		nextCalendar.set(Calendar.MONTH, curCalendar.get(Calendar.MONTH));
		nextCalendar.add(Calendar.YEAR, 2);
		nextCalendar.add(Calendar.MONTH,
				11 - curCalendar.get(Calendar.MONTH));
		nextCalendar.set(Calendar.DAY_OF_MONTH,
				nextCalendar.getActualMaximum(Calendar.DAY_OF_MONTH));

		calendarPickerView
				.init(Calendar.getInstance().getTime(),
						nextCalendar.getTime())
				.inMode(CalendarPickerView.SelectionMode.SINGLE)
				.withDisplayedDate(selectedDate.getTime());
	}

	private void showDayInfo(Date date) {
		// Reads the day's record from the local database; its lunar, suitable and unsuitable texts
		// fill the three views.
		LuckyDay day = DatabaseManager.getInstance().getLuckyDay(date);
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		currentDateText.setText(TimeHelper.format(calendar,
				9));

		// When the lunar text has three space-separated parts, digits followed by 年 are removed
		// from the first part and only the first two parts are shown. For example, a first part
		// "12年AB" becomes "AB". Any other part count shows the text unchanged.
		String[] nongliStrings = day.getNongli().split(" ");
		if (nongliStrings.length == 3) {
			String year = nongliStrings[0].replaceAll("\\d+年", "");
			lunarText.setText(year + " " + nongliStrings[1]);
		} else {
			lunarText.setText(day.getNongli());
		}

		yiText.setText(buildColoredText("宜       ", day.getYi()));
		jiText.setText(buildColoredText("忌       ", day.getJi()));
	}

	/**
	 * Moves the first 嫁娶 in content to the front, followed by a space, then colours every
	 * occurrence of it red. For example, "AB 嫁娶 CD" becomes "嫁娶 AB  CD", with the first two
	 * characters red.
	 */
	private CharSequence buildColoredText(String prefix, String content) {
		String keyWord = "嫁娶";
		StringBuilder builder = new StringBuilder(content);

		if (builder.indexOf(keyWord) != -1) {
			int keywordIndex = builder.indexOf(keyWord);
			builder.delete(keywordIndex, keywordIndex + keyWord.length());
			builder.insert(0, keyWord + " ");
		}

		SpannableString spannableString = new SpannableString(builder);
		Pattern pattern = Pattern.compile(keyWord);
		Matcher matcher = pattern.matcher(spannableString);
		int start, end;
		while (matcher.find()) {
			start = matcher.start();
			end = matcher.end();
			spannableString.setSpan(new ForegroundColorSpan(Color.RED), start,
					end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}

		return spannableString;
	}

	/**
	 * Sends the selected date (format code 9) with the account, the current city, campaign channel
	 * and sub-channel, and empty strings for the other fields. Both result callbacks do nothing.
	 */
	private void submitOrder() {
		String timeString = TimeHelper.format(selectedDate,
				9);

		new HotelRequest().submitHotelOrder(new BusinessHandler(this) {
			@Override
			public void onDataReceived(Object data) {

			}

			@Override
			public void onErrorReceived(ResultCode error) {

			}
		}, LoginManager.getEncryptedAccount(), AppConfig.getCurrentCity().getShortName(),
				"", "", "", "", "", "", timeString, "",
				OrderItemFormatter.format(AppConfig.getCurrentCity()
						.getShortName(), 6), CampaignHelper
				.getChannel(), CampaignHelper.getSubChannel(), "");
	}

	/**
	 * Does nothing when no user is logged in. Otherwise it saves the date (format code 7) under
	 * "date" in the wedding info section, ignoring the result.
	 */
	private void showSubmitFailure() {
		if (LoginManager.isLoggedIn()) {
			String timeString = TimeHelper.format(selectedDate,
					7);
			Map<String, String> params = new HashMap<String, String>();
			params.put("date", timeString);
			new UserApi().saveInterests(new BusinessHandler(LuckyDaysActivity.this) {
				@Override
				public void onErrorReceived(ResultCode error) {
				}

				@Override
				public void onDataReceived(Object data) {
				}
			}, params, InfoSection.WEDDING_INFO);
		}
	}

	/**
	 * mSelectedIndex counts the header as position 0; offset is in pixels from the top of the
	 * list.
	 */
	private void scrollToPosition(int mSelectedIndex, int offset) {
		calendarPickerView.setSelectionFromTop(mSelectedIndex, offset);
	}

	/**
	 * Handles values posted on the "LuckyDays" channel. Only a Calendar moves the list, to its
	 * month index relative to today; other values are ignored.
	 */
	public DataObserver selectionListener = new DataObserver() {
		@Override
		public void onChanged(Object data) {
			if (data instanceof Calendar) {
				Calendar newValue = Calendar.class.cast(data);

				int selection = TimeHelper.getMonthIndex(TimeHelper.getToday(),
						newValue);
				calendarPickerView.setSelection(selection);
			}
		}
	};

	@Override
	protected void onDestroy() {
		// Removes the observer registered in setupDisplay, then resets the shared config model
		// with the key "jiri".
		NotifyCenter.get("LuckyDays").unregister(selectionListener);
		config.reset("jiri");
		super.onDestroy();
	}
}
