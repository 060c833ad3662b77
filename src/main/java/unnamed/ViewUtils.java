/*
 * Builds thin divider views sized for a LinearLayout in three variants: full width, inset on the
 * left, and inset on both sides. It also hands out view ids, using the platform generator from API
 * 17 and a shared atomic counter below that.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.widget.LinearLayout;

import com.torvara.android.hoteljingxuan.R;

import java.util.concurrent.atomic.AtomicInteger;

public class ViewUtils {
    public static View createDivider(Context context){
        View view = new View(context);
        view.setBackgroundColor(context.getResources().getColor(R.color.ui_bg_divider));
        // The width fills the parent, and the height is half a density-independent pixel,
        // converted to pixels with the current display metrics.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, DensityUtil.dipToPx(context.getResources().getDisplayMetrics(),
                0.5f));
        view.setLayoutParams(params);
        return view;
    }
    
    public static View createIndentedDivider(Context context){
        View view = new View(context);
        view.setBackgroundColor(context.getResources().getColor(R.color.ui_bg_divider));
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, DensityUtil.dipToPx(context.getResources().getDisplayMetrics(),
                0.5f));
        // The 16dp left margin is what moves the line away from the parent's left edge.
        params.leftMargin = DensityUtil.dipToPx(context.getResources().getDisplayMetrics(), 16);
        view.setPadding(DensityUtil.dipToPx(context.getResources().getDisplayMetrics(), 16), 0, 0, 0);
        view.setLayoutParams(params);
        return view;
    }
    
    public static View createPaddedDivider(Context context){
        View view = new View(context);
        view.setBackgroundColor(context.getResources().getColor(R.color.ui_bg_divider));
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, DensityUtil.dipToPx(context.getResources().getDisplayMetrics(),
                0.5f));
        // Equal 16dp margins on both sides inset the line symmetrically.
        params.leftMargin = DensityUtil.dipToPx(context.getResources().getDisplayMetrics(), 16);
        params.rightMargin = DensityUtil.dipToPx(context.getResources().getDisplayMetrics(), 16);
        view.setPadding(DensityUtil.dipToPx(context.getResources().getDisplayMetrics(), 16), 0, DensityUtil.dipToPx(context.getResources().getDisplayMetrics(), 16), 0);
        view.setLayoutParams(params);
        return view;
    }

    /**
     * Generate a value suitable for use in View#setId(int).
     *
     * @return a generated ID value
     */
    @SuppressLint("NewApi")
    public static int generateViewId() {
        // The API level is fixed for the process, so ids come from either the platform generator
        // or this counter, never from both in one process.
        if (Build.VERSION.SDK_INT < 17) {
            for (; ; ) {
                final int result = idCounter.get();
                // aapt-generated IDs have the high byte nonzero; clamp to the range under that.
                int newValue = result + 1;
                if (newValue > 0x00FFFFFF) newValue = 1; // Roll over to 1, not 0.
                // compareAndSet fails if another thread moved the counter after get, and the loop
                // then retries with the fresh value. The caller receives the old value, so the
                // first id handed out is 1. Example: at 0x00FFFFFF the next value would be
                // 0x01000000, so the counter wraps to 1 and 0x00FFFFFF is returned.
                if (idCounter.compareAndSet(result, newValue)) {
                    return result;
                }
            }
        } else {
            return View.generateViewId();
        }
    }
    /**
     * Starts at 1 and is read only by the branch for API levels below 17.
     */
    private static final AtomicInteger idCounter = new AtomicInteger(1);
}
