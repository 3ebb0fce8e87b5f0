/*
 * Turns the initialization task's outcome into an InitCallback result. A certified response with
 * result code 200 is stored in AdsManager and reported as 1; any other code, or a task error,
 * shows a toast and is reported as 2 with a message.
 */
package ads.view;

import ads.data.AdResponse;
import ads.loader.ImageListener;

import android.widget.Toast;

class InitListener implements ImageListener {

	final AdsManager manager;
	final InitCallback callback;

	InitListener(AdsManager manager, InitCallback callback) {
		this.manager = manager;
		this.callback = callback;
	}

	@Override
	public void onAdDataLoaded(final String url, final AdResponse response) {
		if (response.getResultCode() == 200) {
			// Storing the response makes later AdsManager.initialize calls succeed without a
			// request.
			manager.adData = response;
			if (null != callback) {
				callback.onInitResult(1, null);
			}
		} else {
			AdUtil.log("AdSdkAdsView init request code : " + response.getResultCode());
			Toast.makeText(manager.context, "AdSdkAdsView init request code : " + response.getResultCode(), Toast.LENGTH_SHORT).show();
			if (null != callback) {
                callback.onInitResult(2, "AdSdkAdsView init request code : " + response.getResultCode());
            }
		}
	}

	@Override
	public void onImageShown(final String key, final String url) {
	}

	@Override
	public void onError(final String url, final String error) {
		AdUtil.log(error);
		Toast.makeText(manager.context, error, Toast.LENGTH_SHORT).show();
        if (null != callback) {
            callback.onInitResult(2, error);
        }
	}
}
