/*
 * Streams a file as an OkHttp request body, calling a listener with progress as each chunk is
 * written. The length and media type come from the file and the constructor. Writing copies up to
 * 2048 bytes at a time into the sink buffer and flushes after each chunk, so the reported count
 * follows the bytes handed on rather than the bytes read into memory.
 */
package unnamed;

import java.io.File;
import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.internal.Util;
import okio.BufferedSink;
import okio.Okio;
import okio.Source;

public class ProgressFileRequestBody extends RequestBody {


    private final File file;
    private final MediaType mediaType;
    private final ProgressListener progressListener;

    public ProgressFileRequestBody(File file, MediaType mediaType, ProgressListener progressListener) {
        this.file = file;
        this.mediaType = mediaType;
        this.progressListener = progressListener;
    }

    @Override
    public long contentLength() {
        // The file size at this moment; it must match the bytes later written by writeTo.
        return file.length();
    }

    @Override
    public MediaType contentType() {
        return mediaType;
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        Source source = null;
        try {
            source = Okio.source(file);
            long total = 0;
            long read;

            // With a 5000-byte file, progress is reported at 2048, 4096 and 5000, and the last
            // call passes done as true.
            while ((read = source.read(sink.buffer(), 2048L)) != -1) {
                total += read;
                sink.flush();
                if (progressListener != null)
                    progressListener.onProgress(total, file.length(), total == file.length());
            }
        } finally {
            // The source is closed even if the read or the listener throws.
            Util.closeQuietly(source);
        }
    }
}
