package com.torvara.android.widget.AutoScrollUpTextView;

/**
 * 获取文字公告内容的接口
 * 
 * @param <T>
 *            实体类
 */
interface NoticeProvider<T> {
	String getNoticeContent(T t);

    /**
     * This returns the reply text for an item, kept separate from the main notice text.
     */
    String getNoticeReplies(T t);
}
