/*
 * Shows the guest page in a WebView, with JavaScript enabled, at the address held in the UrlExact
 * preference. A progress indicator is visible from each page start until that page finishes. Every
 * link the page follows is checked by scheme before the WebView may load it: the app's own scheme
 * goes to MainActivity, the mail scheme goes to an ACTION_SENDTO intent, and any other URL loads
 * in place.
 */
package com.zalsalor.androidclient;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * The server's guest page. Its session links, in the client-launch scheme, open the session
 * screen; mail links go to a mail app.
 */
public class WebActivity
    extends ApplicationActivity
{
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.web_layout);

        // Declared final because the anonymous WebViewClient below captures it.
        final android.view.View progressIndicator = findViewById(R.id.progress_indicator);
        WebView webView = findViewById(R.id.web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient()
        {
            public void onPageStarted(WebView view, String url, Bitmap favicon)
            {
                AndroidExtensions.setVisible(progressIndicator, true);
            }

            public void onPageFinished(WebView view, String url)
            {
                AndroidExtensions.setVisible(progressIndicator, false);
            }

            public boolean shouldOverrideUrlLoading(WebView view, String url)
            {
                Uri uri = Uri.parse(url);

                // The resource string sits on the left, so a URL with no scheme (getScheme returns
                // null) just fails the match instead of throwing.
                if (getString(R.string.url_scheme).equals(uri.getScheme()))
                {
                    Intent intent = new Intent(WebActivity.this, MainActivity.class);
                    // MainActivity receives the whole URI, query included, as its intent data.
                    intent.setData(uri);
                    startActivityBySliding(intent, true);
                    // Returning true tells the WebView not to load this URL itself.
                    return true;
                }

                if (getString(R.string.mailto_scheme).equals(uri.getScheme()))
                {
                    startActivity(new Intent(Intent.ACTION_SENDTO, uri));
                    return true;
                }

                // False lets the WebView load the link as an ordinary page.
                return false;
            }
        });

        // Loaded only after the client is set, so the first page also toggles the progress
        // indicator.
        webView.loadUrl(AndroidExtensions.getPreferenceAsString(this, "UrlExact"));
    }

    protected Class<?> getParentActivityClass()
    {
        return HomeActivity.class;
    }
}
