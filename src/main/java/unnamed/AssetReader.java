/*
 * Each helper absorbs its own failures. readAsset logs and returns null, record logs, and
 * deleteDirectory ignores any delete that fails.
 */
package unnamed;

import android.content.Context;
import android.util.Log;

import com.torvara.library.controller.PathConfig;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * File helpers of the library: reads an asset as text, deletes a directory tree, and appends a
 * debug line to the app directory's log file.
 */
public class AssetReader {

    /**
     * Returns the whole asset as UTF-8 text, or null when the asset cannot be opened or read.
     */
    public static String readAsset(Context context, String name) {
        InputStream in = null;
        try {
            in = context.getAssets().open(name);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            // Decoding happens only after the whole stream is buffered, so a multi-byte character
            // split across two 4096-byte reads still decodes correctly.
            return out.toString("UTF-8");
        } catch (Exception e) {
            Log.w("AssetReader", "asset " + name + ": " + e);
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception e) {
                }
            }
        }
    }

    public static void deleteDirectory(String path) {
        if (path == null) {
            return;
        }
        deleteFile(new File(path));
    }

    /**
     * Works depth-first: the children go before their directory, because File.delete fails on a
     * non-empty directory. A plain file has null listFiles, so it is deleted straight away.
     */
    private static void deleteFile(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFile(child);
            }
        }
        file.delete();
    }

    /**
     * Appends one timestamped line to debug.log under the app directory; failures are only logged.
     */
    public static synchronized void record(String line) {
        FileWriter writer = null;
        try {
            File dir = new File(PathConfig.getAppDir());
            dir.mkdirs();
            // The true flag opens the file in append mode, so earlier lines stay in debug.log.
            writer = new FileWriter(new File(dir, "debug.log"), true);
            writer.write(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date())
                    + " " + line + "\n");
        } catch (Exception e) {
            Log.w("AssetReader", "record: " + e);
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (Exception e) {
                }
            }
        }
    }
}
