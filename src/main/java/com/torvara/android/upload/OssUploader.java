/*
 * Uploads images to object storage through the OSS Android SDK, either from a local file path or
 * from a byte array, under a generated object name that includes the date. Both public entry
 * points post to the main thread, register an UploadJob in uploadTasks under the caller's key, and
 * start it. The job sends an asynchronous put and reports back on the main thread through
 * UploadCallback. The shared client is built lazily, and its credential provider fetches a
 * temporary token over HTTP. While that fetch runs, later jobs wait in pendingTasks, which the
 * fetch drains when it ends, whether or not it succeeded.
 */
package com.torvara.android.upload;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSFederationCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSFederationToken;
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.torvara.android.BaseApplication;
import com.torvara.library.PageController;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Hashtable;
import java.util.List;
import java.util.Random;

import org.json.JSONObject;

import unnamed.HomeApi;
import unnamed.TimeHelper;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import unnamed.BaseRequest;
import unnamed.PreferenceStore;

/**
 * 上传图片到oss
 */
public class OssUploader {

    private static final String TAG = OssUploader.class.getSimpleName();

    private static HomeApi helper = new HomeApi();
    /**
     * These are shared by every job. The client and provider are created together in initClient,
     * and stsToken is set from inside the provider after a successful fetch.
     */
    private static OSSClient ossClient;
    private static OSSCredentialProvider credentialProvider;
    private static OSSFederationToken stsToken;
    /**
     * Becomes true when a job sends the first put without a token, and false once the token fetch
     * gets a response or fails. It is read and written only through the synchronized accessors.
     */
    private static boolean refreshing;
    /**
     * Holds running jobs by caller key so that cancel can find them. A job removes its own entry
     * when it finishes, and a second upload with the same key replaces the earlier entry.
     */
    private static Hashtable<String, UploadJob> uploadTasks = new Hashtable<String, UploadJob>();
    /**
     * Holds jobs waiting for the token fetch to end. It is guarded by pendingLock, not by the
     * class lock used by the refreshing accessors.
     */
    private static List<UploadJob> pendingTasks = new ArrayList<UploadJob>();
    private static final Object pendingLock = new Object();
    /**
     * The entry points post through this handler so that jobs start on the main thread, and
     * results are posted through it so that UploadCallback always runs there.
     */
    private static Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * In these callbacks, file is the path or byte array that was passed in, key is the caller's
     * key, and remoteFile is the object name the upload was stored under.
     */
    public interface UploadCallback {
        void onSuccess(Object file, String key, String remoteFile);

        void onFailure(Object file, String key);
    }

    /**
     * Mode 0 sends filePath and mode 1 sends bytes. payload keeps whichever one was given, so the
     * callbacks can hand it back unchanged.
     */
    private static class UploadJob {

        private int mode = -1;
        private String filePath;
        private String key;
        private OSSAsyncTask uploadTask;
        private UploadCallback callback;
        private Object payload;
        private byte[] bytes;
        private PageController context;
        private String folder;

        public UploadJob(PageController context, String filePath, String key, UploadCallback callback) {
            this.context = context;
            this.filePath = filePath;
            this.payload = filePath;
            this.mode = 0;
            this.key = key;
            this.callback = callback;
        }

        public UploadJob(PageController context, byte[] bytes, String key, UploadCallback callback) {
            this.context = context;
            this.bytes = bytes;
            this.payload = bytes;
            this.mode = 1;
            this.key = key;
            this.callback = callback;
        }

        public void setFolder(String folder) {
            this.folder = folder;
        }

        /**
         * Builds the shared client on first use. It then either uploads now or, while a token
         * fetch is running, queues the job.
         */
        public void start() {
            if (ossClient == null || credentialProvider == null) {
                initClient(context);
            }

            if (stsToken == null) {
                // The first job without a token sends its put at once, and the SDK asks the
                // provider for credentials during that put. The flag marks that fetch, so later
                // jobs wait instead of starting fetches of their own.
                if (!isRefreshing()) {
                    setRefreshing(true);
                    upload();
                    if (uploadTask == null) {
                        // nothing was sent, so no token is being fetched
                        setRefreshing(false);
                    }
                } else {
                    // The flag is read again under pendingLock, the same lock flushPendingTasks
                    // drains under. Because the fetch clears the flag before draining, a job is
                    // queued only while a drain is still due; otherwise it uploads directly.
                    boolean queued;
                    synchronized (pendingLock) {
                        queued = isRefreshing();
                        if (queued) {
                            addPendingTask(this);
                        }
                    }
                    if (!queued) {
                        upload();
                    }
                }
            } else {
                upload();
            }
        }

        public void cancel() {
            if (uploadTask != null) {
                uploadTask.cancel();
            }
        }

        /**
         * Builds the object name, then starts the put that matches this job's mode. For example,
         * with no folder, year value Y, month 3, day 7 and random number 7, the name is
         * forum/Y/0307/ followed by the formatted time, then 007, then .jpg.
         */
        private void upload() {
            Calendar today = TimeHelper.now();
            String remoteFile = (TextUtils.isEmpty(folder) ? "forum" : folder) + "/"
                    + TimeHelper.getYear(today)
                    + "/" + String.format("%02d", TimeHelper.getMonth(today))
                    + String.format("%02d", TimeHelper.getDay(today))
                    + "/" + TimeHelper.formatTime(today, 1)
                    + String.format("%03d", new Random().nextInt(1000))
                    + ".jpg";
            if (mode == 0) {
                uploadTask = putFile(remoteFile, filePath, createCallback(), null);
            } else if (mode == 1) {
                uploadTask = putBytes(remoteFile, bytes, createCallback(), null);
            }
            // A null task means the put was refused before anything was sent (a missing file, or
            // null or empty bytes). The failure path then runs directly, so the key is removed and
            // the caller is still told.
            if (uploadTask == null) {
                createCallback().onFailure(null, null, null);
            }
        }

        /**
         * Each call builds a fresh callback bound to this job. Both outcomes drop the job from
         * uploadTasks before posting to the caller, so a later cancel with the same key finds
         * nothing.
         */
        private OSSCompletedCallback<PutObjectRequest, PutObjectResult> createCallback() {
            return new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {

                @Override
                public void onFailure(PutObjectRequest request,
                                      ClientException clientException, ServiceException serviceException) {
                    handleFailure(request, clientException, serviceException);
                }

                @Override
                public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                    handleSuccess(request, result);
                }

                // The remoteFile passed to the caller is the generated object name, read from the
                // request's object key.
                public void handleSuccess(final PutObjectRequest request, PutObjectResult result) {
                    uploadTasks.remove(key);
                    if (callback != null && request != null) {
                        if (request != null) {
                            final String file = request.getObjectKey();
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    callback.onSuccess(payload, key, file);
                                }
                            });
                        }
                    }
                }

                public void handleFailure(PutObjectRequest request,
                                          ClientException clientException, ServiceException serviceException) {
                    uploadTasks.remove(key);
                    if (clientException != null) {
                        // 本地异常，如网络异常等
                        clientException.printStackTrace();
                    }
                    if (callback != null) {
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onFailure(payload, key);
                            }
                        });
                    }
                }
            };
        }

        /**
         * Returns null without sending when the object name is empty or no file exists at
         * localFile. Otherwise it starts an asynchronous put into the fixed bucket and returns the
         * SDK task, which upload checks and cancel uses.
         */
        private OSSAsyncTask putFile(String objectKey, String localFile,
                                     OSSCompletedCallback<PutObjectRequest, PutObjectResult> callback,
                                     OSSProgressCallback<PutObjectRequest> progressCallback) {
            if (objectKey.equals("")) {
                return null;
            }

            File file = new File(localFile);
            if (!file.exists()) {
                Log.e("AsyncPutImage", "FileNotExist");
                Log.e("LocalFile", localFile);
                return null;
            }

            PutObjectRequest put = new PutObjectRequest("dxl-img", objectKey, localFile);

            if (progressCallback != null) {
                put.setProgressCallback(progressCallback);
            }
            // 通过ossClient.asyncPutObject()异步地传入一个callback，当任务完成时调用这个callback。
            return ossClient.asyncPutObject(put, callback);
        }

        /**
         * Works the same way for an in-memory array; null or zero-length bytes are refused by
         * returning null.
         */
        private OSSAsyncTask putBytes(String objectKey, byte[] bytes,
                                      OSSCompletedCallback<PutObjectRequest, PutObjectResult> callback,
                                      OSSProgressCallback<PutObjectRequest> progressCallback) {
            if (objectKey.equals("")) {
                Log.e("AsyncPutImage", "ObjectNull");
                return null;
            }

            if (bytes == null || bytes.length <= 0) {
                Log.e("PutObjectByte", "ObjectByteNull");
                return null;
            }

            PutObjectRequest put = new PutObjectRequest("dxl-img", objectKey, bytes);

            if (progressCallback != null) {
                put.setProgressCallback(progressCallback);
            }

            // 通过ossClient.asyncPutObject()异步地传入一个callback，当任务完成时调用这个callback。
            return ossClient.asyncPutObject(put, callback);
        }

    }

    private OssUploader() {

    }

    /**
     * Uploads into the default folder, because a null folder falls back to forum in upload.
     */
    public static void uploadFile(PageController context, String filePath, String key,
                                  final UploadCallback callback) {
        uploadFile(context, filePath, key, callback, null);
    }

    /**
     * An empty path or key fails at once on the main thread, and no job is created. Otherwise the
     * job is registered under key before it starts, so cancel can reach it while the put is
     * running.
     */
    public static void uploadFile(final PageController context, final String filePath, final String key,
                                  final UploadCallback callback, final String folder) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(filePath) || TextUtils.isEmpty(key)) {
                    if (callback != null) {
                        callback.onFailure(filePath, key);
                    }
                    return;
                }

                UploadJob upload = new UploadJob(context, filePath, key, callback);
                upload.setFolder(folder);
                uploadTasks.put(key, upload);
                upload.start();
            }
        });
    }

    /**
     * There is no folder option here, so objects always go under forum. A zero-length array passes
     * this check, is later refused in putBytes, and failure is then reported through the callback.
     */
    public static void uploadBytes(final PageController context, final byte[] bytes, final String key,
                                   final UploadCallback callback) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (bytes == null || TextUtils.isEmpty(key)) {
                    if (callback != null) {
                        callback.onFailure(bytes, key);
                    }
                    return;
                }

                UploadJob upload = new UploadJob(context, bytes, key, callback);
                uploadTasks.put(key, upload);
                upload.start();
            }
        });
    }

    /**
     * Cancels the job's SDK task if one was started, then forgets the key. Empty or unknown keys
     * are ignored.
     */
    public static void cancel(String key) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        UploadJob upload = uploadTasks.get(key);
        if (upload != null) {
            upload.cancel();
            uploadTasks.remove(key);
        }
    }

    /**
     * Synchronized on the class, so the flag is seen consistently by the main thread and by the
     * thread running the token fetch.
     */
    private synchronized static boolean isRefreshing() {
        return refreshing;
    }

    private synchronized static void setRefreshing(boolean refreshing) {
        OssUploader.refreshing = refreshing;
    }

    /**
     * Synchronized on the class. It replaces both the provider and the client each time it runs.
     */
    private synchronized static void initClient(PageController context) {
        credentialProvider = new OSSFederationCredentialProvider() {
            // The SDK calls this when it needs credentials. It makes a blocking HTTP call, which
            // Android does not allow on the main thread. A code of 1 in the JSON yields the four
            // strings under data.Credentials. Any other code, an unsuccessful response or any
            // exception leads to the catch, which returns null.
            @Override
            public OSSFederationToken getFederationToken() {

                OkHttpClient client = BaseRequest.getClient();

                Request request = new Request.Builder().url(BaseRequest.applyScheme("https://api.liangyuan.example/api/api/getTockenNew")).build();

                try {
                    Response response = client.newCall(request).execute();
                    // The flag is cleared as soon as a response arrives, before parsing, so jobs
                    // starting from this point upload directly instead of queueing.
                    setRefreshing(false);
                    if (response.isSuccessful()) {
                        JSONObject json = new JSONObject(response.body().string());
                        StsCredentials credentials = new StsCredentials();
                        if ("1".equals(json.optString("code"))) {
                            JSONObject object = json.optJSONObject("data");
                            object = object.optJSONObject("Credentials");
                            credentials.setAccessKeyId(object.optString("AccessKeyId"));
                            credentials.setAccessKeySecret(object.optString("AccessKeySecret"));
                            credentials.setSecurityToken(object.optString("SecurityToken"));
                            credentials.setExpiration(object.optString("Expiration"));
                        } else {
                            throw new IOException("Unexpected token code " + json.optString("code"));
                        }

                        stsToken = new OSSFederationToken(credentials.getAccessKeyId(),
                                credentials.getAccessKeySecret(), credentials.getSecurityToken(),
                                credentials.getExpiration());
                        // Queued jobs are sent once the token has been stored.
                        flushPendingTasks();
                    } else {
                        response.close();
                        throw new IOException("Unexpected code " + response);
                    }
                } catch (Exception e) {
                    setRefreshing(false);
                    e.printStackTrace();
                    Log.e("GetSTSTokenFail", e.toString());
                    // Queued jobs are still sent on failure, so each one still reaches its own
                    // callback instead of waiting in the list.
                    flushPendingTasks();
                    return null;
                }
                return stsToken;
            }
        };

        ClientConfiguration conf = new ClientConfiguration();
        conf.setConnectionTimeout(15 * 1000); // 连接超时15秒
        conf.setSocketTimeout(15 * 1000); // socket超时15秒
        conf.setMaxConcurrentRequest(5); // 最大并发请求数5个
        conf.setMaxErrorRetry(2); // 失败后最大重试次数2次
        // The developer proxy setting also carries the OSS requests.
        String proxyIp = PreferenceStore.getDefault().getString("proxy_ip", "").trim();
        int proxyPort = PreferenceStore.getDefault().getInt("proxy_port", 0);
        // The proxy is applied only when a non-blank host and a positive port are both stored. The
        // defaults, an empty host and port 0, leave it off.
        if (proxyIp.length() > 0 && proxyPort > 0) {
            conf.setProxyHost(proxyIp);
            conf.setProxyPort(proxyPort);
        }
        ossClient = new OSSClient(BaseApplication.getInstance2(), "http://oss-cn-shanghai.aliyuncs.com",
                credentialProvider, conf);
    }

    private static void addPendingTask(UploadJob task) {
        synchronized (pendingLock) {
            pendingTasks.add(task);
        }
    }

    /**
     * Runs each queued job's upload under pendingLock and then empties the list. Because start
     * checks the flag under the same lock, no job can be added between sending and clearing.
     */
    private static void flushPendingTasks() {
        synchronized (pendingLock) {
            for (UploadJob task : pendingTasks) {
                task.upload();
            }
            pendingTasks.clear();
        }
    }
}
