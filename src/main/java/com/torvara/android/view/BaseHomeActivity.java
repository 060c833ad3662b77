/*
 * Base class for home screens. On creation it leaves only itself on the application's activity
 * stack, lets push handling redirect, and settles the current city.
 */
package com.torvara.android.view;

import android.os.Bundle;
import android.text.TextUtils;

import com.torvara.android.BaseActivity;
import com.torvara.android.BaseApplication;

import unnamed.AppConfig;
import unnamed.CitySelection;
import unnamed.ModelRegistry;
import unnamed.ObserverHub;
import unnamed.PreferenceStore;
import unnamed.PushManager;

/**
 * 首页基类
 */
public abstract class BaseHomeActivity extends BaseActivity {

	/**
	 * All three steps run before the base class's onCreate, so any jump they start is issued
	 * first.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		closeOtherActivities();
		PushManager.jumpByPush(this);

		handleCityOnLaunch();

		super.onCreate(savedInstanceState);
	}
	
	/**
	 * While more than one entry remains, removes and finishes the top entry of the application's
	 * activity stack, provided it is neither null nor this activity. Exceptions are printed and
	 * ignored.
	 */
	private void closeOtherActivities() {
		try {
			while (BaseApplication.getInstance2().getActivityStack().size() > 1) {
				BaseActivity top = BaseApplication.getInstance2().getActivityStack().peek();
				if (top != null && top != this) {
					BaseApplication.getInstance2().getActivityStack().remove(top);
					top.finish();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Opens the city list when the current city has no English name and the saved selection is
	 * either not loaded or holds a city with no English name. Otherwise, on the first launch only,
	 * it adopts the selected city, announces its Chinese name on the change_city channel, and
	 * records that the app has been opened.
	 */
	private void handleCityOnLaunch() {
		CitySelection citySelection = (CitySelection) ModelRegistry.getByKey("31");
		if (TextUtils.isEmpty(AppConfig.getCurrentCity().getNameEn())) {
			if (!citySelection.isLoaded()) {
				jumpActivity(CityListActivity.class);
			} else {
				if (citySelection.getCity() != null && TextUtils.isEmpty(citySelection.getCity().getNameEn())) {
					jumpActivity(CityListActivity.class);
				} else {
					if (!PreferenceStore.of("is_first_open_app").getBoolean("is_first_open_app", false)) {
						AppConfig.setCurrentCity(citySelection.getCity());
						ObserverHub.getInstance("change_city").notifyObservers((Object) AppConfig.getCurrentCity().getNameCn());
						PreferenceStore.of("is_first_open_app").putBoolean("is_first_open_app", true);
					}
				}
			}
		} else {
			if (!PreferenceStore.of("is_first_open_app").getBoolean("is_first_open_app", false)) {
				AppConfig.setCurrentCity(citySelection.getCity());
				ObserverHub.getInstance("change_city").notifyObservers((Object) AppConfig.getCurrentCity().getNameCn());
				PreferenceStore.of("is_first_open_app").putBoolean("is_first_open_app", true);
			}
		}
	}
	
}
