/*
 * Detects a file's encoding with EncodingDetector and returns the name stored at the detected
 * index of ENCODING_NAMES.
 */
package com.jallador.buddha.util;

import java.io.File;

public class FileCharset {

    public static String getCharset(String path) {
        EncodingDetector detector = new EncodingDetector();
        return EncodingDetector.ENCODING_NAMES[detector.detect(new File(path))];
    }
}
