package com.torvara.library;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import unnamed.SenderTask;

/**
 * Page operations offered to request handlers. BusinessHandler holds its implementer through a
 * WeakReference and calls showToast for network and error messages. The page may therefore be
 * collected while a request is pending, and every caller checks get() for null first.
 */
public interface PageController {
    /**
     * 跳转新Activity
     * @param activityClass
     */
    public void jumpActivity(Class<?> activityClass);

    /**
     * 跳转新Activity并携带参数
     * @param intent
     */
    public void jumpActivity(Intent intent);

    /**
     * 跳转新Activity并携带参数及回调
     * @param activityClass
     * @param requestCode
     */
    public void jumpActivityForResult(Class<?> activityClass, int requestCode);

    /**
     * 跳转新Activity并携带参数及回调
     * @param intent
     * @param requestCode
     */
    public void jumpActivityForResult(Intent intent, int requestCode);

    /**
     * 展示Toast(文字)
     * @param textResId
     */
    public void showToast(int textResId);

    /**
     * 展示Toast(文字)
     * @param text
     */
    public void showToast(String text);

    /**
     * 展示执行对话框
     * @param title
     * @param message
     * @param pBlockTitle
     * @param pUnBlockTitle
     * @param positiveListener
     * @param negativeListener
     */
    public void showExcutePopbox(String title, String message, String pBlockTitle, String pUnBlockTitle, View.OnClickListener positiveListener, View.OnClickListener negativeListener);

    /**
     * 展现进度框
     * @param title
     * @param message
     * @param dialogCancelable
     * @param cancelListener
     */
    public void showProgress(String title, String message, boolean dialogCancelable, DialogInterface.OnCancelListener cancelListener);

    /**
     * 关闭进度框
     */
    public void dismissProgress();

    /**
     * 隐藏键盘
     * @param windowToken
     */
    public void hideInputMethodWindows(Object... windowToken);

    /**
     * 关闭当前页面
     */
    public void finishActivity();

    /**
     * 删除所有子视图
     */
    public void removeAllChildView();

    /**
     * 删除当前（顶层）子视图
     */
    public void removeTopFragment();

    /**
     * 添加业务执行队列
     * @param task
     */
    public void addSenderTask(SenderTask task);
}
