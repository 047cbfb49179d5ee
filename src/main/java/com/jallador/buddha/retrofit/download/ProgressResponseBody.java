/*
 * Wraps an OkHttp response body so that reading it reports the running byte count to a
 * ProgressHandler. source() builds the counting wrapper on first call and caches it, so every
 * later call shares one source and one counter. Content type and length pass straight through to
 * the wrapped body. The counter lives inside the anonymous forwarding source, which adds each
 * read's count and, when a handler is set and the length is positive, sends the total and the
 * length.
 */
package com.jallador.buddha.retrofit.download;

import android.util.Log;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;
import okio.Source;


public class ProgressResponseBody extends ResponseBody {

    private final ResponseBody responseBody;
    private final ProgressHandler handler;
    private BufferedSource bufferedSource;

    public ProgressResponseBody(ResponseBody responseBody, ProgressHandler handler) {
        this.responseBody = responseBody;
        this.handler = handler;
    }

    @Override
    public MediaType contentType() {
        return responseBody.contentType();
    }

    @Override
    public long contentLength() {
        return responseBody.contentLength();
    }

    @Override
    public BufferedSource source() {
        if (bufferedSource == null) {
            bufferedSource = Okio.buffer(source(responseBody.source()));
        }
        return bufferedSource;
    }

    private Source source(Source source) {
        return new ForwardingSource(source) {
            long totalBytesRead = 0L;

            @Override
            public long read(Buffer sink, long byteCount) throws IOException {
                long bytesRead = super.read(sink, byteCount);
                // read() returns the number of bytes read, or -1 if this source is exhausted.

                totalBytesRead += bytesRead != -1 ? bytesRead : 0;

                // Each read sends a report, including the final -1 read, which repeats the last
                // total. For a 1000-byte body read as 400, 400, 200 and then -1, the reports are
                // 400, 800, 1000 and 1000.
                if (handler != null) {
                    Log.e("===PR", "read:" + totalBytesRead + "---" + responseBody.contentLength());
                    // A length of -1 (unknown) or 0 gives no usable total, so nothing is reported.
                    // sendProgress hands the values to the handler's looper, where updateProgress
                    // runs.
                    if (contentLength() > 0) {
                        handler.sendProgress(totalBytesRead, responseBody.contentLength());
                    }
                }
                return bytesRead;
            }
        };
    }
}
