package com.zenledor.android.mm.business.ui.activity

import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.webkit.WebView
import android.widget.TextView
import com.alibaba.android.arouter.facade.annotation.Route

/**
 * Screens of other parts of the program: each shows its name, so that routing visibly lands.
 */
open class LabelActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(TextView(this).apply { text = this@LabelActivity.javaClass.simpleName })
    }
}

@Route(path = "/business/MainActivity")
class MainActivity : LabelActivity()

@Route(path = "/resume/ResumeMainActivity")
class ResumeMainActivity : LabelActivity()

@Route(path = "/business/BlackUserActivity")
class BlackUserActivity : LabelActivity()

/** Opens the URL passed as web_fragment_url_key. */
@Route(path = "/business/WebActivity")
class WebActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val webView = WebView(this)
        setContentView(webView)
        webView.loadUrl(intent.getStringExtra("web_fragment_url_key").orEmpty())
    }
}
