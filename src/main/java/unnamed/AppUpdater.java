/*
 * Runs the in-app update flow. showConfirmFragment asks the user, and downloadApk queues the APK
 * with the system DownloadManager and polls it from a background thread. A Handler on the calling
 * thread turns each poll result into an observer notification under the "app_update" key or, on
 * success, hands the file to installApk. buildApkFileName supplies the one file name that both the
 * download destination and the install step rely on.
 */
package unnamed;

import android.app.DownloadManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.NotificationCompat;
import android.view.View;

import com.torvara.android.BaseActivity;
import com.torvara.android.hoteljingxuan.R;
import com.torvara.android.widget.AppUpdateDialog;

import java.io.File;

/**
 * APP版本更新
 *
 */

public class AppUpdater {

    /**
     * 显示更新确认对话框，强制更新时不可取消
     */
    public static AppUpdateDialog showConfirmFragment(String title, String msg, boolean forceUpdate,
                                                      final View.OnClickListener confirmListener,
                                                      View.OnClickListener cancelListener,
                                                      FragmentManager fragmentManager,
                                                      String tag) {
        // The confirm listener is wrapped so the dialog dismisses itself first;
        // dismissAllowingStateLoss avoids an exception if the click arrives after the host has
        // saved its state.
        final AppUpdateDialog updateDialog = new AppUpdateDialog();
        updateDialog.setUpdateInfo(title, msg, forceUpdate, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                updateDialog.dismissAllowingStateLoss();
                if (confirmListener != null) {
                    confirmListener.onClick(v);
                }
            }
        }, cancelListener);

        updateDialog.show(fragmentManager, tag);
        // Applied after show; with forceUpdate true, the back key cannot close the dialog.
        updateDialog.setCancelable(!forceUpdate);

        return updateDialog;
    }


    /**
     * 下载APK文件，并显示进度通知
     */
    public static void downloadApk(final BaseActivity activity, String url, String version) {

        final String apkFileName = buildApkFileName(version);

        // The Handler is created on the calling thread, which therefore needs a Looper, normally
        // the main thread. Its message codes are 0 for progress, 1 for finished and 2 for failed.
        final Handler mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);

                switch (msg.what) {
                    case 0:
                        // 通知下载进度
                        final int progress = (Integer) msg.obj;
                        ObserverHub.getInstance("app_update").notifyObservers(progress);

                        break;
                    case 1:
                        // 下载完成，激活安装界面

                        Uri uri = Uri.fromFile(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), apkFileName));
                        // The path is rebuilt from the same apkFileName the request saved to, so
                        // the two must stay in step.
                        installApk(activity, uri);
                        break;
                    // Observers receive -1 for a failure and the percentage otherwise.
                    case 2:
                        // 下载失败
                        ObserverHub.getInstance("app_update").notifyObservers(-1);

                        break;

                    default:
                        break;
                }
            }

        };

        try {
            final DownloadManager downloadManager = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
            final DownloadManager.Query query = new DownloadManager.Query();
            Uri uri = Uri.parse(url);
            final DownloadManager.Request request = new DownloadManager.Request(uri);
            final NotificationManager notificationManager = (NotificationManager) activity.getSystemService(activity.NOTIFICATION_SERVICE);
            final NotificationCompat.Builder builder = new NotificationCompat.Builder(activity);
            // The system's download notification is hidden; progress is shown instead through the
            // app's own notification with id 1 below.
            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, apkFileName).setNotificationVisibility(DownloadManager.Request.VISIBILITY_HIDDEN);
            long downId = downloadManager.enqueue(request);
            query.setFilterById(downId);

            // Polls every 500 ms until the download succeeds or fails. Success is only checked at
            // the top of the loop, so after the last progress update the thread sleeps once more
            // before reporting completion.
            new Thread() {

                public void run() {
                    boolean downloading = true;
                    int status = 0;
                    int total_size = 0;
                    int bytes_so_far = 0;
                    while (downloading) {
                        if (status == DownloadManager.STATUS_SUCCESSFUL) {
                            downloading = false;
                            break;
                        }
                        Cursor cursor = downloadManager.query(query);
                        // The query is filtered by this download's id, so the cursor holds at most
                        // that one row, and the loop keeps its last values.
                        while (cursor.moveToNext()) {
                            bytes_so_far = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                            total_size = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
                            status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
                        }
                        // No row means the download entry is gone, and that is treated as a
                        // failure.
                        if (cursor.getCount() == 0) {
                            status = DownloadManager.STATUS_FAILED;
                        }
                        cursor.close();
                        // 下载失败时停止轮询
                        if (status == DownloadManager.STATUS_FAILED) {
                            notificationManager.cancel(1);
                            mHandler.obtainMessage(2).sendToTarget();
                            return;
                        }
                        // Example: 512000 of 2048000 bytes gives 0.25 × 100 = 25.
                        int progress = Math.round((float) bytes_so_far / (float) total_size * 100);

                        builder.setContentTitle("示例").setProgress(total_size, bytes_so_far, false).setSmallIcon(R.drawable.ic_launcher);
                        notificationManager.notify(1, builder.build());
                        Message msg = mHandler.obtainMessage();
                        msg.what = 0;
                        msg.obj = progress;
                        msg.sendToTarget();
                        try {
                            Thread.sleep(500);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }

                    }
                    // The progress notification is cleared before the handler is asked to install.
                    notificationManager.cancel(1);
                    Message msg = mHandler.obtainMessage();
                    msg.what = 1;
                    msg.sendToTarget();
                }
            }.start();
        } catch (Exception e) {
            e.printStackTrace();
            // Any setup failure, such as a URL the download request rejects, is reported the same
            // way as a failed download.
            mHandler.obtainMessage(2).sendToTarget();

        }

    }

    /**
     * Opens the system installer for the APK with the new-task flag, then calls quitApp on the
     * activity right after starting it.
     */
    public static void installApk(BaseActivity activity, Uri uri) {
        Intent installApkIntent = new Intent(Intent.ACTION_VIEW);
        installApkIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        installApkIntent.setDataAndType(uri, "application/vnd.android.package-archive");
        activity.startActivity(installApkIntent);
        activity.quitApp();
    }

    /**
     * Example: version "2.1.0" gives "sampleapp-2.1.0.apk", and a null version returns null.
     */
    public static String buildApkFileName(String version) {
        if (version == null)
            return null;
        return "sampleapp" + "-" + version + ".apk";
    }
}
