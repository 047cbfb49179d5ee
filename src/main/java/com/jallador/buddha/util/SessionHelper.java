/*
 * Builds random identifiers and performs logout: local user data is removed first, then the server
 * is told in the background.
 */
package com.jallador.buddha.util;

import com.jallador.buddha.BuddhaApp;
import com.jallador.buddha.entity.HttpResponse;
import com.jallador.buddha.entity.UserInfo;
import com.jallador.buddha.entity.UserSession;
import com.jallador.buddha.entity.VerifyInfo;
import com.jallador.buddha.retrofit.UserService;
import com.jallador.buddha.rxjava.HttpResponseObserver;

import io.realm.Realm;

import java.util.UUID;

public class SessionHelper {

    public static String randomUuid() {
        return UUID.randomUUID().toString();
    }

    /**
     * 生成无"-"的随机UUID
     */
    public static String randomUuidNoDash() {
        // A 36-character UUID string loses its four dashes, leaving 32 hex characters.
        return randomUuid().replace("-", "");
    }

    public static void logout() {
        // Read before clearing because the server request below needs its id and session.
        UserSession userSession = BuddhaApp.getUserSession();
        Realm realm = BuddhaApp.getInstance().getRealm();
        // Removes every stored UserInfo and UserSession row in one transaction, then clears the
        // in-memory copies held by BuddhaApp.
        realm.beginTransaction();
        realm.delete(UserInfo.class);
        realm.delete(UserSession.class);
        realm.commitTransaction();
        BuddhaApp.setUserSession(null);
        BuddhaApp.setUserInfo(null);

        // Fire-and-forget: the local logout stands whatever the server answers, and all three
        // callbacks are empty.
        BuddhaApp.getRetrofit()
                .create(UserService.class)
                .logout(VerifyInfo.logout(userSession.getId(), userSession.getSession()))
                .subscribeOn(io.reactivex.schedulers.Schedulers.newThread())
                .observeOn(io.reactivex.schedulers.Schedulers.newThread())
                .subscribe(new HttpResponseObserver<Void>() {
                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onSuccess(HttpResponse<Void> voidHttpResponse) {
                    }

                    @Override
                    public void onFail(HttpResponse<Void> voidHttpResponse) {
                    }
                });
    }
}
