/*
 * Builds one child view per adapter position and rebuilds them all whenever the adapter reports a
 * change, through a registered observer. Each child gets a click listener that applies the check
 * mode to the views' selected state and then calls the tag click listener. Selection lives only in
 * those view states, so a reload, which makes new views, starts with nothing selected.
 */
package com.torvara.android.widget.flowtag;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;

import com.torvara.android.widget.FlowLayout;

/**
 * Tags from an adapter in flowing rows. Check modes: 0 none, 1 single (a tapped tag is the only selected one),
 * 2 multiple (a tap toggles the tag). Taps also go to the FlowTagClickListener.
 */
public class FlowTagLayout extends FlowLayout {

    public static final int FLOW_TAG_CHECKED_NONE = 0;

    public static final int FLOW_TAG_CHECKED_SINGLE = 1;

    public static final int FLOW_TAG_CHECKED_MULTI = 2;

    private ListAdapter mAdapter;

    /**
     * Values other than the three constants behave like none: onTagTapped changes no selection for
     * them.
     */
    private int mCheckedMode = FLOW_TAG_CHECKED_NONE;

    private FlowTagClickListener mListener;

    /**
     * Kept as a single instance so setAdapter can unregister the same observer it registered.
     */
    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            reload();
        }

        @Override
        public void onInvalidated() {
            reload();
        }
    };

    public FlowTagLayout(Context context) {
        super(context);
    }

    public FlowTagLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTagCheckedMode(int mode) {
        mCheckedMode = mode;
    }

    public void setOnTagClickListener(FlowTagClickListener listener) {
        mListener = listener;
    }

    public void setAdapter(ListAdapter adapter) {
        // The old adapter must stop rebuilding this layout once it is replaced.
        if (mAdapter != null)
            mAdapter.unregisterDataSetObserver(mObserver);
        mAdapter = adapter;
        if (adapter != null)
            adapter.registerDataSetObserver(mObserver);
        reload();
    }

    public ListAdapter getAdapter() {
        return mAdapter;
    }

    private void reload() {
        // Every child is replaced, and getView gets a null convertView, so no old tag view is
        // reused.
        removeAllViews();
        int count = mAdapter == null ? 0 : mAdapter.getCount();
        for (int i = 0; i < count; i++) {
            final View tag = mAdapter.getView(i, null, this);
            addView(tag);
            // A final copy of the loop index for the click listener to capture.
            final int position = i;
            tag.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onTagTapped(tag, position);
                }
            });
        }
    }

    private void onTagTapped(View tag, int position) {
        if (mCheckedMode == FLOW_TAG_CHECKED_SINGLE) {
            // Compares by identity, so exactly the tapped view ends up selected, even if it was
            // already selected.
            for (int i = 0; i < getChildCount(); i++)
                getChildAt(i).setSelected(getChildAt(i) == tag);
        } else if (mCheckedMode == FLOW_TAG_CHECKED_MULTI) {
            tag.setSelected(!tag.isSelected());
        }
        // Called after the selection update, so the listener sees the new selected state.
        if (mListener != null)
            mListener.onTagClick(this, tag, position);
    }
}
