package unnamed;

import java.io.File;
import java.io.IOException;

/**
 * Streams the file and reports cumulative progress after each chunk.
 */
public class ProgressFileRequestBody extends aid {


    private final File file;
    private final ahy mediaType;
    private final ProgressListener progressListener;

    public ProgressFileRequestBody(File file, ahy mediaType, ProgressListener progressListener) {
        this.file = file;
        this.mediaType = mediaType;
        this.progressListener = progressListener;
    }

    @Override
    public long a() {
        // Queried again on every progress callback, so a file that changes size changes the
        // totals.
        return file.length();
    }

    @Override
    public ahy b() {
        return mediaType;
    }

    @Override
    public void a(avy sink) throws IOException {
        awn source = null;
        try {
            source = awg.a(file);
            long total = 0;
            long read;

            // Reads up to 2048 bytes per step and flushes after each one. The final flag is true
            // once total equals the file length, e.g. 4096 of 4096.
            while ((read = source.a(sink.c(), 2048L)) != -1) {
                total += read;
                sink.flush();
                if (progressListener != null)
                    progressListener.onProgress(total, file.length(), total == file.length());
            }
        } finally {
            // Runs even if opening fails, so source may still be null here.
            aiq.a(source);
        }
    }
}
