/*
 * Base for the app's activities: it wraps every subclass layout in one BaseView container, keeps
 * the activity in the application's shared queue from creation to destruction, and reports page
 * lifecycle events to Analytics unless a subclass turns that off. onCreate sets up the container,
 * inflater and image options first, then calls the subclass's initView and
 * initAnalyticsScreenName, in that order. Back presses go first to the container, then to the
 * fragment back stack, and only then close the activity. Progress dialogs are tracked by key in a
 * map, and request tasks registered from other threads are cancelled in onDestroy under a lock on
 * their list.
 */
package com.torvara.android;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.graphics.Bitmap.Config;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Process;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import com.torvara.android.hoteljingxuan.R;
import com.torvara.android.model.DxlViewModel;
import com.torvara.android.model.more.StatModel;
import com.torvara.android.view.BaseView;
import com.torvara.android.widget.ProgressDialogFragment;
import com.torvara.android.widget.swipebacklayout.SwipeBackActivity;
import com.torvara.library.PageController;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.sso.UMSsoHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import unnamed.Analytics;
import unnamed.AppDialogs;
import unnamed.CacheBean;
import unnamed.DatabaseManager;
import unnamed.DensityUtil;
import unnamed.Logger;
import unnamed.ModelRegistry;
import unnamed.SenderTask;
import unnamed.ViewControllerRegistry;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public abstract class BaseActivity extends SwipeBackActivity implements
        PageController {

    /**
     * Root container set as the real content view; every setContentView overload adds into it
     * rather than replacing it.
     */
    private BaseView mBaseView;

    private LayoutInflater mLayoutInflater;

    private LayoutParams mLayoutParams;

    private UMSocialService mController;

    private StatModel mStatModel;

    /**
     * Open progress dialogs by caller-chosen key; showProgress adds entries, while dismissProgress
     * and the dialog's cancel callback remove them.
     */
    private HashMap<String, ProgressDialogFragment> mProgressMap;

    /**
     * Tasks registered through addSenderTask, possibly from request threads, so every access locks
     * on this list; onDestroy cancels them.
     */
    private ArrayList<SenderTask> senderTasks;

    /**
     * Image options shared by subclasses: the same placeholder drawable for loading, empty URI and
     * failure, disk caching on, and RGB_565 bitmaps, which use 2 bytes per pixel instead of 4 for
     * ARGB_8888.
     */
    protected DisplayImageOptions options;

    /**
     * Cleared only by shutdownDefaultStatAnalytics; read in onCreate and in each lifecycle hook.
     */
    private boolean bNeedStatAnalytics = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is added, so this comes ahead of
        // super.onCreate and the container setup.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Hardware acceleration is a window flag available from API 11; older devices skip it.
        if (Build.VERSION.SDK_INT >= 11)
            getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                    WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        super.onCreate(savedInstanceState);
        setTheme(R.style.SwipeBackTheme);
        mLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        mBaseView = new BaseView(getApplicationContext());
        // Calls the superclass version directly because this class's own overload would try to add
        // mBaseView into itself.
        super.setContentView(mBaseView, mLayoutParams);
        // Registered here and removed in onDestroy; the queue is created in
        // BaseApplication.onCreate, so it exists before any activity starts.
        BaseApplication.getInstance2().getActivityStack()
                .offer(this);
        mLayoutInflater = LayoutInflater.from(this);
        senderTasks = new ArrayList<SenderTask>();
        mProgressMap = new HashMap<String, ProgressDialogFragment>();
        options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.image_load_m)
                .showImageForEmptyUri(R.drawable.image_load_m)
                .showImageOnFail(R.drawable.image_load_m)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT).cacheOnDisk(true)
                .bitmapConfig(Config.RGB_565).build();
        // The container, inflater, params, task list and progress map are all set up before this,
        // so subclasses may call setContentView, showProgress or addSenderTask from initView.
        initView(savedInstanceState);
        String screenName = "";
        // The subclass returns either a StatModel or a String; a String such as "Home" becomes new
        // StatModel("Home") with screen name "Home".
        Object objScreenName = initAnalyticsScreenName();
        if (objScreenName instanceof StatModel) {
            mStatModel = (StatModel) objScreenName;
            if (mStatModel.analysisEnum != null){
            	screenName = mStatModel.analysisEnum.name();
            }
        } else if (objScreenName instanceof String) {
            screenName = (String) objScreenName;
            mStatModel = new StatModel(screenName);
        }

        // Any other return type, null, an empty string, or a StatModel whose analysisEnum is null
        // leaves screenName empty and fails creation with this exception, logged under the tag
        // BaseFragment.
        if (objScreenName == null
                || TextUtils.isEmpty(screenName)) {
            Logger.log("BaseFragment",
                    "AnalyticsScreenName must be initialized! ");
            throw new NullPointerException(
                    "AnalyticsScreenName must be initialized! ");
        }

        // The flag is read after initView and initAnalyticsScreenName, so
        // shutdownDefaultStatAnalytics suppresses the page-appear event only if called from one of
        // them; in that case MobclickAgent's automatic activity duration tracking is turned off
        // instead.
        if (bNeedStatAnalytics) {
            Analytics.onPageAppear(this, mStatModel);
        } else {
            MobclickAgent.openActivityDurationTrack(false);
        }
    }

    @Override
    public void setContentView(int layoutResID) {
        // Inflated with a null parent, so the layout root's own layout params are dropped and
        // mLayoutParams, match parent in both directions, is used.
        mBaseView.addChildView(mLayoutInflater.inflate(layoutResID, null),
                mLayoutParams);
    }

    @Override
    public void setContentView(View view) {
        mBaseView.addChildView(view, mLayoutParams);
    }

    @Override
    public void setContentView(View view, LayoutParams params) {
        mBaseView.addChildView(view, params);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean bReturnValue = true;
        switch (keyCode) {
            // Back is always consumed: the container goes back first if it holds more than one
            // child, then the fragment back stack pops one entry, and only with neither left are
            // all progress dialogs dismissed and the activity finished.
            case KeyEvent.KEYCODE_BACK:
                getWindow().getDecorView().clearAnimation();
                hideInputMethodWindows();
                if (!mBaseView.hasMultiChild()) {
                    if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
                        dismissProgress();
                        finishActivity();
                    } else {
                        getSupportFragmentManager().popBackStackImmediate();
                    }
                } else {
                    mBaseView.goBack();
                }
                break;

            default:
                // Other keys keep the platform behaviour and its return value.
                bReturnValue = super.onKeyDown(keyCode, event);
                break;
        }
        return bReturnValue;
    }

    @Override
    public void hideInputMethodWindows(Object... objects) {
        InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        for (Object obj : objects) {
            if (obj != null) {
                im.hideSoftInputFromWindow(((View) obj).getWindowToken(), 0);
            }
        }
    }

    protected void hideInputMethodWindows() {
        // Uses the root container's window token, so the keyboard is hidden whichever child has
        // focus; any failure is printed and ignored.
        try {
            InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            im.hideSoftInputFromWindow(mBaseView.getWindowToken(), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onStart() {
        super.onStart();
        // Each lifecycle hook forwards the StatModel built in onCreate, checking the flag on every
        // call.
        if (bNeedStatAnalytics) {
            Analytics.onPageStartCompat(this, mStatModel);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (bNeedStatAnalytics) {
            Analytics.onResumePage(this, mStatModel);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (bNeedStatAnalytics) {
            Analytics.onMainPause(this, mStatModel);
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
            Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only after setController has supplied a social service: the result is handed to the SSO
        // handler registered for this request code, if any, so login flows launched through it can
        // complete.
        if (mController != null) {
            UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(
                    requestCode);
            if (ssoHandler != null) {
                ssoHandler.authorizeCallBack(requestCode, resultCode, data);
            }
        }

    }

    public UMSocialService getController() {
        return mController;
    }

    public void setController(UMSocialService mController) {
        this.mController = mController;
    }

    @Override
    protected void onDestroy() {
        BaseApplication.getInstance2().getActivityStack()
                .remove(this);
        // Holds the same lock as addSenderTask, so a request thread cannot add to the list while
        // it is being emptied; null entries are skipped and stay in the list.
        synchronized (senderTasks) { // request threads add their tasks (ApiClient)
            Iterator<SenderTask> iterator = senderTasks.iterator();
            while (iterator.hasNext()) {
                SenderTask task = iterator.next();
                if (task != null) {
                    task.cancel();
                    iterator.remove();
                }
            }
        }
        // ImageLoader is a process-wide singleton, so this empties the memory cache for every
        // screen, not only this one.
        ImageLoader.getInstance().clearMemoryCache();
        super.onDestroy();
    }

    @Override
    public void finishActivity() {
        // Clears this screen's cache bean with an empty state value before finishing.
        cleanCacheBean("", "");
        finish();
        // Must follow finish() to replace the exit animation with a slide to the right;
        // jumpActivityForResult uses the mirrored pair.
        overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
    }

    @Override
    public void removeTopFragment() {
        if (getSupportFragmentManager().getBackStackEntryCount() != 0)
            getSupportFragmentManager().popBackStackImmediate();
    }

    public void removeAllTopFragment() {
        // The count is read once, so exactly that many entries are popped; for example 3 entries
        // give 3 synchronous pops and leave none.
        int iCount = getSupportFragmentManager().getBackStackEntryCount();
        for (int i = 0; i < iCount; i++) {
            getSupportFragmentManager().popBackStackImmediate();
        }
    }

    @Override
    public void removeAllChildView() {
        if (mBaseView != null)
            mBaseView.removeAllChild();
    }

    public int getChildViewCount() {
        return mBaseView != null ? mBaseView.getChildCount() : 0;
    }

    /**
     * Called from onCreate after the root container exists; subclasses set their layout here.
     */
    public abstract void initView(Bundle savedInstanceState);

    /**
     * Must return a StatModel or a non-empty String, or onCreate throws.
     */
    public abstract Object initAnalyticsScreenName();

    @Override
    public void jumpActivity(Intent intent) {
        // A request code of -1 is negative, so Android delivers no result to onActivityResult.
        jumpActivityForResult(intent, -1);
    }

    @Override
    public void jumpActivityForResult(Intent intent, int requestCode) {
        startActivityForResult(intent, requestCode);
        overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
    }

    @Override
    public void jumpActivity(Class<?> activityClass) {
        jumpActivityForResult(activityClass, -1);
    }

    @Override
    public void jumpActivityForResult(Class<?> activityClass, int requestCode) {
        // Builds an explicit Intent on the application context.
        jumpActivityForResult(
                new Intent(getApplicationContext(), activityClass), requestCode);
    }

    public void cleanCacheBean(String stateKey, String stateValue) {
        // Looks up configuration by this object's runtime class name, so each subclass has its own
        // entry.
        DxlViewModel dxlViewModel = ViewControllerRegistry
                .getInstance().getViewModel(getClass().getName());
        if (dxlViewModel == null) {
            Logger.print("cachebean 配置未找到");
            return;
        }
        // An entry without a cache bean name, or a name ModelRegistry does not resolve, leaves
        // nothing to clean; otherwise the bean is cleaned with stateValue.
        if (!TextUtils.isEmpty(dxlViewModel.getCacheBeanName())) {
            CacheBean cacheBean = ModelRegistry
                    .findByClassName(dxlViewModel.getCacheBeanName());
            if (cacheBean != null) {
                cacheBean.clean(stateValue);
                Logger.print("--cleanCacheBean---"
                        + dxlViewModel.getCacheBeanName());
            }
        }
    }

    public void showExcutePopbox(String info,
            OnClickListener leftBtnOnClickListener,
            OnClickListener rightBtnOnClickListener) {
        // Default dialog: empty title, left button 取消 and right button 确定, cancellable by touch.
        showExcutePopbox("", info, "取消", "确定", leftBtnOnClickListener,
                rightBtnOnClickListener, true);
    }

    @Override
    public void showExcutePopbox(String title, String info,
            String leftBtnName, String rightBtnName,
            OnClickListener leftBtnOnClickListener,
            OnClickListener rightBtnOnClickListener) {
        showExcutePopbox(title, info, leftBtnName, rightBtnName,
                leftBtnOnClickListener, rightBtnOnClickListener, true);
    }

    /**
     * @param touchable 是否能触屏取消
     */
    public void showExcutePopbox(String title, String info,
                                 String leftBtnName, String rightBtnName,
                                 OnClickListener leftBtnOnClickListener,
                                 OnClickListener rightBtnOnClickListener, boolean touchable) {
        AppDialogs.getInstance().showTwoButtonDialog(this, title, info,
                leftBtnName, rightBtnName, leftBtnOnClickListener,
                rightBtnOnClickListener, touchable);
    }


    public void showExcutePopbox(String title, String info,
                                 int gravity,
                                 String leftBtnName, String rightBtnName,
                                 OnClickListener leftBtnOnClickListener,
                                 OnClickListener rightBtnOnClickListener, boolean canceledOnTouchOutside) {
        // Always shows two buttons; the longer overload takes isSingleBtn.
        showExcutePopbox(title, info, gravity, leftBtnName, rightBtnName, leftBtnOnClickListener, rightBtnOnClickListener,
                false, canceledOnTouchOutside);
    }

    public void showExcutePopbox(String title, String info,
                                 int gravity,
                                 String leftBtnName, String rightBtnName,
                                 OnClickListener leftBtnOnClickListener,
                                 OnClickListener rightBtnOnClickListener,
                                 boolean isSingleBtn,
                                 boolean canceledOnTouchOutside) {
        AppDialogs.getInstance().showGravityDialog(this, title, info,
                gravity, leftBtnName, rightBtnName,
                leftBtnOnClickListener, rightBtnOnClickListener,
                isSingleBtn, canceledOnTouchOutside);
    }

    @Override
    public void showProgress(final String key, String msg,
                             boolean progressCancelable,
                             final OnCancelListener progressCancelListener) {
        // There is at most one dialog per key, and a repeat call with a key already shown is
        // ignored, message included. All dialogs share one fragment tag, so dismissProgress relies
        // on the map, not the tag. A dialog the user cancels frees its key and tells the caller.
        if (!mProgressMap.containsKey(key)) {
            ProgressDialogFragment pdf = new ProgressDialogFragment();
            pdf.setMessage(msg);
            pdf.setCancelable(progressCancelable);
            pdf.setCancelListener(new OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    mProgressMap.remove(key);
                    if (progressCancelListener != null) {
                        progressCancelListener.onCancel(dialog);
                    }
                }
            });
            FragmentTransaction ft = getSupportFragmentManager()
                    .beginTransaction();
            ft.add(pdf, "loadingDialogFragment");
            // Allows the commit after the state is saved instead of throwing, so the dialog may be
            // lost if the activity is restored.
            ft.commitAllowingStateLoss();
            // Stored after the commit; the cancel callback above removes it again by key.
            mProgressMap.put(key, pdf);
        }
    }

    /**
     * Both key-less overloads use the empty key, so they share one slot: while a dialog from
     * either is shown, another call is ignored until that dialog is dismissed or cancelled.
     */
    public void showProgress(String msg, boolean progressCancelable,
            OnCancelListener progressCancelListener) {
        showProgress("", msg, progressCancelable, progressCancelListener);
    }

    public void showProgress(String msg) {
        showProgress("", msg, true, null);
    }

    @Override
    public void showToast(int resId) {
        showToast(getResources().getString(resId), Gravity.CENTER);
    }

    @Override
    public void showToast(String strInfo) {
        showToast(strInfo, Gravity.CENTER);
    }

    public void showToast(String strInfo, int gravity) {
        Toast toast = Toast.makeText(this, strInfo, 1000);
        TextView tv = new TextView(this);
        // Padding is 20dp left and right and 30dp top and bottom.
        int verticalPadding = DensityUtil.dpToPx(this.getResources().getDisplayMetrics(), 30f);
        int horizontalPadding = DensityUtil.dpToPx(this.getResources().getDisplayMetrics(), 20f);
        tv.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);
        tv.setText(strInfo);
        tv.setTextColor(Color.WHITE);
        tv.setBackgroundResource(R.drawable.toast_shape_bg_black);
        // Adds 8dp of extra spacing between lines while keeping the current multiplier.
        tv.setLineSpacing(DensityUtil.dpToPx(this.getResources().getDisplayMetrics(), 8f), tv.getLineSpacingMultiplier());
        tv.setGravity(gravity);
        toast.setView(tv);
        toast.setGravity(gravity, 0, 0);
        toast.show();
        // Hides the toast after 1000 ms. new Handler() binds to the calling thread's Looper, so
        // this must run on a thread that has one, such as the UI thread.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                toast.cancel();
            }
        }, 1000);
    }

    public void showCommonToast(String strInfo) {
        Toast toast = Toast.makeText(this, strInfo, 1000);
        View toastRoot = LayoutInflater.from(this).inflate(
                R.layout.toast_common_layout, null);
        ((TextView) toastRoot.findViewById(R.id.msg)).setText(strInfo);
        toast.setView(toastRoot);
        // Gravity.FILL stretches the toast layout over the screen.
        toast.setGravity(Gravity.FILL, 0, 0);
        toast.show();
    }

    public void showGetGiftToast(boolean isSuccess) {
        Toast toast = Toast.makeText(this, "", 1000);
        View toastRoot = LayoutInflater.from(this).inflate(
                R.layout.toast_content_layout, null);
        TextView msgTv = ((TextView) toastRoot.findViewById(R.id.msg));
        TextView contentTv = ((TextView) toastRoot.findViewById(R.id.msg_content));
        // The headline and body strings are chosen by isSuccess.
        if (isSuccess) {
            msgTv.setText(R.string.get_gift_success);
            contentTv.setText(getString(R.string.gift_get_success));
        } else {
            msgTv.setText(R.string.get_gift_fail);
            contentTv.setText(getString(R.string.gift_get_fail));
        }
        toast.setView(toastRoot);
        toast.setGravity(Gravity.FILL, 0, 0);
        toast.show();
    }

    public void showVerifyToast(String message) {
        showVerifyToast(message, 1000);
    }

    public void showVerifyToast(String message, long delay) {
        // LENGTH_LONG is the upper bound; the handler below cancels earlier after delay
        // milliseconds, 1000 by default.
        final Toast toast = Toast.makeText(this, message, Toast.LENGTH_LONG);
        TextView tv = new TextView(this);
        int verticalPadding = DensityUtil.dpToPx(this.getResources().getDisplayMetrics(), 16f);
        int horizontalPadding = DensityUtil.dpToPx(this.getResources().getDisplayMetrics(), 30f);
        tv.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);
        tv.setText(message);
        tv.setTextColor(getResources().getColor(R.color.verify_code_toast_txt));
        tv.setBackgroundResource(R.drawable.shape_verify_code_toast_bg);
        tv.setGravity(Gravity.CENTER);
        toast.setView(tv);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();

        new Handler().postDelayed(new Runnable() {
            public void run() {
                toast.cancel();
            }
        }, delay);

    }

    @Override
    public void dismissProgress() {
        // Removing through the iterator avoids ConcurrentModificationException; an entry holding a
        // null fragment stays in the map.
        Iterator<String> keyIterator = mProgressMap.keySet().iterator();
        while (keyIterator.hasNext()) {
            String key = keyIterator.next();
            ProgressDialogFragment pdf = mProgressMap.get(key);
            if (pdf != null) {
                pdf.dismissAllowingStateLoss();
                keyIterator.remove();
            }
        }
    }

    public void dismissProgress(String key) {
        // A missing key does nothing; the dialog is dismissed before its key is freed.
        if (mProgressMap.containsKey(key)) {
            ProgressDialogFragment pdf = mProgressMap.get(key);
            if (pdf != null) {
                pdf.dismissAllowingStateLoss();
                mProgressMap.remove(key);
            }
        }
    }

    protected void shutdownDefaultStatAnalytics() {
        // Later hooks read the flag on each call, so calling this after onCreate stops only the
        // start, resume and pause events.
        bNeedStatAnalytics = false;
    }

    @Override
    public void addSenderTask(SenderTask task) {
        // Locks the same list as onDestroy, since callers may be request threads.
        synchronized (senderTasks) {
            senderTasks.add(task);
        }
    }

    /**
     * 退出App
     */
    public void quitApp() {
        // Lets the analytics agent save its data before the process is killed.
        MobclickAgent.onKillProcess(this);
        // 记录已退出
        DatabaseManager.getInstance().putSetting("isQuite", "yes");

        // The running-process list is read once, before any process is killed.
        ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        List<RunningAppProcessInfo> list = am.getRunningAppProcesses();
        String packageName = getPackageName();
        for (RunningAppProcessInfo appProcess : list) {
            // This matches every process whose name begins with this package name, which includes
            // ":"-suffixed subprocesses and any other package that shares the prefix. This app's
            // own process is killed last, after the loop, so every listed process is reached.
            if (appProcess.processName.startsWith(packageName)
                    && appProcess.pid != Process.myPid()) {
                Process.killProcess(appProcess.pid);
            }
        }
        // Killing this process ends execution here.
        Process.killProcess(Process.myPid());
    }
}
