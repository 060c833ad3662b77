/*
 * Caches one album detail model; reset ignores its tag and puts in a fresh empty model, so the
 * field is only null if setAlbum stores null.
 */
package unnamed;

import com.torvara.android.model.wedding.WeddingBizDetailAlbumModel;

public class AlbumState implements CacheBean {

    WeddingBizDetailAlbumModel album = new WeddingBizDetailAlbumModel();

    public WeddingBizDetailAlbumModel getAlbum() {
        return album;
    }

    public void setAlbum(WeddingBizDetailAlbumModel album) {
        this.album = album;
    }

    @Override
    public void reset(String tag) {
        album = new WeddingBizDetailAlbumModel();
    }
}
