/*
 * Application subclass that stores itself in a static field for global access, creates the
 * activity queue that BaseActivity uses, and starts crash handling, push, image loading and
 * analytics on startup. The database upgrade runs on its own thread and sets preloadDone when it
 * returns, so readers cannot assume it is finished when onCreate returns.
 */
package com.torvara.android;

import android.content.Context;
import android.support.multidex.MultiDex;

import cn.jpush.android.api.JPushInterface;

import com.torvara.library.BaseLibraryApplication;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.util.concurrent.LinkedBlockingQueue;

import unnamed.Analytics;
import unnamed.AppConfig;
import unnamed.CrashHandler;
import unnamed.DatabaseUpgrader;
import unnamed.PreferenceStore;

public class BaseApplication extends BaseLibraryApplication {

	// 整个App的Context对象
	private static BaseApplication instance;
	/**
	 * Set to true on the background thread once the database upgrade returns.
	 */
	public static boolean preloadDone = false;

	@Override
	public void onCreate() {
		super.onCreate();

		try {
			// Set first so getInstance2 and getAppContext return this object for everything
			// started below.
			instance = this;
			
			// init crashhandler
			if (AppConfig.isLogEnabled) {
				CrashHandler crashhandler = CrashHandler.getInstance();
				crashhandler.init(getApplicationContext());
			}
			// Created before any activity's onCreate, which offers into it.
			activityStack = new LinkedBlockingQueue<BaseActivity>();
			// 初始化数据库
			new Thread(new Runnable() {

				@Override
				public void run() {
					DatabaseUpgrader.upgradeDatabase();
					preloadDone = true;
				}
			}).start();
			JPushInterface.setDebugMode(AppConfig.jpushDebugMode);
			JPushInterface.init(instance);

			initImageLoader(getApplicationContext());

			Analytics.init(instance);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (AppConfig.jpushDebugMode) {
			AppConfig.httpLogEnabled = PreferenceStore.getInstance("setting").getBoolean("httplog",
					true);
		}
	}

	public static BaseApplication getInstance2() {
		return instance;
	}

	public static Context getAppContext() {
		return instance;
	}

	public static void initImageLoader(Context context) {
		// Memory cache of 2 * 1024 * 1024 = 2,097,152 bytes held through weak references, 3 loader
		// threads at priority NORM_PRIORITY - 2 = 3, and LIFO order so the most recently requested
		// images load first.
		ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(
				context)
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.memoryCacheSize(2 * 1024 * 1024).memoryCache(new WeakMemoryCache())
				.threadPoolSize(3)
				.diskCacheFileNameGenerator(new HashCodeFileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.defaultDisplayImageOptions(DisplayImageOptions.createSimple());
		if (AppConfig.jpushDebugMode && AppConfig.isDebugMode) {
		}

		ImageLoader.getInstance().init(
				config.build());
	}

	// Activity活动栈
	private LinkedBlockingQueue<BaseActivity> activityStack;

	public LinkedBlockingQueue<BaseActivity> getActivityStack() {
		return activityStack;
	}
	
	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		// Installed in attachBaseContext so the secondary dex files are loadable before onCreate
		// runs.
		MultiDex.install(this);
	}
}
