/*
 * Shows a fixed social page inside a WebView with pull-to-refresh. LoadWeb loads the URL and
 * starts the refresh spinner, and a swipe reloads the current page. The WebViewClient stops the
 * spinner and sets the activity title when a load finishes. Back steps through the WebView's
 * history before closing the activity.
 */
package com.telnero.Rohani_Ilaj_Istikhara.activities;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.telnero.Rohani_Ilaj_Istikhara.R;
import com.telnero.Rohani_Ilaj_Istikhara.reuseables.Toolbar;

public class ConnectActivity extends AppCompatActivity {

    private WebView webView;
    private SwipeRefreshLayout swipe;

    private String URL_FACEBOOK = "https://social.example/connect-page/";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_connect);
        new Toolbar("Connect with us", this).initializeView();

        webView = findViewById(R.id.website);
        webView.getSettings().setJavaScriptEnabled(true);
        // swipe must be found before LoadWeb runs, because LoadWeb sets it refreshing.
        swipe = findViewById(R.id.swipe);

        LoadWeb();


        swipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                webView.reload();
            }
        });

        // With a WebViewClient set, links the page opens load inside this WebView rather than
        // being handed to another app.
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView webView, String url) {
                // This is the only place the spinner stops, for both the first load and each swipe
                // reload.
                setTitle(webView.getTitle());

                swipe.setRefreshing(false);
            }

            @Override
            public void onLoadResource(WebView view, String url) {

            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

            }
        });

    }

    private void LoadWeb() {
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setAppCacheEnabled(true);
        webView.loadUrl(URL_FACEBOOK);
        // The spinner is turned on by hand because the first load is not started by a swipe.
        swipe.setRefreshing(true);
    }

    @Override
    public void onBackPressed() {
        // Pages opened inside the view are stepped back through one at a time; only when no
        // history is left does the activity close.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
    }
}
