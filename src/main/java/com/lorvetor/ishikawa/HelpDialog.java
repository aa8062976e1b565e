/*
 * Shows the bundled help page in a WebView; mailto links open an email chooser for feedback, and
 * any other link loads in the same WebView.
 */
package com.lorvetor.ishikawa;

import android.content.Context;
import android.content.Intent;
import android.net.MailTo;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

public class HelpDialog extends AppCompatActivity {
    static String TAG = "HelpDialog";
    private static Context mContext;
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept static so the WebViewClient below can start the chooser from this activity.
        mContext = this;
        setContentView(R.layout.help);

        final WebView webview = findViewById(R.id.helpView);
        webview.setWebViewClient(new WebViewClient() {
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url.startsWith("mailto:")) {
                    MailTo mt = MailTo.parse(url);
                    Intent i = new Intent(Intent.ACTION_SEND);
                    // Marks the intent as an email message; only the link's recipient is used, and
                    // the subject is fixed.
                    i.setType("message/rfc822");
                    i.putExtra(Intent.EXTRA_EMAIL, new String[] {mt.getTo()});
                    i.putExtra(Intent.EXTRA_SUBJECT, "AppHelp feedback");
                    mContext.startActivity(Intent.createChooser(i, "Send feedback ..."));
                    return true;
                }
                else {
                    // Loading here and returning true keeps every non-mailto link inside this
                    // WebView.
                    view.loadUrl(url);
                    return true;
                }
            }
        });
        webview.loadUrl("file:///android_asset/index.html");
    }
}
