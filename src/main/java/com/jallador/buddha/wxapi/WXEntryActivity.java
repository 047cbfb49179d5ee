/*
 * Receives callbacks from the WeChat open SDK. onCreate builds and registers the API object, then
 * passes the launching intent to handleIntent, which calls onReq or onResp on this activity;
 * onNewIntent does the same for a later intent. onResp hands login, payment and share results to
 * static sendResult methods on three other activities, and then finishes.
 */
package com.jallador.buddha.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.jallador.buddha.R;
import com.jallador.buddha.activity.LoginWxActivity;
import com.jallador.buddha.activity.PaymentActivity;
import com.jallador.buddha.activity.ShareToWechatActivity;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.stat.StatService;

import java.util.Properties;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI api;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wxentry);

        api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", false);
        api.registerApp("YOUR_WX_APP_ID");
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return this newer intent instead of the one the
        // activity started with.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
        // Only the get-message and show-message requests are dispatched; other request types are
        // ignored.
        switch (req.getType()) {
            case ConstantsAPI.COMMAND_GETMESSAGE_FROM_WX:
                goToGetMsg();
                break;
            case ConstantsAPI.COMMAND_SHOWMESSAGE_FROM_WX:
                goToShowMsg((ShowMessageFromWX.Req) req);
                break;
            default:
                break;
        }
    }

    @Override
    public void onResp(BaseResp resp) {
        // Properties are filled only in the share branch, so login and payment results record no
        // statistics event.
        Properties properties = new Properties();
        if (resp.getType() == ConstantsAPI.COMMAND_SENDAUTH) {//登陆回来
            LoginWxActivity.sendResult(resp.errCode, ((SendAuth.Resp) resp).code);
        } else if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {//支付回来
            PaymentActivity.sendResult(resp.errCode, resp.errStr);
        } else if (resp.getType() == ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX) {//微信分享回来
            // Each of the three listed error codes maps to its own label under the key "type"; any
            // other code gets the default label.
            switch (resp.errCode) {
                case BaseResp.ErrCode.ERR_OK:
                    properties.setProperty("type", "成功");
                    break;
                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    properties.setProperty("type", "取消");
                    break;
                case BaseResp.ErrCode.ERR_AUTH_DENIED:
                    properties.setProperty("type", "被拒绝");
                    break;
                default:
                    properties.setProperty("type", "未知错误");
                    break;
            }
            ShareToWechatActivity.sendResult(resp.errCode);
            StatService.trackCustomKVEvent(this, "ShareStatus", properties);//微信分享结果统计
        }
        // This runs for every response type, including ones no branch handles, so the activity
        // closes right after delivering the result.
        finish();
    }

    private void goToGetMsg() {
    }

    private void goToShowMsg(ShowMessageFromWX.Req showReq) {
    }
}
