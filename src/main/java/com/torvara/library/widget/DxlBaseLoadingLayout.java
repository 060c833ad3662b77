package com.torvara.library.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import unnamed.ReloadListener;

/**
 * Base of the loading layouts a request drives (ApiClient.RequestOptions.withLoadingLayouts):
 * showProgress when the request starts, loadSuccess or loadFail when it ends, cancleProgress to
 * clear. A tap on the failure view calls the reload listener, which ApiClient sets to rerun the
 * request.
 */
public abstract class DxlBaseLoadingLayout extends FrameLayout {

    protected ReloadListener reLoadClickListener;

    public DxlBaseLoadingLayout(Context context) {
        super(context);
    }

    public DxlBaseLoadingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DxlBaseLoadingLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ReloadListener getReLoadClickListener() {
        return reLoadClickListener;
    }

    public void setOnReLoadClickListener(ReloadListener listener) {
        this.reLoadClickListener = listener;
    }

    public abstract void showProgress();

    public abstract void cancleProgress();

    public abstract void loadSuccess();

    public abstract void loadFail();
}
