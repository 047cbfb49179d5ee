package com.jallador.buddha;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.jallador.buddha.activity.LoginActivity;
import com.jallador.buddha.activity.SplashActivity;
import com.jallador.buddha.fragment.BookListFragment;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import butterknife.internal.DebouncingOnClickListener;

import server.StubServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Test helpers: the server stand-in, and waiting for what the app does off the main thread. */
public class TestSupport {
    /** The app, started as on a device: its server is already up when it starts (robolectric.properties). */
    public static class ServerFirstApp extends BuddhaApp {
        @Override
        public void onCreate() {
            startServer();
            // a new process on a device: no login in memory, and ButterKnife's click debounce starts
            // enabled again, even if the last test ended before its re-enable ran on the main looper
            setUserSession(null);
            setUserInfo(null);
            try {
                Field enabled = DebouncingOnClickListener.class.getDeclaredField("enabled");
                enabled.setAccessible(true);
                enabled.setBoolean(null, true);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
            super.onCreate();
        }
    }

    /** Starts the server stand-in in this JVM unless it already answers (see StubServer.ensureStarted). */
    public static void startServer() {
        StubServer.ensureStarted();
    }

    /** Runs the main looper's due tasks until cond holds; fails after about 10 seconds. */
    public static void await(BooleanSupplier cond) {
        long end = System.currentTimeMillis() + 10_000;
        while (!cond.getAsBoolean()) {
            if (System.currentTimeMillis() > end) fail("condition not met within 10 s");
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                fail("interrupted");
            }
        }
    }

    /**
     * Waits on the launcher screen (started with Robolectric.buildActivity(SplashActivity.class).setup());
     * when it asks for the storage permission, the user grants it. Returns the intent it then starts.
     */
    public static Intent passSplash(SplashActivity splash) {
        await(() -> shadowOf(splash).peekNextStartedActivity() != null);
        Intent next = shadowOf(splash).getNextStartedActivity();
        if (next.getComponent() == null) {
            shadowOf(splash.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            splash.onRequestPermissionsResult(24, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    new int[]{PackageManager.PERMISSION_GRANTED});
            await(() -> shadowOf(splash).peekNextStartedActivity() != null);
            next = shadowOf(splash).getNextStartedActivity();
        }
        return next;
    }

    /** Passes the launcher screen and opens the main screen it starts. */
    public static MainActivity startMain() {
        return Robolectric.buildActivity(MainActivity.class,
                passSplash(Robolectric.buildActivity(SplashActivity.class).setup().get())).setup().get();
    }

    /** The fragment of the given type the screen shows. */
    public static <F extends Fragment> F fragment(FragmentActivity a, Class<F> type) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) if (type.isInstance(f)) return type.cast(f);
        throw new AssertionError(type + " not shown");
    }

    /** The main screen's 佛经 tab, once its four popular books show. */
    public static BookListFragment booksTab(MainActivity main) {
        ((TabLayout) main.findViewById(R.id.main_tab)).getTabAt(1).select();
        BookListFragment tab = fragment(main, BookListFragment.class);
        await(() -> ((RecyclerView) tab.getView().findViewById(R.id.book_list)).getAdapter().getItemCount() == 4);
        return tab;
    }

    public static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Logs in on LoginActivity with the code the server sent; returns the screen's result code. */
    public static int login(Intent intent, String phone) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        ((EditText) login.findViewById(R.id.login_phone)).setText(phone);
        login.findViewById(R.id.login_send_code).performClick();
        await(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) login.findViewById(R.id.login_code)).setText(StubServer.lastSmsCode(phone));
        login.findViewById(R.id.login_submit).performClick();
        await(login::isFinishing);
        return shadowOf(login).getResultCode();
    }
}
