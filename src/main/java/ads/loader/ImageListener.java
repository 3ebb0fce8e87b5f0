/*
 * Callbacks a loader task reports to: parsed ad data, an image shown, or an error.
 */
package ads.loader;

import ads.data.AdResponse;

public interface ImageListener {

    public void onAdDataLoaded(final String url, final AdResponse response);

	public void onImageShown(final String key, final String url);

	public void onError(final String url, final String error);
}
