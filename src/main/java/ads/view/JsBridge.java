/*
 * Object exposed to the ad page's JavaScript; it only keeps the view and the context.
 */
package ads.view;

import android.content.Context;

public class JsBridge {
    private Context context;
    final AdView2 adView;

    JsBridge(AdView2 adView, Context context) {
        this.adView = adView;
        this.context = context;
    }
}
