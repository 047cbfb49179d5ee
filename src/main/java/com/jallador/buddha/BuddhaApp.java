package com.jallador.buddha;

import Buddha.Buddha;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.StrictMode;

import com.jallador.buddha.entity.DeviceToken;
import com.jallador.buddha.entity.HttpResponse;
import com.jallador.buddha.entity.UserInfo;
import com.jallador.buddha.entity.UserSession;
import com.jallador.buddha.realm.BuddhaMigration;
import com.jallador.buddha.retrofit.InitService;
import com.jallador.buddha.rxjava.HttpResponseObserver;
import com.tencent.stat.MtaSDkException;
import com.tencent.stat.StatConfig;
import com.tencent.stat.StatService;

import io.realm.o;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.concurrent.TimeUnit;

import okhttp3.w;

import retrofit2.a.a.a;
import retrofit2.adapter.rxjava2.g;
import retrofit2.m;

public class BuddhaApp extends Application {
    private static BuddhaApp instance;
    private static m retrofit;
    private o realmConfig;
    public static int appState = -1;
    private static UserSession userSession;
    private static UserInfo userInfo;
    public static boolean configLoaded = false;
    public static DeviceToken deviceToken;

    public static BuddhaApp getInstance(){
        return BuddhaApp.instance;
    }

    public static m getRetrofit(){
        w.a builder = new w.a();
        builder.a(20, TimeUnit.SECONDS);
        builder.b(45, TimeUnit.SECONDS);
        if(retrofit == null){
            retrofit = new m.a()
                    .a(builder.a())
                    .a("https://www.app-server.example/")
                    .a(g.a())
                    .a(a.a())
                    .a();
        }
        return retrofit;
    }

    public io.realm.m getRealm(){
        return io.realm.m.b(realmConfig);
    }

    public static void copyAsset(Context context, String assetFileName, String outputLocation){
        try {
            InputStream inputStream = context.getAssets().open(assetFileName);
            FileOutputStream fileOutputStream = new FileOutputStream(new File(outputLocation));
            int point;
            byte[] buffer = new byte[1024];
            while ((point = inputStream.read(buffer)) != -1){
                fileOutputStream.write(buffer,0,point);
            }
            fileOutputStream.flush();
            inputStream.close();
            fileOutputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static  UserSession getUserSession(){
        return userSession;
    }
    public static void setUserSession(UserSession newUserSession){
        userSession = newUserSession;
    }
    public static UserInfo getUserInfo(){
        return userInfo;
    }
    public static void setUserInfo(UserInfo userInfo){
        BuddhaApp.userInfo = userInfo;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
            StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
        instance = this;
        io.realm.m.a(this);
        realmConfig = new o.a()
                .a(15L)
                .a(new BuddhaMigration())
                .a();
        io.realm.m realm = getRealm();
        UserInfo userInfoTmp = realm.a(UserInfo.class).c();
        if(userInfoTmp != null){
            userInfo = realm.d(userInfoTmp);
        }
        UserSession userSessionTmp = realm.a(UserSession.class).c();
        if(userSessionTmp != null){
            userSession = realm.d(userSessionTmp);
        }
        deviceToken = realm.a(DeviceToken.class).c();
        if(deviceToken == null){
            deviceToken = new DeviceToken();
            realm.b();
            realm.b(deviceToken);
            realm.c();
        }
        StatService.registerActivityLifecycleCallbacks(this);
        StatConfig.setEnableConcurrentProcess(true);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    StatService.startStatService(BuddhaApp.this, Buddha.getMtaId(),"3.4.7");
                } catch (MtaSDkException e) {
                    e.printStackTrace();
                }
                com.tencent.bugly.crashreport.a.b crBuilder = new com.tencent.bugly.crashreport.a.b(getApplicationContext());
                crBuilder.a("huawei");
                com.tencent.bugly.a.a(getApplicationContext(), Buddha.getBuglyId(), false, crBuilder);
                com.tencent.bugly.crashreport.a.a(getApplicationContext(),false);
            }
        }).start();

        getRetrofit().a(InitService.class)
                .getInitConfig("huawei", System.currentTimeMillis()+"")
                .b(io.reactivex.f.a.a())
                .a(io.reactivex.f.a.b())
                .a(new HttpResponseObserver<Boolean>(){
                    @Override
                    public void onSuccess(HttpResponse<Boolean> booleanHttpResponse) {
                        if(booleanHttpResponse.getData()) configLoaded = true;
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onFail(HttpResponse<Boolean> booleanHttpResponse) {

                    }
                });
    }

    public StringBuilder logBuilder;

    public void setLogBuilder(StringBuilder logBuilder) {
        this.logBuilder = logBuilder;
    }
}
