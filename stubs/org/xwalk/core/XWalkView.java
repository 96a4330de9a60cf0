/*
 * Stand-in for the Crosswalk web runtime's XWalkView (no registry serves that browser engine):
 * it hands the rendering on to Android's own WebView, with only the members the app calls.
 */
package org.xwalk.core;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class XWalkView extends WebView {
    public static final int RELOAD_NORMAL = 0;

    public XWalkView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Loads url, or content as the page with url as its base when content is not empty. */
    public void load(String url, String content) {
        if (content == null || content.isEmpty()) {
            loadUrl(url);
        } else {
            loadDataWithBaseURL(url, content, "text/html", "UTF-8", null);
        }
    }

    public void setResourceClient(final XWalkResourceClient client) {
        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                client.onLoadFinished(XWalkView.this, url);
            }
        });
    }

    public void reload(int mode) {
        reload();
    }
}
