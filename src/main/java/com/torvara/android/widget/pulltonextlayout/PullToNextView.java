/*
 * Stacks a header prompt, a weight-filled container for the page's view and a footer prompt
 * vertically. PullToNextLayout calls showPrompt while a pull goes on and hidePrompts when it ends.
 * Both prompts start gone, so the container fills the whole height until a pull shows one.
 */
package com.torvara.android.widget.pulltonextlayout;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/** One page slot of a PullToNextLayout: a prompt above, the page's container, a prompt below. */
public class PullToNextView extends LinearLayout {

    /**
     * Given to adapters through PullToNextEntity.getContainerId, so they can place a page's view
     * in this container.
     */
    static final int CONTAINER_ID = 0x00ff1001;

    private final TextView headerView;

    private final TextView footerView;

    private final FrameLayout container;

    public PullToNextView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        headerView = newPrompt(context);
        footerView = newPrompt(context);
        container = new FrameLayout(context);
        container.setId(CONTAINER_ID);
        addView(headerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // Height 0 with weight 1 gives the container whatever height the visible prompts leave.
        addView(container, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        addView(footerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    private static TextView newPrompt(Context context) {
        TextView tv = new TextView(context);
        tv.setGravity(Gravity.CENTER);
        tv.setTextColor(Color.parseColor("#999999"));
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
                context.getResources().getDisplayMetrics());
        tv.setPadding(0, pad, 0, pad);
        // Prompts start hidden; only showPrompt makes one visible.
        tv.setVisibility(GONE);
        return tv;
    }

    public FrameLayout getContainer() {
        return container;
    }

    /** Shows a prompt above (pulling down) or below (pulling up) the page, or none. */
    void showPrompt(boolean top, String text) {
        TextView shown = top ? headerView : footerView;
        (top ? footerView : headerView).setVisibility(GONE);
        shown.setText(text);
        shown.setVisibility(text == null ? GONE : VISIBLE);
    }

    void hidePrompts() {
        headerView.setVisibility(GONE);
        footerView.setVisibility(GONE);
    }
}
