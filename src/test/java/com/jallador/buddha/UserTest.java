package com.jallador.buddha;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.jallador.buddha.activity.LoginActivity;
import com.jallador.buddha.activity.UserInfoActivity;
import com.jallador.buddha.entity.UserSession;
import com.jallador.buddha.entity.VerifyInfo;
import com.jallador.buddha.retrofit.UserService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UserTest {

    /**
     * Builds a new UserInfoActivity on each call. The non-empty level text shows that the server's
     * profile has been applied. A second call after edits therefore shows what the server stored,
     * not what the first screen kept locally.
     */
    private static UserInfoActivity openUserInfo() {
        UserInfoActivity screen = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        // the level is shown once the server's profile arrives
        TestSupport.await(() -> !TestSupport.text(screen, R.id.user_level).isEmpty());
        return screen;
    }

    @Test
    public void loginFromDrawerShowsUserInHeaderAndUserInfo() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        NavigationView nav = main.findViewById(R.id.nav_view);
        assertEquals("点击此处登录", TestSupport.text(main, R.id.main_drawer_phone));
        nav.getHeaderView(0).findViewById(R.id.main_user_bar).performClick();
        Intent toLogin = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), toLogin.getComponent().getClassName());
        // The result code from LoginActivity is passed back to main as if that screen had returned
        // it. This is what makes main refresh the drawer header with the logged-in phone.
        shadowOf(main).receiveResult(toLogin, TestSupport.login(toLogin, "13800138061"), null);
        TestSupport.await(() -> "13800138061".equals(TestSupport.text(main, R.id.main_drawer_phone)));
        assertEquals("初发心", TestSupport.text(main, R.id.main_drawer_level_tip));

        nav.getHeaderView(0).findViewById(R.id.main_user_bar).performClick();
        Intent toInfo = shadowOf(main).getNextStartedActivity();
        assertEquals(UserInfoActivity.class.getName(), toInfo.getComponent().getClassName());
        // toInfo is only checked for its target. openUserInfo builds its own screen without that
        // intent.
        UserInfoActivity info = openUserInfo();
        // A new account starts with an empty nickname, sex "保密", score 0 and level "初发心".
        assertEquals("", TestSupport.text(info, R.id.user_nick));
        assertEquals("保密", TestSupport.text(info, R.id.user_sex));
        assertEquals("0", TestSupport.text(info, R.id.user_score));
        assertEquals("初发心", TestSupport.text(info, R.id.user_level));
    }

    @Test
    public void nickAndSexEditsAreSavedAndShownAgain() {
        // With a null intent, LoginActivity runs as if opened on its own and its result code is
        // ignored. What matters is the session it stores in BuddhaApp for the screens opened next.
        TestSupport.login(null, "13800138062");
        UserInfoActivity info = openUserInfo();
        info.findViewById(R.id.user_bar_nick).performClick();
        AlertDialog nickDialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) ((FrameLayout) shadowOf(nickDialog).getView()).getChildAt(0)).setText("妙音");
        nickDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.await(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));
        // Clears the latest toast. Otherwise the wait on the sex edit would pass at once on the
        // nickname edit's "修改成功".
        ShadowToast.reset();
        info.findViewById(R.id.user_bar_sex).performClick();
        // Item 2 of the sex list is "女性", as asserted below. In
        // cachedProfileEditsWhenTheFetchIsRefused, item 1 is "男性".
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        TestSupport.await(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));

        UserInfoActivity again = openUserInfo();
        assertEquals("妙音", TestSupport.text(again, R.id.user_nick));
        assertEquals("女性", TestSupport.text(again, R.id.user_sex));
    }

    @Test
    public void logoutClearsStoredLoginAndEndsServerSession() {
        TestSupport.login(null, "13800138063");
        // Kept because logout clears BuddhaApp's copy, and its id and session are needed below to
        // ask the server directly.
        UserSession old = BuddhaApp.getUserSession();
        UserInfoActivity info = openUserInfo();
        info.findViewById(R.id.user_logout).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.await(info::isFinishing);
        assertNull(BuddhaApp.getUserSession());
        // Checks both places the session is held: memory and the stored Realm copy.
        assertNull(BuddhaApp.getInstance().getRealm().where(UserSession.class).findFirst());
        UserService users = BuddhaApp.getRetrofit().create(UserService.class);
        // Code 3 is the server's answer for a refused session. The check repeats until it passes,
        // because the logout request may reach the server after the screen finishes; blockingFirst
        // holds the test thread for each reply.
        TestSupport.await(() -> users.getUserInfo(VerifyInfo.getUserInfo(old.getId(), old.getSession())).blockingFirst().getCode() == 3);
    }

    /** A session the server refuses (code 3) logs the app out when MainActivity fetches the user. */
    @Test
    public void refusedSessionLogsMainOut() {
        UserSession bad = new UserSession();
        // A session with id 10001 and session "forged" was never issued by the server.
        bad.setId(10001);
        bad.setSession("forged");
        BuddhaApp.setUserSession(bad);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestSupport.await(() -> BuddhaApp.getUserSession() == null);
        assertEquals("点击此处登录", TestSupport.text(main, R.id.main_drawer_phone));
        assertEquals("登录已失效，请重新登录", ShadowToast.getTextOfLatestToast());
    }

    /** The server no longer takes the session: the cached profile shown can still be edited. */
    @Test
    public void cachedProfileEditsWhenTheFetchIsRefused() {
        TestSupport.login(null, "13800138064");
        // MainActivity fetches the profile and caches it in BuddhaApp. The wait below makes sure
        // the next screen has that cached profile to show.
        Robolectric.buildActivity(MainActivity.class).setup();
        TestSupport.await(() -> BuddhaApp.getUserInfo() != null);
        UserSession ended = new UserSession();
        ended.setId(BuddhaApp.getUserSession().getId());
        ended.setSession("ended");
        // Same user id but a session string the server did not issue, so every later request is
        // refused.
        BuddhaApp.setUserSession(ended);
        UserInfoActivity info = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        info.findViewById(R.id.user_bar_sex).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        // Checked before any wait: the chosen sex is shown locally before the server's answer
        // arrives.
        assertEquals("男性", TestSupport.text(info, R.id.user_sex));
        // the save goes out and the server's refusal is shown
        TestSupport.await(() -> "登录已失效，请重新登录".equals(ShadowToast.getTextOfLatestToast()));
    }
}
