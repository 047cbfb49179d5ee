/*
 * Signs the user in by phone and SMS code: clickSendCode asks SmsService for a code, clickLogin
 * trades phone and code with UserService for a UserSession, and saveSession stores it in Realm and
 * in BuddhaApp before the screen finishes with RESULT_OK. clickWechat hands off to LoginWxActivity
 * instead, and that screen's RESULT_OK is passed straight through.
 */
package com.jallador.buddha.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jallador.buddha.BuddhaApp;
import com.jallador.buddha.R;
import com.jallador.buddha.entity.HttpResponse;
import com.jallador.buddha.entity.UserSession;
import com.jallador.buddha.entity.VerifyInfo;
import com.jallador.buddha.retrofit.SmsService;
import com.jallador.buddha.retrofit.UserService;
import com.jallador.buddha.rxjava.ToastResponseObserver;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import io.realm.Realm;

/**
 * Login by phone number and SMS code, or through LoginWxActivity. A stored session finishes the
 * screen with RESULT_OK, so the caller (MainActivity, request 22) fetches the user.
 */
public class LoginActivity extends BaseActivity {
    /**
     * Filled by ButterKnife.bind in onCreate; null before that and after unbinding.
     */
    @BindView(R.id.login_phone)
    EditText phoneEdit;
    @BindView(R.id.login_code)
    EditText codeEdit;

    /**
     * code_type for a login code; VerifyInfo.sendVercode is called only from here.
     */
    private static final int CODE_TYPE_LOGIN = 1;
    /**
     * Request code for the WeChat login result.
     */
    private static final int RST_LOGIN_WX = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // Must follow setContentView, since binding looks the views up in the layout just set.
        ButterKnife.bind(this);
        setTitle(R.string.login_title);
        showBackArrow();
    }

    @Override
    protected String getEventName() {
        return "登录页面";
    }

    @OnClick(R.id.login_send_code)
    void clickSendCode() {
        String phone = phoneEdit.getText().toString().trim();
        // Only emptiness is checked here; the form of the number is left to the server.
        if (phone.isEmpty()) {
            Toast.makeText(this, "请输入手机号", Toast.LENGTH_SHORT).show();
            return;
        }
        BuddhaApp.getRetrofit().create(SmsService.class)
                .sendVerCode(VerifyInfo.sendVercode(phone, CODE_TYPE_LOGIN))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<HttpResponse<Void>>bindToLifecycle())
                .subscribe(new ToastResponseObserver<Void>() {
                    @Override
                    public void onSuccess(HttpResponse<Void> response) {
                        Toast.makeText(getApplicationContext(), "验证码已发送", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    @OnClick(R.id.login_submit)
    void clickLogin() {
        String phone = phoneEdit.getText().toString().trim();
        String code = codeEdit.getText().toString().trim();
        if (phone.isEmpty() || code.isEmpty()) {
            Toast.makeText(this, "请输入手机号和验证码", Toast.LENGTH_SHORT).show();
            return;
        }
        BuddhaApp.getRetrofit().create(UserService.class)
                .login(VerifyInfo.login(phone, code))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<HttpResponse<UserSession>>bindToLifecycle())
                .subscribe(new ToastResponseObserver<UserSession>() {
                    @Override
                    public void onSuccess(HttpResponse<UserSession> response) {
                        // The session is saved before finishing, so the caller already finds it in
                        // BuddhaApp when it handles RESULT_OK.
                        saveSession(response.getData());
                        setResult(RESULT_OK);
                        finish();
                    }
                });
    }

    @OnClick(R.id.login_wechat)
    void clickWechat() {
        startActivityForResult(new Intent(this, LoginWxActivity.class), RST_LOGIN_WX);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == RST_LOGIN_WX) {
            // A WeChat login has already stored the session; pass the success on to our caller.
            if (resultCode == RESULT_OK) {
                setResult(RESULT_OK);
                finish();
            }
        } else {
            // Other request codes go on to BaseActivity.
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Keeps the session the server returned as the only stored one (BuddhaApp reads it at start)
     * and as the app's current one. Used by both login screens.
     */
    static void saveSession(UserSession session) {
        Realm realm = BuddhaApp.getInstance().getRealm();
        // Delete and insert share one transaction, so a reader never sees zero or two stored
        // sessions in between.
        realm.beginTransaction();
        realm.delete(UserSession.class);
        realm.insert(session);
        realm.commitTransaction();
        // The in-memory copy is set only after the commit.
        BuddhaApp.setUserSession(session);
    }
}
