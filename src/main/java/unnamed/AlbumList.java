package unnamed;

import com.torvara.android.model.happytime.AlbumModel;

import java.util.ArrayList;

public class AlbumList implements ParseResult {
    private ArrayList<AlbumModel> albums = new ArrayList<AlbumModel>();
    private String albumId = "";

    /**
     * Only the album list is replaced. The album id survives a reset, and lists returned
     * earlier keep their contents.
     */
    @Override
    public void reset(String keyPath) {
        albums = new ArrayList<AlbumModel>();
    }

    public ArrayList<AlbumModel> getAlbums() {
        return albums;
    }

    public String getAlbumId() {
        return albumId;
    }

    public void setAlbumId(String albumId) {
        this.albumId = albumId;
    }

}
