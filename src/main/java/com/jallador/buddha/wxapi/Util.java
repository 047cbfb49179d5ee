package com.jallador.buddha.wxapi;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

/**
 * Bitmap helper for WeChat messages.
 */
public class Util {

    /**
     * WXMediaMessage.checkArgs refuses a thumbData over 64 KB (opensdk 6.8.0).
     */
    private static final int THUMB_LIMIT = 64 * 1024;

    /**
     * The bitmap as PNG bytes, halved in size until they fit WeChat's thumbnail limit. The given
     * bitmap is recycled afterwards when needRecycle is set.
     */
    public static byte[] bmpToByteArray(Bitmap bmp, boolean needRecycle) {
        Bitmap scaled = bmp;
        byte[] result = toPng(scaled);
        while (result.length > THUMB_LIMIT && scaled.getWidth() > 1 && scaled.getHeight() > 1) {
            Bitmap next = Bitmap.createScaledBitmap(scaled, scaled.getWidth() / 2, scaled.getHeight() / 2, true);
            if (scaled != bmp) {
                scaled.recycle();
            }
            scaled = next;
            result = toPng(scaled);
        }
        if (scaled != bmp) {
            scaled.recycle();
        }
        if (needRecycle) {
            bmp.recycle();
        }
        return result;
    }

    private static byte[] toPng(Bitmap bmp) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
        return output.toByteArray();
    }
}
