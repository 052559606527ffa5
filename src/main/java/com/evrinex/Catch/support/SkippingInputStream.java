package com.evrinex.Catch.support;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Input stream whose skip keeps going until the requested count is skipped,
 * reading a single byte whenever the wrapped stream skips nothing.
 */
class SkippingInputStream extends FilterInputStream {
    public SkippingInputStream(InputStream in) {
        super(in);
    }

    @Override
    public long skip(long n) throws IOException {
        long skipped = 0L;
        while (skipped < n) {
            long count = in.skip(n - skipped);
            // A zero skip does not prove end of stream, so one byte is read to check. A result
            // below n only happens at end of stream.
            if (count == 0L) {
                if (read() < 0) {
                    break;
                } else {
                    count = 1L;
                }
            }
            skipped += count;
        }
        return skipped;
    }
}
