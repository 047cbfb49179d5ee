package com.jallador.buddha.util;

import org.mozilla.universalchardet.UniversalDetector;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CodingErrorAction;
import java.nio.charset.StandardCharsets;

/**
 * Guesses a text file's encoding from its first bytes: a byte order mark first, then a strict
 * UTF-8 check, then juniversalchardet. detect returns an index into ENCODING_NAMES,
 * whose entries are Java charset names.
 */
public class EncodingDetector {

    private static final int GBK = 0;
    private static final int UTF8 = 1;
    private static final int UTF16LE = 2;
    private static final int UTF16BE = 3;
    private static final int BIG5 = 4;

    public static final String[] ENCODING_NAMES = {"GBK", "UTF-8", "UTF-16LE", "UTF-16BE", "Big5"};

    private static final int SAMPLE_SIZE = 64 * 1024;

    /**
     * An unreadable or empty file counts as UTF-8; bytes that are neither valid UTF-8 nor Big5
     * count as GBK, the encoding of the Chinese books.
     */
    public int detect(File file) {
        byte[] buf = new byte[SAMPLE_SIZE];
        int len = 0;
        boolean whole;
        try (InputStream in = new FileInputStream(file)) {
            int n;
            while (len < buf.length && (n = in.read(buf, len, buf.length - len)) > 0) {
                len += n;
            }
            whole = in.read() < 0;
        } catch (IOException e) {
            return UTF8;
        }
        // A UTF-8 BOM (EF BB BF) and the UTF-16 BOMs decide at once.
        if (len >= 3 && (buf[0] & 0xFF) == 0xEF && (buf[1] & 0xFF) == 0xBB && (buf[2] & 0xFF) == 0xBF) {
            return UTF8;
        }
        if (len >= 2 && (buf[0] & 0xFF) == 0xFF && (buf[1] & 0xFF) == 0xFE) {
            return UTF16LE;
        }
        if (len >= 2 && (buf[0] & 0xFF) == 0xFE && (buf[1] & 0xFF) == 0xFF) {
            return UTF16BE;
        }
        // Chinese text in GBK is hardly ever valid UTF-8, so a valid sample (plain ASCII included)
        // is UTF-8; otherwise juniversalchardet tells Big5 from the GB family.
        if (isUtf8(buf, len, whole)) {
            return UTF8;
        }
        UniversalDetector detector = new UniversalDetector(null);
        detector.handleData(buf, 0, len);
        detector.dataEnd();
        return "BIG5".equals(detector.getDetectedCharset()) ? BIG5 : GBK;
    }

    /**
     * A sample cut off inside a multi-byte character is still valid when the file goes on.
     */
    private static boolean isUtf8(byte[] buf, int len, boolean whole) {
        CharsetDecoder decoder = StandardCharsets.UTF_8.newDecoder()
                .onMalformedInput(CodingErrorAction.REPORT)
                .onUnmappableCharacter(CodingErrorAction.REPORT);
        CharBuffer out = CharBuffer.allocate(len + 1);
        return !decoder.decode(ByteBuffer.wrap(buf, 0, len), out, whole).isError();
    }
}
