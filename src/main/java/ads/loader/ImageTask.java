/*
 * Background task that downloads one image. On the main thread it then saves the image to the
 * cache, places it on the target view and notifies the listener, or reports an error when nothing
 * decoded. It always unregisters itself from the cache by key at the end.
 */
package ads.loader;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import java.io.BufferedInputStream;
import java.net.URL;
import java.net.URLConnection;

class ImageTask extends BaseTask {

	final ImageCache cache;
	View view = null;
	Bitmap bitmap = null;
	ImageListener listener = null;
	boolean useCache = false;

	public ImageTask(ImageCache cache, final String key, final String url,
			final View view, final ImageListener listener, boolean useCache) {
		super(cache, key, url);

		this.cache = cache;
		this.view = view;
		this.listener = listener;
		this.useCache = useCache;
	}

	/**
	 * Returns null on any failure, including a stream that does not decode as an image.
	 */
	private Bitmap downloadBitmap(final String url) {
		Bitmap bitmap = null;

		try {
			URL img = new URL(url);
			URLConnection connection = img.openConnection();
			connection.connect();

			int contentLength = connection.getContentLength();
			// 길이를 알 수 없으면 기본 버퍼 크기를 쓴다
			BufferedInputStream bis = contentLength > 0
					? new BufferedInputStream(connection.getInputStream(), contentLength)
					: new BufferedInputStream(connection.getInputStream());
			bitmap = BitmapFactory.decodeStream(bis);
			bis.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return bitmap;
	}

	@Override
	protected Void doInBackground(Void... params) {
		return runRequest(params);
	}

	protected Void runRequest(Void... params) {

		if (TextUtils.isEmpty(url) == false)
			bitmap = downloadBitmap(getUrl());

		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		deliverResult(result);
	}

	protected void deliverResult(Void result) {
		// Without a listener nothing is saved or shown; the task is only removed.
		if (listener != null) {
			if (bitmap == null) {
				listener.onError(url, null);
			} else {
				// The file is written before the view is updated, so the next display with this
				// key can load from disk within the hour.
				cache.saveCache(key, bitmap);

				// Set Image
				if (view instanceof ImageView) {
					((ImageView) view).setImageBitmap(bitmap);
				} else {
					view.setBackgroundDrawable(new BitmapDrawable(cache.context
							.getResources(), bitmap));
				}

				listener.onImageShown(key, url);
			}
		}

		cache.removeTask(getKey());
	}
}
