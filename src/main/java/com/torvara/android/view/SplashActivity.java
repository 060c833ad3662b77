/*
 * Startup screen. It waits until the application preload is done, then once per instance resolves
 * a city, reports startup and checks device activation. A logged-in user with a city gets a
 * login-status check whose reply reaches messageHandler. That reply either logs in and goes home
 * or loads a server splash image. Otherwise skipRunnable runs after 1 s and goes home, either
 * directly or through login. A loaded image can add a deep-link tap, a skip button and a 5 s
 * automatic skip. Both handlers are cleared in onDestroy.
 */
package com.torvara.android.view;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.torvara.android.BaseActivity;
import com.torvara.android.BaseApplication;
import com.torvara.android.hoteljingxuan.R;
import com.torvara.android.model.more.City;
import com.torvara.library.controller.BusinessHandler;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashSet;

import org.json.JSONObject;

import unnamed.CitySelection;
import unnamed.AppConfig;
import unnamed.AppChannel;
import unnamed.DatabaseManager;
import unnamed.DensityUtil;
import unnamed.DeepLinkRouter;
import unnamed.HomeApi;
import unnamed.LocationHelper;
import unnamed.LoginManager;
import unnamed.LoginSessionManager;
import unnamed.LoginStatusListener;
import unnamed.ModelRegistry;
import unnamed.ParseResult;
import unnamed.PreferenceStore;
import unnamed.PushManager;
import unnamed.RequestOptions;
import unnamed.ResponseParser;
import unnamed.ResultCode;
import unnamed.Analytics;
import unnamed.Logger;

public class SplashActivity extends BaseActivity {
    /**
     * Carries skipRunnable and the preload polls; onDestroy clears all of its pending work.
     */
    private Handler handler = new Handler();
    /**
     * Set once startup has run, so later onResume calls do not repeat it.
     */
    private boolean initialized = false;

    @Override
    public Object initAnalyticsScreenName() {
        return screenName();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        setSwipeBackEnable(false);
        setContentView(R.layout.splash_layout);
    }

    /**
     * A user who is not logged in, or an empty city, skips the image: skipRunnable runs after 1 s.
     * Otherwise the city is kept in pendingCity, because checkLoginStatus answers later through
     * messageHandler.
     */
    private void dispatchStartTarget(String city) {
        if (!LoginManager.isLoggedIn() || TextUtils.isEmpty(city)) {
            handler.postDelayed(skipRunnable, 1000);
            return;
        }
        this.pendingCity = city;
        LoginSessionManager loginManager = new LoginSessionManager(this);
        loginManager.checkLoginStatus(messageHandler);
    }

    /**
     * Written only by dispatchStartTarget just before checkLoginStatus and read by the what-1
     * case.
     */
    private String pendingCity;
    /**
     * what 0 sends the user through LoginManager.login to GotoHomeActivity. what 1 loads the
     * splash image for the city stored by dispatchStartTarget. Other values are ignored.
     */
    private  Handler  messageHandler  =  new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 0:
                    dismissProgress();
                    LoginManager.login(SplashActivity.this, new LoginStatusListener() {
                        @Override
                        public void onResult(boolean isSuccessful) {
                            Intent done = new Intent(SplashActivity.this, GotoHomeActivity.class);
                            jumpActivity(done);
                        }

                        @Override
                        public void onFailure() {

                        }
                    }, false, AppChannel.APP_JDJX);
                    // finishActivity runs as soon as login has been started, without waiting for
                    // its onResult.
                    finishActivity();
                    break;
                case 1:
                    loadSplashImage(pendingCity);
                    break;
            }
        }
    };
    private Runnable skipRunnable = new Runnable() {
        @Override
        public void run() {
            // If the "skip_login" preference is true, the user goes straight home. Otherwise the
            // login flow runs, and onResult goes home whatever isSuccessful is.
            if (PreferenceStore.getInstance().getBoolean("skip_login", false)) {
                jumpActivity(GotoHomeActivity.class);
            } else {
                LoginManager.login(SplashActivity.this, new LoginStatusListener() {
                    @Override
                    public void onResult(boolean isSuccessful) {
                        jumpActivity(GotoHomeActivity.class);
                    }

                    @Override
                    public void onFailure() {

                    }
                }, false, AppChannel.APP_JDJX);
            }
            // Finishes immediately in either branch; navigation from the login callback happens
            // afterwards.
            finishActivity();
        }
    };

    /**
     * The request sends the city and the screen size as "width_height", e.g. 1080_1920. A non-"1"
     * code, a parse exception or a network error posts skipRunnable at once, so the splash never
     * waits for nothing.
     */
    private void loadSplashImage(String city) {
        new HomeApi(new RequestOptions.Builder().enableCache().build())
                .startApp(new BusinessHandler(this) {

            @Override
            public void onDataReceived(Object result) {
                try {
                    JSONObject object = new JSONObject(result.toString());
                    // The code is compared as the string "1". A response without "data" leaves
                    // item null, so the call below throws, is caught and posts skipRunnable.
                    if ("1".equals(object.optString("code"))) {
                        JSONObject item = object.optJSONObject("data");

                        String path = item.optString("path");
                        DisplayImageOptions options = new DisplayImageOptions.Builder()
                                .cacheOnDisc(true)
                                .build();
                        ImageView splashImage = (ImageView) findViewById(R.id.splash_image);
                        ImageLoader.getInstance().displayImage(path, splashImage, options);
                        final String urlPath = item.optString("url_path");
                        if (!TextUtils.isEmpty(urlPath)) {
                            splashImage.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Clearing its own listener stops a second tap from launching
                                    // twice. Removing skipRunnable stops the pending skip from
                                    // also navigating.
                                    v.setOnClickListener(null);
                                    handler.removeCallbacks(skipRunnable);
                                    // startActivities puts the last intent on top, so the
                                    // deep-link target opens above HomeTabsActivity and Back
                                    // returns to the home tabs.
                                    Intent it[] = new Intent[2];
                                    it[0] = new Intent(SplashActivity.this, HomeTabsActivity.class);
                                    it[1] = DeepLinkRouter.buildIntent(SplashActivity.this, Uri.parse(urlPath));
                                    startActivities(it);
                                    finishActivity();
                                }
                            });
                        }

                        // The server channel is saved as "utm_content" only while no value is
                        // stored, so the first one saved is kept.
                        String channel = item.optString("channel");
                        if (!TextUtils.isEmpty(channel)) {
                            String cache = DatabaseManager.getInstance().getSetting("utm_content");
                            if(TextUtils.isEmpty(cache)) {
                                DatabaseManager.getInstance().putSetting("utm_content", channel);
                            }
                        }

                        // The image stays up to 5 s. The skip button cancels that timer and posts
                        // skipRunnable at once.
                        handler.postDelayed(skipRunnable, 5000);
                        View skip = findViewById(R.id.btn_skip);
                        skip.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                handler.removeCallbacks(skipRunnable);
                                handler.post(skipRunnable);
                            }
                        });
                        skip.setVisibility(View.VISIBLE);
                    } else {
                        handler.post(skipRunnable);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    handler.post(skipRunnable);
                }
            }

            @Override
            public void onErrorReceived(ResultCode status) {
                // A network error goes straight on, like a non-"1" code.
                handler.post(skipRunnable);
            }
        }, city, DensityUtil.getScreenWidth() + "_" + DensityUtil.getScreenHeight());
    }


    /**
     * Short name of the saved city, read in startWhenPreloaded; empty means no city was saved.
     */
    private String cityName;

    /**
     * A saved city is dispatched immediately. The location callbacks dispatch only when no
     * city was saved.
     */
    public void locateCity() {
        final CitySelection citySelection = (CitySelection) ModelRegistry.getByKey("31");
        // The selection model stays not loaded until one of the location callbacks sets it.
        citySelection.setLoaded(false);
        // Fallback city, used on timeout and when a located city is unknown while no current city
        // has an English name.
        final City bjCity = DatabaseManager.getInstance().findCityByName("上海");
        if (!TextUtils.isEmpty(cityName)) {
            dispatchStartTarget(cityName);
        }

        // Location starts even when a saved city was already dispatched, so the selection model
        // and push tags are still updated.
        final LocationHelper locationHelper = new LocationHelper(this);
        locationHelper.startLocating(new LocationHelper.LocationCallback() {

            @Override
            public void onCityResolved(String cityName) {
                Logger.debug("-----setLocationFinished success-----");
                citySelection.setLoaded(true);
                // A trailing "市" is removed before the database lookup, so "X市" is looked up as
                // "X".
                if (cityName.endsWith("市")) {
                    cityName = cityName.substring(0, cityName.length() - 1);
                }
                City appCity = AppConfig.getCurrentCity();
                City curCity = DatabaseManager.getInstance().findCityByName(cityName);
                if (null == curCity) {
                    // For an unknown city, the fallback becomes current and selection is disabled
                    // only when the current city has no English name. Otherwise nothing changes.
                    if (TextUtils.isEmpty(appCity.getNameEn())) {
                        citySelection.setEnabled(false);
                        curCity = bjCity;
                        AppConfig.setCurrentCity(curCity);
                    }
                } else {
                    // For a known city, it becomes current only if none is set. The selection is
                    // always updated and enabled, and push tags are registered.
                    if (TextUtils.isEmpty(appCity.getNameEn())) {
                        AppConfig.setCurrentCity(curCity);
                    }
                    citySelection.setCity(curCity);
                    citySelection.setEnabled(true);
                    PushManager pushManager = new PushManager(SplashActivity.this);
                    HashSet<String> tags = new HashSet<String>();
                    // The tag is "dxlapp_android_" plus the short name of the city in the
                    // registry's selection model, sent together with "register_fail".
                    String tag = "dxlapp_android_" + ((CitySelection) ModelRegistry.getByKey("31")).getCity().getShortName();
                    tags.add(tag);
                    tags.add("register_fail");
                    pushManager.setTags(tags);
                }

                // A saved city was already dispatched, so only the unsaved case dispatches here
                if (TextUtils.isEmpty(SplashActivity.this.cityName)) {
                    // Dispatches whatever city is current now: the located one, the fallback, or
                    // the one already set.
                    dispatchStartTarget(AppConfig.getCurrentCity().getShortName());
                }
                // Location stops after the first resolved city.
                locationHelper.stopLocating();
            }

            @Override
            public void onTimeout() {
                Logger.debug("-----setLocationFinished onTimeout-----");
                citySelection.setLoaded(true);
                // On timeout the selection always gets the fallback, but it becomes the app's
                // current city only when the current short name is empty.
                citySelection.setCity(bjCity);
                if (TextUtils.isEmpty(AppConfig.getCurrentCity().getShortName())) {
                    AppConfig.setCurrentCity(bjCity);
                }
                // No parameter shadows cityName here, so this reads the activity field, the same
                // check as in onCityResolved.
                if (TextUtils.isEmpty(cityName)) {
                    dispatchStartTarget(bjCity.getShortName());
                }
                locationHelper.stopLocating();
            }
        });
    }


    private void activateDevice() {
        // The request is made only while the "isActivating" setting is "false"; the parser changes
        // it to "true" when the code is "1", so later starts skip the request.
        if (DatabaseManager.getInstance().getSetting("isActivating").equals("false")) {
            HomeApi api = new HomeApi();
            api.getActivationKey(new BusinessHandler(this) {

                @Override
                public void onDataReceived(Object data) {

                }

                @Override
                public void onErrorReceived(ResultCode error) {

                }
            }, new ResponseParser() {
                @Override
                public Object parse(String body) throws Exception {
                    return parseResponse(body);
                }

                public ParseResult parseResponse(String body) throws Exception {
                    try {
                        JSONObject json = new JSONObject(body);
                        String code = json.getString("code");

                        if (code.equals("1")) {
                            DatabaseManager.getInstance().putSetting("isActivating", "true");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Logger.debug("parser" + e.toString());
                    }
                    // Always returns null, so the handler gets no parsed object; all the work
                    // happens inside the parser.
                    return null;
                }
            }, "");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The activation event is logged on every resume, including resumes after startup has run.
        Analytics.onEvent(this, "JiHuoTongJi", "JiHuo", "");
        startWhenPreloaded();
    }

    /**
     * Runs the startup work once the database thread has finished, checking again every 20 ms on
     * the main looper instead of blocking it.
     */
    private void startWhenPreloaded() {
        if (!initialized) {
            // BaseApplication.preloadDone is polled every 20 ms instead of waited on.
            if (!BaseApplication.preloadDone) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        startWhenPreloaded();
                    }
                }, 20);
            } else {
                this.initialized = true;
                // Must be read before locateCity, which uses cityName to decide whether to
                // dispatch at once.
                cityName = AppConfig.getCurrentCity().getShortName();
                locateCity();
                reportStartup();
                activateDevice();
                // "isQuite" is set to "no" on each startup.
                DatabaseManager.getInstance().putSetting("isQuite", "no");
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Removes a pending skipRunnable, preload polls and any login-status messages, so none of
        // them runs after the activity is destroyed.
        handler.removeCallbacksAndMessages(null);
        messageHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    private void reportStartup() {
        HomeApi homeApi = new HomeApi(new RequestOptions.Builder().enableCache().build());
        // Passing a null handler means the promotion response is not handled here.
        homeApi.getPromotion(null);
    }

    public String screenName() {
        // The simple class name, "SplashActivity", is used as the analytics screen name.
        return SplashActivity.class.getSimpleName();
    }
}
