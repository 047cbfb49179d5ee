/*
 * Runs one payment for the PayRequestInfo passed in the "request" extra and shows its result.
 * onCreate picks WeChat when the pay type is 1 and Alipay otherwise. The WeChat request is sent
 * from the UI thread, and its answer comes back later through PaymentActivity.sendResult and a
 * local broadcast that WxPayResultReceiver catches. The Alipay call blocks on a worker thread and
 * maps its resultStatus itself. Both paths end by posting a Message to mHandler: its what is one
 * of the PAY_RESULT_* codes and its obj is the text to show. mHandler then colours and fills the
 * tip, records a PayResult statistics event and reveals the pay bar.
 */
package com.jallador.buddha.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alipay.sdk.app.PayTask;
import com.jallador.buddha.BuddhaApp;
import com.jallador.buddha.R;
import com.jallador.buddha.entity.PayRequestInfo;
import com.jallador.buddha.entity.WechatOrderRst;
import com.jallador.buddha.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.stat.StatService;

import java.util.Map;
import java.util.Properties;

public class PaymentActivity extends BaseActivity {
    @BindView(R.id.pay_bar)
    View payBar;
    @BindView(R.id.pay_tips)
    TextView tips;

    /**
     * Created and registered only on the WeChat path; it unregisters itself when its first result
     * arrives.
     */
    private WxPayResultReceiver resultReceiver;
    // IWXAPI 是第三方app和微信通信的openapi接口
    private IWXAPI api;

    private PayRequestInfo info;
    /**
     * Result codes carried in Message.what to mHandler. Both payment paths turn their own answers
     * into these values, and only PAY_RESULT_OK counts as a success in the statistics event.
     */
    public static final int PAY_RESULT_OK = 0;
    public static final int PAY_RESULT_ERROR = -1;
    public static final int PAY_RESULT_FAIL = 1;
    public static final int PAY_RESULT_CANCEL = -2;
    public static final int PAY_RESULT_UNKNOWN = 2;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment);
        ButterKnife.bind(this);
        // The extra must be present: info is used at once here and read again later from the
        // payment thread.
        info = getIntent().getParcelableExtra("request");

        // 1 为微信支付，其余走支付宝
        if (info.getPayType() == 1) {
            // The receiver is registered before the request goes out, so an answer cannot arrive
            // while nothing is listening.
            resultReceiver = new WxPayResultReceiver(this);
            resultReceiver.register(this);

            api = WXAPIFactory.createWXAPI(this, "WECHAT_APP_ID");
            api.registerApp("WECHAT_APP_ID");
            // Every field of the signed order is copied unchanged into the PayReq; the sign covers
            // these values, so none of them may be altered here.
            WechatOrderRst rst = info.toWechatOrderRst();
            PayReq req = new PayReq();
            req.appId = rst.getAppId();
            req.partnerId = rst.getPartnerId();
            req.prepayId = rst.getPrepayId();
            req.packageValue = rst.getPackageValue();
            req.nonceStr = rst.getNonceStr();
            req.timeStamp = rst.getTimestamp();
            req.sign = rst.getSign();
            // WeChat answers WXEntryActivity, which hands the result to sendResult.
            req.options = new PayReq.Options();
            req.options.callbackClassName = WXEntryActivity.class.getName();
            api.sendReq(req);
        } else {
            Runnable payRunnabe = new Runnable() {
                @Override
                public void run() {
                    // 构造PayTask 对象
                    PayTask alipay = new PayTask(PaymentActivity.this);
                    // 调用支付接口，获取支付结果
                    Map<String, String> result = alipay.payV2(info.getPayInfo(), true);

                    // Maps Alipay's resultStatus to a PAY_RESULT code and display text. For
                    // example, "6001" becomes PAY_RESULT_CANCEL, and both "8000" and "6004" become
                    // PAY_RESULT_UNKNOWN, shown as still processing; any status not listed falls
                    // to PAY_RESULT_ERROR.
                    String resultStatus = result.get("resultStatus");
                    Message msg = new Message();
                    switch (resultStatus) {
                        case "9000":
                            msg.what = PAY_RESULT_OK;
                            msg.obj = "支付成功";
                            break;
                        case "8000":
                        case "6004":
                            msg.what = PAY_RESULT_UNKNOWN;
                            msg.obj = "支付处理中";
                            break;
                        case "4000":
                            msg.what = PAY_RESULT_FAIL;
                            msg.obj = "支付失败";
                            break;
                        case "5000":
                            msg.what = PAY_RESULT_ERROR;
                            msg.obj = "重复请求";
                            break;
                        case "6001":
                            msg.what = PAY_RESULT_CANCEL;
                            msg.obj = "支付已取消";
                            break;
                        case "6002":
                            msg.what = PAY_RESULT_ERROR;
                            msg.obj = "网络错误";
                            break;
                        default:
                            msg.what = PAY_RESULT_ERROR;
                            msg.obj = "发生未知错误";
                            break;
                    }
                    // This runs on the worker thread, so the result is handed to mHandler instead
                    // of touching views here.
                    mHandler.sendMessage(msg);
                }
            };

            // 在子线程中发起支付
            Thread payThread = new Thread(payRunnabe);
            payThread.start();
        }
    }

    /**
     * Closes the screen without setting an activity result for the caller.
     */
    @OnClick(R.id.pay_confirm)
    void onClickConfirm() {
        finish();
    }

    /**
     * Built with the no-argument Handler constructor while the activity is constructed on the main
     * thread, so it is bound to the main looper. handleMessage therefore runs on the UI thread
     * even for messages sent from the Alipay worker thread or from the receiver.
     */
    Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case PAY_RESULT_OK:
                    tips.setTextColor(getResources().getColor(R.color.color_success));
                    break;
                case PAY_RESULT_ERROR:
                    tips.setTextColor(getResources().getColor(R.color.color_error));
                    break;
                case PAY_RESULT_FAIL:
                    tips.setTextColor(getResources().getColor(R.color.color_fail));
                    break;
                case PAY_RESULT_CANCEL:
                    tips.setTextColor(getResources().getColor(R.color.color_cancel));
                    break;
                case 2:
                    tips.setTextColor(getResources().getColor(R.color.color_unknown));
                    break;
                default:
                    tips.setTextColor(getResources().getColor(R.color.color_unknown));
                    break;
            }
            // Every result except PAY_RESULT_OK, including cancel and pending, is recorded as a
            // failure.
            Properties properties = new Properties();
            properties.setProperty("result", msg.what == 0 ? "成功" : "失败");
            StatService.trackCustomKVEvent(getApplicationContext(), "PayResult", properties);
            // Both mapping switches always set msg.obj to a String, so this cast holds for their
            // messages.
            tips.setText((String) msg.obj);
            payBar.setVisibility(View.VISIBLE);
        }
    };

    /**
     * Entry point for WXEntryActivity, which has no reference to this activity; the result travels
     * as a local broadcast to whichever WxPayResultReceiver is registered.
     */
    public static void sendResult(int code, String msg) {
        WxPayResultReceiver.sendResult(code, msg);
    }

    @Override
    protected String getEventName() {
        return "支付耗时";
    }


    private static class WxPayResultReceiver extends BroadcastReceiver {
        /**
         * The action is built from the class's own name, so no other local broadcast shares it.
         */
        private static String ACTION = WxPayResultReceiver.class.getCanonicalName() + ".BROADCAST";
        PaymentActivity activity;

        public WxPayResultReceiver(PaymentActivity _activity) {
            activity = _activity;
        }

        static void sendResult(int code, String msg) {
            Intent intent = new Intent();
            intent.setAction(ACTION);
            intent.putExtra("code", code);
            intent.putExtra("msg", msg);
            // Uses the application instance as the context, so this can be called statically
            // without an activity.
            LocalBroadcastManager.getInstance(BuddhaApp.getInstance()).sendBroadcast(intent);
        }

        void register(Context context) {
            IntentFilter filter = new IntentFilter();
            filter.addAction(ACTION);
            LocalBroadcastManager.getInstance(context).registerReceiver(this, filter);
        }

        void unRegister(Context context) {
            LocalBroadcastManager.getInstance(context).unregisterReceiver(this);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // Unregistering first means the receiver handles a single result; a second broadcast
            // no longer reaches it.
            if (intent.getAction().equals(ACTION)) {
                unRegister(activity);
                // A missing code extra reads as 0, which is the value of ERR_OK, so it takes the
                // success branch.
                int code = intent.getIntExtra("code", PAY_RESULT_OK);
                Message msg = new Message();
                // Translates WeChat's BaseResp codes. ERR_COMM shows a failure text but is classed
                // as PAY_RESULT_ERROR, and any code not listed is treated as an unknown error.
                switch (code) {
                    case BaseResp.ErrCode.ERR_OK:
                        msg.what = PAY_RESULT_OK;
                        msg.obj = "支付成功";
                        break;
                    case BaseResp.ErrCode.ERR_USER_CANCEL:
                        msg.what = PAY_RESULT_CANCEL;
                        msg.obj = "支付已取消";
                        break;
                    case BaseResp.ErrCode.ERR_COMM:
                        msg.what = PAY_RESULT_ERROR;
                        msg.obj = "支付失败";
                        break;
                    default:
                        msg.what = PAY_RESULT_ERROR;
                        msg.obj = "发生未知错误";
                        break;
                }
                activity.mHandler.sendMessage(msg);
            }
        }
    }
}
