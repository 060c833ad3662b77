package unnamed;

/**
 * Told after each chunk of a file upload: bytes written so far, the file length, and whether it
 * is done.
 */
public interface ProgressListener {

    void onProgress(long written, long total, boolean done);
}
