package unnamed;

import com.torvara.android.model.happytime.AlbumModel;

import java.util.ArrayList;

public class AlbumList implements ParseResult {
    private ArrayList<AlbumModel> albums = new ArrayList<AlbumModel>();
    private String description = "";

    /**
     * Only the album list is replaced. The description survives a reset, and lists returned
     * earlier keep their contents.
     */
    @Override
    public void reset(String keyPath) {
        albums = new ArrayList<AlbumModel>();
    }

    public ArrayList<AlbumModel> getAlbums() {
        return albums;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

}
