package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.torvara.library.BaseLibraryApplication;
import com.torvara.library.PageController;
import com.torvara.library.controller.BusinessHandler;
import com.torvara.stubserver.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * The request pipeline: an API client (HomeApi.getHotCities) through BaseRequest
 * and the app's proxy settings to the stand-in server, back through its parser (HotCityListParser)
 * into its state bean (CitySelection, registry key "31"); and the error paths:
 * server error code, parse error, cache hit, cancellation, the error toast switch.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseLibraryApplication.class)
public class PipelineTest {

    private static final String HOT = "api.service.example/app/citys/hot";

    private StubServer server;
    private final List<Object> data = new ArrayList<Object>();
    private final List<ResultCode> errors = new ArrayList<ResultCode>();
    private final List<String> toasts = new ArrayList<String>();
    private final List<SenderTask> tasks = new ArrayList<SenderTask>();
    private boolean cancelOnAdd;

    @Before
    public void pointAtServer() throws Exception {
        server = StubServer.start();
        server.clearAnswers();
        server.clearRequests();
        // What a user types into AppSettingFragment.
        PreferenceStore.getInstance().putString("proxy_ip", "127.0.0.1");
        PreferenceStore.getInstance().putInt("proxy_port", server.port());
        PreferenceStore.getInstance().putBoolean("force_http", true);
    }

    @Test
    public void hotCitiesReachTheStateBeanThroughTheProxy() throws Exception {
        new HomeApi().getHotCities(handler());
        waitFor(1);
        CitySelection cities = (CitySelection) data.get(0);
        assertTrue(cities == ModelRegistry.getByKey("31"));
        assertEquals(5, cities.getHotCities().size());
        assertEquals("上海", cities.getHotCities().get(0).getNameCn());
        assertEquals(1, server.requests("/app/citys/hot").size());
        assertEquals("api.service.example", server.requests("/app/citys/hot").get(0).host);
    }

    @Test
    public void serverErrorCodeAndTheErrorToastSwitch() throws Exception {
        server.answer(HOT, 500, "{}");
        new HomeApi().getHotCities(handler());
        waitFor(1);
        assertEquals(ResultCode.INTERNAL_SERVER_ERROR, errors.get(0));
        assertTrue(toasts.isEmpty());

        ApiClient.RequestOptions options = new ApiClient.RequestOptions();
        options.showErrorToast = true;
        new HomeApi(options).getHotCities(handler());
        waitFor(2);
        assertEquals(ResultCode.INTERNAL_SERVER_ERROR.getMessage(), toasts.get(0));
    }

    @Test
    public void unreadableBodyIsAParseError() throws Exception {
        server.answer(HOT, 200, "<html>not json</html>");
        new HomeApi().getHotCities(handler());
        waitFor(1);
        assertEquals(ResultCode.PARSE_ERROR, errors.get(0));
        assertTrue(data.isEmpty());
    }

    @Test
    public void cacheHitAnswersWithoutTheServer() throws Exception {
        new HomeApi(new RequestOptions.Builder().enableCache().build()).getHotCities(handler());
        waitFor(1);
        // Cache only: the answer comes from the cache, the server is not asked again.
        new HomeApi(new RequestOptions.Builder().setCacheOnly(true).build()).getHotCities(handler());
        waitFor(2);
        assertEquals(5, ((CitySelection) data.get(1)).getHotCities().size());
        assertEquals(1, server.requests("/app/citys/hot").size());
        // Cache and server: the server's answer is the cached one, so only the cache's is delivered.
        new HomeApi(new RequestOptions.Builder().enableCache().build()).getHotCities(handler());
        waitFor(3);
        waitForRequestThreads(); // the server's answer comes after the cache's, on the request thread
        assertEquals(3, data.size());
        assertEquals(2, server.requests("/app/citys/hot").size());
        // Cache and a changed server answer, both back before the phone's clock moves on: the kept one is delivered first, the server's last
        server.answer("api.service.example/app/citys/hot", 200, "{\"code\":\"0\",\"data\":[{\"cityId\":\"1\",\"nameCn\":\"上海\",\"shortName\":\"sh\"}]}");
        List<ResultCode> delivered = new ArrayList<ResultCode>();
        new HomeApi(new RequestOptions.Builder().enableCache().build()).getHotCities(new BusinessHandler(page()) {
            public void handleMessage(android.os.Message msg) { delivered.add(((SenderTask) msg.obj).getResultCode()); }
            public void onDataReceived(Object d) { }
            public void onErrorReceived(ResultCode resultCode) { }
        });
        for (long end = System.currentTimeMillis() + 10000; server.requests("/app/citys/hot").size() < 3 && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
        }
        waitForRequestThreads();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(java.util.Arrays.asList(ResultCode.GET_CACHE_SUCCESS, ResultCode.SUCCESS), delivered);
    }

    @Test
    public void cancelledTaskSendsNothing() throws Exception {
        cancelOnAdd = true;
        new HomeApi().getHotCities(handler());
        // the task reaches the screen, which cancels it, on the request thread
        for (long end = System.currentTimeMillis() + 10000; tasks.isEmpty() && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
        }
        waitForRequestThreads();
        assertEquals(1, tasks.size());
        assertEquals(ResultCode.CANCLE, tasks.get(0).getResultCode());
        assertTrue(data.isEmpty() && errors.isEmpty());
        assertTrue(server.requests("/app/citys/hot").isEmpty());
    }

    private BusinessHandler handler() {
        return new BusinessHandler(page()) {
            @Override
            public void onDataReceived(Object d) {
                data.add(d);
            }

            @Override
            public void onErrorReceived(ResultCode resultCode) {
                errors.add(resultCode);
            }
        };
    }

    /**
     * Waits (at most 10 s) until the handlers have been called this many times in all; the main
     * looper's clock moves on with the wait, so delayed messages (the cache's 400 ms) arrive.
     */
    private void waitFor(int calls) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (data.size() + errors.size() < calls && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        assertEquals(calls, data.size() + errors.size());
    }

    /** Waits (at most 10 s) until the app's request threads (ThreadPool) are idle, then delivers what they posted. */
    private static void waitForRequestThreads() throws InterruptedException {
        for (long end = System.currentTimeMillis() + 10000; ((ThreadPoolExecutor) ThreadPool.getExecutor()).getActiveCount() > 0 && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    private PageController page;

    /** A screen as BusinessHandler sees it: it records toasts and the tasks it is given. */
    private PageController page() {
        if (page == null) {
            page = new PageController() {
                public void jumpActivity(Class<?> activityClass) {
                }

                public void jumpActivity(Intent intent) {
                }

                public void jumpActivityForResult(Class<?> activityClass, int requestCode) {
                }

                public void jumpActivityForResult(Intent intent, int requestCode) {
                }

                public void showToast(int textResId) {
                }

                public void showToast(String text) {
                    toasts.add(text);
                }

                public void showExcutePopbox(String title, String message, String pBlockTitle, String pUnBlockTitle,
                                             View.OnClickListener positiveListener, View.OnClickListener negativeListener) {
                }

                public void showProgress(String title, String message, boolean dialogCancelable,
                                         DialogInterface.OnCancelListener cancelListener) {
                }

                public void dismissProgress() {
                }

                public void hideInputMethodWindows(Object... windowToken) {
                }

                public void finishActivity() {
                }

                public void removeAllChildView() {
                }

                public void removeTopFragment() {
                }

                public void addSenderTask(SenderTask task) {
                    tasks.add(task);
                    if (cancelOnAdd) {
                        // As BaseActivity does when the screen goes away.
                        task.cancel();
                    }
                }
            };
        }
        return page;
    }
}
