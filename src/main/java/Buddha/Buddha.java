package Buddha;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Key holder of the app. In the original this is native code that keeps the keys hidden; here the
 * keys are placeholders. sign returns the lower-case hex MD5 of data followed by the sign key; the
 * server checks each request the same way.
 */
public class Buddha {
    private static final String SIGN_KEY = "YOUR_SIGN_KEY";

    public static String sign(String data) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5")
                    .digest((data + SIGN_KEY).getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    public static String getMtaId() {
        return "YOUR_MTA_APP_KEY";
    }

    public static String getBuglyId() {
        return "YOUR_BUGLY_APP_ID";
    }

    public static String getMiPushId() {
        return "YOUR_MIPUSH_APP_ID";
    }

    public static String getMiPushKey() {
        return "YOUR_MIPUSH_APP_KEY";
    }

    public static String getMzPushId() {
        return "YOUR_MZPUSH_APP_ID";
    }

    public static String getMzPushKey() {
        return "YOUR_MZPUSH_APP_KEY";
    }
}
