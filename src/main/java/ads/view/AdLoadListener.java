/*
 * Listener for the close-button image load in AdView2; every callback is empty, so results and
 * errors are ignored.
 */
package ads.view;

import ads.data.AdResponse;
import ads.loader.ImageListener;

class AdLoadListener implements ImageListener {

    final AdView2 adView;

    AdLoadListener(AdView2 adView) {
        this.adView = adView;
    }

    @Override
    public void onAdDataLoaded(String url, AdResponse response) {
    }

    @Override
    public void onImageShown(String key, String url) {
    }

    @Override
    public void onError(String url, String error) {
    }
}
