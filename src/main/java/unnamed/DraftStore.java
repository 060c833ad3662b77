package unnamed;

import com.torvara.library.controller.PathConfig;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Objects kept in files of the HTTP cache directory, one file per key named by the key's MD5
 * (StoryDraftUtils.deleteDraft removes a draft by that name): cache holds response texts
 * (ResponseCache), store holds drafts (StoryDraftUtils). get/load of a missing key give null.
 */
public class DraftStore {

    public static final DraftStore cache = new DraftStore();
    public static final DraftStore store = cache;

    private File fileFor(String key) {
        File dir = new File(PathConfig.getHttpCacheDir());
        dir.mkdirs();
        return new File(dir, Md5Util.md5(key));
    }

    public synchronized void put(String key, Object value) throws IOException {
        ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(fileFor(key)));
        try {
            out.writeObject(value);
        } finally {
            out.close();
        }
    }

    public synchronized Object get(String key) throws IOException {
        File file = fileFor(key);
        if (!file.exists()) return null;
        FileInputStream fin = new FileInputStream(file);
        try {
            ObjectInputStream in = new ObjectInputStream(fin);
            return in.readObject();
        } catch (ClassNotFoundException e) {
            throw new IOException(e.toString());
        } finally {
            fin.close();
        }
    }

    public void save(String key, Serializable value) throws IOException {
        put(key, value);
    }

    public Object load(String key) throws IOException {
        return get(key);
    }
}
