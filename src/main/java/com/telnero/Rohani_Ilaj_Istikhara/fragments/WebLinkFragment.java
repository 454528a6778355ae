package com.telnero.Rohani_Ilaj_Istikhara.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.telnero.Rohani_Ilaj_Istikhara.R;

/**
 * Shows the page given as the "url_page" argument in a WebView with pull-to-refresh. The spinner
 * runs from the first load until the page finishes, and again for each refresh.
 */
public class WebLinkFragment extends Fragment {

    private WebView webView;
    private SwipeRefreshLayout swipe;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_web_link, container, false);

        webView = view.findViewById(R.id.website);
        webView.getSettings().setJavaScriptEnabled(true);
        swipe = view.findViewById(R.id.swipe);

        LoadWeb(getArguments().getString("url_page"));

        swipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                webView.reload();
            }
        });

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView webView, String url) {
                // Ends both the initial load begun in LoadWeb and any swipe refresh.
                swipe.setRefreshing(false);
            }
        });
        return view;
    }

    private void LoadWeb(String url) {
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setAppCacheEnabled(true);
        webView.loadUrl(url);
        // The spinner stays on until onPageFinished turns it off.
        swipe.setRefreshing(true);
    }
}
