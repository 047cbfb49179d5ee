/*
 * Builds signed parameter maps for server requests: each factory fills a VerifyInfo, a
 * String-to-String HashMap, with the call's fields, usually including the current millisecond time
 * as "nonce". It then puts "sign", computed by Signer.signParams over the map as filled so far, so
 * sign must be added last to be computed over every other field. Several factories read
 * BuddhaApp.deviceToken or the stored session. uploadUserHead instead returns a multipart form
 * that carries the same signed fields plus the image file.
 */
package com.jallador.buddha.entity;

import android.support.annotation.NonNull;

import com.jallador.buddha.BuddhaApp;
import com.jallador.buddha.util.Signer;

import java.io.File;
import java.util.HashMap;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class VerifyInfo extends HashMap<String, String> {

    /**
     * Signs phone number, verification code and nonce.
     */
    public static VerifyInfo login(String phoneNumber, String code) {
        VerifyInfo verifyInfo = new VerifyInfo();
        verifyInfo.put("phone_number", phoneNumber);
        verifyInfo.put("code", code);
        verifyInfo.put("nonce", "" + System.currentTimeMillis());
        verifyInfo.put("sign", Signer.signParams(verifyInfo));
        return verifyInfo;
    }

    /**
     * Signs the device token, the fixed device "android" and the login code; unlike most factories
     * it adds no nonce.
     */
    public static VerifyInfo loginWx(String code) {
        VerifyInfo verifyInfo = new VerifyInfo();
        verifyInfo.put("token", BuddhaApp.deviceToken.getToken());
        verifyInfo.put("device", "android");
        verifyInfo.put("code", code);
        verifyInfo.put("sign", Signer.signParams(verifyInfo));
        return verifyInfo;
    }

    /**
     * The code type is sent as its decimal string, e.g. 2 becomes "2".
     */
    public static VerifyInfo sendVercode(String phoneNumber, int codeType) {
        VerifyInfo verifyInfo = new VerifyInfo();
        verifyInfo.put("phone_number", phoneNumber);
        verifyInfo.put("code_type", "" + codeType);
        verifyInfo.put("nonce", "" + System.currentTimeMillis());
        verifyInfo.put("sign", Signer.signParams(verifyInfo));
        return verifyInfo;
    }

    /**
     * Signs user id, session and nonce; logout builds the same field set.
     */
    public static VerifyInfo getUserInfo(int id, String session) {
        VerifyInfo verifyInfo = new VerifyInfo();
        verifyInfo.put("id", "" + id);
        verifyInfo.put("session", session);
        verifyInfo.put("nonce", "" + System.currentTimeMillis());
        verifyInfo.put("sign", Signer.signParams(verifyInfo));
        return verifyInfo;
    }

    public static VerifyInfo logout(int id, String session) {
        VerifyInfo verifyInfo = new VerifyInfo();
        verifyInfo.put("id", "" + id);
        verifyInfo.put("session", session);
        verifyInfo.put("nonce", "" + System.currentTimeMillis());
        verifyInfo.put("sign", Signer.signParams(verifyInfo));
        return verifyInfo;
    }

    public static VerifyInfo editUserInfo(int id, String session, String nick, int sex) {
        VerifyInfo verifyInfo = new VerifyInfo();
        verifyInfo.put("id", "" + id);
        verifyInfo.put("session", session);
        verifyInfo.put("nonce", "" + System.currentTimeMillis());
        verifyInfo.put("nick", nick);
        verifyInfo.put("sex", "" + sex);
        verifyInfo.put("sign", Signer.signParams(verifyInfo));
        return verifyInfo;
    }

    /**
     * The signature covers only id, session and nonce; the image part is added to the form
     * afterwards and is outside it. The form reuses the map's nonce and sign so they match what
     * was signed, and the file is labeled image/png.
     */
    public static MultipartBody uploadUserHead(int id, String session, File headFile) {
        VerifyInfo verifyInfo = new VerifyInfo();
        verifyInfo.put("id", "" + id);
        verifyInfo.put("session", session);
        verifyInfo.put("nonce", "" + System.currentTimeMillis());
        verifyInfo.put("sign", Signer.signParams(verifyInfo));
        MultipartBody.Builder builder = new MultipartBody.Builder();
        builder.setType(MultipartBody.FORM).addFormDataPart("id", id+"").addFormDataPart("session", session).addFormDataPart("nonce", verifyInfo.get("nonce")).addFormDataPart("sign", verifyInfo.get("sign"))
                .addFormDataPart("headImg", headFile.getName(), RequestBody.create(MediaType.parse("image/png"), headFile));
        return builder.build();
    }

    /**
     * Uses the stored session, falling back to a default UserSession (id 0, session "none") when
     * none is available. HashMap accepts a null abs value.
     */
    public static VerifyInfo reportRecord(int type, int key, int duration, String abs) {
        VerifyInfo verifyInfo = new VerifyInfo();
        UserSession userSession = BuddhaApp.getUserSession();
        if (userSession == null) {
            userSession = new UserSession();
        }
        verifyInfo.put("id", "" + userSession.getId());
        verifyInfo.put("session", userSession.getSession());
        verifyInfo.put("nonce", "" + System.currentTimeMillis());
        verifyInfo.put("type", "" + type);
        verifyInfo.put("duration", "" + duration);
        verifyInfo.put("key", "" + key);
        verifyInfo.put("abs", abs);
        verifyInfo.put("sign", Signer.signParams(verifyInfo));
        return verifyInfo;
    }

    /**
     * Type and channel are fixed at "1"; fee and payType are sent as the given integers, alongside
     * the device token.
     */
    public static VerifyInfo donate(int fee, int payType, int userId, String session) {
        VerifyInfo verifyInfo = new VerifyInfo();
        verifyInfo.put("id", "" + userId);
        verifyInfo.put("session", session);
        verifyInfo.put("fee", "" + fee);
        verifyInfo.put("nonce", "" + System.currentTimeMillis());
        verifyInfo.put("type", "1");
        verifyInfo.put("pay_type", "" + payType);
        verifyInfo.put("channel", "1");
        verifyInfo.put("token", BuddhaApp.deviceToken.getToken());
        verifyInfo.put("sign", Signer.signParams(verifyInfo));
        return verifyInfo;
    }

    /**
     * Coordinates are sent as decimal strings of the given longs, and the token comes from the
     * caller rather than from BuddhaApp.
     */
    public static VerifyInfo reportLocation(int userId, @NonNull String session, String token, long lat, long lng) {
        VerifyInfo verifyInfo = new VerifyInfo();
        verifyInfo.put("id", "" + userId);
        verifyInfo.put("session", session);
        verifyInfo.put("token", token);
        verifyInfo.put("lat", "" + lat);
        verifyInfo.put("lng", "" + lng);
        verifyInfo.put("nonce", "" + System.currentTimeMillis());
        verifyInfo.put("sign", Signer.signParams(verifyInfo));
        return verifyInfo;
    }

	/**
	 * Carries no user id or session, only the position, device token and nonce.
	 */
	public static VerifyInfo getNearByLocations(long lat, long lng) {
		VerifyInfo verifyInfo = new VerifyInfo();
		verifyInfo.put("lat", "" + lat);
		verifyInfo.put("lng", "" + lng);
		verifyInfo.put("token", BuddhaApp.deviceToken.getToken());
		verifyInfo.put("nonce", "" + System.currentTimeMillis());
		verifyInfo.put("sign", Signer.signParams(verifyInfo));
		return verifyInfo;
	}
}
