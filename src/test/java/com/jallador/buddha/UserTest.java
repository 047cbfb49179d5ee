package com.jallador.buddha;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.jallador.buddha.activity.LoginActivity;
import com.jallador.buddha.activity.UserInfoActivity;
import com.jallador.buddha.entity.HttpResponse;
import com.jallador.buddha.entity.UserInfo;
import com.jallador.buddha.entity.UserSession;
import com.jallador.buddha.entity.VerifyInfo;
import com.jallador.buddha.retrofit.SmsService;
import com.jallador.buddha.retrofit.UserService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UserTest {

    @Before
    public void loggedOut() {
        TestSupport.startServer();
        BuddhaApp.setUserSession(null);
        BuddhaApp.setUserInfo(null);
    }

    private static UserInfoActivity openUserInfo() {
        UserInfoActivity screen = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        // the level is shown once the server's profile arrives
        TestSupport.await(() -> !text(screen, R.id.user_level).isEmpty());
        return screen;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static HttpResponse<UserInfo> serverUserInfo(UserSession s) {
        return BuddhaApp.getRetrofit().create(UserService.class)
                .getUserInfo(VerifyInfo.getUserInfo(s.getId(), s.getSession())).blockingFirst();
    }

    @Test
    public void loginFromDrawerShowsUserInHeaderAndUserInfo() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        NavigationView nav = main.findViewById(R.id.nav_view);
        assertEquals("点击此处登录", text(main, R.id.main_drawer_phone));
        nav.getHeaderView(0).findViewById(R.id.main_user_bar).performClick();
        Intent toLogin = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), toLogin.getComponent().getClassName());
        shadowOf(main).receiveResult(toLogin, TestSupport.login(toLogin, "13800138061"), null);
        TestSupport.await(() -> "13800138061".equals(text(main, R.id.main_drawer_phone)));
        assertEquals("初发心", text(main, R.id.main_drawer_level_tip));

        nav.getHeaderView(0).findViewById(R.id.main_user_bar).performClick();
        Intent toInfo = shadowOf(main).getNextStartedActivity();
        assertEquals(UserInfoActivity.class.getName(), toInfo.getComponent().getClassName());
        UserInfoActivity info = openUserInfo();
        assertEquals("", text(info, R.id.user_nick));
        assertEquals("保密", text(info, R.id.user_sex));
        assertEquals("0", text(info, R.id.user_score));
        assertEquals("初发心", text(info, R.id.user_level));
    }

    @Test
    public void nickAndSexEditsAreSavedAndShownAgain() {
        TestSupport.login(null, "13800138062");
        UserInfoActivity info = openUserInfo();
        info.findViewById(R.id.user_bar_nick).performClick();
        AlertDialog nickDialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) ((FrameLayout) shadowOf(nickDialog).getView()).getChildAt(0)).setText("妙音");
        nickDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.await(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));
        ShadowToast.reset();
        info.findViewById(R.id.user_bar_sex).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        TestSupport.await(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));

        UserInfoActivity again = openUserInfo();
        assertEquals("妙音", text(again, R.id.user_nick));
        assertEquals("女性", text(again, R.id.user_sex));
    }

    @Test
    public void logoutClearsStoredLoginAndEndsServerSession() {
        TestSupport.login(null, "13800138063");
        UserSession old = BuddhaApp.getUserSession();
        UserInfoActivity info = openUserInfo();
        info.findViewById(R.id.user_logout).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.await(info::isFinishing);
        assertNull(BuddhaApp.getUserSession());
        assertNull(BuddhaApp.getInstance().getRealm().where(UserSession.class).findFirst());
        TestSupport.await(() -> serverUserInfo(old).getCode() == 3);
    }

    /** Rules of the SMS login: a wrong code is refused, the right one logs in once only. */
    @Test
    public void wrongOrUsedSmsCodeIsRefused() {
        String phone = "13800138064";
        UserService users = BuddhaApp.getRetrofit().create(UserService.class);
        assertEquals(0, BuddhaApp.getRetrofit().create(SmsService.class)
                .sendVerCode(VerifyInfo.sendVercode(phone, 1)).blockingFirst().getCode());
        String code = StubServer.lastSmsCode(phone);
        String wrong = code.equals("000000") ? "000001" : "000000";
        HttpResponse<UserSession> refused = users.login(VerifyInfo.login(phone, wrong)).blockingFirst();
        assertEquals(4, refused.getCode());
        assertEquals("验证码错误", refused.getMsg());
        assertEquals(0, users.login(VerifyInfo.login(phone, code)).blockingFirst().getCode());
        assertEquals(4, users.login(VerifyInfo.login(phone, code)).blockingFirst().getCode());
    }

    /** A session the server refuses (code 3) logs the app out when MainActivity fetches the user. */
    @Test
    public void refusedSessionLogsMainOut() {
        UserSession bad = new UserSession();
        bad.setId(10001);
        bad.setSession("forged");
        BuddhaApp.setUserSession(bad);
        HttpResponse<UserInfo> refused = serverUserInfo(bad);
        assertEquals(3, refused.getCode());
        assertEquals("登录已失效，请重新登录", refused.getMsg());

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestSupport.await(() -> BuddhaApp.getUserSession() == null);
        assertEquals("点击此处登录", text(main, R.id.main_drawer_phone));
        assertEquals(refused.getMsg(), ShadowToast.getTextOfLatestToast());
    }
}
