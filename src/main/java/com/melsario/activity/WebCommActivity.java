/*
 * Shows one web page, given by the "url" intent extra, in an embedded WebView with JavaScript on
 * and a fixed mobile user-agent string. Links clicked inside the page load in the same WebView.
 * The page's title is copied into the header text. The hardware back key first steps back through
 * the WebView history and closes the screen only when there is none left.
 */
package com.melsario.activity;

import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.melsario.R;
import com.melsario.base.BaseActivity;

public class WebCommActivity extends BaseActivity {
    private WebView webView1;
    private String url;
    private TextView go_back;
    private String type;
    private TextView text_title;
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.header_left:
                this.finish();
                break;
            default:
                break;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_activity_webcomm;
    }

    @Override
    public void initView() {
        go_back= (TextView) findViewById(R.id.header_left);
        webView1 = (WebView) findViewById(R.id.webView1);
        text_title= (TextView) findViewById(R.id.text_title);
        type  =getIntent().getStringExtra("type");
        url=getIntent().getStringExtra("url");
        String userAgent = "Mozilla/5.0 (Linux; U; Android 4.0.3; zh-cn; M032 Build/IML74K) UC AppleWebKit/534.31 (KHTML, like Gecko) Mobile Safari/534.31";
        webView1.getSettings().setUserAgentString(userAgent);
        webView1.getSettings().setJavaScriptEnabled(true);
        webView1.loadUrl(url);
        webView1.setWebChromeClient(new chromeClient());
        webView1.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url1) {
                view.loadUrl(url1);
                return true;
            }


        });

    }

    class chromeClient extends WebChromeClient {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            text_title.setText(title);
        }
    }

    @Override
    public void setListener() {

        // Needs go_back from initView, so this must run after initView or it would call a method
        // on a null field.
        go_back.setOnClickListener(this);
    }

    @Override
    public void initData() {

    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (KeyEvent.KEYCODE_BACK == keyCode) {

            // With history, back goes to the previous page and the event is consumed; with none,
            // the activity finishes and the event still passes on to the default handling.
            if (webView1.canGoBack()) {
                webView1.goBack();
                return true;
            } else {

                finish();
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
