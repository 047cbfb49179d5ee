package com.jallador.buddha.activity

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.webkit.WebView
import android.webkit.WebViewClient

/**
 * Keeps the app's own site in the web view, where its pages reach the script bridges; links and
 * redirects to any other site open in the browser instead.
 */
class PageWebViewClient: WebViewClient() {
    @Suppress("OverridingDeprecatedMember")
    override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
        val uri = Uri.parse(url)
        if (uri.host == "www.app-site.example") return false
        try {
            view.context.startActivity(Intent(Intent.ACTION_VIEW, uri))
        } catch (e: ActivityNotFoundException) {
            // no installed app opens this link; the page stays
        }
        return true
    }
}
