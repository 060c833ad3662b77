/*
 * Builds the "about us" screen by inflating a layout, adding four info bars in code, and routing
 * their taps and the logo's to one click handler that picks a branch by view identity. The share
 * branch decodes the launcher icon once, writes it to a PNG file on a background thread when the
 * file is missing, and waits for that thread only for the one share target that needs a file path.
 * The version branch asks the server for release data and compares dotted version strings to
 * decide which update prompt to show. The logo bitmap is used by the UI thread, the writer thread
 * and onDestroy, and each touches it under a lock on the bitmap itself.
 */
package com.torvara.android.view.profile;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.torvara.android.BaseActivity;
import com.torvara.android.BaseFragment;
import com.torvara.android.hoteljingxuan.R;
import com.torvara.android.view.BaseWebViewActivity;
import com.torvara.android.view.FragmentContainerActivity;
import com.torvara.android.view.more.AppSettingFragment;
import com.torvara.android.widget.DxlInfoBar;
import com.torvara.android.widget.DxlTitleView;
import com.torvara.android.widget.LoadingDialogController;
import com.torvara.library.controller.BusinessHandler;

import java.io.File;
import java.io.FileOutputStream;

import unnamed.Analytics;
import unnamed.ApiClient;
import unnamed.AppConfig;
import unnamed.AppUpdater;
import unnamed.DatabaseUpgrader;
import unnamed.DensityUtil;
import unnamed.DialogUtils;
import unnamed.HomeApi;
import unnamed.Logger;
import unnamed.ModelRegistry;
import unnamed.NumberParser;
import unnamed.ResultCode;
import unnamed.ShareHelper;
import unnamed.UserSessionState;

public class AboutUsFragment extends BaseFragment implements View.OnClickListener {
    private LinearLayout container;
    private View rootView;
    private DxlInfoBar shareBar;
    private DxlInfoBar versionBar;
    private DxlInfoBar phoneBar;
    private DxlInfoBar disclaimerBar;
    private ImageView logoView;
    /**
     * Tap-gesture state for the logo: clickCount holds the position of the current tap in the run,
     * so the seventh tap sees 7, and both times are milliseconds from System.currentTimeMillis.
     */
    boolean isFirstClick = true;
    int clickCount = 1;
    long firstClickTime;
    long lastClickTime;
    /**
     * Decoded on the first share tap and kept for the fragment's life; it also serves as the
     * monitor that keeps the writer thread's compress and onDestroy's recycle from overlapping.
     */
    Bitmap logoBitmap = null;

    @Override
    public Object getAnalyticsScreenName() {
        return getPageName();
    }
    public String getPageName(){
    	return "AboutUsFragment";
    }
    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container,
                                  Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.about_us_layout, null);
        this.container = (LinearLayout)rootView.findViewById(R.id.layout_container);
        // Order matters: initBars creates the bars and looks up logoView, and bindClickListeners
        // would dereference null fields if it ran first.
        initBars();
        bindClickListeners();
        initTitleView();

        return rootView;
    }

    private void initBars() {
        // 44dp is converted to pixels and truncated by the cast, e.g. at density 3.0 the height is
        // 132 px.
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 44, getResources().getDisplayMetrics());

        // lp1 carries a 15dp top margin and is used by the first and fourth bars to start a new
        // group, while lp2 has none; each instance is shared by the bars given it, so changing one
        // bar's params changes its partner's too.
        LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height);
        lp1.topMargin = DensityUtil.dipToPx(getResources().getDisplayMetrics(), 15);
        LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height);

        shareBar = new DxlInfoBar(activity);
        shareBar.setTitleName("告诉朋友");
        shareBar.setTitleIcon(null);
        shareBar.setBackground(R.drawable.dxlinfobar_selector);
        shareBar.showTopline();
        shareBar.showDivider();
        shareBar.setLayoutParams(lp1);
        shareBar.hideLabelIcon();
        container.addView(shareBar);

        versionBar = new DxlInfoBar(activity);
        versionBar.setTitleName("检查新版本");
        versionBar.setTitleIcon(null);
        versionBar.setBackground(R.drawable.dxlinfobar_selector);
        versionBar.setLayoutParams(lp2);
        versionBar.hideLabelIcon();
        versionBar.showDivider();
        versionBar.setValueAppreance(R.style.text_16_999999);
        // Shows the same app version string that checkLatestVersion later compares against the
        // server's values.
        versionBar.setValueName("版本:" + DatabaseUpgrader.getAppVersion());
        container.addView(versionBar);

        phoneBar = new DxlInfoBar(activity);
        phoneBar.setTitleName("客服电话");
        phoneBar.setTitleIcon(null);
        phoneBar.setBackground(R.drawable.dxlinfobar_selector);
        phoneBar.showDivider();
        phoneBar.setLayoutParams(lp2);
        phoneBar.hideLabelIcon();
        phoneBar.showBottomLine();
        phoneBar.setValueAppreance(R.style.text_16_999999);
        // The same getter supplies the dialog item and the dial URI, so the label, menu and
        // dialled number stay in step.
        phoneBar.setValueName(NumberParser.getServicePhone());
        container.addView(phoneBar);

        disclaimerBar = new DxlInfoBar(activity);
        disclaimerBar.setTitleName("隐私与免责申明");
        disclaimerBar.setTitleIcon(null);
        disclaimerBar.setBackground(R.drawable.dxlinfobar_selector);
        disclaimerBar.showTopline();
        disclaimerBar.showBottomLine();
        disclaimerBar.showDivider();
        disclaimerBar.setLayoutParams(lp1);
        disclaimerBar.hideLabelIcon();
        container.addView(disclaimerBar);

        logoView = (ImageView)rootView.findViewById(R.id.company_logo);
    }

    private void bindClickListeners() {
        shareBar.setOnClickListener(this);
        versionBar.setOnClickListener(this);
        phoneBar.setOnClickListener(this);
        logoView.setOnClickListener(this);
        disclaimerBar.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view == shareBar) {
            Analytics.onEvent(activity, "更多-首页", "More_TellFriend", "告诉朋友");
            // The file name is fixed, so once a write succeeds later taps find the file and start
            // no thread.
            final String iconPath = AppConfig.getRootDir() + File.separator + "icon.png";
            if(logoBitmap == null){
            	logoBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);
            }
            Thread writer = null;
            // When the file already exists, writer stays null and the path-based share below skips
            // waiting.
            if(!new File(iconPath).exists()){
            	// A final local copy gives the thread a stable reference independent of the field.
            	final Bitmap bitmap = logoBitmap;
            	writer = new Thread(){
            		public void run() {
            			boolean written = false;
            			FileOutputStream os = null;
            			try{
            				os = new FileOutputStream(new File(iconPath));
            				// Holding the bitmap's lock while checking isRecycled and compressing
            				// means onDestroy either recycles before the check, giving written =
            				// false, or waits until compress finishes.
            				synchronized (bitmap) {
            					written = !bitmap.isRecycled() && bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
            				}
            			}catch (Exception e) {
							e.printStackTrace();
						}finally{
							if(os != null){
								try{
									os.close();
								}catch (Exception e) {
									// A failed close counts as a failed write, since the file may
									// be incomplete.
									written = false;
								}
							}
							if(!written){
								// Removing a partial file makes the exists check on the next tap
								// start a fresh writer instead of sharing a broken image.
								new File(iconPath).delete();
							}
						}
            		};
            	};
            	writer.start();
            }
            // Copied to a final local so the anonymous listener can capture it.
            final Thread iconWriter = writer;
            ShareHelper.getInstance().showShareDialogNoSms(activity, new ShareHelper.ItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                	// String.valueOf turns a null tag into "null", so an untagged item reaches the
                	// default branch rather than throwing.
                	switch (String.valueOf(itemView.getTag())) {
    				case "weixin_friend":{
    					Analytics.onEvent(activity, "告诉朋友", "More_TellFriend_weixinfriend", "微信好友");
    					// These targets receive the bitmap itself, not the file, so they need no
    					// wait for the writer; only the last argument, false here and true for the
    					// next target, differs.
    					ShareHelper.getInstance().shareToWeChatWithImage(activity, logoBitmap, "喜乐婚-结婚预订专家", "全球超大婚宴预订网站，新人必上的结婚平台，网罗天下结婚资讯，享受全网低价折扣", 
    							"http://m.weddingapp.example?utm_source=app&utm_medium=share", false);
    				}
    					break;
    				case "weixin_timeline":{
    					Analytics.onEvent(activity, "告诉朋友", "More_TellFriend_weixinfriends", "微信朋友圈");
                        ShareHelper.getInstance().shareToWeChatWithImage(activity, logoBitmap, "全球超大婚宴预订平台  结婚圈里的网红APP", "全球超大婚宴预订平台  结婚圈里的网红APP",
                                "http://m.weddingapp.example?utm_source=app&utm_medium=share", true);
                        }
                        break;
    				case "weibo":{
    					Analytics.onEvent(activity, "告诉朋友", "More_TellFriend_SinaWeibo", "新浪微博");
                        String content = "喜乐婚-结婚预订专家，全球超大婚宴预订网站，新人必上的结婚平台，网罗天下结婚资讯，享受全网低价折扣！ 婚礼首选@喜乐婚 结婚圈里的网红APP " + "http://m.weddingapp.example?utm_source=app&utm_medium=share";
                        ShareHelper.getInstance().shareBitmapToWeiboDirect(activity, logoBitmap, content);
                    }
    					break;
    				case "qq_client":{
                        if(iconWriter != null){
                            try{
                                // Blocks the UI thread until the icon file is written, because
                                // this target is given iconPath; if interrupted, sharing goes
                                // ahead with whatever is on disk.
                                iconWriter.join();
                            }catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                        ShareHelper.getInstance().shareLocalImageToQzone(activity, "喜乐婚-结婚预订专家", "全球超大婚宴预订网站，新人必上的结婚平台，网罗天下结婚资讯，享受全网低价折扣",
                                "http://m.weddingapp.example?utm_source=app&utm_medium=share", iconPath);
                    }
    					break;
    				default:{
                    // Every other tag, including the dialog's cancel, is logged as a cancel event.
                    Analytics.onEvent(activity, "告诉朋友", "More_TellFriend_Cancel", "取消");
                    }
                        break;
    				}
                }
            });
        } else if(view == versionBar) {
        	Analytics.onEvent(activity, "更多-首页", "More_UpdateEdition", "版本更新");
        	checkLatestVersion();
        } else if(view == phoneBar) {
        	Analytics.onEvent(activity, "关于我们", "AboutUs_Phone", "电话");
            // The menu has a single entry, the service number, shown with four text styles passed
            // as the last argument.
            DialogUtils.showMenuDialogWithStyles(activity, "", new String[]{NumberParser.getServicePhone()}, null
                    , new DialogUtils.OnMenuItemClickListener() {
                @Override
                public void onSelected(int position) {
                    // Position 0 is the only real item, so position 1 and any other value fall
                    // through to the cancel event.
                    switch (position) {
                        case 0:{
                            Analytics.onEvent(activity, "关于我们_电话号码", "AboutUs_Phone_MakePhone", "电话号码");
                            // ACTION_DIAL only opens a dialer with the number filled in; when no
                            // activity can handle it the tap does nothing.
                            if(DensityUtil.isIntentAvailable(activity, Intent.ACTION_DIAL)) {
                                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + NumberParser.getServicePhone()));
                                jumpActivity(intent);
                            }
                        }
                            break;
                        case 1:
                        default:{
                            Analytics.onEvent(activity, "关于我们_电话号码", "AboutUs_Phone_Cancel", "取消");
                        }

                            break;
                    }
                }
            }, new int[]{R.style.text_16_e83123, R.style.text_18_666666, R.style.text_18_666666, R.style.text_16_ffffff});
        } else if(view == logoView) {
            long curTime = System.currentTimeMillis();
            // 间隔超过1秒不算
            if(curTime - lastClickTime > 1000) {
                clickCount = 1;
                isFirstClick = true;
            }

            // 第一次点击，记录第一次点击时间
            if(isFirstClick) {
                firstClickTime = curTime;
                isFirstClick = false;
            }
            // 记录最后一次点击时间
            lastClickTime = curTime;

            // 已累计点击七次
            if(clickCount == 7) {
                // 两秒内完成七次点击
                if((curTime - firstClickTime) < 2000) {
                    // Flips a global static flag; initTitleView reads it only when the content
                    // view is created, so the title's debug button changes only after the screen
                    // is rebuilt.
                    AppConfig.debugMode = !AppConfig.debugMode;
                    showToast(AppConfig.debugMode ? "调试模式开启" : "调试模式已关闭");
                }
                // The run restarts after every seventh tap, whether or not it finished within the
                // time limit, e.g. taps at 0, 300, ..., 1800 ms toggle, but a seventh tap at 2100
                // ms only resets.
                clickCount = 1;
                isFirstClick = true;
            }else {
                clickCount++;
            }
        } else if(view == disclaimerBar) {
            Analytics.onEvent(activity, "关于我们", "AboutUs_Disclaimer", "免责申明");
            Intent intent = new Intent(activity, BaseWebViewActivity.class);
            // The web view activity receives the page, its title and a flag to hide the title's
            // right icon through these extras.
            intent.putExtra("url", "http://script.weddingapp.example/phone/web/statement.html");
            intent.putExtra("title", "隐私与免责申明");
            intent.putExtra("titleRightIconShow", false);
            jumpActivity(intent);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void checkLatestVersion(){
        try {
            // The loading dialog controller is registered as the request's start listener; an
            // exception thrown while building or sending the request is caught below, while a
            // failed response arrives in onErrorReceived.
            new HomeApi(new ApiClient.RequestOptions().withStartListener(new LoadingDialogController(activity)).build()).getNewVersion(new BusinessHandler(this) {

                @Override
                public void onDataReceived(Object data) {
                    Logger.debug("*****************checkLatestVersion*********************");
                    AboutUsFragment.this.dismissProgress();
                    // The update prompt is shown only when download URL and new version are both
                    // non-empty. They are passed to downloadApk below, and otherwise the method
                    // returns quietly.
                    final UserSessionState userSession = (UserSessionState) ModelRegistry.getByKey("51");
                    if (userSession.getDownloadUrl() == null || userSession.getDownloadUrl().equals("")
                            || userSession.getNewVersion() == null || userSession.getNewVersion().equals(""))
                        return;
                    View.OnClickListener listener = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Runs only when the user confirms in the dialog, and casts the host
                            // activity to BaseActivity.
                            AppUpdater.downloadApk((BaseActivity) AboutUsFragment.this.getActivity(),
                                    userSession.getDownloadUrl(), userSession.getNewVersion());
                        }
                    };

                    // The first comparison wins. A version below getLowestVersion() opens the dialog with
                    // true, and only otherwise is getNewVersion() checked to open it with false. If
                    // neither applies, the user is told the app is current.
                    if (compareVersion(DatabaseUpgrader.getAppVersion(), userSession.getLowestVersion()) < 0) {
                        AppUpdater.showConfirmFragment(userSession.getNewVersion(), userSession.getVersionContent(),
                                true, null, listener, AboutUsFragment.this.getChildFragmentManager(),
                                getClass().getSimpleName());
                    } else if (compareVersion(DatabaseUpgrader.getAppVersion(), userSession.getNewVersion()) < 0) {
                        AppUpdater.showConfirmFragment(userSession.getNewVersion(), userSession.getVersionContent(),
                                false, null, listener, AboutUsFragment.this.getChildFragmentManager(),
                                getClass().getSimpleName());
                    } else {
                        // Reached when the app version is at or above both server versions.
                        AboutUsFragment.this.showToast(R.string.update_describe);
                    }

                }

                @Override
                public void onErrorReceived(ResultCode error) {
                    // Failures show a generic retry message and no update dialog is opened.
                    AboutUsFragment.this.showToast("检查更新失败，请稍后重试");
                }

            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Compares dot-separated versions segment by segment, padding the shorter one with "0", and
     * returns the first nonzero result; both arguments must be non-null, as split would throw.
     * Numeric segments compare as numbers, so "1.10" against "1.9" gives 1 where plain string
     * order would give a negative, and "2.0" against "2" gives 0 because of the padding.
     */
    private static int compareVersion(String a, String b) {
        String[] pa = a.split("\\.");
        String[] pb = b.split("\\.");
        for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
            String sa = i < pa.length ? pa[i] : "0";
            String sb = i < pb.length ? pb[i] : "0";
            int c;
            try {
                // Segments are trimmed first, so "1. 2" parses the same as "1.2".
                long x = Long.parseLong(sa.trim());
                long y = Long.parseLong(sb.trim());
                c = x < y ? -1 : (x == y ? 0 : 1);
            } catch (NumberFormatException e) {
                // If either segment is not a number, plain string order is used, e.g. "3a" against
                // "3" is positive; this result can be any int, so callers test only its sign.
                c = sa.compareTo(sb);
            }
            if (c != 0) {
                return c;
            }
        }
        return 0;
    }

    // 初始化titleView
    private void initTitleView() {
        DxlTitleView view = (DxlTitleView) rootView.findViewById(R.id.titleView);
        // The debug button and its listener are added only when the flag is on as the view is
        // built.
        if(AppConfig.debugMode) {
            view.showRightButton(true);
            view.setRightBtnText("调试模式");

            view.setOnTitleClickListener(new DxlTitleView.OnTitleClickListener() {
                @Override
                public void onRightClick2() {

                }

                @Override
                public boolean onLeftClick() {
                    return false;
                }

                @Override
                public void onRightClick1() {
                    // The settings fragment is handed over through the container activity's static
                    // field just before that activity is started.
                    FragmentContainerActivity.contentFragment = new AppSettingFragment();
                    jumpActivity(FragmentContainerActivity.class);
                }
            });
        }
    }
    @Override
    public void onDestroy() {
    	super.onDestroy();
    	// Recycling under the same lock as the writer thread keeps it from freeing the bitmap in
    	// the middle of compress.
    	if(logoBitmap !=null){
    		synchronized (logoBitmap) {
    			logoBitmap.recycle();
    		}
    	}
    }
}
