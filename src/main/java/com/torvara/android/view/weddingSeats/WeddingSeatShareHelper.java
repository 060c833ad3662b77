/*
 * Opens a share dialog for a wedding seat link. share logs an analytics event and does nothing
 * more when the URL is empty. Otherwise it caches the launcher icon as a bitmap, writes it once to
 * icon.png in the app root directory on a background thread, and opens ShareHelper's dialog with
 * SMS. The chosen channel is picked from the clicked view's tag, and each channel gets a title or
 * text built from the couple's names and the URL.
 */
package com.torvara.android.view.weddingSeats;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.torvara.android.BaseActivity;
import com.torvara.android.hoteljingxuan.R;

import java.io.File;
import java.io.FileOutputStream;

import unnamed.Analytics;
import unnamed.AppConfig;
import unnamed.DatabaseUpgrader;
import unnamed.ShareHelper;

public class WeddingSeatShareHelper {
	/**
	 * Decoded on the first share and then kept for all later calls.
	 */
	private static Bitmap shareIcon;

	public static void share(final BaseActivity activity,
			final String groomName, final String brideName, final String url) {
		Analytics.onEvent(activity.getApplicationContext(), "座位表",
				"Seating_Share", "分享");
		if (!TextUtils.isEmpty(url)) {
			// QQ Zone sharing passes this file path instead of a bitmap.
			final String iconFile = AppConfig.getRootDir() + File.separator
					+ "icon.png";
			if (shareIcon == null) {
				shareIcon = BitmapFactory.decodeResource(
						activity.getResources(), R.drawable.ic_launcher);
			}
			// The file is written only if it is missing, on a new thread so the dialog opens
			// without waiting for the write. Write errors are printed and otherwise ignored.
			if (!new File(iconFile).exists()) {
				new Thread() {
					@Override
					public void run() {
						try {
							FileOutputStream os = new FileOutputStream(new File(
									iconFile));
							shareIcon
									.compress(Bitmap.CompressFormat.PNG, 100,
											os);
							os.close();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}.start();
			}
			ShareHelper.getInstance().showShareDialogWithSms(activity,
					new ShareHelper.ItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							// String.valueOf turns a missing tag into "null", which matches no
							// case, so that tap does nothing.
							String tag = String.valueOf(view.getTag());
							// The title puts the bride first and the content puts the groom first.
							// With groom "A" and bride "B", the title is "B&A的婚宴座位表" and the
							// content starts "感谢您来参加A&B的婚宴".
							String title = brideName + "&" + groomName
									+ "的婚宴座位表";
							String content = String
									.format("感谢您来参加%s&%s的婚宴，这是婚礼座位表，点开看下您的座位吧",
											groomName, brideName);
							Analytics.onEvent(activity.getApplicationContext(),
									"座位表", "Seating_Share_Button", "分享");
							// Decoded on every tap, apart from the cached shareIcon; this is the
							// image handed to WeChat and Weibo.
							Bitmap bitmap = BitmapFactory.decodeResource(
									activity.getResources(),
									R.drawable.icon_weixin_share);
							switch (tag) {
							// WeChat, Weibo and QQ shares go ahead only when
							// DatabaseUpgrader.isNetworkAvailable() returns true; otherwise
							// the no-connection toast shows. SMS has no such check.
							case "weixin_friend":
								// 微信好友
								if (DatabaseUpgrader
										.isNetworkAvailable()) {
									ShareHelper.getInstance()
											.shareToWeChatWithImage(activity,
													bitmap, title, content,
													url, false);
								} else {
									activity.showToast(activity
											.getString(R.string.network_no_connect_text));
								}
								break;
							case "weixin_timeline":
								// 朋友圈
								if (DatabaseUpgrader
										.isNetworkAvailable()) {
									// Same call as the friend share, but the title is also used as
									// the description and the final flag is true.
									ShareHelper.getInstance()
											.shareToWeChatWithImage(activity,
													bitmap, title, title, url,
													true);
								} else {
									activity.showToast(activity
											.getString(R.string.network_no_connect_text));
								}
								break;
							case "message":
								// 短信
								Analytics.onEvent(activity, "座位表_分享",
										"Seating_Share_Message", "短信");
								// Empty recipient; the body is the content followed directly by
								// the URL, with no separator.
								ShareHelper.getInstance().sendSms(activity, "",
										content + url);
								break;
							case "weibo":
								// 微博
								if (DatabaseUpgrader
										.isNetworkAvailable()) {
									// The Weibo text is the content, then the app mention, then
									// the URL.
									ShareHelper.getInstance()
											.shareBitmapToWeiboDirect(
													activity,
													bitmap,
															content
																	+ ",通过@婚礼示例 APP就可以制作哦❤ "
																	+ url);
								} else {
									activity.showToast(activity
											.getString(R.string.network_no_connect_text));
								}
								break;
							case "qq_client":
								// qq空间
								if (DatabaseUpgrader
										.isNetworkAvailable()) {
									ShareHelper.getInstance()
											.shareLocalImageToQzone(
													activity,
													title,
													"感谢您参加我们的婚礼，点开看下您的座位吧~",
													url, iconFile);
								} else {
									activity.showToast(activity
											.getString(R.string.network_no_connect_text));
								}
								break;
							}
						}
					});
		}
	}
}
