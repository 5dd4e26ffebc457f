/*
 * Process-wide holder of background WebView tabs. Each URL opened gets a new WebView with a
 * default client, starts loading and is kept in the list.
 */
package com.miterix.browser.activity.tab;

import android.content.Context;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.ArrayList;
import java.util.List;

public class TabManager {

    private static TabManager instance;

    private final Context context;
    private final List<WebView> tabs = new ArrayList<>();

    private TabManager(Context context) {
        this.context = context;
    }

    public static synchronized TabManager getInstance(Context context) {
        if (instance == null) {
            // Keeps the application context, so the singleton holds no activity alive, whichever
            // context the first caller passed.
            instance = new TabManager(context.getApplicationContext());
        }
        return instance;
    }

    public boolean openUrlInBackground(String url) {
        WebView tab = new WebView(context);
        tab.setWebViewClient(new WebViewClient());
        tab.loadUrl(url);
        // ArrayList.add always returns true.
        return tabs.add(tab);
    }
}
