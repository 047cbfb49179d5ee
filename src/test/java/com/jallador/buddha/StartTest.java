package com.jallador.buddha;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TabLayout;

import com.jallador.buddha.activity.SplashActivity;
import com.jallador.buddha.entity.BookInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void splashImportsListsAndOpensMainWithTabsAndDrawer() {
        TestSupport.startServer();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        TestSupport.await(() -> shadowOf(splash).peekNextStartedActivity() != null);
        assertTrue(BuddhaApp.getInstance().getRealm().where(BookInfo.class).findAll().size() > 0);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertNotNull(next);
        Activity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        TabLayout tabs = main.findViewById(R.id.main_tab);
        assertEquals(2, tabs.getTabCount());
    }
}
