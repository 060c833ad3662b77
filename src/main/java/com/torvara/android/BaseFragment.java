/*
 * Supplies the common base for the app's fragments: in onCreate it builds shared image-loading
 * options, resolves the hosting activity as a PageController, and turns the subclass's analytics
 * screen name into a StatModel used by the lifecycle tracking calls. Most PageController methods
 * simply forward to that host when it exists. Request tasks registered through addSenderTask are
 * kept in a synchronized list and cancelled in onDestroyView, which also clears the cache bean
 * registered for this class and the image memory cache.
 */
package com.torvara.android;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torvara.android.hoteljingxuan.R;
import com.torvara.android.model.DxlViewModel;
import com.torvara.android.model.more.StatModel;
import com.torvara.library.PageController;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Iterator;

import unnamed.Analytics;
import unnamed.CacheBean;
import unnamed.Logger;
import unnamed.ModelRegistry;
import unnamed.SenderTask;
import unnamed.ViewControllerRegistry;

public abstract class BaseFragment extends Fragment implements
        FragmentManager.OnBackStackChangedListener,
        PageController {

    /**
     * Set by casting in onAttach, so attaching to an activity that is not a BaseActivity throws
     * ClassCastException there.
     */
    protected BaseActivity activity;

    /**
     * Stays null when the activity does not implement PageController; every forwarding method
     * checks for null, so those calls then do nothing.
     */
    private PageController host;

    /**
     * Back stack entry id used by popBackStack with the inclusive flag; it stays 0 unless
     * setBackStackIndex is called.
     */
    private int backStackIndex;

    protected DisplayImageOptions imageOptions;

    /**
     * Created in onCreate and guarded by locking on the list itself, so addSenderTask must not run
     * before onCreate.
     */
    private ArrayList<SenderTask> senderTasks;

    private StatModel statModel;
    /**
     * Checked in onCreate, onStart, onResume and onPause; to also skip trackCreate,
     * disableAnalytics has to be called before onCreate reaches the check.
     */
    private boolean analyticsEnabled = true;

    public abstract View createContentView(LayoutInflater inflater,
                                           ViewGroup container, Bundle savedInstanceState);

    /**
     * Must return a StatModel whose analysisEnum is set or a non-empty String; anything else makes
     * onCreate throw.
     */
    public abstract Object getAnalyticsScreenName();

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = (BaseActivity) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // One placeholder drawable covers loading, empty URI and failure; RGB_565 stores 2 bytes
        // per pixel instead of the 4 of ARGB_8888.
        imageOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.image_load_h)
                .showImageForEmptyUri(R.drawable.image_load_h)
                .showImageOnFail(R.drawable.image_load_h).imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565).build();

        try{
            // A ClassCastException from an activity that is not a PageController is caught and
            // only logged, leaving host null.
            host = (PageController) getActivity();
        }catch (Exception e){
            Logger.warn("getActivity can not cast to IBaseActivity");
        }
        senderTasks = new ArrayList<SenderTask>();

        //初始化统计事件
        Object obj = getAnalyticsScreenName();
        String name = "";
        // For example, a StatModel whose analysisEnum is HOME yields the name "HOME", while the
        // String "Home" yields the name "Home" and a new StatModel("Home").
        if(obj instanceof StatModel){
            statModel = (StatModel) obj;
            if(statModel.analysisEnum != null){
                name = statModel.analysisEnum.name();
            }
        }else if(obj instanceof String){
            name = (String)obj;
            statModel = new StatModel(name);
        }
        // This also catches a StatModel with a null analysisEnum or a value of another type, since
        // name then stays empty.
        if (obj == null || TextUtils.isEmpty(name)) {
            Logger.warn("BaseFragment", "AnalyticsScreenName must be initialized! ");
            throw new NullPointerException("AnalyticsScreenName must be initialized! ");
        }
        if(analyticsEnabled){
            Analytics.trackCreate(getActivity(), statModel);
        }else {
            // When analytics is disabled, Umeng's automatic activity duration tracking is turned
            // off instead.
            MobclickAgent.openActivityDurationTrack(false);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return createContentView(inflater, container, savedInstanceState);
    }

    /**
     * Only the back key is handled; other key codes are ignored.
     */
    public void handleKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                popBackStack();
                break;
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // Empty sender and response are passed, so the cache bean's clean is called with an empty
        // response.
        cleanCacheBean("","");
        // The lock matches addSenderTask because other threads add tasks. Each non-null task is
        // cancelled and removed; null entries remain in the list.
        synchronized (senderTasks) { // request threads add their tasks (ApiClient)
            Iterator<SenderTask> iterator = senderTasks.iterator();
            while(iterator.hasNext()){
                SenderTask task = iterator.next();
                if(task != null){
                    task.cancel();
                    iterator.remove();
                }
            }
        }
        // The ImageLoader is a singleton, so this clears cached bitmaps for the whole app, not
        // just this fragment.
        ImageLoader.getInstance().clearMemoryCache();
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onStart() {
        super.onStart();
        if(analyticsEnabled){
            Analytics.trackStart(getActivity(), statModel);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onResume() {
        super.onResume();
        if(analyticsEnabled){
            Analytics.trackResume(activity, statModel);
        }
    }

    @Override
    public void onPause() {
        // Pause is reported before super.onPause, the reverse of start and resume, which report
        // after the super call.
        if(analyticsEnabled){
            Analytics.trackPause(activity, statModel);
        }
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * 阻止自动输出统计信息
     */
    protected void disableAnalytics(){
        analyticsEnabled = false;
    }

    @Override
    public void onBackStackChanged() {
        Logger.warn(getClass().getSimpleName() + "**onBackStackChanged");
        // The listener is removed only while the fragment is visible; failures such as a detached
        // activity are logged and swallowed.
        if (!isHidden()) {
            try{
                getActivity().getSupportFragmentManager().removeOnBackStackChangedListener(this);
            }catch(Exception e){
                Logger.warn(getClass().getSimpleName() + "-->onResume**Exception=" + e);
            }
        }
    }

    public void popBackStack() {
        // Pops only when the host is a FragmentActivity whose back stack has at least one entry,
        // removing everything down to and including the entry with backStackIndex.
        if (host instanceof FragmentActivity) {
            if (((FragmentActivity) host).getSupportFragmentManager()
                    .getBackStackEntryCount() > 0) {
                getFragmentManager().popBackStackImmediate(backStackIndex, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            }
        }

    }

    @Override
    public void hideInputMethodWindows(Object... child) {
        if (null != host)
            host.hideInputMethodWindows(child);
    }

    @Override
    public void removeTopFragment() {
        if (null != host)
            host.removeTopFragment();
    }

    public void setBackStackIndex(int backStackIndex) {
        this.backStackIndex = backStackIndex;
    }

    @Override
    public void jumpActivity(Intent jumpIntent) {
        // A request code of -1 makes the forwarded call behave as a plain start without a result.
        this.jumpActivityForResult(jumpIntent, -1);
    }

    @Override
    public void jumpActivityForResult(Intent jumpIntent, int requestCode) {
        if (null != host)
            host.jumpActivityForResult(jumpIntent, requestCode);
    }

    @Override
    public void jumpActivity(Class<?> jumpCls) {
        this.jumpActivityForResult(jumpCls, -1);
    }

    @Override
    public void jumpActivityForResult(Class<?> jumpCls, int requestCode) {
        if (null != host)
            host.jumpActivityForResult(jumpCls, requestCode);
    }

    @Override
    public void showExcutePopbox(String title, String msg, String yesStr,
                                 String noStr, View.OnClickListener yesListener,
                                 View.OnClickListener noListener) {
        if (null != host)
            host.showExcutePopbox(title, msg, yesStr, noStr, yesListener,
                    noListener);
    }

    @Override
    public void showProgress(String title, String msg, boolean isDialog, DialogInterface.OnCancelListener cancelListener) {
        if (null != host)
            host.showProgress(title, msg, isDialog, cancelListener);
    }
    /**
     * The cancelable flag is passed in the isDialog position of showProgress, with an empty title.
     */
    public void showLoading(String msg, boolean cancelable, DialogInterface.OnCancelListener onCancelListener) {
        showProgress("",msg,cancelable,onCancelListener);
    }
    public void showLoadingMessage(String msg) {
        // Always passes true for isDialog and no cancel listener.
        showProgress("",msg,true,null);
    }

    @Override
    public void dismissProgress() {
        if (null != host)
            host.dismissProgress();
    }

    @Override
    public void showToast(int resId) {
        if (null != host)
            host.showToast(resId);
    }

    @Override
    public void showToast(String msg) {
        if (null != host)
            host.showToast(msg);
    }

    @Override
    public void finishActivity() {
        if (null != host)
            host.finishActivity();
    }

    @Override
    public void removeAllChildView() {
        if (null != host)
            host.removeAllChildView();
    }

    @Override
    public void addSenderTask(SenderTask task) {
        // Locks the same list that onDestroyView iterates, so adds from request threads do not
        // interleave with cancellation.
        synchronized (senderTasks) {
            this.senderTasks.add(task);
        }
    }
    public void cleanCacheBean(String sender,String response){
        // The view model is looked up by this subclass's fully qualified class name; a missing
        // entry or an empty cache bean name means nothing is cleaned.
        DxlViewModel viewModel = ViewControllerRegistry.getInstance().getViewModel(getClass().getName());
        if(viewModel == null){
            Logger.debug("cachebean 配置未找到");
        }else if(!TextUtils.isEmpty(viewModel.getCacheBeanName())){
            CacheBean cacheBean = ModelRegistry.findByClassName(viewModel.getCacheBeanName());
            if(cacheBean != null){
                cacheBean.clean(response);
                Logger.debug("--cleanCacheBean---"+viewModel.getCacheBeanName());
            }
        }
    }
}
