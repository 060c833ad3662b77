/*
 * Shows one fragment handed over in the static pendingFragment, which a caller sets before
 * starting this activity and onDestroy clears. A touch outside the focused EditText hides the
 * keyboard and clears focus, and RESULT_OK for request 100 ends the activity.
 */
package com.torvara.android.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.torvara.android.BaseActivity;
import com.torvara.android.BaseFragment;
import com.torvara.android.hoteljingxuan.R;

import unnamed.FragmentNavigator;

public class SearchFragmentContainerActivity extends BaseActivity {

    /**
     * Read once in initView, leaving the container empty when null; cleared in onDestroy so the
     * static field does not keep the fragment.
     */
    public static BaseFragment pendingFragment;

    @Override
    public Object initAnalyticsScreenName() {
        return SearchFragmentContainerActivity.class.getSimpleName();
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        setTheme(R.style.SearchTheme);
        setContentView(R.layout.framelayout_container);

        if (null != pendingFragment) {
            FragmentNavigator.addFragment(this, pendingFragment,
                    R.id.framelayout_container);
        }
    }

    @Override
    protected void onDestroy() {
        pendingFragment = null;
        super.onDestroy();
    }

    /*
* 点击之外的地方隐藏键盘
*
*/
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Checked only on ACTION_DOWN, and the event is always passed on, so the touched view
        // still receives it.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {

            View v = getCurrentFocus();
            if (isOutsideEditText(v, ev)) {
                hideKeyboard(v.getWindowToken());
                clearViewFocus(v);
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Compares the touch with the focused EditText's window bounds using strict tests, so edges
     * count as outside: a field at left 20 with width 100 treats x 20 and x 120 as outside. Null
     * or non-EditText focus gives false.
     */
    private boolean isOutsideEditText(View v, MotionEvent ev) {
        boolean flag = false;
        if (v != null && (v instanceof EditText)) {
            int[] location = {0, 0};
            v.getLocationInWindow(location);
            int left = location[0],
                    top = location[1],
                    bottom = top + v.getHeight(),
                    right = left + v.getWidth();
            if (ev.getX() > left && ev.getX() < right
                    && ev.getY() > top
                    && ev.getY() < bottom) {
                // 点在EditText的区域里
                flag = false;
            } else {
                flag = true;
            }

        }
        return flag;
    }

    /**
     * @Title: hideKeyboard
     * @Description:隐藏键盘
     */
    private void hideKeyboard(IBinder token) {
        if (token != null) {
            InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            im.hideSoftInputFromWindow(token,
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * The parent becomes focusable in touch mode before clearFocus so focus can move to it; a view
     * with no parent keeps focus.
     */
    private void clearViewFocus(View v) {
        if (v.getParent() != null) {
            View parentView = (View) v.getParent();
            if (!parentView.isFocusableInTouchMode()) {
                parentView.setFocusableInTouchMode(true);
            }
            v.clearFocus();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (100 == requestCode  && Activity.RESULT_OK == resultCode) {
            finishActivity();
        }

    }
}
