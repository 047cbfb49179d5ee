package com.jallador.buddha.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.TextView;
import android.widget.Toast;

import com.jallador.buddha.BuddhaApp;
import com.jallador.buddha.R;
import com.jallador.buddha.entity.HttpResponse;
import com.jallador.buddha.entity.UserSession;
import com.jallador.buddha.entity.VerifyInfo;
import com.jallador.buddha.retrofit.UserService;
import com.jallador.buddha.rxjava.HttpResponseObserver;
import com.jallador.buddha.util.SessionHelper;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * WeChat login: asks WeChat for an auth code, waits for WXEntryActivity to hand it back through
 * sendResult, trades it for a session with the server and finishes with RESULT_OK. Any other
 * outcome is shown and the screen returns RESULT_CANCELED.
 */
public class LoginWxActivity extends BaseActivity {

    private TextView tips;
    private WxLoginResultReceiver resultReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_wx);
        tips = findViewById(R.id.login_wx_tips);
        // Registered before sendReq so the result cannot arrive before anything listens.
        resultReceiver = new WxLoginResultReceiver(this);
        resultReceiver.register(this);

        // The same app id as WXEntryActivity, which receives WeChat's answer.
        IWXAPI api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", false);
        api.registerApp("YOUR_WX_APP_ID");
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = SessionHelper.randomUuidNoDash();
        api.sendReq(req);
    }

    @Override
    protected void onDestroy() {
        // Does nothing when the answer has already unregistered it.
        resultReceiver.unRegister(this);
        super.onDestroy();
    }

    @Override
    protected String getEventName() {
        return "微信登录";
    }

    /**
     * Called by WXEntryActivity with WeChat's SendAuth answer.
     */
    public static void sendResult(int errCode, String code) {
        WxLoginResultReceiver.sendResult(errCode, code);
    }

    void onWxResult(int errCode, String code) {
        switch (errCode) {
            case BaseResp.ErrCode.ERR_OK:
                loginWx(code);
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                fail("微信登录已取消");
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                fail("微信拒绝了授权");
                break;
            default:
                fail("微信登录失败");
                break;
        }
    }

    private void loginWx(String code) {
        tips.setText(R.string.login_wx_logging_in);
        // Bound until destroy: the answer comes while this screen may still be paused or stopped.
        BuddhaApp.getRetrofit().create(UserService.class)
                .loginWx(VerifyInfo.loginWx(code))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<HttpResponse<UserSession>>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new HttpResponseObserver<UserSession>() {
                    @Override
                    public void onSuccess(HttpResponse<UserSession> response) {
                        LoginActivity.saveSession(response.getData());
                        setResult(RESULT_OK);
                        finish();
                    }

                    @Override
                    public void onFail(HttpResponse<UserSession> response) {
                        fail(response.getMsg());
                    }

                    @Override
                    public void onError(Throwable e) {
                        fail("网络错误，请稍后再试");
                    }
                });
    }

    private void fail(String why) {
        tips.setText(why);
        Toast.makeText(getApplicationContext(), why, Toast.LENGTH_SHORT).show();
        setResult(RESULT_CANCELED);
        finish();
    }

    /**
     * Carries WeChat's error code and auth code to the waiting screen over a local, in-process
     * broadcast, as PaymentActivity does for pay results.
     */
    private static class WxLoginResultReceiver extends BroadcastReceiver {
        private static final String ACTION = WxLoginResultReceiver.class.getCanonicalName() + ".BROADCAST";
        private final LoginWxActivity activity;

        WxLoginResultReceiver(LoginWxActivity activity) {
            this.activity = activity;
        }

        static void sendResult(int errCode, String code) {
            Intent intent = new Intent(ACTION);
            intent.putExtra("errCode", errCode);
            intent.putExtra("code", code);
            LocalBroadcastManager.getInstance(BuddhaApp.getInstance()).sendBroadcast(intent);
        }

        void register(Context context) {
            LocalBroadcastManager.getInstance(context).registerReceiver(this, new IntentFilter(ACTION));
        }

        void unRegister(Context context) {
            LocalBroadcastManager.getInstance(context).unregisterReceiver(this);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the first answer counts.
            unRegister(activity);
            // A missing errCode reads as a failure, never as ERR_OK.
            activity.onWxResult(intent.getIntExtra("errCode", BaseResp.ErrCode.ERR_COMM), intent.getStringExtra("code"));
        }
    }
}
