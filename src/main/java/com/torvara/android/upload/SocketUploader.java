/*
 * Runs as one upload worker on the thread pool: it opens a socket, registers it in UploadManager's
 * socket list and drains the shared task queue, so several workers split one batch between them.
 * For each image it asks the server how many bytes it already holds, sends the rest as chunks,
 * then asks for an MD5 check. Every request begins with a fixed 140-byte header, and the server
 * answers each one with a short line. Outcomes are posted to an UploadHandler as codes 1 for
 * progress, 2 for success, 3 for failure and 4 for pause. Removing the socket from the list when
 * the worker ends is what lets the next batch begin.
 */
package com.torvara.android.upload;

import android.os.Message;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.Socket;

import unnamed.CollectionUtil;
import unnamed.DatabaseManager;
import unnamed.LoginManager;
import unnamed.Md5Util;
import unnamed.NumberParser;

/**
 * 图片上传类，新开线程处理
 */
public class SocketUploader implements Runnable {
    /**
     * The third header field picks the operation; CMD_INIT and CMD_NEW share the value "1", and a
     * reply equal to CMD_DATA ("2") means the server accepted the request.
     */
    private final String CMD_NEW = "1";
    private final String CMD_DATA = "2";
    private final String CMD_CHECK = "3";
    private final String CMD_CLOSE = "4";
    private final String CMD_INIT = "1";
    private Socket socket;
    private DataOutputStream output = null;
    private DataInputStream input = null;
    /**
     * A Handler built with no arguments binds to the looper of the thread that creates this
     * uploader; startWorkers runs on the UI thread, so listener callbacks arrive there.
     */
    private UploadHandler handler = new UploadHandler();

    /**
     * Joins the fields with ";" and pads with spaces until the default-charset byte length is
     * exactly 140; for example ("1", "", "4", "0") gives "1;;4;0" followed by 134 spaces, and
     * anything already longer throws.
     */
    private static byte[] buildHeader(String... params) throws RuntimeException {
        StringBuilder sb = new StringBuilder();
        for (String param : params) {
            sb.append(param).append(";");
        }
        // Each field was followed by ";", so only the final separator is dropped; with no fields
        // the header is 140 spaces.
        if (sb.toString().endsWith(";"))
            sb.deleteCharAt(sb.lastIndexOf(";"));

        //如果小于140字节,补齐空位
        while (sb.toString().getBytes().length < 140) {
            sb.append(" ");
        }
        //如果大于140字节，抛出异常
        if (sb.toString().getBytes().length > 140) {
            throw new RuntimeException("request header's length cannot over " + 140);
        }
        return sb.toString().getBytes();
    }

    /**
     * Reads one byte at a time until a newline, which is not returned, or until 11 characters have
     * been collected, and throws once the stream ends so a closed connection cannot return an
     * empty reply.
     */
    private String readResponse() throws UnsupportedEncodingException, IOException {
        byte[] buf = new byte[1];
        StringBuffer sb = new StringBuffer(10);
        String word;
        do {
            if (input.read(buf) < 0) {
                throw new IOException("connection closed");
            }
            word = new String(buf, "UTF-8");

            if ("\n".equals(word)) {
                break;
            }
            sb.append(word);
        } while (sb.length() <= 10);
        return sb.toString();
    }

    private void sendBytes(byte[] bts) throws IOException {
        output.write(bts);
        // Output is buffered, so without the flush a header could stay in memory while
        // readResponse blocks for a reply that never comes.
        output.flush();
    }

    @Override
    public void run() {
        try {
            long beginTime = System.currentTimeMillis();
            socket = SocketConnector.connect("203.0.113.10", 8333);
            output = new DataOutputStream(new BufferedOutputStream(socket.getOutputStream()));
            input = new DataInputStream(new BufferedInputStream(socket.getInputStream()));
            // Registered only after both streams open; startUpload waits for this list to empty
            // before queueing a new batch.
            UploadManager.getInstance().getSocketList().add(socket);
            UploadManager.log("socket create time:" + (System.currentTimeMillis() - beginTime) + "ms");
            uploadQueue();
        } catch (IOException e1) {
            e1.printStackTrace();
        } finally {
            // Runs on every exit, including a failed connect where socket is still null, so the
            // list always shrinks; closing a socket that uploadQueue already closed has no effect.
            UploadManager.getInstance().getSocketList().remove(socket);
            if (socket != null) {
                try {
                    socket.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            socket = null;
        }
    }

    private void uploadQueue() {
        long beginTime = System.currentTimeMillis();
        // Another worker may take the last task between isEmpty and poll, which is why a null poll
        // ends the loop.
        while (!UploadManager.getInstance().getTaskQueue().isEmpty()) {
            UploadTask task = null;
            ImageModel image = null;
            try {
                task = UploadManager.getInstance().getTaskQueue().poll();
                if (task == null) {
                    break;
                }
                handler.setTask(task);
                image = task.getTarget();

                // Compresses only if no compressed copy exists yet; a failed compression leaves
                // the status NOTEXIST, which the next check reports as failure code 3.
                UploadManager.getInstance().compressImage(image);

                if (image.getStatus() == UploadStatus.NOTEXIST) {
                    sendMessage(null, 3);
                    continue;
                }

            } catch (Exception e1) {
                e1.printStackTrace();
            }

            UploadManager.log("network:" + UploadManager.getInstance().getNetworkState());
            // The task has already been polled, so a paused image leaves the queue; code 4 is
            // delivered to the listener's onStart.
            if (UploadManager.getInstance().isRunning() || NetworkState.NETWORK_STATE_DISABLED.equals(UploadManager.getInstance().getNetworkState())) {
                image.setStatus(UploadStatus.PAUSE);
                DatabaseManager.getInstance().updateUploadStatus(image);
                sendMessage(null, 4);
                continue;
            }

            try {
                image.setStatus(UploadStatus.ONGOING);
                DatabaseManager.getInstance().updateUploadStatus(image);
                UploadManager.log("获取文件上传偏移量：" + image.getUploadPath());
                //获取文件已经获取到的位置
                sendBytes(buildHeader(CMD_INIT, image.getSign(), CMD_NEW, "0", "", LoginManager.getUserId(), "", Md5Util
                        .md5(new StringBuffer().append(CMD_INIT).append(image.getSign()).append(CMD_NEW).append("0")
                                .append("").append(LoginManager.getUserId()).append("").append("UPLOAD_SIGN_SALT_PLACEHOLDER")
                                .toString())));
                String result = readResponse();
                long offset = NumberParser.toLong(result);
                UploadManager.log("已上传偏移量:" + offset + " 当前开始上传文件：" + image.getUploadPath());
                File file = new File(image.getUploadPath());
                long fileSize = file.length();
                // An offset equal to the file size means the server already holds the whole file,
                // so no data is sent and progress jumps to 100. Otherwise, for example, a
                // 50000-byte file with offset 20480 sends chunks of 10240, 10240 and 9040 bytes.
                if (offset != fileSize) {
                    FileInputStream fis = new FileInputStream(file);
                    try {
                    byte[] buffer = new byte[10240];
                    int len = -1;
                    double uploadFileLen = 0;
                    int total = 0;
                    fis.skip(offset);
                    while ((len = fis.read(buffer, 0, buffer.length)) > 0) {
                        uploadFileLen += len;
                        total = len + 140;
                        // Each packet is a CMD_DATA header carrying the chunk length and server
                        // key, followed by exactly len bytes; subBytes trims the last, partly
                        // filled buffer.
                        sendBytes(CollectionUtil.concat(
                                buildHeader(CMD_INIT, image.getSign(), CMD_DATA, String.valueOf(len), "", LoginManager.getUserId(),
                                        image.getServerKey()), CollectionUtil.subBytes(buffer, 0, len)));
                        result = readResponse();
                        if (CMD_DATA.equals(result)) {
                            // Measured against the bytes left to send, not the whole file: with
                            // 29520 bytes remaining, the chunks above give 34, 69 and then 100. A
                            // message goes out only when this beats the stored value.
                            int prog = (int) (uploadFileLen / (fileSize - offset) * 100);
                            if (prog > (int) image.getProgress()) {
                                UploadManager.logDebug("---upload progress---" + prog + "% " + image.getSign());
                                image.setProgress(prog);
                                sendMessage(image.getProgress(), 1);
                            }
                        } else {
                            image.setStatus(UploadStatus.FAIL);
                            DatabaseManager.getInstance().updateUploadStatus(image);
                            sendMessage(null, 3);
                            UploadManager.logError("---服务器检测本次文件块上传失败---" + "result:" + result);
                            break;
                        }
                    }
                    } finally {
                        fis.close();
                    }
                } else {
                    image.setProgress(100);
                }

                // Reached at 100 only when the final chunk was accepted or the server already held
                // everything.
                if ((int) image.getProgress() == 100) {
                    UploadManager.log("文件上传结束，耗时：" + (System.currentTimeMillis() - beginTime) + "ms  " + image.getSign());
                    //检测文件完整性
                    String md5 = Md5Util.md5(new File(image.getUploadPath()));
                    md5 = md5.toLowerCase();
                    int i;
                    for (i = 0; i < 10; i++) {
                        sendBytes(buildHeader(CMD_INIT, image.getSign(), CMD_CHECK, String.valueOf(fileSize), md5, LoginManager
                                .getUserId(), image.getServerKey()));
                        UploadManager.log("开始检测：" + image.getUploadPath());
                        result = readResponse();
                        // On "2" the database record and the compressed copy are deleted, so
                        // SUCCESS is set only in memory; "3" waits 100 ms before asking again, and
                        // any reply other than "1", "2" or "3" repeats the request without
                        // waiting.
                        if (CMD_DATA.equals(result)) {
                            //删除此张照片上传记录
                            DatabaseManager.getInstance().deleteUploadImage(image);
                            File uploadedFile = new File(image.getUploadPath());
                            if (uploadedFile.exists()) {
                                uploadedFile.delete();
                            }
                            image.setStatus(UploadStatus.SUCCESS);
                            sendMessage(null, 2);
                            UploadManager.log("检测，上传成功  " + image.getSign());
                            break;
                        } else if ("3".equals(result)) {
                            UploadManager.logDebug("检测，服务器文件还未寫完，等待...");
                            Thread.sleep(100);
                        } else if ("1".equals(result)) {
                            image.setStatus(UploadStatus.FAIL);
                            DatabaseManager.getInstance().updateUploadStatus(image);
                            sendMessage(null, 3);
                            UploadManager.logError("检测，上传失败: " + result + "," + image.getSign());
                            break;
                        }
                    }
                    // i reaches 10 only if none of the ten replies was "2" or "1".
                    if (i >= 10) {
                        image.setStatus(UploadStatus.FAIL);
                        DatabaseManager.getInstance().updateUploadStatus(image);
                        //检测10次上传失败
                        sendMessage(null, 3);
                        UploadManager.log("检测，上传失败: 检测超10次,服务器文件拼接还未完成,停止检测 " + image.getSign());
                    }

                }
                UploadManager.log("读取结束，继续执行下一项任务");
            } catch (Exception e1) {
                e1.printStackTrace();
                image.setStatus(UploadStatus.FAIL);
                DatabaseManager.getInstance().updateUploadStatus(image);
                sendMessage(null, 3);
                UploadManager.logError("发生异常，上传失败");
            }
        }
        UploadManager.log("---所有任务执行结束---任务池中已无任务，关闭socket---");
        try {
            UploadManager.log("---通知服务器关闭当前连接---");
            // Sent once the queue is empty, asking the server to end the connection; a
            // RuntimeException from buildHeader is caught here as well.
            sendBytes(buildHeader(CMD_INIT, "", CMD_CLOSE, "0"));
            input.close();
            output.close();
            output = null;
            input = null;
            socket.close();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (RuntimeException e) {
            e.printStackTrace();
        }

    }

    /**
     * Posts only when the current task has a listener; a float progress is boxed to Float, which
     * UploadHandler checks for code 1.
     */
    private void sendMessage(Object obj, int what) {
        if (handler.getTask() != null && handler.getTask().getListener() != null) {
            Message msg = handler.obtainMessage();
            msg.obj = obj;
            msg.what = what;
            msg.sendToTarget();
        }

    }
}
