/*
 * Builds the settings screen in code: four info bars for notifications, cache clearing, password
 * change and about, plus a logout row shown only to logged-in users, all appended to one vertical
 * container from the inflated layout. One click handler dispatches by comparing the clicked view
 * to the stored bar fields. Depending on the row, it swaps the fragment that
 * FragmentContainerActivity will host, opens ForgetPswActivity, or shows a confirmation dialog.
 * Logging out goes through LoginSessionManager, which reports back to the handler field. Cache
 * clearing runs on a worker thread and returns to the UI thread to close the progress display.
 */
package com.torvara.android.view.profile;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvara.android.BaseFragment;
import com.torvara.android.hoteljingxuan.R;
import com.torvara.android.model.more.StatModel;
import com.torvara.android.view.FragmentContainerActivity;
import com.torvara.android.view.GotoHomeActivity;
import com.torvara.android.widget.DxlInfoBar;
import com.torvara.library.controller.PathConfig;

import java.io.File;

import unnamed.AppChannel;
import unnamed.AppConfig;
import unnamed.AssetReader;
import unnamed.Analytics;
import unnamed.DatabaseManager;
import unnamed.DensityUtil;
import unnamed.LoginManager;
import unnamed.LoginSessionManager;
import unnamed.LoginStatusListener;
import unnamed.ObserverHub;
import unnamed.PageId;

/**
 * 设置界面：消息通知、清理缓存、修改密码、关于、退出登录
 */
public class SettingFragment extends BaseFragment implements View.OnClickListener{

	/** View区 */
	private LinearLayout layoutContainer;// 根
	/**
	 * Each bar is kept in a field so onClick can tell which row was tapped by reference
	 * comparison.
	 */
	private DxlInfoBar messageBar;// 消息通知
	private DxlInfoBar cacheBar;// 清理缓存
	private DxlInfoBar passwordBar;// 修改密码
	private DxlInfoBar aboutBar;// 关于我们
	/**
	 * Created and given a listener in every case, but attached to the container only when a user
	 * is logged in at view creation.
	 */
	private TextView logoutButton;// 退出登录

	@Override
	public Object getAnalyticsScreenName() {
		// Analytics identifies this screen by a StatModel built from a page id rather than by a
		// plain name string.
		return new StatModel(PageId.P_My_Setting);
	}

	@Override
	public View createContentView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// layoutContainer must be found before buildViews, which appends every row to it.
		// buildViews must run before bindListeners, which reads the bar fields it fills.
		View view = inflater.inflate(R.layout.setting_layout,null);
		layoutContainer = (LinearLayout) view.findViewById(R.id.layout_container);
		buildViews();
		bindListeners();

		return view;
	}

	/**
	 * 创建元素
	 */
	private void buildViews() {
		// Row height is 44 dp converted to pixels, e.g. 88 px at density 2.0. The same value backs
		// both parameter sets below.
		int specialLineHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 44, getResources().getDisplayMetrics());
		LinearLayout.LayoutParams specialLineParms = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, specialLineHeight);
		// Adds a 15 dp gap above the row. This one instance is shared by the message, cache and
		// about bars, so changing it moves all three.
		specialLineParms.topMargin = DensityUtil.dipToPx(getResources().getDisplayMetrics(), 15);

		// No top margin: used by the password bar, which sits directly under the cache bar, and by
		// the logout text.
		LinearLayout.LayoutParams lineHeightParms = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, specialLineHeight);

		// 消息通知
		messageBar = new DxlInfoBar(activity);
		messageBar.setTitleName("消息通知");
		messageBar.setTitleIcon(null);
		messageBar.setBackground(R.drawable.dxlinfobar_selector);
		messageBar.showTopline();
		messageBar.showDivider();
		messageBar.setLayoutParams(specialLineParms);
		messageBar.hideLabelIcon();

		// 清理缓存
		cacheBar = new DxlInfoBar(activity);
		cacheBar.setTitleName("清理缓存");
		cacheBar.setTitleIcon(null);
		cacheBar.setBackground(R.drawable.dxlinfobar_selector);
		cacheBar.showTopline();
		cacheBar.showDivider();
		cacheBar.setLayoutParams(specialLineParms);
		cacheBar.hideLabelIcon();

		layoutContainer.addView(messageBar);
		layoutContainer.addView(cacheBar);

		// 修改密码
		passwordBar = new DxlInfoBar(activity);
		passwordBar.setTitleName("修改密码");
		passwordBar.setTitleIcon(null);
		passwordBar.setBackground(R.drawable.dxlinfobar_selector);
		passwordBar.showBottomLine();
		passwordBar.setLayoutParams(lineHeightParms);
		passwordBar.hideLabelIcon();
		layoutContainer.addView(passwordBar);

		// 关于我们
		aboutBar = new DxlInfoBar(activity);
		aboutBar.setTitleName("关于示例应用");
		aboutBar.setTitleIcon(null);
		aboutBar.setBackground(R.drawable.dxlinfobar_selector);
		aboutBar.showTopline();
		aboutBar.showBottomLine();
		aboutBar.hideLabelIcon();
		aboutBar.setLayoutParams(specialLineParms);

		layoutContainer.addView(aboutBar);

		// A one-pixel-high line with a 15 dp top margin separates the logout row from the bars
		// above. divider2 below it has no margin.
		LinearLayout.LayoutParams split =new  LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);
		split.topMargin = DensityUtil.dipToPx(getResources().getDisplayMetrics(), 15);
		// 分隔线
		View divider = new View(activity);
		divider.setBackgroundColor(activity.getResources().getColor(R.color.ui_bg_divider));
		divider.setLayoutParams(split);

		// 退出登录
		logoutButton = new TextView(activity);
		logoutButton.setGravity(Gravity.CENTER);
		logoutButton.setTextAppearance(activity, R.style.text_16_333333);
		logoutButton.setLayoutParams(lineHeightParms);
		logoutButton.setText("退出当前帐号");
		logoutButton.setBackgroundResource(R.drawable.dxlinfobar_selector);

		View divider2 = new View(activity);
		LinearLayout.LayoutParams split2 =new  LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);
		divider2.setBackgroundColor(activity.getResources().getColor(R.color.ui_bg_divider));
		divider2.setLayoutParams(split2);

		// Login state is read once while building. The logout row and both dividers are not added
		// or removed later if the state changes while this view lives.
		if (LoginManager.isLoggedIn()) {
			layoutContainer.addView(divider);
			layoutContainer.addView(logoutButton);
			layoutContainer.addView(divider2);

		}
	}

	/**
	 * 绑定监听器
	 */
	private void bindListeners() {
		// logoutButton gets a listener even when it was never added to the container; an
		// unattached view receives no clicks.
		messageBar.setOnClickListener(this);
		cacheBar.setOnClickListener(this);
		passwordBar.setOnClickListener(this);
		aboutBar.setOnClickListener(this);
		logoutButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v == messageBar) {// 消息通知
			// The static contentFragment must be assigned before launching, because
			// FragmentContainerActivity reads it to decide what to host. The about row uses the
			// same pattern.
			FragmentContainerActivity.contentFragment = new SettingPushFragment();
			jumpActivity(FragmentContainerActivity.class);
		}else if (v == cacheBar) {// 清理缓存
			Analytics.onEvent(getActivity(),"我的_设置", "My_Setting_Clear","清缓存");
			showClearCacheDialog();
		}else if (v == passwordBar) {// 修改密码
			Analytics.onEvent(getActivity(), "我的_设置", "My_Setting_Passward", "修改密码");
			// Opens ForgetPswActivity with an empty Bundle of extras.
			Intent forgetPsw = new Intent(activity, ForgetPswActivity.class);
			Bundle bundle = new Bundle();
			forgetPsw.putExtras(bundle);
			jumpActivity(forgetPsw);
		}else if (v == aboutBar) {// 关于我们
			Analytics.onEvent(activity, "我的_设置", "My_Setting_About", "关于");
			FragmentContainerActivity.contentFragment = new AboutUsFragment();
			jumpActivity(FragmentContainerActivity.class);
		} else if (v == logoutButton) {// 注销
			Analytics.onEvent(getActivity(), "我的_设置", "My_Setting_Exit", "退出");
			AlertDialog dialog = new AlertDialog.Builder(getContext())
					.setMessage("退出后您将无法第一时间了解最新的婚讯信息,是否要退出?")
					.setNegativeButton("放弃",new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							Analytics.onEvent(getActivity(),"退出当前账号", "Settings_Logout_Cancel","不，谢谢");
						}
					})
					.setPositiveButton("确定退出", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							Analytics.onEvent(getActivity(),"退出当前账号", "Settings_Logout_OK","是的");
							showLoadingMessage("正在退出...");
							LoginSessionManager loginManager = new LoginSessionManager(activity);
							// logout reports back through the handler field. Its what == 0 message
							// drives the rest of the sign-out flow.
							loginManager.logout(handler);
						}
					})
					.create();
			// The dialog's message view and buttons exist only after show(), so the styling lines
			// must follow it.
			dialog.show();

			((TextView)dialog.findViewById(android.R.id.message)).setLineSpacing(DensityUtil.dipToPxFloat(getContext(),7), 1);
			dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
		}
	}

	/**
	 * 处理退出登录的结果
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Only what == 0 is acted on; every other code falls to default and does nothing.
			switch (msg.what) {
			case 0:
				dismissProgress();
				// Observers registered under "exit_home_tab" are notified with a null payload
				// before the login call.
				ObserverHub.getInstance("exit_home_tab").notifyObservers(null);

				// Taken before finishActivity below, so the listener builds its Intent from this
				// context instead of calling getActivity later.
				final Context context = getActivity();
				LoginManager.login(activity, new LoginStatusListener() {
					@Override
					public void onResult(boolean success) {
						Intent intent = new Intent(context, GotoHomeActivity.class);
						jumpActivity(intent);
					}

					@Override
					public void onFailure() {

					}
				}, false, AppChannel.APP_JDJX);

				// Runs right after LoginManager.login returns, without waiting for its listener to
				// report.
				finishActivity();
				break;

			default:
				break;
			}
		}
	};

	/**
	 * Asks for confirmation, then clears the database cache and up to three directory trees off
	 * the UI thread.
	 */
	private void showClearCacheDialog(){
		AlertDialog dialog = new AlertDialog.Builder(getContext())
				.setTitle("清理缓存\n\n")
				.setMessage("根据缓存文件大小，清理时间可能从几秒到几分钟不等，请稍做等待喔。")
				.setNegativeButton("取消",null)
				.setPositiveButton("确定",new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						showLoadingMessage("缓存清理中");
						// Deletion can take from seconds to minutes, as the dialog text warns, so
						// it runs on a new plain thread.
						new Thread(new Runnable() {
							@Override
							public void run() {
								DatabaseManager.getInstance().clearCache();
								// 删除各缓存目录
								AssetReader.deleteDirectory(AppConfig.getRootDir());
								// getExternalCacheDir returns null when shared storage is
								// unavailable, in which case that directory is skipped.
								File ext = activity.getExternalCacheDir();
								if (ext != null) {
									AssetReader.deleteDirectory(ext.getPath());
								}
								AssetReader.deleteDirectory( PathConfig.getHttpCacheDir());
								// Dismissing progress and showing a toast touch views, so they are
								// posted back to the UI thread.
								activity.runOnUiThread(new Runnable() {
									@Override
									public void run() {
										dismissProgress();
										showToast("清理完成");
									}
								});
							}
						}).start();
					}
				})
				.create();
		dialog.show();
		// Styling follows show() for the same reason as in the logout dialog. R.id.alertTitle is
		// the support AlertDialog's title view.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
		//自定义对话框字大小、颜色、行距等
		((TextView)dialog.findViewById(android.R.id.message)).setTextSize(14);
		((TextView)dialog.findViewById(android.R.id.message)).setTextColor(getResources().getColor(R.color.lighter_gray));
		((TextView)dialog.findViewById(android.R.id.message)).setLineSpacing(DensityUtil.dipToPxFloat(getContext(),7), 1);
		((TextView)dialog.findViewById(R.id.alertTitle)).setTextSize(16);
	}
}
