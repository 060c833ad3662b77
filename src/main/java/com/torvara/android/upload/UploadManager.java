/*
 * Coordinates a batch upload as a singleton. startUpload runs on a pool thread: it waits for
 * earlier workers' sockets to close, saves the images to the database, queues their tasks and
 * compresses them one after another, reporting percent done through callbackHandler. It then moves
 * to the UI thread and starts up to three SocketUploader workers, which pull from taskQueue,
 * register in socketList and read networkState and running to decide whether to pause.
 */
package com.torvara.android.upload;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

import com.torvara.android.BaseActivity;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.util.ArrayList;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;

import unnamed.AppConfig;
import unnamed.BitmapUtils;
import unnamed.DataObserver;
import unnamed.DatabaseManager;
import unnamed.ThreadPool;
import unnamed.Logger;

public class UploadManager {
    private static UploadManager instance;
    private UploadCallback listener;
    /**
     * Shared by all workers; its poll gives each task to exactly one of them.
     */
    private LinkedBlockingQueue<UploadTask> taskQueue = new LinkedBlockingQueue<>();
    /**
     * Live worker connections; the copy-on-write list lets workers add and remove entries while
     * startUpload and startWorkers read its size.
     */
    private CopyOnWriteArrayList<Socket> socketList = new CopyOnWriteArrayList<>();
    private String tag = "";
    private NetworkState networkState;
    private boolean running = false;

    /**
     * 上传图片回调监听
     */
    public static interface UploadCallback {
        void onProgress(int progress);

        void onComplete();
    }

    /**
     * 压缩进度通知
     */
    private Handler callbackHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.obj instanceof ImageModel) {
                int progress = msg.arg1;
                Logger.log("---compress onProgress ---" + progress + "%" + ((ImageModel) msg.obj).getSign());
                if (listener != null) {
                    listener.onProgress(progress);
                    if (progress == 100) {
                        listener.onComplete();
                    }
                }
            }
            return false;
        }
    });
    /**
     * Values that are not a NetworkState are only logged.
     */
    private DataObserver networkListener = new DataObserver() {

        @Override
        public void onDataChanged(Object value) {
            log("检测到network变化:" + value);
            if (value instanceof NetworkState) {
                setNetworkState((NetworkState) value);
            }
        }
    };

    private UploadManager() {
    }

    public synchronized static UploadManager getInstance() {
        if (instance == null) {
            instance = new UploadManager();
        }
        return instance;
    }

    /**
     * 压缩后图片的保存目录
     */
    public String getImageDir() {
        return AppConfig.getRootDir() + File.separator + "image";
    }

    /**
     * 从数据库获取上传图片记录
     **/
    public ArrayList<ImageModel> getUploadImages() {
        return DatabaseManager.getInstance().getUploadImages();

    }


    /**
     * Replaces the previous callback, so only the latest caller hears compression progress.
     */
    public void startUpload(final BaseActivity activity, final CopyOnWriteArrayList<UploadTask> tasks, final UploadCallback callback) {
        this.listener = callback;
        Runnable run = new Runnable() {
            @Override
            public void run() {
                // Polls every 100 ms until earlier workers have closed their sockets; an interrupt
                // is printed and the wait goes on.
                while (!socketList.isEmpty()) {
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e1) {
                        e1.printStackTrace();
                    }
                }
                String dirPath = getImageDir();
                File dirFile = new File(dirPath);
                if (!dirFile.exists()) {
                    dirFile.mkdirs();
                }
                final ArrayList<ImageModel> results = new ArrayList<>();

                for (UploadTask task : tasks) {
                    results.add(task.getTarget());
                    taskQueue.offer(task);
                }

                DatabaseManager.getInstance().saveUploadImages(results);
                // Compression runs on this same pool thread, so workers start only after every
                // image in the batch has been handled.
                new CompressTask(results, callbackHandler).run();
                //压缩完成后
                activity.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        startWorkers(results);
                    }
                });
            }
        };
        ThreadPool.getInstance().execute(run);
    }

    /**
     * Starts min(3, queued tasks) minus live sockets new workers: five queued with one live starts
     * two, and none start when live sockets already reach that cap.
     */
    private void startWorkers(ArrayList<ImageModel> images) {
        try {
            int live = socketList.size();
            // 最多同时使用3个socket
            int count = Math.min(3, taskQueue.size());
            for (int i = 0; i < count - live; i++) {
                ThreadPool.getInstance();
                ThreadPool.getInstance().execute(new SocketUploader());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 创建待上传图片，生成压缩文件保存路径和唯一标识
     **/
    public ImageModel createImage(String originalPath, String serverKey, String token) {
        ImageModel image = new ImageModel();
        image.setOriginalPath(originalPath);
        image.setServerKey(serverKey);
        image.setStatus(UploadStatus.WAITING);
        image.setToken(token);
        image.setUploadPath(getImageDir() + originalPath.substring(originalPath.lastIndexOf(File.separator), originalPath.lastIndexOf(".")));
        image.setSign(UUID.randomUUID().toString());
        return image;
    }

    public LinkedBlockingQueue<UploadTask> getTaskQueue() {
        return taskQueue;
    }

    public CopyOnWriteArrayList<Socket> getSocketList() {
        return socketList;
    }

    public NetworkState getNetworkState() {
        return networkState;
    }

    public void setNetworkState(NetworkState networkState) {
        this.networkState = networkState;
    }

    public static void log(String msg) {
        Logger.info("upload", msg);
    }

    public static void logDebug(String msg) {
        Logger.debug("upload", msg);
    }

    public static void logError(String msg) {
        Logger.error("upload", msg);
    }

    public boolean isRunning() {
        return running;
    }


    /**
     * 压缩任务
     */
    class CompressTask implements Runnable {
        ArrayList<ImageModel> images;
        Handler handler;

        public CompressTask(ArrayList<ImageModel> images, Handler handler) {
            this.images = images;
            this.handler = handler;
        }

        @Override
        public void run() {
            // A float divisor keeps the percentage fractional before truncation: three images
            // report 33, 66 and 100.
            float totalSize = images.size();
            for (int i = 0; i < totalSize; i++) {
                ImageModel image = images.get(i);
                compressImage(image);
                if (listener != null) {
                    Message msg = handler.obtainMessage();
                    msg.obj = image;
                    msg.arg1 = (int) ((i + 1) / totalSize * 100);
                    msg.sendToTarget();
                }
            }
        }
    }

    /**
     * An existing upload file counts as already compressed. Otherwise the image is decoded through
     * BitmapUtils and written as JPEG at quality 80.
     */
    public void compressImage(ImageModel image) {
        File file = new File(image.getUploadPath());
        if (file.exists()) {
            return;
        }
        try {
            logDebug("--压缩图片--" + image.getOriginalPath() + "  " + image.getSign());
            Bitmap bitmap = BitmapUtils.decodeScaled(image.getOriginalPath(), 1280, 720);
            bitmap = BitmapUtils.compressBySize(bitmap, 500);
            FileOutputStream fos = new FileOutputStream(new File(image.getUploadPath()));
            try {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 80, fos);
                fos.flush();
            } finally {
                fos.close();
            }
            bitmap.recycle();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            //上传失败
            image.setStatus(UploadStatus.NOTEXIST);
            DatabaseManager.getInstance().updateUploadStatus(image);
        } catch (IOException e) {
            e.printStackTrace();
            markCompressFailed(image);
        } catch (Exception e) {
            e.printStackTrace();
            markCompressFailed(image);
        }
    }

    /**
     * Deleting the partial output matters because compressImage treats any existing file at the
     * upload path as finished.
     */
    private void markCompressFailed(ImageModel image) {
        new File(image.getUploadPath()).delete();
        image.setStatus(UploadStatus.NOTEXIST);
        DatabaseManager.getInstance().updateUploadStatus(image);
    }
}
