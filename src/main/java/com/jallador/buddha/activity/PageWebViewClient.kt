package com.jallador.buddha.activity

import android.webkit.WebViewClient

class PageWebViewClient: WebViewClient() {
}
