/*
 * Holds process-wide state for the app: one shared Retrofit client, the Realm configuration, and
 * in-memory copies of the stored user info, session and device token. onCreate must run first,
 * since it sets the instance and the Realm configuration that getRealm relies on. At start it
 * reads the three stored records from Realm, creating a device token if none exists. It then
 * starts the analytics and crash-reporting SDKs on a background thread and requests the init
 * configuration, whose success sets configLoaded.
 */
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
import com.jallador.buddha.retrofit.HttpInterceptor;
import com.jallador.buddha.retrofit.InitService;
import com.jallador.buddha.rxjava.HttpResponseObserver;
import com.tencent.stat.MtaSDkException;
import com.tencent.stat.StatConfig;
import com.tencent.stat.StatService;

import io.realm.RealmConfiguration;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.Retrofit;

public class BuddhaApp extends Application {
    private static BuddhaApp instance;
    private static Retrofit retrofit;
    private RealmConfiguration realmConfig;
    public static int appState = -1;
    private static UserSession userSession;
    private static UserInfo userInfo;
    public static boolean configLoaded = false;
    public static DeviceToken deviceToken;

    public static BuddhaApp getInstance(){
        return BuddhaApp.instance;
    }

    /**
     * Builds the Retrofit client on the first call, with a 20 s connect timeout, a 45 s read
     * timeout, the HttpInterceptor, the RxJava 2 call adapter and the Gson converter; later calls
     * return that same instance.
     */
    public static Retrofit getRetrofit(){
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.connectTimeout(20, TimeUnit.SECONDS);
        builder.readTimeout(45, TimeUnit.SECONDS);
        builder.addInterceptor(new HttpInterceptor());
        if(retrofit == null){
            retrofit = new Retrofit.Builder()
                    .client(builder.build())
                    .baseUrl("https://www.app-server.example/")
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
        }
        return retrofit;
    }

    /**
     * Opens a Realm with the configuration set in onCreate, so it must not be called before
     * onCreate; each call returns an instance the caller has to close.
     */
    public io.realm.Realm getRealm(){
        return io.realm.Realm.getInstance(realmConfig);
    }

    /**
     * Copies an asset to the given path in 1 KB chunks, overwriting any existing file; any error
     * is printed and swallowed, so callers get no signal of failure.
     */
    public static void copyAsset(Context context, String assetFileName, String outputLocation){
        try (InputStream inputStream = context.getAssets().open(assetFileName);
             FileOutputStream fileOutputStream = new FileOutputStream(new File(outputLocation))) {
            int length;
            byte[] buffer = new byte[1024];
            while ((length = inputStream.read(buffer)) != -1){
                fileOutputStream.write(buffer,0,length);
            }
            fileOutputStream.flush();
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
        // On API 24 and later, replaces the VM policy with an empty one, so no VM-level StrictMode
        // checks are active.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
            StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
        instance = this;
        io.realm.Realm.init(this);
        // Schema version 15 with BuddhaMigration; any later change to the stored classes needs a
        // higher version and matching migration steps for existing databases.
        realmConfig = new RealmConfiguration.Builder()
                .schemaVersion(15L)
                .migration(new BuddhaMigration())
                .build();
        io.realm.Realm realm = getRealm();
        // Detached copies are kept so the static fields stay readable after this realm is gone; a
        // missing record leaves its field null.
        UserInfo userInfoTmp = realm.where(UserInfo.class).findFirst();
        if(userInfoTmp != null){
            userInfo = realm.copyFromRealm(userInfoTmp);
        }
        UserSession userSessionTmp = realm.where(UserSession.class).findFirst();
        if(userSessionTmp != null){
            userSession = realm.copyFromRealm(userSessionTmp);
        }
        // Unlike user info and session, the device token is kept as the live Realm object; on
        // first launch an empty token is inserted in a transaction, and the field keeps the
        // unmanaged new object.
        deviceToken = realm.where(DeviceToken.class).findFirst();
        if(deviceToken == null){
            deviceToken = new DeviceToken();
            realm.beginTransaction();
            realm.insert(deviceToken);
            realm.commitTransaction();
        }
        StatService.registerActivityLifecycleCallbacks(this);
        StatConfig.setEnableConcurrentProcess(true);
        // SDK startup runs off the main thread so onCreate does not wait for it; if analytics
        // fails to start, the error is only printed and crash reporting still initializes.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    StatService.startStatService(BuddhaApp.this, Buddha.getMtaId(),"3.4.7");
                } catch (MtaSDkException e) {
                    e.printStackTrace();
                }
                com.tencent.bugly.crashreport.CrashReport.UserStrategy strategy = new com.tencent.bugly.crashreport.CrashReport.UserStrategy(getApplicationContext());
                strategy.setAppChannel("huawei");
                com.tencent.bugly.Bugly.init(getApplicationContext(), Buddha.getBuglyId(), false, strategy);
                com.tencent.bugly.crashreport.CrashReport.setIsDevelopmentDevice(getApplicationContext(),false);
            }
        }).start();

        // The timestamp is sent as the current milliseconds in string form; configLoaded becomes
        // true only when the response data is true, while errors and failures leave it unchanged.
        getRetrofit().create(InitService.class)
                .getInitConfig("huawei", System.currentTimeMillis()+"")
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.schedulers.Schedulers.newThread())
                .subscribe(new HttpResponseObserver<Boolean>(){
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
