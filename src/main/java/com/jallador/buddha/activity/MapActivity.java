/*
 * Shows a map centred on the device's location, with a marker for this user's reported position
 * and markers for nearby users fetched from the server, plus a slide-in bar that shows details for
 * a tapped marker. onCreate sets up the map, its style and the location permission flow. Once
 * permission is granted the activity becomes the map's location source. Each successful fix in
 * onLocationChanged then moves the own marker, recentres the camera and calls queryNearBy, whose
 * response replaces the nearby markers. Every marker carries a UserLocation that the click
 * listener reads, with user id -1 marking the own report. The map view's lifecycle is forwarded
 * from onResume, onPause and onDestroy.
 */
package com.jallador.buddha.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.jallador.buddha.BuddhaApp;
import com.jallador.buddha.R;
import com.jallador.buddha.entity.HttpResponse;
import com.jallador.buddha.entity.UserLocation;
import com.jallador.buddha.entity.VerifyInfo;
import com.jallador.buddha.retrofit.UserService;
import com.jallador.buddha.rxjava.HttpResponseObserver;

import de.hdodenhof.circleimageview.CircleImageView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 地图页面
 */

public class MapActivity extends BaseActivity {

    /**
     * Map controller taken from mapView in onCreate. Every later map call goes through it, so
     * nothing may use it before onCreate has run.
     */
    private AMap aMap;

    @BindView(R.id.map_view)
    MapView mapView;
    @BindView(R.id.user_loc_title)
    TextView tipTitle;
    @BindView(R.id.marker_bar)
    View markerBar;
    @BindView(R.id.user_loc_tips)
    TextView tipInfo;
    @BindView(R.id.user_loc_head)
    CircleImageView tipHead;

    /**
     * Markers for nearby users from the last non-empty response. The list is created lazily and
     * emptied before each replacement.
     */
    private List<Marker> markers;
    /**
     * Marker for this user's reported position. It is added on the first successful fix and only
     * moved afterwards, and its attached object has user id -1.
     */
    private Marker myReport;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map);
        showBackArrow();
        ButterKnife.bind(this);
        // The map view must receive onCreate with the saved state before getMap is used on the
        // next line.
        mapView.onCreate(savedInstanceState);
        aMap = mapView.getMap();
        aMap.setTrafficEnabled(false);
        // The map reads its style from a file path, so the style is copied from assets into
        // app-specific external storage once. Later launches reuse the existing copy.
        String filePath = getExternalFilesDir("map_style").getAbsolutePath() + "/yahei_style.data";
        File file = new File(filePath);
        if (!file.exists()) {
            BuddhaApp.copyAsset(this, "map_style/yahei_style.data", filePath);
        }
        // On devices whose brand string equals either of these two values the style file is not
        // applied, but custom map mode is still enabled below.
        if (!Build.BRAND.equals("vivo") && !Build.BRAND.equals("oppo")) {
            aMap.setCustomMapStylePath(filePath);
        }
        aMap.setMapCustomEnable(true);
        aMap.getUiSettings().setZoomControlsEnabled(false);
        aMap.setMapType(AMap.MAP_TYPE_NORMAL);
        myLocationStyle = new MyLocationStyle();
        // The interval is in milliseconds, so 200000 asks for a location update every 200 seconds.
        myLocationStyle.interval(200000);
        aMap.setMyLocationStyle(myLocationStyle);
        aMap.setMyLocationEnabled(true);
        aMap.moveCamera(CameraUpdateFactory.zoomTo(14));
        // Tapping a marker that carries a UserLocation fills the tip bar and slides it in, and
        // returning true consumes the tap. A marker without an object returns false, which keeps
        // the map's default handling.
        aMap.setOnMarkerClickListener(new AMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                UserLocation ul = (UserLocation) marker.getObject();
                if (ul != null) {
                    tipTitle.setText(ul.getUserName());
                    // Id -1 is the value set on the own report marker in onLocationChanged, so
                    // that marker gets the privacy notice instead of the generic text.
                    if (ul.getUserId() == -1) {
                        tipInfo.setText("为了保护您的隐私安全，开发者不会上报您的真实位置");
                    } else {
                        tipInfo.setText("位置仅供参考(非真实位置)");
                    }
                    // An empty image path falls back to the app logo. getUserImg must not return
                    // null here, because length() is called on it.
                    if (ul.getUserImg().length() > 0) {
                        Glide.with(MapActivity.this)
                                .load("http://oss.assets.example/" + ul.getUserImg())
                                .into(tipHead);
                    } else {
                        tipHead.setImageResource(R.mipmap.logo);
                    }
                    markerBar.setVisibility(View.VISIBLE);
                    Animation animation = AnimationUtils.loadAnimation(MapActivity.this, R.anim.top_in);
                    animation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            // The dimmed background is applied only after the slide-in finishes.
                            // clickConfirm resets it to transparent before hiding the bar.
                            markerBar.setBackgroundColor(Color.parseColor("#60000000"));
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
                    markerBar.startAnimation(animation);
                    return true;
                }
                return false;
            }
        });


        myLocationStyle.myLocationType(MyLocationStyle.LOCATION_TYPE_LOCATION_ROTATE);
        // Runtime checks apply only from API 23 on. If permission is already granted, the activity
        // becomes the location source at once. Otherwise the user is asked through either the
        // rationale dialog or the system request, and the answer arrives in
        // onRequestPermissionsResult.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                if (shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION)) {
                    new AlertDialog.Builder(this)
                            .setTitle("定位权限申请")
                            .setMessage("需要获得您的定位授权才能继续。请转到“设置”中为本应用授权！")
                            .setPositiveButton("转到设置", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // The request code RST_PERMISSION_LOCATION must match the code checked in
                                    // onRequestPermissionsResult.
                                    startAppSetting(RST_PERMISSION_LOCATION);
                                }
                            })
                            .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    // Cancelling leaves the map without a location source, so the
                                    // camera is moved to a fixed fallback coordinate instead.
                                    aMap.moveCamera(CameraUpdateFactory.changeLatLng(new LatLng(34.217618, 108.964108)));
                                }
                            })
                            .create().show();
                } else {
                    requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, RST_PERMISSION_LOCATION);
                }
            } else {
                // Registering this activity as the location source makes the map call back into
                // it, and fixes then reach onLocationChanged.
                aMap.setLocationSource(this);
                aMap.setMyLocationEnabled(true);
                aMap.setMyLocationType(AMap.LOCATION_TYPE_LOCATE);
            }
        }
        myLocationStyle.showMyLocation(true);
        // The default marker icon is decoded once and scaled to 40 dp wide, keeping its aspect
        // ratio. At a density of 3.0, imageWidth is 120 px, so a 192 x 144 source becomes 120 x
        // 90.
        defaultIcon = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher_round);
        imageWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, getResources().getDisplayMetrics());
        defaultIcon = scaleBitmap(defaultIcon, (int) imageWidth, (int) (imageWidth * defaultIcon.getHeight() / defaultIcon.getWidth()));
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
    }

    @OnClick(R.id.user_loc_confirm)
    void clickConfirm() {
        markerBar.setBackgroundColor(Color.parseColor("#00000000"));
        markerBar.setVisibility(View.GONE);
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.bottom_out);
        markerBar.startAnimation(animation);
    }

    /**
     * Scales origin to exactly newWidth by newHeight using per-axis factors, for example 120 / 192
     * = 0.625 horizontally. Origin is recycled afterwards, so callers must not use the bitmap they
     * passed in again. A null input returns null.
     */
    private Bitmap scaleBitmap(Bitmap origin, int newWidth, int newHeight) {
        if (origin == null) {
            return null;
        }
        int height = origin.getHeight();
        int width = origin.getWidth();
        float scaleWidth = ((float) newWidth) / width;
        float scaleHeight = ((float) newHeight) / height;
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);
        Bitmap newBM = Bitmap.createBitmap(origin, 0, 0, width, height, matrix, false);
        if (!origin.isRecycled()) {
            origin.recycle();
        }
        return newBM;
    }

    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        super.onLocationChanged(amapLocation);
        // Error code 0 marks a successful fix. Failed fixes are only logged, and a null location
        // is ignored.
        if (amapLocation != null && amapLocation.getErrorCode() == 0) {
            // Handing the fix to the listener supplied by the map is what draws the
            // current-location dot.
            mListener.onLocationChanged(amapLocation);
            // The own marker is created once and only repositioned on later fixes, so repeated
            // fixes never stack duplicate markers.
            if (myReport == null) {
                myReport = aMap.addMarker(new MarkerOptions()
                        .position(reportLoc)
                        .title("上报的位置")
                        .snippet("为保证您的隐私安全，此位置是随机生成的")
                        .icon(BitmapDescriptorFactory.defaultMarker()));
            } else {
                myReport.setPosition(reportLoc);
            }
            // A fresh UserLocation with id -1 is attached on every fix so the click listener shows
            // the privacy text for this marker.
            UserLocation ul = new UserLocation();
            ul.setUserId(-1);
            ul.setUserName("上报的位置");
            myReport.setObject(ul);
            // Coordinates go to the server as degrees times 10000, rounded to a long. For example,
            // latitude 30.12346 becomes 301235.
            queryNearBy(Math.round(amapLocation.getLatitude() * 10000), Math.round(amapLocation.getLongitude() * 10000));
            aMap.moveCamera(CameraUpdateFactory.changeLatLng(new LatLng(amapLocation.getLatitude(), amapLocation.getLongitude())));
            Log.e("====", "定位成功");
        } else if (amapLocation != null) {
            Log.e("AmapErr", "定位失败," + amapLocation.getErrorCode() + ": " + amapLocation.getErrorInfo());
        }
    }

    /**
     * Back navigation first closes an open tip bar. Only a back press while the bar is hidden
     * actually finishes the activity.
     */
    @Override
    public void finish() {
        if (markerBar.getVisibility() == View.VISIBLE) {
            clickConfirm();
        } else {
            super.finish();
        }
    }

    /**
     * Fetches nearby locations on an IO thread and delivers the result on the main thread, where
     * the markers are updated. Failures and errors are ignored, so the map keeps whatever markers
     * it already shows.
     */
    private void queryNearBy(long lat, long lon) {
        BuddhaApp.getRetrofit()
                .create(UserService.class)
                .getNearByLocations(VerifyInfo.getNearByLocations(lat, lon))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new HttpResponseObserver<List<UserLocation>>() {
                    @Override
                    public void onSuccess(HttpResponse<List<UserLocation>> response) {
                        List<UserLocation> userLocations = response.getData();
                        // A null or empty list leaves the previous markers on the map. Only a
                        // non-empty list removes them and adds the new set.
                        if (userLocations != null && userLocations.size() > 0) {
                            if (markers != null && markers.size() > 0) {
                                for (Marker marker : markers) {
                                    marker.remove();
                                }
                                markers.clear();
                            }
                            if (markers == null) {
                                markers = new ArrayList<>();
                            }
                            for (final UserLocation location : userLocations) {
                                // Each marker starts with the scaled default icon so it is visible
                                // at once. If the user has an avatar, it replaces the icon once
                                // loaded.
                                final Marker marker = aMap.addMarker(new MarkerOptions()
                                        .position(location.getLatLng())
                                        .title(location.getUserName())
                                        .icon(BitmapDescriptorFactory.fromBitmap(defaultIcon)));
                                if (location.getUserImg().length() > 0) {
                                    // The avatar is loaded as a circle-cropped bitmap of
                                    // imageWidth square pixels. On success the listener sets it on
                                    // the captured marker, and on failure the default icon stays.
                                    // Returning false keeps Glide's normal handling.
                                    Glide.with(MapActivity.this)
                                            .asBitmap()
                                            .load("http://oss.assets.example/" + location.getUserImg())
                                            .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                                            .listener(new RequestListener<Bitmap>() {
                                                @Override
                                                public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                                                    return false;
                                                }

                                                @Override
                                                public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                                                    marker.setIcon(BitmapDescriptorFactory.fromBitmap(resource));
                                                    return false;
                                                }
                                            })
                                            .submit((int) imageWidth, (int) imageWidth);
                                }
                                // Attaching the UserLocation is what lets the click listener show
                                // this user's details.
                                marker.setObject(location);
                                markers.add(marker);
                            }
                        }
                    }

                    @Override
                    public void onFail(HttpResponse<List<UserLocation>> response) {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }
                });
    }

    /**
     * Scaled default icon shared by every nearby marker, built at the end of onCreate.
     */
    private Bitmap defaultIcon;
    /**
     * Marker icon edge in pixels, derived from 40 dp at the current screen density.
     */
    private float imageWidth;

    private MyLocationStyle myLocationStyle;

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, int[] grantResults) {
        // RST_PERMISSION_LOCATION is this activity's location request. Other codes go to the superclass.
        if (requestCode == RST_PERMISSION_LOCATION) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // The permission state is re-checked directly instead of being read from
                // grantResults. On success the location source is wired up the same way as in
                // onCreate.
                if (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                    aMap.setLocationSource(this);
                    aMap.setMyLocationEnabled(true);
                    aMap.setMyLocationType(AMap.LOCATION_TYPE_LOCATE);
                } else {
                    // A denial falls back to the same fixed coordinate as the dialog's cancel
                    // button.
                    aMap.moveCamera(CameraUpdateFactory.changeLatLng(new LatLng(34.217618, 108.964108)));
                }
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }


    @Override
    protected String getEventName() {
        return "莲友地图";
    }
}
