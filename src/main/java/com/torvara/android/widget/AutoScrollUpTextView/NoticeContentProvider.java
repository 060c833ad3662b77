/*
 * Supplies the text shown for one item when a ticker row is bound.
 */
package com.torvara.android.widget.AutoScrollUpTextView;

interface NoticeContentProvider<T> {
	String getNoticeContent(T t);
}
