/*
 * Loads one fixed page once at creation and then leaves navigation to the WebView. The swipe
 * layout and the page client share the webView and swipe fields. LoadWeb turns the spinner on, and
 * each finished page turns it off.
 */
package com.telnero.Rohani_Ilaj_Istikhara.activities;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.telnero.Rohani_Ilaj_Istikhara.R;
import com.telnero.Rohani_Ilaj_Istikhara.constants.Constants;
import com.telnero.Rohani_Ilaj_Istikhara.reuseables.Toolbar;

/**
 * Shows the Tawizat-e-Attaria locations page with pull-to-refresh; Back steps through the page
 * history before closing.
 */
public class LocationActivity extends AppCompatActivity {

    private WebView webView;
    private SwipeRefreshLayout swipe;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set first, because the toolbar helper and the findViewById calls
        // below look up views in it.
        setContentView(R.layout.activity_location);
        new Toolbar("Locations", this).initializeView();

        webView = findViewById(R.id.website);
        webView.getSettings().setJavaScriptEnabled(true);
        swipe = findViewById(R.id.swipe);

        LoadWeb();

        swipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                webView.reload();
            }
        });

        // Page callbacks reach this client on the main thread after onCreate returns, so
        // installing it after LoadWeb still catches the first load.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView webView, String url) {
                // The title follows whichever page finished last, including pages reached by links
                // or by Back.
                setTitle(webView.getTitle());

                swipe.setRefreshing(false);
            }
        });
    }

    private void LoadWeb() {
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setAppCacheEnabled(true);
        webView.loadUrl(Constants.URL_LOCATION_TAWIZAT);
        // The spinner stays on until onPageFinished turns it off.
        swipe.setRefreshing(true);
    }

    @Override
    public void onBackPressed() {
        // Example: after following two links, two presses return to the start page and a third
        // closes the activity. The toolbar arrow also lands here.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
    }
}
