/*
 * Holds global switches and storage paths: debugLogEnabled gates failure recording in
 * BusinessHandler, and getHttpCacheDir needs BaseLibraryApplication.onCreate to have run, since it
 * reads the instance set there.
 */
package com.torvara.library.controller;

import android.os.Environment;

import com.torvara.library.BaseLibraryApplication;

import java.io.File;

/**
 * 存储路径
 *
 */
public class PathConfig {

    public static boolean debugLogEnabled = true;

    public static boolean cacheEnabled = true;

    public static boolean verboseLogEnabled = false;

    public static String getAppDir() {
        return Environment.getExternalStorageDirectory().getPath() + File.separator + "torvara";
    }

    public static String getHttpCacheDir() {
        return BaseLibraryApplication.getInstance().getExternalCacheDir() + File.separator + "http" + File.separator;
    }

}
