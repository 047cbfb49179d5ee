/*
 * Drives the app's launch path under Robolectric and records each screen. TestSupport starts the
 * local server, the splash activity is built and passed, and whatever activity class the splash's
 * intent names is built next. show prints every visible text of a screen, found by collect walking
 * the view tree, and renders the decor view into a PNG. The main screen is recorded only after
 * TestSupport.await sees the config flag set and the article list non-empty, and the drawer's
 * visible items are printed last.
 */
package com.jallador.buddha;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jallador.buddha.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The app's start under Robolectric (run by tools/start.sh, not part of the test run): the launcher
 * activity as Android starts it, then the screen it opens, printing what each shows and drawing it
 * to target/screens/NAME.png.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    @Test
    public void start() throws Exception {
        // The server comes up before any activity is built, so the requests the screens make below
        // have something to answer them.
        TestSupport.startServer();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        show("splash", splash);
        Intent next = TestSupport.passSplash(splash);
        // The class is read by name from the splash's intent, so this follows whichever screen the
        // splash picks; asSubclass throws ClassCastException if that class is not an Activity.
        Activity main = Robolectric.buildActivity(
                Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        // shown once the server's config and first articles are in
        RecyclerView articles = main.findViewById(R.id.frg_list);
        TestSupport.await(() -> BuddhaApp.configLoaded && articles.getAdapter().getItemCount() > 0);
        show("main", main);
        Menu drawer = ((NavigationView) main.findViewById(R.id.nav_view)).getMenu();
        StringBuilder items = new StringBuilder();
        for (int i = 0; i < drawer.size(); i++) {
            // Hidden menu items are left out, so the printed list shows only what the drawer would
            // offer after the config is in.
            if (drawer.getItem(i).isVisible()) items.append(" [").append(drawer.getItem(i).getTitle()).append(']');
        }
        System.out.println("main drawer menu:" + items);
    }

    private static void show(String name, Activity activity) throws Exception {
        View root = activity.getWindow().getDecorView();
        StringBuilder texts = new StringBuilder();
        collect(root, texts);
        System.out.println("== " + name + " (" + activity.getClass().getSimpleName() + "):" + texts);
        // Both specs are EXACTLY, so every screen is measured, laid out and drawn on the same 480
        // by 800 canvas; an unmeasured decor view would draw at zero size.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new android.graphics.Canvas(bitmap));
        File out = new File("target/screens/" + name + ".png");
        // Creates target/screens on first use; the result is ignored because an existing directory
        // is just as good.
        out.getParentFile().mkdirs();
        try (FileOutputStream os = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        System.out.println("   drawn to " + out);
    }

    private static void collect(View view, StringBuilder texts) {
        // A view that is not VISIBLE is skipped together with its whole subtree, so texts inside
        // hidden containers never reach the output.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append(" [").append(((TextView) view).getText()).append(']');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), texts);
        }
    }
}
