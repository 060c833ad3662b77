package com.torvara.android.upload;

public enum UploadStatus {
    ONGOING,//进行中
    SUCCESS,//成功
    PAUSE,//暂停
    WAITING,//等待中
    FAIL,//上传失败
    NOTEXIST;//文件不存在
    @Override
    public String toString() {
        return name();
    }
}
