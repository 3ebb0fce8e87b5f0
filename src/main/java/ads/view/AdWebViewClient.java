/*
 * Handles link navigation in the ad WebView: any URL without "/sdk/showadbox" is opened with an
 * ACTION_VIEW intent, and the ad is dismissed.
 */
package ads.view;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class AdWebViewClient extends WebViewClient {

    final AdView2 adView;

    AdWebViewClient(AdView2 adView) {
        this.adView = adView;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        AdUtil.log("shouldOverrideUrlLoading..." + url);
        if(!url.contains("/sdk/showadbox")) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            try {
                // A missing handler is only logged, and the view is dismissed anyway.
                adView.context.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                AdUtil.log(e.toString());
            }
            if(null != adView.listener) {
                adView.listener.dismissView();
            }
        }
        // Returning true cancels the WebView's own navigation for every URL, including showadbox
        // ones.
        return true;
    }
}
