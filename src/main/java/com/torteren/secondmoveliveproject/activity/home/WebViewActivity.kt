package com.torteren.secondmoveliveproject.activity.home

import android.os.Bundle
import android.webkit.WebView
import android.webkit.WebViewClient
import com.tencent.RxRetrofitHttp.EasyHttp
import com.torteren.secondmoveliveproject.base.BaseActivityNew
import java.net.URL

/**
 * Shows the page of the "url" extra under the "title" extra. A relative url is taken from the
 * server the app talks to.
 */
class WebViewActivity : BaseActivityNew() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        title = intent.getStringExtra("title")
        val webView = WebView(this)
        webView.webViewClient = WebViewClient()
        setContentView(webView)
        webView.loadUrl(URL(URL(EasyHttp.getBaseUrl()), intent.getStringExtra("url")).toString())
    }
}
