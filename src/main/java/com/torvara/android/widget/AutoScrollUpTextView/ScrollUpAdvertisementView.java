/*
 * Scrolling ticker of TopicPlate items that shows each subject in 20 dp rows and also gives access
 * to the replies through NoticeProvider.
 */
package com.torvara.android.widget.AutoScrollUpTextView;

import android.content.Context;
import android.util.AttributeSet;

import com.torvara.android.model.social.TopicPlate;

public class ScrollUpAdvertisementView extends BaseAdAutoScrollView<TopicPlate> implements NoticeProvider<TopicPlate> {

    public ScrollUpAdvertisementView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ScrollUpAdvertisementView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScrollUpAdvertisementView(Context context) {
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
    public String getNoticeContent(TopicPlate item) {
        // The subject may begin with a tag before '|', which the base view shows separately.
        return item.getSubject();
    }

    @Override
    public String getNoticeReplies(TopicPlate item) {
        // The base view's row binding does not use this; it reads only getNoticeContent.
        return item.getReplies();
    }
}
