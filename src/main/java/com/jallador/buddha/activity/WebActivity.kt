/*
 * Generic web screen that loads the URL passed in the "url" extra, used, for example, by the about
 * screen's feedback item. It uses the same web settings and the same three script bridges as
 * AboutActivity. PageWebViewClient keeps the app's own host in the view and opens other hosts
 * outside it. A chrome client copies each page title into the activity title and moves the
 * progress bar until loading reaches 100. Unlike the other screens, it gives a null event name.
 */
package com.jallador.buddha.activity

import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.ProgressBar

import com.jallador.buddha.R
import com.jallador.buddha.bridge.DeviceBridge
import com.jallador.buddha.bridge.DonateBridge
import com.jallador.buddha.bridge.SignBridge

class WebActivity : BaseActivity() {
    /**
     * A null name, where the other screens return a fixed string.
     */
    override fun getEventName(): String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_web)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setDisplayShowHomeEnabled(true)

        val webView = findViewById(R.id.webView) as WebView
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
        webSettings.cacheMode = WebSettings.LOAD_NO_CACHE



        webView.webViewClient = PageWebViewClient()
        webView.webChromeClient = object: WebChromeClient() {
            override fun onReceivedTitle(webView: WebView, pageTitle: String) {
                // Runs on each title the view receives, so navigation inside the view also updates
                // the action bar.
                title = pageTitle
            }

            override fun onProgressChanged(webView: WebView, newProgress: Int) {
                // At 100 the bar is set to GONE, and nothing here shows it again for later loads
                // in the same view.
                if (newProgress == 100) {
                    (findViewById(R.id.progressBar) as ProgressBar).visibility = View.GONE
                } else {
                    (findViewById(R.id.progressBar) as ProgressBar).progress = newProgress
                }
            }
        }
        webView.addJavascriptInterface(SignBridge(), "SignUtil")
        webView.addJavascriptInterface(DeviceBridge(), "AppUtil")
        webView.addJavascriptInterface(DonateBridge(this), "PayUtil")
        // The view loads exactly what the caller put in the extra.
        val url = intent.getStringExtra("url")
        webView.loadUrl(url)
    }


    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                finish()
                return true
            }
            else -> return false
        }
    }
}
