/*
 * Image-loader listener that fades an ImageView in over 600 ms, but only the first time a given
 * URI finishes loading; later loads of that URI appear at once. Seen URIs are kept in a static
 * synchronized list shared by every instance.
 */
package unnamed;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * 显示图片时添加透明度变化动画的 {@link SimpleImageLoadingListener LoadingListener }.
 * 
 * 
 */
public class FadeInImageListener extends SimpleImageLoadingListener {
    static final List<String> loadedUris = Collections.synchronizedList(new LinkedList<String>());

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedBitmap) {
        if (loadedBitmap != null && view instanceof ImageView) {
            ImageView imageView = (ImageView) view;
            boolean firstDisplay = !loadedUris.contains(imageUri);
            if (firstDisplay) {
                FadeInBitmapDisplayer.animate(imageView, 600);
                loadedUris.add(imageUri);
            }
        }
    }
}
