package io.garnevan.lib.notification.ui

import android.app.Activity
import android.os.Bundle
import android.webkit.WebView
import android.webkit.WebViewClient
import io.garnevan.lib.internal.GarnevanInternals
import io.garnevan.lib.internal.GarnevanMoshi
import io.garnevan.lib.messaging.PostOffice
import io.garnevan.lib.notification.dagger.NotificationComponent
import io.garnevan.lib.utils.isValidWebUrl
import javax.inject.Inject

/**
 * Shows the web page a web view action names ("webview_url"), following its links inside.
 */
class WebViewActivity : Activity() {
    @Inject lateinit var garnevanMoshi: GarnevanMoshi
    @Inject lateinit var postOffice: PostOffice

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing component only skips injection; onCreate reads neither injected field, so the
        // page still loads.
        GarnevanInternals.getComponent(NotificationComponent::class.java)?.inject(this)
        val url = intent.getStringExtra("webview_url")
        // Only a valid web URL is loaded; a missing or other value closes the activity at once.
        if (url == null || !url.isValidWebUrl()) return finish()
        val webView = WebView(this)
        // A plain WebViewClient keeps followed links inside this WebView instead of handing them
        // to another app.
        webView.webViewClient = WebViewClient()
        setContentView(webView)
        webView.loadUrl(url)
    }
}
