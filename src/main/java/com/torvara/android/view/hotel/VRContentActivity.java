/*
 * Shows the page from the url extra in a BaseWebView whose user agent has the chrome token
 * removed, and offers a header button that releases the web view and closes the screen.
 */
package com.torvara.android.view.hotel;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.torvara.android.BaseActivity;
import com.torvara.android.hoteljingxuan.R;
import com.torvara.android.widget.webview.BaseWebView;

public class VRContentActivity extends BaseActivity{
    private BaseWebView webView;
    private LinearLayout rightImage;

    @Override
    public Object initAnalyticsScreenName() {
        return "VRContentActivity";
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        setContentView(R.layout.hotel_vr_content_layout);
        webView = (BaseWebView) findViewById(R.id.webView);
        rightImage = (LinearLayout) findViewById(R.id.right_img);
        Bundle bundle = getIntent().getExtras();
        // Without extras nothing is loaded, but the close button is still wired.
        if (bundle != null) {
        	String url = bundle.getString("url");
        	String userAgent = webView.getSettings().getUserAgentString();
        	// String.replace is case-sensitive, so only these three spellings are removed; a token
        	// such as Chrome/… loses the word but keeps the slash and what follows.
        	userAgent = userAgent.replace("chrome", "").replace("Chrome", "").replace("CHROME", "");
        	webView.getSettings().setUserAgentString(userAgent);
        	webView.loadUrl(url);
        }
        rightImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The close button destroys the web view before finishing, and onDestroy destroys it
                // again on the way out.
                releaseWebView();
                finishActivity();
            }
        });
    }

    private void releaseWebView() {
        webView.destroy();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        releaseWebView();
    }
}
