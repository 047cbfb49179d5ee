/*
 * Robolectric tests that drive the app's own screens to check the work handed to outside
 * libraries: reporting the device's location to the server, drawing nearby users as markers on the
 * AMap view, passing a push notification click to the push receiver, and picking, cropping,
 * compressing and uploading a head image. setUp takes the test application and grants location
 * access before each test. fix feeds a GPS fix through the shadow LocationManager, and the server
 * is then read back through nearBy and reported. Waits go through TestSupport.await with a boolean
 * condition, because the screens finish their work asynchronously.
 */
package com.jallador.buddha;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.os.Environment;
import android.support.design.widget.NavigationView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.Marker;
import com.jallador.buddha.activity.MapActivity;
import com.jallador.buddha.activity.UserInfoActivity;
import com.jallador.buddha.entity.DeviceToken;
import com.jallador.buddha.entity.UserLocation;
import com.jallador.buddha.entity.UserSession;
import com.jallador.buddha.entity.VerifyInfo;
import com.jallador.buddha.retrofit.UserService;
import com.tencent.android.tpush.XGPushBaseReceiver;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The outside SDKs' jobs (push, location, map, head image), each through the app's own screens. */
@RunWith(RobolectricTestRunner.class)
public class SdkTest {
    /**
     * Reassigned in setUp before each test, so each test gets that run's application.
     */
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Granted on the shadow application before any activity is built, so location permission
        // checks pass in every test.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    /**
     * Latitude and longitude are in degrees, so fix(30.5, 114.3) matches a server point of
     * (305000, 1143000), in ten-thousandths of a degree.
     */
    private void fix(double lat, double lng) {
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lng);
        l.setTime(System.currentTimeMillis());
        // The shadow LocationManager stores this fix and hands it to any listener the app has
        // registered for the GPS provider.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(l);
    }

    /** What the server answers a device with no token of its own: every stored location near the point. */
    private static List<UserLocation> nearBy(long lat, long lng) {
        // The device's real token is kept so the finally block can put it back even if the request
        // throws.
        DeviceToken own = BuddhaApp.deviceToken;
        // The empty token must be in place before the request is built and sent below, because
        // every request in this process reads the shared static field.
        BuddhaApp.deviceToken = new DeviceToken();
        try {
            // blockingFirst blocks the test thread until the call's first emission, and getData
            // unwraps the list from the response wrapper. An error from the call propagates out,
            // but only after the token is restored.
            return BuddhaApp.getRetrofit().create(UserService.class)
                    .getNearByLocations(VerifyInfo.getNearByLocations(lat, lng)).blockingFirst().getData();
        } finally {
            BuddhaApp.deviceToken = own;
        }
    }

    /**
     * Both axes are in ten-thousandths of a degree, with a tolerance of 100 units (0.01°). For
     * example, a stored lat 305063 near 305000 counts, but 305101 does not.
     */
    private static boolean reported(long lat, long lng) {
        for (UserLocation l : nearBy(lat, lng)) {
            if (Math.abs(l.getLat() - lat) <= 100 && Math.abs(l.getLng() - lng) <= 100) return true;
        }
        return false;
    }

    @Test
    public void mainReportsJitteredFixToServer() {
        Robolectric.buildActivity(MainActivity.class).setup();
        // The main screen has to finish getting its device token first, otherwise the fix below
        // could arrive before the device is registered.
        TestSupport.await(() -> !BuddhaApp.deviceToken.getToken().isEmpty());
        // Checked before any fix, so a later match can only come from this test's report.
        assertTrue(!reported(305000, 1143000));
        fix(30.5, 114.3);
        // The stored point may differ from the fix, which is why reported allows 100 units either
        // way.
        TestSupport.await(() -> reported(305000, 1143000));
    }

    @Test
    public void mapShowsNearbyUserAndMarkerClickOpensInfoBar() {
        // Seeds a point for a different device at (342100, 1089100), the (34.21, 108.91) that
        // seeded looks for.
        BuddhaApp.getRetrofit().create(UserService.class).reportLocation(
                VerifyInfo.reportLocation(0, "none", "other-device", 342100, 1089100)).blockingFirst();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_map, 0);
        // The drawer item starts the map screen through an intent, which is caught here and used
        // to build it.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(MapActivity.class.getName(), next.getComponent().getClassName());
        MapActivity map = Robolectric.buildActivity(MapActivity.class, next).setup().get();
        // A fix about 0.01° from the seeded point, so that point falls in the nearby results the
        // map draws.
        fix(34.2, 108.9);
        AMap aMap = ((MapView) map.findViewById(R.id.map_view)).getMap();
        TestSupport.await(() -> seeded(aMap) != null);
        Marker marker = seeded(aMap);
        // clickMarker returns true only when the marker's click is handled, which must also show
        // the info bar checked next.
        assertTrue(aMap.clickMarker(marker));
        assertEquals(View.VISIBLE, map.findViewById(R.id.marker_bar).getVisibility());
        assertEquals("佛友", ((TextView) map.findViewById(R.id.user_loc_title)).getText().toString());
    }

    /** The marker drawn for the location seeded at (34.21, 108.91), once it carries its user. */
    private static Marker seeded(AMap aMap) {
        // The position is compared with exact double equality, so the map has to place the marker
        // at exactly 34.21 and 108.91. Markers whose object is null or not a UserLocation are
        // skipped.
        for (Marker m : aMap.getMarkers()) {
            if (m.getObject() instanceof UserLocation && m.getPosition().latitude == 34.21
                    && m.getPosition().longitude == 108.91) return m;
        }
        return null;
    }

    @Test
    public void notificationClickReachesReceiver() {
        // setPackage limits delivery to this app's receivers. The extras mark the broadcast as a
        // notification click carrying custom JSON content.
        app.sendBroadcast(new Intent(XGPushBaseReceiver.ACTION_FEEDBACK).setPackage(app.getPackageName())
                .putExtra(XGPushBaseReceiver.EXTRA_TYPE, XGPushBaseReceiver.TYPE_NOTIFICATION_CLICKED)
                .putExtra(XGPushBaseReceiver.EXTRA_CUSTOM_CONTENT, "{\"page\":\"article\"}"));
        // The receiver logs under tag "====", and the first such log must be the custom content
        // exactly as sent.
        TestSupport.await(() -> !ShadowLog.getLogsForTag("====").isEmpty());
        assertEquals("{\"page\":\"article\"}", ShadowLog.getLogsForTag("====").get(0).msg);
    }

    /** The crop screen says done but left no image: it can't be compressed, and the user is told. */
    @Test
    public void headThatCannotBeCompressedIsReportedAsNotUploaded() {
        TestSupport.login(null, "13800138072");
        UserInfoActivity info = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        info.findViewById(R.id.user_head_holder).performClick();
        Intent toSelector = shadowOf(info).getNextStartedActivity();
        // Answers the selector with a path that this test never writes.
        shadowOf(info).receiveResult(toSelector, Activity.RESULT_OK, new Intent().putStringArrayListExtra(
                me.nereo.multi_image_selector.MultiImageSelectorActivity.EXTRA_RESULT, new ArrayList<>(List.of("/sdcard/lotus.png"))));
        // The next started activity is the crop screen, and its OK result comes back with an empty
        // intent, so no cropped image exists to compress.
        shadowOf(info).receiveResult(shadowOf(info).getNextStartedActivity(), Activity.RESULT_OK, new Intent());
        TestSupport.await(() -> "上传头像失败!".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void headImageIsPickedCroppedCompressedAndUploaded() throws Exception {
        TestSupport.login(null, "13800138071");
        UserSession session = BuddhaApp.getUserSession();

        // Writes a 300×200 PNG into public Pictures so the image selector has a picture to list.
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        pictures.mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(200, 120, 40));
        try (FileOutputStream out = new FileOutputStream(new File(pictures, "lotus.png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        UserInfoActivity info = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        info.findViewById(R.id.user_head_holder).performClick();
        Intent toSelector = shadowOf(info).getNextStartedActivity();
        Activity selector = Robolectric.buildActivity(
                me.nereo.multi_image_selector.MultiImageSelectorActivity.class, toSelector).setup().get();
        // The selector's layout root sits under android.R.id.content, and its first child is the
        // picture list. Item 0 picks the first listed image.
        ViewGroup frame = (ViewGroup) ((ViewGroup) selector.findViewById(android.R.id.content)).getChildAt(0);
        shadowOf((ListView) frame.getChildAt(0)).performItemClick(0);
        // The selector's own result code and intent are returned to the user info screen, so the
        // crop step starts as it would on a device.
        shadowOf(info).receiveResult(toSelector, shadowOf(selector).getResultCode(), shadowOf(selector).getResultIntent());

        Intent toCrop = shadowOf(info).getNextStartedActivity();
        Activity crop = Robolectric.buildActivity(com.soundcloud.android.crop.CropImageActivity.class, toCrop).setup().get();
        // done only acts once the crop screen has laid its crop frame over the loaded image
        TestSupport.await(() -> {
            crop.findViewById(com.soundcloud.android.crop.R.id.btn_done).performClick();
            return crop.isFinishing();
        });
        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
        shadowOf(info).receiveResult(toCrop, Activity.RESULT_OK, shadowOf(crop).getResultIntent());

        UserService users = BuddhaApp.getRetrofit().create(UserService.class);
        String[] head = new String[1];
        // head is a one-slot array so the lambda can store the fetched path. The wait ends once
        // the server's user info has a non-empty head source.
        TestSupport.await(() -> !(head[0] = users.getUserInfo(VerifyInfo.getUserInfo(session.getId(), session.getSession()))
                .blockingFirst().getData().getHeadSrc()).isEmpty());
        try (Response served = new OkHttpClient().newCall(
                new Request.Builder().url("http://files.example/" + head[0]).build()).execute()) {
            byte[] jpeg = served.body().bytes();
            assertEquals(0xD8, jpeg[1] & 0xFF); // a JPEG, as compressed (the pick was a PNG)
            Bitmap image = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
            assertEquals(image.getWidth(), image.getHeight()); // square, as cropped
        }
    }
}
