/*
 * Most public methods here are aliases that forward to a few cores: decodeScaled,
 * decodeSampledBitmap, jpeg, writeTemp and scaleBitmap. Decoding takes two passes: the first reads
 * only the bounds, and the second decodes with a power-of-two sample size chosen from those
 * bounds. The compress-to-file methods write the JPEG bytes to a new temp file in the cache
 * directory, and nothing here deletes those files.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.torvara.library.BaseLibraryApplication;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Bitmap helpers for uploads, shares and blurred backgrounds: decode a file or bytes scaled down
 * to about a size (decodeScaled and its other names), JPEG-compress to at most some kilobytes
 * (compress, and compressImage... to a file in the app's cache directory), scale, save, and a box
 * blur.
 */
public class BitmapUtils {

    private static final BitmapUtils instance = new BitmapUtils();

    public static BitmapUtils getInstance() {
        return instance;
    }

    /**
     * Keeps doubling while halving again would still cover both requested sizes. For 4000x3000
     * with a request of 1000x750, the sample goes 1, 2, 4 and stops because 4000/8 = 500 is below
     * 1000. The decode is then at least the requested size. A request of zero or less gives 1,
     * which means full size.
     */
    private static int sampleSize(int width, int height, int reqWidth, int reqHeight) {
        int sample = 1;
        while (reqWidth > 0 && reqHeight > 0 && width / (sample * 2) >= reqWidth && height / (sample * 2) >= reqHeight) {
            sample *= 2;
        }
        return sample;
    }

    public static Bitmap decodeScaled(String path, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The bounds-only pass allocates no pixels. A file that cannot be decoded makes the second
        // decodeFile return null.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = sampleSize(options.outWidth, options.outHeight, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    public static Bitmap decodeBitmap(String path, int reqWidth, int reqHeight) {
        return decodeScaled(path, reqWidth, reqHeight);
    }

    public static Bitmap loadBitmap(String path, int reqWidth, int reqHeight) {
        return decodeScaled(path, reqWidth, reqHeight);
    }

    public static Bitmap decodeSampledBitmap(byte[] data, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, data.length, options);
        options.inSampleSize = sampleSize(options.outWidth, options.outHeight, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeByteArray(data, 0, data.length, options);
    }

    /** JPEG bytes of bitmap, the quality lowered step by step until they fit in maxKb. */
    private static byte[] jpeg(Bitmap bitmap, int maxKb) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int quality = 100;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        // Steps quality down by 10 from 100, stopping at 10, so the result may still be over
        // maxKb. Size is compared in whole kilobytes by integer division, so 200 KB plus 1023
        // bytes still passes for a maxKb of 200.
        while (out.size() / 1024 > maxKb && quality > 10) {
            out.reset();
            quality -= 10;
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        }
        return out.toByteArray();
    }

    public static Bitmap compress(Bitmap bitmap, int maxKb) {
        if (bitmap == null) return null;
        byte[] data = jpeg(bitmap, maxKb);
        Bitmap result = BitmapFactory.decodeByteArray(data, 0, data.length);
        // Falls back to the input bitmap when the JPEG bytes do not decode. A decoded result has
        // passed through JPEG, so it carries no transparency.
        return result == null ? bitmap : result;
    }

    public static Bitmap compressBySize(Bitmap bitmap, int maxKb) {
        return compress(bitmap, maxKb);
    }

    public static void save(String path, Bitmap bitmap) throws IOException {
        File file = new File(path);
        // The mkdirs result is not checked. If the directory is missing, the FileOutputStream
        // constructor throws instead.
        if (file.getParentFile() != null) file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        try {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } finally {
            out.close();
        }
    }

    private static File writeTemp(byte[] data) throws IOException {
        // createTempFile gives each call a unique img_*.jpg name. The caller owns the file.
        File file = File.createTempFile("img_", ".jpg", BaseLibraryApplication.getInstance().getCacheDir());
        FileOutputStream out = new FileOutputStream(file);
        try {
            out.write(data);
        } finally {
            out.close();
        }
        return file;
    }

    /** The image at path scaled down to about width x height and compressed to maxKb, as a temp file. */
    public static File compressImage(String path, int width, int height, int maxKb) {
        try {
            Bitmap bitmap = decodeScaled(path, width, height);
            // Null when the image cannot be decoded. The catch covers only failures while writing
            // the temp file.
            return bitmap == null ? null : writeTemp(jpeg(bitmap, maxKb));
        } catch (IOException e) {
            Logger.error("BitmapUtils", e.toString());
            return null;
        }
    }

    public static File compressToFile(String path, int width, int height, int maxKb) {
        return compressImage(path, width, height, maxKb);
    }

    public static File compressImageFile(String path, int width, int height) {
        // The default cap is 200 KB.
        return compressImage(path, width, height, 200);
    }

    public static File saveToFile(Bitmap bitmap) {
        try {
            // With Integer.MAX_VALUE the loop never lowers quality, so the file is saved at
            // quality 100.
            return bitmap == null ? null : writeTemp(jpeg(bitmap, Integer.MAX_VALUE));
        } catch (IOException e) {
            Logger.error("BitmapUtils", e.toString());
            return null;
        }
    }

    public static Bitmap scaleBitmap(Bitmap bitmap, int width, int height) {
        // Scales to exactly width x height, so the aspect ratio changes unless the caller keeps
        // it.
        return bitmap == null ? null : Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    public static Bitmap scale(Bitmap bitmap, int width, int height) {
        return scaleBitmap(bitmap, width, height);
    }

    public static Bitmap toThumbnail(Bitmap bitmap, int width, int height) {
        return scaleBitmap(bitmap, width, height);
    }

    public static Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable == null) return null;
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // Drawables with no intrinsic size, such as plain colours, report -1. Math.max turns that
        // into a 1x1 bitmap.
        int w = Math.max(1, drawable.getIntrinsicWidth());
        int h = Math.max(1, drawable.getIntrinsicHeight());
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, w, h);
        drawable.draw(canvas);
        return bitmap;
    }

    /** A box blur of the given radius; with recycle the source bitmap is recycled. */
    public static Bitmap blur(Bitmap source, int radius, boolean recycle) {
        if (source == null) return null;
        // The copy is mutable ARGB_8888, which setPixels needs. The source is recycled only when
        // it is a different object from the copy.
        Bitmap bitmap = source.copy(Bitmap.Config.ARGB_8888, true);
        if (recycle && bitmap != source) source.recycle();
        // A radius below 1 returns the unblurred copy.
        if (radius < 1) return bitmap;
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        int[] pix = new int[w * h];
        int[] out = new int[w * h];
        bitmap.getPixels(pix, 0, w, 0, 0, w, h);
        // The box blur is separable: a horizontal pass from pix into out, then a vertical pass
        // from out back into pix. Each pixel costs about 2r+1 reads per pass.
        boxPass(pix, out, w, h, radius, true);
        boxPass(out, pix, w, h, radius, false);
        bitmap.setPixels(pix, 0, w, 0, 0, w, h);
        return bitmap;
    }

    public static Bitmap blur(Context context, Bitmap source, int radius) {
        return blur(source, radius, false);
    }

    private static void boxPass(int[] in, int[] out, int w, int h, int r, boolean horizontal) {
        // The horizontal pass walks h rows of w pixels each, and the vertical pass walks w columns
        // of h pixels each. Index line*w+k addresses a row, and k*w+line addresses a column.
        int lines = horizontal ? h : w, len = horizontal ? w : h;
        for (int line = 0; line < lines; line++) {
            for (int i = 0; i < len; i++) {
                int a = 0, red = 0, g = 0, b = 0, n = 0;
                // The window is clipped at the edges, and n counts only the pixels inside it. With
                // r=2, pixel 0 averages 3 pixels instead of 5.
                for (int k = Math.max(0, i - r); k <= Math.min(len - 1, i + r); k++) {
                    int p = horizontal ? in[line * w + k] : in[k * w + line];
                    // Alpha uses an unsigned shift so the sign bit does not leak in, and the other
                    // channels are masked to 8 bits.
                    a += p >>> 24; red += (p >> 16) & 0xff; g += (p >> 8) & 0xff; b += p & 0xff; n++;
                }
                // Integer division truncates each channel average. For example, values 255 and 0
                // average to 127.
                out[horizontal ? line * w + i : i * w + line] = ((a / n) << 24) | ((red / n) << 16) | ((g / n) << 8) | (b / n);
            }
        }
    }
}
