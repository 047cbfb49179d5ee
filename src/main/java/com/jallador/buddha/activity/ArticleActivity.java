/*
 * Shows one article, passed in the intent as the serializable extra "article", in a WebView loaded
 * from a URL built from its url field. Page start and finish events drive the pull-to-refresh
 * spinner and the isLoading flag that onRefresh checks. The menu shares the page, saves the
 * article to Realm, or closes the screen, and finish reports a read only when the reader has
 * scrolled near the end.
 */
package com.jallador.buddha.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.jallador.buddha.BuddhaApp;
import com.jallador.buddha.R;
import com.jallador.buddha.bridge.DeviceBridge;
import com.jallador.buddha.bridge.DonateBridge;
import com.jallador.buddha.bridge.SignBridge;
import com.jallador.buddha.util.RecordReporter;
import com.jallador.buddha.entity.ArticleInfo;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.stat.StatService;

import java.util.Properties;

public class ArticleActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener{
    WebView webView;
    ArticleInfo articleInfo;
    Bitmap shareImg;
    SwipeRefreshLayout swipeRefreshLayout;
    private String baseUrl;
    private IWXAPI api;
    /**
     * True between page start and page finish; onRefresh checks it so that pulling does not reload
     * a page that is still loading.
     */
    private boolean isLoading = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_article);
        api = WXAPIFactory.createWXAPI(ArticleActivity.this, "YOUR_WECHAT_APP_ID", true);
        api.registerApp("YOUR_WECHAT_APP_ID");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        articleInfo = (ArticleInfo) getIntent().getSerializableExtra("article");
        setTitle("详情");
        // Loads the article image as a bitmap and keeps an immutable RGB_565 copy for sharing;
        // until it arrives, shareImg stays null.
        Glide.with(this).asBitmap().load(articleInfo.getImg()).into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                shareImg = resource.copy(Bitmap.Config.RGB_565,false);
            }
        });
        baseUrl = "https://www.app-server.example/articleSmall/" +  articleInfo.getUrl();
        webView = findViewById(R.id.article_web);
        swipeRefreshLayout = findViewById(R.id.article_swipe);
        swipeRefreshLayout.setOnRefreshListener(this);
        webView.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Only the exact article URL loads in place; any other link goes to an external
                // app through ACTION_VIEW, and returning true keeps the WebView from loading it
                // itself.
                if(url.equals(baseUrl)){
                    view.loadUrl(url);
                } else{
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        // no installed app opens this link; the article stays
                    }
                }
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                isLoading = true;
                swipeRefreshLayout.setRefreshing(true);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                isLoading = false;
                swipeRefreshLayout.setRefreshing(false);
            }
        });
        WebSettings settings = webView.getSettings();
        // JavaScript has to stay enabled for page scripts to call the bridges added below.
        settings.setJavaScriptEnabled(true);
        settings.setBlockNetworkImage(false);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            // On API 21 and later, lets the page load some HTTP resources inside an HTTPS page.
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        settings.setLoadsImagesAutomatically(true);
        //缩放至屏幕的大小
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        // Page scripts reach these bridges under the names SignUtil, AppUtil and PayUtil; the
        // donate bridge receives this activity.
        webView.addJavascriptInterface(new SignBridge(), "SignUtil");
        webView.addJavascriptInterface(new DeviceBridge(), "AppUtil");
        webView.addJavascriptInterface(new DonateBridge(this), "PayUtil");
        webView.loadUrl(baseUrl);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.article_menu, menu);
        super.onCreateOptionsMenu(menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            case R.id.nav_share:
                shareWeb();
                return true;
            case android.R.id.home:
                finish();
                return true;
            case R.id.nav_collect:
                collect();
                return true;
        }
        return false;
    }

    /**
     * Writes the article received in the intent to Realm in one transaction, inserting it or
     * updating the stored record.
     */
    private void collect(){
        io.realm.Realm realm = BuddhaApp.getInstance().getRealm();
        realm.beginTransaction();
        realm.insertOrUpdate(articleInfo);
        realm.commitTransaction();
        Toast.makeText(getApplicationContext(),"文章收藏成功！",Toast.LENGTH_SHORT).show();
    }

    /**
     * Logs a share event, then shares the title, the cached bitmap (still null if the image has
     * not loaded) and the article URL with every articleSmall replaced by articleWx.
     */
    private void shareWeb(){
        Properties properties = new Properties();
        properties.setProperty("name","OK");
        StatService.trackCustomKVEvent(this, "ShareNews", properties);

        ShareToWechatActivity.ShareWeb(this, articleInfo.getTitle(), shareImg, baseUrl.replace("articleSmall","articleWx"));
    }

    @Override
    public void onRefresh() {
        // Pulling while a page is loading only hides the spinner; otherwise the current URL is
        // reloaded.
        if(!isLoading) webView.loadUrl(webView.getUrl());
        else swipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void finish() {
        // Rendered content height in pixels; a zero height is replaced by a huge value so that the
        // rate stays near zero and no read is reported.
        float contentHeight = webView.getContentHeight() * webView.getScale();
        if(contentHeight == 0) contentHeight = 10000000;
        // The rate is the bottom of the visible area in tenths of the content; for example, height
        // 1000 and scroll 3000 over content 4800 give 40000/4800 ≈ 8.3. That is above 8, so a read
        // of over 80% is reported with the time from getDuration.
        float rate = (webView.getHeight() + webView.getScrollY()) * 10/contentHeight;
        if(rate > 8){
            RecordReporter.report(1, articleInfo.getId(), getDuration(), "阅读文章：" + articleInfo.getTitle());
        }
        super.finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The thanks toast shows for any result code of the share request.
        if(requestCode == ShareToWechatActivity.RST_SHARE_TO_WECHAT) {
            //感谢无私分享
            Toast.makeText(ArticleActivity.this, "感谢您的无私分享！", Toast.LENGTH_SHORT).show();
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected String getEventName() {
        return "新闻阅读";
    }
}
