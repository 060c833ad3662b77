/*
 * Scrolling ticker of AdMasModel items that shows each item's title in 20 dp rows.
 */
package com.torvara.android.widget.AutoScrollUpTextView;

import android.content.Context;
import android.util.AttributeSet;

import com.torvara.android.model.more.AdMasModel;

public class HomeScrollUpAdvertisementView extends BaseAdAutoScrollView<AdMasModel> {

    /**
     * Casts any item to AdMasModel and passes it to the typed overload; items of other types fail
     * with ClassCastException.
     */
    public String getNoticeReplies(Object item) {
        return getNoticeReplies((AdMasModel) item);
    }

    public HomeScrollUpAdvertisementView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public HomeScrollUpAdvertisementView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HomeScrollUpAdvertisementView(Context context) {
        super(context);
    }

    /**
     * 上下滚动的条目的高度(单位:dp)
     */
    @Override
    protected int getAdvertisementHeight() {
        return 20;
    }


    @Override
    public String getNoticeContent(AdMasModel item) {
        return item.getTitle();
    }

    /**
     * Returns the title, the same text as getNoticeContent.
     */
    public String getNoticeReplies(AdMasModel item) {
        return item.getTitle();
    }
}
