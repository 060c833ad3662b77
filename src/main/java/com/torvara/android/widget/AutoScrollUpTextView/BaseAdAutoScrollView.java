/*
 * Shows a list of text items as a vertical ticker, one row high, that moves on a timer. setData
 * copies the items and attaches an adapter. The adapter reports an effectively endless count and
 * maps each row back to an item with modulo. start posts a Runnable on a Handler that scrolls one
 * row and moves the selection, and the Runnable reposts itself; stop removes it. Subclasses give
 * the row height in dp and the text for each item, which may carry a tag before a '|'.
 */
package com.torvara.android.widget.AutoScrollUpTextView;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.torvara.android.hoteljingxuan.R;

import java.util.ArrayList;

public abstract class BaseAdAutoScrollView<T> extends ListView implements
        NoticeContentProvider<T> {

    /**
     * Receives the data index of a tapped row, already reduced modulo the item count.
     */
    public interface ItemClickListener {
        public void onItemClick(int position);
    }

    private Context mContext;
    private AdAdapter mAutoScrollAdapter;
    private ArrayList<T> mDataList = new ArrayList<T>();
    /**
     * Text size applied with TextView.setTextSize when each row is bound, so a change affects only
     * rows bound afterwards; 16 by default.
     */
    private float mSize = 16;
    /**
     * Number of copied items, set by setData and used as the modulo divisor for row positions.
     */
    private int mMax;
    /**
     * One row height in pixels, the distance scrolled per step.
     */
    private int mScrollY;
    private long mTimer = 1000;// 每1秒滚动一次
    private Handler handler = new Handler();
    /**
     * Next row to select; starts at -1 so the first step scrolls by 0 and only moves the counter
     * to 0.
     */
    private int position = -1;
    private int scroll_Y;
    private ItemClickListener mOnItemClickListener;


    public BaseAdAutoScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseAdAutoScrollView(Context context) {
        this(context, null);
    }

    public BaseAdAutoScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        mAutoScrollAdapter = new AdAdapter();
        mContext = context;
        // Runs after mContext is assigned because dip2px reads its display metrics;
        // getAdvertisementHeight is called during construction, so an override should not rely on
        // subclass fields.
        mScrollY = dip2px(getAdvertisementHeight());
        this.setDivider(null);
        this.setFastScrollEnabled(false);
        this.setDividerHeight(0);
        this.setEnabled(false);
    }


    /**
     * 上下滚动的条目的高度(单位:dp)其设计时的子条目
     */
    protected abstract int getAdvertisementHeight();

    private int dip2px(float dipValue) {
        final float scale = mContext.getResources().getDisplayMetrics().density;
        // Adds 0.5 before truncating to round to nearest: 20 dp at density 2.0 gives (int) 40.5 =
        // 40, and at density 1.5 gives (int) 30.5 = 30.
        return (int) (dipValue * scale + 0.5f);
    }

    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            switchItem();
            // Reschedules itself, so it repeats every mTimer ms until stop removes it; a value
            // from setTimer applies from the next post.
            handler.postDelayed(this, mTimer);
        }
    };

    private void switchItem() {
        // 向下滚动

        if (position == -1) {
            scroll_Y = 0;
        } else {
            scroll_Y = mScrollY;
        }
        // Scrolls one row height over 2000 ms, then setSelection jumps to the tracked position.
        smoothScrollBy(scroll_Y, 2000);

        setSelection(position);
        position++;

    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
       // Never intercepts, so touch events pass on to the rows, whose click listeners are set in
       // getView.
       return false;
    }


    public void setData(ArrayList<T> list) {
        mDataList.clear();
        mDataList.addAll(list);

        mMax = mDataList == null ? 0 : mDataList.size();

        // The adapter is attached only here, so mMax is already set when any row is looked up.
        setAdapter(mAutoScrollAdapter);
        mAutoScrollAdapter.notifyDataSetChanged();
    }

    public void setTextSize(float size) {
        this.mSize = size;
    }

    public void setOnItemClickListener(ItemClickListener itemListener) {
        this.mOnItemClickListener = itemListener;
    }

    public void setTimer(long time) {
        this.mTimer = time;
    }

    public void start() {
        // The first step runs after a fixed 1 second; later steps use mTimer.
        handler.postDelayed(runnable, 1 * 1000);
    }

    public void stop() {
        handler.removeCallbacks(runnable);
    }

    public int getCurrentPosition() {
        return position;
    }

    private class AdAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            int size = mDataList == null ? 0 : mDataList.size();
            // With two or more items the count is Integer.MAX_VALUE so scrolling never reaches an
            // end, and positions wrap with % mMax: 3 items and position 7 give item 1. With 0 or 1
            // item the real size is returned.
            return size > 1 ? Integer.MAX_VALUE : size;
        }

        @Override
        public Object getItem(int position) {
            return mDataList.get(position % mMax);
        }

        @Override
        public long getItemId(int position) {
            return position % mMax;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            // Reuses the holder stored in a recycled row's tag, so findViewById runs once per
            // inflated view.
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(
                        R.layout.item_ad_autoscrollup_layout, null);
                holder.tagView = (TextView) convertView
                        .findViewById(R.id.ad_content_tag);
                holder.contentView = (TextView) convertView
                        .findViewById(R.id.ad_content);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            T t = mDataList.get(position % mMax);
            holder.contentView.setLayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, dip2px(getAdvertisementHeight())));

            holder.contentView.setTextSize(mSize);
            String notice = getNoticeContent(t);
            String tag = "";
            // Text of the form tag|body is split at the first '|': "Hot|Deal|Today" gives tag
            // "Hot" and body "Deal|Today".
            if (!TextUtils.isEmpty(notice) && notice.contains("|")) {
                int len = notice.indexOf("|");
                tag = notice.substring(0, len);
                notice = notice.substring(len + 1);
            }
            holder.contentView.setText(notice);
            // The tag view is hidden when the tag is empty or only whitespace.
            if (!TextUtils.isEmpty(tag.trim())) {
                holder.tagView.setVisibility(View.VISIBLE);
            } else {
                holder.tagView.setVisibility(View.GONE);
            }
            holder.tagView.setText(tag);

            convertView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClickListener != null) {
                        // Reports the data index, not the virtual list position.
                        mOnItemClickListener.onItemClick(position % mMax);
                    }
                }
            });
            return convertView;
        }

    }

    static class ViewHolder {
        TextView tagView;
        TextView contentView;
    }

}
