/*
 * Turns finished request tasks into callbacks: a Message whose obj is a SenderTask is sorted by
 * its result code. Success codes can update the task's loading layouts and reach onDataReceived.
 * Failure codes are logged, can mark layouts failed, may toast, and can reach onErrorReceived. The
 * page is held only through a WeakReference, so the handler does not keep it alive and
 * getPageController can return null. Each SenderTask message ends by telling the task's
 * LoadingHelper, if any, that the request finished.
 */
package com.torvara.library.controller;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.torvara.library.PageController;
import com.torvara.library.widget.DxlBaseLoadingLayout;
import com.torvara.library.widget.LoadingHelper;

import java.lang.ref.WeakReference;

import unnamed.AssetReader;
import unnamed.Logger;
import unnamed.ResultCode;
import unnamed.SenderTask;

/**
 * 处理请求返回
 */
public abstract class BusinessHandler extends Handler {

    private final String tag = "BusinessHandler";

    private WeakReference<PageController> viewRef;

    public BusinessHandler(PageController pageController){
        viewRef = new WeakReference<>(pageController);
    }

    public PageController getPageController(){
        return viewRef.get();
    }

    @Override
    public void handleMessage(Message msg){
        super.handleMessage(msg);
        if (msg.obj instanceof SenderTask) {
            final SenderTask task = (SenderTask) msg.obj;
            // 成功或缓存无变化时跳过失败处理
            handling:
            {
                // break handling leaves the whole labelled block; a plain break leaves only the
                // switch, so NO_NETWORK and any unlisted code such as PARSE_ERROR continue into
                // the failure logging below.
                switch (task.getResultCode()) {
                    case SUCCESS:
                    case GET_CACHE_SUCCESS:
                        // With a non-empty requestToken the layouts get loadSuccess and then
                        // onDataReceived runs; with an empty token and viewRef set, neither
                        // happens.
                        if (viewRef != null && !TextUtils.isEmpty(
                                task.getRequestConfig().requestToken)) {
                            //更新上拉刷新、下拉加载状态--请求成功
                            for (DxlBaseLoadingLayout layout : task.getRequestConfig().loadingLayouts) {
                                if (layout != null) {
                                    layout.loadSuccess();
                                }
                            }
                            //结果解析--成功
                            dispatchSuccess(task);
                        } else if (viewRef == null) {
                            //结果解析--成功
                            dispatchSuccess(task);
                        }
                        break handling;
                    case CACHE_NODIFF_WITH_SERVER:
                        break handling;
                    case NO_NETWORK:
                        //没有网络
                        if (viewRef != null && viewRef.get() != null) {
                            viewRef.get().showToast("当前网络不给力，请稍后重试");
                            // With a live page, a no-network task gets this toast and then still
                            // runs the failure logging and handling below, including the result
                            // code's own toast if showErrorToast is set.
                            break;
                        } else{
                            //结果解析--失败
                            if (TextUtils.isEmpty(task.getRequestConfig().requestToken)) {
                                dispatchFailure(task);
                            }
                            break;
                        }
                }

                Logger.log(tag, "服务失败: " + task.getResultCode().getMessage() + ", token:"
                        + task.getRequestConfig().requestToken);
                if (PathConfig.debugLogEnabled) {
                    AssetReader.record(task.getRequestConfig().requestToken + " 服务失败:" + task.getResultCode().getMessage());
                }

                if (viewRef != null) {
                    // Only tasks with a non-empty requestToken mark layouts failed and reach
                    // onErrorReceived here; loadFail applies when the task is not successful or
                    // its code is PARSE_ERROR.
                    if (!TextUtils.isEmpty(task.getRequestConfig().requestToken)) {
                        for (DxlBaseLoadingLayout layout : task.getRequestConfig().loadingLayouts) {
                            if (layout != null) {
                                if ((!task.isSuccess() || task.getResultCode() == ResultCode.PARSE_ERROR)) {
                                    layout.loadFail();
                                }
                            }
                        }
                        //结果解析--失败
                        dispatchFailure(task);
                    }
                    if (task.getRequestConfig().showErrorToast) {
                        if (viewRef != null && viewRef.get() != null) {
                            viewRef.get().showToast(task.getResultCode().getMessage());
                        }
                    }
                } else {
                    //结果解析--失败
                    dispatchFailure(task);
                }
            }

            // Runs after the labelled block on success and failure paths alike, so a loading
            // indicator tied to the task is finished either way.
            LoadingHelper loadingHelper = task.getRequestConfig().loadingHelper;
            if(loadingHelper != null){
                loadingHelper.onRequestFinished();
            }

        } else {
            Logger.log(tag, "msg.obj is not instanceof Sender");
        }
    }
    private void dispatchSuccess(final SenderTask task){
        if(task.getRequestConfig().loadStartListener != null){
            // post queues the listener call behind the current message, so onDataReceived below
            // runs first and onLoadMoreComplete follows on this handler's thread.
            post(new Runnable() {
                @Override
                public void run() {
                    task.getRequestConfig().loadStartListener.onLoadMoreComplete();
                }
            });
        }
        onDataReceived(task.getData());
    }
    private void dispatchFailure(final SenderTask task){
        if(task.getRequestConfig().loadStartListener != null){
            post(new Runnable() {
                @Override
                public void run() {
                    task.getRequestConfig().loadStartListener.onLoadFail();
                }
            });
        }
        onErrorReceived(task.getResultCode());
    }
    public abstract void onDataReceived(Object data);
    public abstract void onErrorReceived(ResultCode resultCode);
}
