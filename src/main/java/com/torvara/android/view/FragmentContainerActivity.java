/*
 * Hosts one fragment that the caller places in the static contentFragment before launch. initView
 * adds it to the container, and onDestroy clears the field. Key presses go to the visible
 * BaseFragment first, then to the default handling.
 */
package com.torvara.android.view;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;

import com.torvara.android.BaseFragment;
import com.torvara.android.hoteljingxuan.R;
import com.torvara.android.view.order.BaseOrderActivity;

import unnamed.FragmentNavigator;

public class FragmentContainerActivity extends BaseOrderActivity {

    private int containerId = R.id.framelayout_container;
    /**
     * Static hand-off slot that must be set before launch. If it is empty, the container stays
     * blank.
     */
    public static BaseFragment contentFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        setContentView(R.layout.framelayout_container);


        if (contentFragment != null) {
            FragmentNavigator.addFragment(this, contentFragment, containerId);
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Fragment fragment = getSupportFragmentManager()
                .findFragmentById(containerId);

        if (fragment != null && (fragment instanceof BaseFragment) && fragment.isVisible()) {
            ((BaseFragment) fragment).handleKeyDown(keyCode, event);
        }
        return super.onKeyDown(keyCode, event);

    }

    @Override
    protected void onDestroy() {
        contentFragment = null;
        super.onDestroy();
    }

    @Override
    public Object initAnalyticsScreenName() {
        // The analytics screen name is the fixed string returned by showSubmitFailure.
        return showSubmitFailure();
    }

    public String showSubmitFailure() {
        return "FragmentContainerActivity";
    }
}
