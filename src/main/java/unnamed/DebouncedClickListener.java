/*
 * Wraps click handling so a second click within 500 ms of the last accepted one is logged and
 * dropped. Each accepted click stores the constructor's params as the view's tag and then calls
 * onViewClick.
 */
package unnamed;

import android.view.View;

public abstract  class  DebouncedClickListener implements View.OnClickListener {

    private long lastClickTime = 0;

    // 点击时设置为 view 的 tag
    private Object params = null;

    public DebouncedClickListener() {
    }

    public DebouncedClickListener(Object params) {
        this.params = params;
    }

    @Override
    public void onClick(View v) {
        long currentClickTime = System.currentTimeMillis();
        // For example, a click at 1000 ms passes, one at 1300 ms is dropped, and one at 1600 ms
        // passes; dropped clicks do not move lastClickTime.
        if (currentClickTime - lastClickTime < 500) {
            // 连点
            Logger.debug("click", "连点");
        } else {
            lastClickTime = currentClickTime;
            // Replaces any tag already on the view, setting it to null when no params were given.
            v.setTag(params);
            onViewClick(v);
        }
    }

    public abstract void onViewClick(View v);

}
