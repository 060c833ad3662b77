package com.torvara.android.widget.pulltonextlayout;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

/** The pages of a PullToNextLayout: puts a page's view into its PullToNextView and takes it out again. */
public abstract class PullToNextAdapter<T> {

    protected List<T> dataList;

    private PullToNextLayout layout;

    public PullToNextAdapter(List<T> dataList) {
        this.dataList = dataList == null ? new ArrayList<T>() : dataList;
    }

    protected abstract void clearViewCache();

    protected abstract void attachPage(PullToNextEntity pageInfo);

    protected abstract void detachPage(PullToNextEntity pageInfo);

    public abstract boolean isPageActive(int index);

    public abstract void onPageStateChanged(int index, boolean state, PullToNextEntity pageInfo);

    public abstract View getPageView(int index);

    public int getCount() {
        return dataList.size();
    }

    public T getItem(int index) {
        return dataList.get(index);
    }

    /** Appends pages after the last one (a loaded next page of works). */
    public void addPages(List<T> pages) {
        if (pages == null || pages.isEmpty())
            return;
        dataList.addAll(pages);
        if (layout != null)
            layout.onDataChanged();
    }

    /** Replaces all pages; the page on screen is shown again from the new list. */
    public void setData(List<T> pages) {
        if (layout != null)
            layout.detachCurrent();
        clearViewCache();
        dataList = pages == null ? new ArrayList<T>() : pages;
        if (layout != null)
            layout.onDataReplaced();
    }

    void setLayout(PullToNextLayout layout) {
        this.layout = layout;
    }
}
