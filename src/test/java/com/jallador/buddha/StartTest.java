/*
 * Robolectric tests of the splash screen's two ways into the main screen. In the first, the splash
 * imports the lists into the store and starts the main screen, which must show two named tabs and
 * a drawer with an about item. In the second, storage permission is marked as refused before. The
 * splash shows an explanation dialog, its positive button opens the app's Settings page, and once
 * permission is granted and that page returns, the splash starts the main screen anyway.
 */
package com.jallador.buddha;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.widget.TextView;

import com.jallador.buddha.activity.SplashActivity;
import com.jallador.buddha.entity.BookInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void splashImportsListsAndOpensMainWithTabsAndDrawer() {
        // The test server is started before the splash runs, because the splash fetches the lists
        // it imports.
        TestSupport.startServer();
        // passSplash returns the intent the splash started next, which is then used to build the
        // main screen.
        Intent next = TestSupport.passSplash(Robolectric.buildActivity(SplashActivity.class).setup().get());
        // At least one BookInfo row in Realm shows that the import wrote to the store.
        assertTrue(BuddhaApp.getInstance().getRealm().where(BookInfo.class).findAll().size() > 0);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        Activity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        TabLayout tabs = main.findViewById(R.id.main_tab);
        assertEquals(2, tabs.getTabCount());
        // Each tab uses a custom view, so the titles are read from its tv_title and not from the
        // tab's own text.
        assertEquals("闻思", ((TextView) tabs.getTabAt(0).getCustomView().findViewById(R.id.tv_title)).getText().toString());
        assertEquals("佛经", ((TextView) tabs.getTabAt(1).getCustomView().findViewById(R.id.tv_title)).getText().toString());
        assertNotNull(((NavigationView) main.findViewById(R.id.nav_view)).getMenu().findItem(R.id.nav_about));
    }

    /** Storage refused once before: the splash explains, sends the user to Settings, and goes on when they return. */
    @Test
    public void splashGoesOnToMainAfterReturningFromSettings() {
        // A rationale request for storage now returns true, as after an earlier refusal, which
        // makes the splash explain before asking.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        TestSupport.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the main looper so the work queued by the button click, including starting
        // Settings, happens before the next check.
        shadowOf(Looper.getMainLooper()).idle();
        Intent settings = shadowOf(splash).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        // Granted before the result comes back, so the permission is present when the splash
        // resumes.
        shadowOf(splash.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Settings returns no useful result, so the splash has to go on after RESULT_CANCELED with
        // no data and decide from the permission itself.
        shadowOf(splash).receiveResult(settings, Activity.RESULT_CANCELED, null);
        TestSupport.await(() -> shadowOf(splash).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        // The run must also leave BuddhaApp.appState at 0.
        assertEquals(0, BuddhaApp.appState);
    }
}
