/*
 * Draws a laid-out view into an ARGB_8888 bitmap of the view's own size and saves it as a PNG,
 * creating missing parent folders; write returns the same file it was given.
 */
package com.torvara.android.hoteljingxuan;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/** Renders a laid-out view to a PNG file (the test needs @GraphicsMode(NATIVE)). */
public final class Screenshots {
    private Screenshots() {
    }

    public static File write(View view, File file) throws IOException {
        // An unmeasured view reports 0 by 0, which createBitmap would reject, so the actual size
        // is reported instead.
        if (view.getWidth() <= 0 || view.getHeight() <= 0) {
            throw new IllegalStateException("view not laid out: " + view.getWidth() + "x" + view.getHeight());
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        // The absolute form gives a bare name such as "a.png" a non-null parent.
        file.getAbsoluteFile().getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument has no effect.
            if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)) {
                throw new IOException("Bitmap.compress returned false");
            }
        }
        return file;
    }
}
