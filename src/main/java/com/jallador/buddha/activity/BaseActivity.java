/*
 * Base for the app's activities: it supplies an up-arrow that closes the screen, tracks page
 * analytics from onStart to onPause, and runs a periodic location client whose fixes are shifted
 * randomly and posted to the server. The map calls activate to start the client and deactivate to
 * stop it. onPause also calls deactivate, so location stops whenever the activity leaves the
 * foreground. Each fix goes from onLocationChanged to reportLocation and then to UserService over
 * Retrofit. Subclasses must supply getEventName, and a null or empty name turns off analytics for
 * that screen.
 */
package com.jallador.buddha.activity;

import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.view.MenuItem;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.model.LatLng;
import com.jallador.buddha.BuddhaApp;
import com.jallador.buddha.entity.HttpResponse;
import com.jallador.buddha.entity.UserSession;
import com.jallador.buddha.entity.VerifyInfo;
import com.jallador.buddha.retrofit.UserService;
import com.jallador.buddha.rxjava.HttpResponseObserver;
import com.tencent.stat.StatService;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

import io.reactivex.schedulers.Schedulers;

import java.util.Properties;
import java.util.Random;

public abstract class BaseActivity extends RxAppCompatActivity implements AMapLocationListener, LocationSource {

    protected final int RST_PERMISSION_LOCATION = 23;
    protected final int RST_PERMISSION_STORAGE = 24;
    protected OnLocationChangedListener mListener;    // 定位监听器
    protected AMapLocationClient mlocationClient;
    protected AMapLocationClientOption mLocationOption;
    /**
     * Last reported position after the random shift, not the raw fix; it stays null until the
     * first fix with error code 0.
     */
    protected LatLng reportLoc;

    protected void showBackArrow() {
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
    }


    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        // Only error code 0 is a fix; a failed one has no position to report.
        if (aMapLocation.getErrorCode() != 0) {
            return;
        }
        Random random = new Random();//上报的位置加随机偏移
        // nextInt(200) gives 0..199, so the shift is -100..99 ten-thousandths of a degree, under
        // 0.01° either way. Example: latitude 30.1234 with nextInt 142 becomes 30.1234 + 42/10000
        // = 30.1276.
        double lat = aMapLocation.getLatitude() + (random.nextInt(200) - 100) / 10000D;
        double lng = aMapLocation.getLongitude() + (random.nextInt(200) - 100) / 10000D;
        reportLoc = new LatLng(lat, lng);
        // Coordinates are sent as integers scaled by 10000, so 30.1276 goes out as 301276 and any
        // finer digits are rounded away.
        reportLocation(Math.round(reportLoc.latitude * 10000), (int) Math.round(reportLoc.longitude * 10000));
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            default:
                return false;
        }
    }


    /**
     * Sends one scaled position together with the device token, and does nothing while the token
     * is an empty string. Without a logged-in session it posts as id 0 with session "none". The
     * observer's callbacks are empty, so success, failure and errors change nothing here.
     * bindToLifecycle disposes the request when the activity's lifecycle ends it.
     */
    protected void reportLocation(long lat, long lng) {
        UserSession userSession = BuddhaApp.getUserSession();
        String token = BuddhaApp.deviceToken.getToken();
        if (token.equals("")) {
            return;
        }
        if (null == userSession) {
            userSession = new UserSession();
            userSession.setId(0);
            userSession.setSession("none");
        }
        BuddhaApp.getRetrofit().create(UserService.class).reportLocation(VerifyInfo.reportLocation(userSession.getId(), userSession.getSession(), token, lat, lng))
                .compose(this.bindToLifecycle())
                .subscribeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .observeOn(Schedulers.io())
                .subscribe(new HttpResponseObserver<Void>() {

                    @Override
                    public void onSuccess(HttpResponse<Void> response) {

                    }

                    @Override
                    public void onFail(HttpResponse<Void> response) {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }
                });
    }


    /**
     * 激活定位
     */
    @Override
    public void activate(OnLocationChangedListener listener) {
        mListener = listener;
        // 200000 ms, so one fix every 200 seconds while the map keeps location active.
        startLocation(200000);
    }

    /**
     * A client is created and started only when none exists. Repeated activate calls therefore
     * don't stack clients, and a new interval has no effect until deactivate has cleared
     * mlocationClient.
     */
    protected final void startLocation(long interval) {
        if (mlocationClient == null) {
            mlocationClient = new AMapLocationClient(this);
            mLocationOption = new AMapLocationClientOption();

            mLocationOption.setInterval(interval);//设置定位间隔,单位毫秒
            //设置定位监听
            mlocationClient.setLocationListener(this);
            //设置为高精度定位模式
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            //设置定位参数
            mlocationClient.setLocationOption(mLocationOption);
            mlocationClient.startLocation();
        }
    }

    /**
     * Opens the system details screen for this package, where the user can grant permissions that
     * were denied; code comes back through onActivityResult.
     */
    protected void startAppSetting(int code) {
        Intent intent = new Intent(
                Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", getPackageName(), null));
        startActivityForResult(intent, code);
    }

    /**
     * 停止定位
     */
    @Override
    public void deactivate() {
        // Stops, destroys and drops the client so the next startLocation builds a new one; the
        // null check lets this run even when location never started.
        mListener = null;
        if (mlocationClient != null) {
            mlocationClient.stopLocation();
            mlocationClient.onDestroy();
        }
        mlocationClient = null;
    }

    /**
     * Wall-clock ms recorded in onStart; getDuration measures from it.
     */
    private long start;

    protected abstract String getEventName();

    @Override
    protected void onStart() {
        super.onStart();
        start = System.currentTimeMillis();
        String pageName = this.getEventName();
        if (pageName != null && pageName.length() > 0) {
            Properties prop = new Properties();
            prop.setProperty("page", pageName);
            StatService.trackCustomBeginKVEvent(this, "PageAnalysis", prop);
            StatService.trackBeginPage(getApplicationContext(), pageName);
        }
    }


    protected int getDuration() {
        // Whole seconds since onStart, truncated: 4,500 ms gives 4.
        return (int) ((System.currentTimeMillis() - start) / 1000);
    }

    @Override
    protected void onPause() {
        // Location stops at every pause and starts again only when activate is called.
        this.deactivate();
        String pageName = this.getEventName();
        if (pageName != null && pageName.length() > 0) {
            Properties prop = new Properties();
            prop.setProperty("page", pageName);
            StatService.trackCustomEndKVEvent(this, "PageAnalysis", prop);
            StatService.trackEndPage(getApplicationContext(), pageName);
        }
        super.onPause();
    }

}
