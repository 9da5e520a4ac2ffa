/*
 * Feeds an OkHttp request from one of three sources (bytes, a file or a stream), with a fixed
 * length and an optional media type.
 */
package sls.body;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.BufferedSink;
import okio.Okio;
import okio.Source;

/**
 * 日志请求体：字节、文件或流
 */
public class LogRequestBody extends RequestBody {
    private final byte[] data;
    private final File file;
    private final InputStream stream;
    private final long length;
    private final MediaType contentType;

    public LogRequestBody(byte[] data, String contentType) {
        // A null array fails here on data.length.
        this(data, null, null, data.length, contentType);
    }

    public LogRequestBody(File file, String contentType) {
        // A missing file has length 0.
        this(null, file, null, file.length(), contentType);
    }

    /**
     * length is sent as given, so it must match the bytes the stream yields.
     */
    public LogRequestBody(InputStream stream, long length, String contentType) {
        this(null, null, stream, length, contentType);
    }

    private LogRequestBody(byte[] data, File file, InputStream stream, long length, String contentType) {
        this.data = data;
        this.file = file;
        this.stream = stream;
        this.length = length;
        // No type, or one that MediaType cannot parse, leaves the body without a content type.
        this.contentType = contentType == null ? null : MediaType.parse(contentType);
    }

    @Override
    public MediaType contentType() {
        return contentType;
    }

    @Override
    public long contentLength() {
        return length;
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        if (data != null) {
            sink.write(data);
            return;
        }
        // The source is closed after writing, so a stream body is used up by its first write.
        try (Source source = file != null ? Okio.source(file) : Okio.source(stream)) {
            sink.writeAll(source);
        }
    }
}
