package com.jallador.buddha.util;

import com.jallador.buddha.BuddhaApp;
import com.jallador.buddha.entity.HttpResponse;
import com.jallador.buddha.entity.UserInfo;
import com.jallador.buddha.entity.UserSession;
import com.jallador.buddha.entity.VerifyInfo;
import com.jallador.buddha.retrofit.UserService;
import com.jallador.buddha.rxjava.HttpResponseObserver;

import io.realm.m;

import java.util.UUID;

public class SessionHelper {

    public static String randomUuid() {
        return UUID.randomUUID().toString();
    }

    /**
     * 生成无"-"的随机UUID
     */
    public static String randomUuidNoDash() {
        return randomUuid().replace("-", "");
    }

    public static void logout2() {
        UserSession userSession = BuddhaApp.getUserSession();
        m realm = BuddhaApp.getInstance().getRealm();
        realm.b();
        realm.b(UserInfo.class);
        realm.b(UserSession.class);
        realm.c();
        BuddhaApp.setUserSession(null);
        BuddhaApp.setUserInfo(null);

        BuddhaApp.getRetrofit()
                .a(UserService.class)
                .logout(VerifyInfo.logout(userSession.getId(), userSession.getSession()))
                .b(io.reactivex.f.a.b())
                .a(io.reactivex.f.a.b())
                .a(new HttpResponseObserver<Void>() {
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
