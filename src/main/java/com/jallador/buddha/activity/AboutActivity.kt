/*
 * Shows the app's about screen: a web view loads a remote about page, and a donate button opens
 * DonateActivity. The web view exposes three script bridges under the names SignUtil, AppUtil and
 * PayUtil. PageWebViewClient keeps links to the app's own host inside the view and sends other
 * hosts to outside apps. The options menu offers back, a store rating link and a feedback page
 * shown in WebActivity. ButterKnife.bind has to run after setContentView, so that donateBtn is set
 * before onCreate uses it.
 */
package com.jallador.buddha.activity

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.Button

import butterknife.BindView
import butterknife.ButterKnife

import com.jallador.buddha.BuddhaApp
import com.jallador.buddha.R
import com.jallador.buddha.bridge.DeviceBridge
import com.jallador.buddha.bridge.DonateBridge
import com.jallador.buddha.bridge.SignBridge

class AboutActivity : BaseActivity() {

    override fun getEventName(): String = "关于页面"

    /**
     * Filled by ButterKnife.bind in onCreate; because it is lateinit, any read before that throws.
     */
    @BindView(R.id.about_donate)
    lateinit var donateBtn: Button

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_about)
        title = "关于APP"
        // Binding searches the layout inflated just above, so it must follow setContentView.
        ButterKnife.bind(this)

        //show back button in action bar
        try {
            // The catch also takes the NullPointerException from !! when the theme gives no action
            // bar, so the rest of the page still loads.
            supportActionBar!!.setDisplayShowHomeEnabled(true)
            supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // Checked once, at creation; the button stays hidden even if the config loads later.
        if (!BuddhaApp.configLoaded) {
            donateBtn.visibility = View.GONE
        }

        donateBtn.setOnClickListener { startActivity(Intent(this@AboutActivity, DonateActivity::class.java)) }

        val webView = findViewById(R.id.about_web) as WebView
        val webSettings = webView.settings
        webSettings.javaScriptEnabled = true
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true)
        webSettings.allowFileAccess = true
        webSettings.layoutAlgorithm = WebSettings.LayoutAlgorithm.NARROW_COLUMNS
        webSettings.setSupportZoom(true)
        webSettings.builtInZoomControls = false
        webSettings.useWideViewPort = true
        webSettings.setSupportMultipleWindows(true)
        webSettings.setAppCacheEnabled(true)
        webSettings.setDomStorageEnabled(true)
        webSettings.setGeolocationEnabled(true)
        // LOAD_NO_CACHE makes each load fetch the page from the network.
        webSettings.cacheMode = WebSettings.LOAD_NO_CACHE


        webView.webChromeClient = WebChromeClient()
        webView.webViewClient = PageWebViewClient()
        // These names are the global objects the page's script calls; the donate bridge receives
        // this activity.
        webView.addJavascriptInterface(SignBridge(), "SignUtil")
        webView.addJavascriptInterface(DeviceBridge(), "AppUtil")
        webView.addJavascriptInterface(DonateBridge(this), "PayUtil")
        webView.loadUrl("https://www.app-site.example/about.html")
    }


    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                finish()
                return true
            }
            R.id.nav_score -> {
                // Builds a store link for this app's own package name.
                val uri = Uri.parse("market://details?id=$packageName")
                val goToMarket = Intent(Intent.ACTION_VIEW, uri)
                startActivity(goToMarket)
                return true
            }
            R.id.menu_reply -> {
                // WebActivity reads the "url" extra to pick its page.
                val intent = Intent(applicationContext, WebActivity::class.java)
                intent.putExtra("url", "https://www.app-site.example/feedback.html")
                startActivity(intent)
                return true
            }
            else -> return super.onOptionsItemSelected(item)
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_about, menu)
        // Returning true lets the inflated menu be shown.
        return true
    }
}
