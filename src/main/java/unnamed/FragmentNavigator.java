/*
 * Static helpers that run fragment transactions on an activity's support fragment manager. The
 * switch helpers hide the current fragment and add the new one to a container, with slide
 * animations unless DensityUtil reports them disabled, and can push the change onto the back
 * stack. The add and replace helpers place a single fragment directly. After committing, each
 * helper tags a BaseFragment target with the container id through setBackStackIndex.
 */
package unnamed;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.torvara.android.BaseFragment;
import com.torvara.android.hoteljingxuan.R;

/**
 * 切换 Fragment 的窗口转换 API
 */
public class FragmentNavigator implements FragmentManager.OnBackStackChangedListener {

	public static void showFragment(FragmentActivity activity, Fragment a, Fragment b, int resourceId) {
		switchFragment(activity, a, b, true, resourceId);
	}

	public static void switchFragment(FragmentActivity activity, Fragment a, Fragment b, boolean addToBackStack, int resourceId) {
		switchFragmentAnimated(activity, a, b, addToBackStack, resourceId, R.anim.slide_right_in, R.anim.slide_left_out, R.anim.slide_left_in, R.anim.slide_right_out);
	}

	public static void switchFragmentAnimated(FragmentActivity activity, Fragment a, Fragment b, boolean addToBackStack, int resourceId, 
			int in_back, int out_back, int in, int out) {
		// Nothing happens when b is already added: b is not shown and a is not hidden.
		if(!b.isAdded()) {
			if(a instanceof FragmentManager.OnBackStackChangedListener) {
				activity.getSupportFragmentManager().addOnBackStackChangedListener((FragmentManager.OnBackStackChangedListener)a);
			}
			FragmentManager fragmentManager = activity.getSupportFragmentManager();
			FragmentTransaction transaction = fragmentManager.beginTransaction();
			if(DensityUtil.isAnimationEnabled()) {
				// The slots are enter, exit, pop-enter and pop-exit, so in_back and out_back
				// animate the forward switch and in and out animate back navigation; a negative id
				// becomes 0, meaning no animation.
				transaction.setCustomAnimations(
						in_back < 0 ? 0 : in_back, 
						out_back < 0 ? 0 : out_back, 
						in < 0 ? 0 : in, 
						out < 0 ? 0 : out);
			}
			else {
				transaction.setCustomAnimations(0,0,0,0);
			}
			transaction.hide(a);
			if(!b.isAdded()) 
				transaction.add(activity.findViewById(resourceId).getId(), b, null);
			if(addToBackStack)
				transaction.addToBackStack(null);
			// Allows committing after the activity has saved its state, at the cost of the change
			// possibly being lost on restore.
			transaction.commitAllowingStateLoss();
			if(b instanceof BaseFragment) 
				((BaseFragment) b).setBackStackIndex(resourceId);
		}
	}

	public static void addFragment(FragmentActivity activity, Fragment a, int resourceId) {
		addFragmentToView(activity, a, resourceId, true);
	}
	
	public static void addFragmentToView(FragmentActivity activity, Fragment a, int resourceId, boolean find) {
		FragmentManager fragmentManager = activity.getSupportFragmentManager();
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		if(find) 
			transaction.add(activity.findViewById(resourceId).getId(), a, null);
		else
			transaction.add(resourceId, a, null);
		// Unlike the other helpers, a plain commit throws if the activity has already saved its
		// state.
		transaction.commit();
		if(a instanceof BaseFragment) 
			((BaseFragment) a).setBackStackIndex(resourceId);
	}

	public static void replaceFragment(FragmentActivity activity, Fragment a, int resourceId) {
		FragmentManager fragmentManager = activity.getSupportFragmentManager();
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		transaction.replace(resourceId, a);
		// replace removes the container's current fragments; show makes a visible even if it was
		// hidden earlier.
		transaction.show(a);
		transaction.commitAllowingStateLoss();
		if(a instanceof BaseFragment) 
			((BaseFragment) a).setBackStackIndex(resourceId);
	}

	public static void replaceFragmentByManager(FragmentManager fm, Fragment a, int resourceId) {
		FragmentManager fragmentManager = fm;
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		transaction.replace(resourceId, a);
		transaction.show(a);
		transaction.commitAllowingStateLoss();
		if(a instanceof BaseFragment) 
			((BaseFragment) a).setBackStackIndex(resourceId);
	}

	@Override
	public void onBackStackChanged() {
	}
}
