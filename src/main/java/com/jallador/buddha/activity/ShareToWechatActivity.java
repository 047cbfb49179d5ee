/*
 * Shows a share menu that sends a web page or music link, with a title and thumbnail, to WeChat as
 * a chat message, a Moments post or a favourite, and returns the outcome to the caller as an
 * activity result. Callers start it through the static ShareMusic or ShareWeb helpers, which pack
 * the url, title, type and an optional thumbnail file path into the intent. Each button then
 * builds a fresh request from those extras and sends it through the WeChat API. The reply comes
 * back as an app-wide broadcast fired by sendResult, which the nested receiver turns into a
 * message on mHandler; the handler sets the result and finishes the activity.
 */
package com.jallador.buddha.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jallador.buddha.BuddhaApp;
import com.jallador.buddha.R;
import com.jallador.buddha.wxapi.Util;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMusicObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.File;
import java.io.FileOutputStream;

/**
 * ShareToWechatActivity-主要用作分享文章到微信好友，朋友圈，收藏功能。
 */
public class ShareToWechatActivity extends AppCompatActivity {
    /**
     * Created and registered with the app id in onCreate, then used by every send button.
     */
    IWXAPI api;
    String shareUrl;
    String title;
    private SendMessageToWX.Req req;
    Bitmap thumb;
    /**
     * Share kind read from the "typs" extra: SHARE_WEB (1) or SHARE_MUSIC (3). It is 0 when the
     * extra is absent, and then init leaves req.message unset.
     */
    private int typs;
    private static final int SHARE_WEB = 1;
    private static final int SHARE_MUSIC = 3;
    /**
     * Registered in onCreate and unregistered either by shareCancel or when the first result
     * broadcast arrives.
     */
    private WxShareResultReceiver wxShareResultReceiver;
    /**
     * Request code for ShareMusic and the ShareWeb overloads that return a result.
     */
    public static final int RST_SHARE_TO_WECHAT = 0x04;

    /**
     * Registers the result receiver at creation, so a broadcast sent through sendResult reaches
     * this activity once a request has gone out. Only the share type is read here; the other
     * extras are read by init on each button press.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        wxShareResultReceiver = new WxShareResultReceiver(this);
        wxShareResultReceiver.register(this);

        setContentView(R.layout.activity_share_to_wechat);
        ButterKnife.bind(this);
        // The third argument asks the SDK to check the WeChat app's signature; registerApp makes
        // the app id known before any sendReq.
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
        api.registerApp("YOUR_WECHAT_APP_ID");
        typs = getIntent().getIntExtra("typs", 0);
    }

    /**
     * Rebuilds req from the launch intent on every button press, so the scene set afterwards is
     * the only difference between a friend, Moments or favourite share. The thumbnail is decoded
     * from the path in the "thumb" extra; if that extra is missing or empty, or the file cannot be
     * decoded, the app logo is used.
     */
    private void init() {
        String thumbPath = getIntent().getStringExtra("thumb");
        if(thumbPath!=null && thumbPath.length()>0)
            thumb = BitmapFactory.decodeFile(thumbPath);
        if(thumb==null)
            thumb = getThumbLogo(this);
        shareUrl = getIntent().getStringExtra("url");
        title = getIntent().getStringExtra("title");
        req = new SendMessageToWX.Req();
        // The timestamp keeps transaction ids distinct between requests.
        req.transaction = "share" + System.currentTimeMillis();
        if (typs == SHARE_WEB) {
            WXWebpageObject webpage = new WXWebpageObject();
            webpage.webpageUrl = shareUrl;
            WXMediaMessage msg = new WXMediaMessage(webpage);
            msg.title = title;
            msg.description = "来自佛经佛学APP";
            msg.thumbData = Util.bmpToByteArray(thumb, false);
            req.message = msg;

        } else if (typs == SHARE_MUSIC) {
            WXMusicObject music = new WXMusicObject();
            // For music, the "webUrl" extra becomes the page link and the "url" extra the audio
            // data URL.
            music.musicUrl = getIntent().getStringExtra("webUrl");
            music.musicDataUrl = shareUrl;
            WXMediaMessage msg = new WXMediaMessage(music);
            msg.title = title;
            msg.description = "来自佛经佛学APP";
            msg.thumbData = Util.bmpToByteArray(thumb, false);
            req.message = msg;
        }
    }

    @OnClick(R.id.share_friend)
    void shareFriend() {
        init();
        req.scene = SendMessageToWX.Req.WXSceneSession;
        api.sendReq(req);
        hideMenu();
    }

    @OnClick(R.id.share_moments)
    void shareMoments() {
        init();
        req.scene = SendMessageToWX.Req.WXSceneTimeline;
        api.sendReq(req);
        hideMenu();
    }

    /**
     * Hides the share bar and the cancel hint, and makes the cancel area unclickable once a
     * request has been sent.
     */
    private void hideMenu() {
        findViewById(R.id.share_bar).setVisibility(View.GONE);
        findViewById(R.id.share_cancel).setClickable(false);
        findViewById(R.id.share_cancel_Tips).setVisibility(View.GONE);
    }

    /**
     * Saves to WeChat favourites; unlike the other two buttons it leaves the menu visible.
     */
    @OnClick(R.id.share_collect)
    void shareCollect() {
        init();
        req.scene = SendMessageToWX.Req.WXSceneFavorite;
        api.sendReq(req);
    }

    /**
     * Unregisters the receiver here because no result broadcast will come to do it, then returns
     * RESULT_CANCELED without a message extra.
     */
    @OnClick(R.id.share_cancel)
    void shareCancel() {
        wxShareResultReceiver.unRegister(this);
        setResult(RESULT_CANCELED);
        finish();
    }

    /**
     * Starts the menu for a music share with RST_SHARE_TO_WECHAT as the request code; url is the
     * audio data URL and webUrl the page link, as init reads them.
     */
    public static void ShareMusic(Activity context, String title, String url, String webUrl) {
        Intent intent = new Intent(context, ShareToWechatActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("webUrl", webUrl);
        intent.putExtra("title", title);
        intent.putExtra("typs", SHARE_MUSIC);
        context.startActivityForResult(intent, RST_SHARE_TO_WECHAT);
    }

    /**
     * Builds the launch intent for a web share. A non-null thumbnail is written as a full-quality
     * PNG to thumb.png in the external cache directory, replacing any earlier file, and only its
     * path goes into the intent. If writing fails, the error is printed and the intent carries no
     * "thumb" extra, so init falls back to the logo.
     */
    public static Intent shareWeb(Context context, String title, Bitmap thumb,String url) {
        Intent intent = new Intent(context, ShareToWechatActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        intent.putExtra("typs", SHARE_WEB);
        if(thumb!=null){
            try {
                String saveThumbPath = context.getExternalCacheDir().getAbsolutePath() + "/thumb.png";
                File file = new File(saveThumbPath);
                if(file.exists())
                    file.delete();
               FileOutputStream fs = new FileOutputStream(file);
                thumb.compress(Bitmap.CompressFormat.PNG, 100, fs);
                fs.flush();
                fs.close();
                intent.putExtra("thumb", saveThumbPath);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        return intent;
    }

    /**
     * The result comes back to the calling activity's onActivityResult with RST_SHARE_TO_WECHAT.
     */
    public static void ShareWeb(Activity context, String title,Bitmap thumb, String url) {
      Intent intent = shareWeb(context.getApplicationContext(),title,thumb,url);
        context.startActivityForResult(intent, RST_SHARE_TO_WECHAT);
    }

    /**
     * The result is delivered to the fragment's own onActivityResult.
     */
    public static void ShareWeb(Fragment context, String title,Bitmap thumb, String url) {
        Intent intent = shareWeb(context.getContext(),title,thumb,url);
        context.startActivityForResult(intent, RST_SHARE_TO_WECHAT);
    }

    /**
     * Started with plain startActivity, so the caller receives no result.
     */
    public static void ShareWeb(Context context, String title,Bitmap thumb, String url) {
        Intent intent = shareWeb(context,title,thumb,url);
        context.startActivity(intent);
    }

    public static Bitmap getThumbLogo(Context context) {
        return BitmapFactory.decodeResource(context.getResources(), R.mipmap.logo);
    }

    /**
     * Turns the receiver's message into the activity result. A what of 0 gives RESULT_OK with no
     * data; any other value gives RESULT_CANCELED with the text in the "msg" extra. In both cases
     * the activity finishes.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                setResult(RESULT_OK);
            } else {
                Intent intent = new Intent();
                intent.putExtra("msg", (String) msg.obj);
                setResult(RESULT_CANCELED, intent);
            }
            finish();
        }
    };

    /**
     * Takes a BaseResp error code and broadcasts it to whichever share activity is waiting for it.
     */
    public static void sendResult(int code){
        WxShareResultReceiver.sendResult(code);
    }

    private static class WxShareResultReceiver extends BroadcastReceiver {
        ShareToWechatActivity activity;
        /**
         * Built from the class's canonical name and shared by the sender and the intent filter.
         */
        private static final String ACTION = WxShareResultReceiver.class.getCanonicalName()+".BROADCAST";

        public WxShareResultReceiver(ShareToWechatActivity activity) {
            this.activity = activity;
        }

        /**
         * Broadcasts through the application instance, so callers need no reference to the
         * activity; if no receiver is registered, nothing handles it.
         */
        static void sendResult(int code){
            Intent intent = new Intent();
            intent.setAction(ACTION);
            intent.putExtra("code",code);
            BuddhaApp.getInstance().sendBroadcast(intent);
        }

        void register(Context appContext){
            IntentFilter mFilter = new IntentFilter();
            mFilter.addAction(ACTION);
            appContext.registerReceiver(this,mFilter);
        }

        void unRegister(Context appContext){
            appContext.unregisterReceiver(this);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // Unregisters itself first, so only the first result is handled. ERR_OK maps to what
            // 0, user cancel to -2, auth denied to -4 and any other code to -1; the handler only
            // tells 0 apart from the rest. A missing "code" extra reads as 0, the value of ERR_OK.
            if(intent.getAction().equals(ACTION)){
                unRegister(activity);
                Message msg = new Message();
                switch (intent.getIntExtra("code", 0)) {
                    case BaseResp.ErrCode.ERR_OK:
                        msg.what = 0;
                        msg.obj = "分享成功";
                        break;
                    default:
                        msg.what = -1;
                        msg.obj = "发生未知错误";
                        break;
                    case BaseResp.ErrCode.ERR_USER_CANCEL:
                        msg.what = -2;
                        msg.obj = "分享已取消";
                        break;
                    case BaseResp.ErrCode.ERR_AUTH_DENIED:
                        msg.what = -4;
                        msg.obj = "分享被拒绝";
                        break;
                }
                activity.mHandler.sendMessage(msg);
            }
        }
    }
}
