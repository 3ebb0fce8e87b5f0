/*
 * Singleton that shows images from files in the app's cache directory and otherwise schedules
 * downloads; it also schedules the initialization request. display first tries loadCache, which
 * reads only a file less than an hour old; on a miss it adds an ImageTask, which later calls
 * saveCache and removes itself by key. Both task kinds run through the task list inherited from
 * TaskManager.
 */
package ads.loader;

import ads.view.AdUtil;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.ImageView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;

public class ImageCache extends TaskManager {

	public static ImageCache instance = null;
	Context context = null;

	public ImageCache(Context context) {
		this.context = context;
	}

	/**
	 * Keeps the first Context passed; later calls return the same instance whatever the argument.
	 */
	public static ImageCache getInstance(Context context) {
		if (instance == null)
			instance = new ImageCache(context);

		return instance;
	}

	/**
	 * Files are named by the key alone, so equal keys share one file.
	 */
	private String getCachePath(final String key) {
		return (context.getCacheDir() + "/" + key);
	}

	protected Bitmap loadCache(final String key) {
		Bitmap bitmap = null;

		if (isCacheValid(key) == false)
			return null;

		final String path = getCachePath(key);

		try {
			AdUtil.log("cache loaded : " + key);

			FileInputStream istream = new FileInputStream(path);

			bitmap = BitmapFactory.decodeStream(istream);
			istream.close();

			return bitmap;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return null;
	}

	public void initialize(final ImageListener listener) {
		InitTask task = new InitTask(this, "SDK_INITIALIZE", "https://sdk.adsdk.example/app/initialize", listener);
		addTask(task);
	}

	public void display(final String key, final String url, final View view, final ImageListener listener) {
		Bitmap image = loadCache(key);

		if (image != null) {

			// ImageViews get the bitmap as content; other views get it as background.
			if (view instanceof ImageView) {
				((ImageView) view).setImageBitmap(image);
			} else {
				view.setBackgroundDrawable(new BitmapDrawable(view.getContext().getResources(), image));
			}

			listener.onImageShown(key, url);

		} else {
			ImageTask task = new ImageTask(this, key, url, view, listener, false);
			addTask(task);
		}
	}

	protected boolean saveCache(final String key, final Bitmap bitmap) {
		boolean result = false;
		final String path = getCachePath(key);

		AdUtil.log("saveCache : " + key + "/" + path);

		try {
			FileOutputStream ostream = new FileOutputStream(path);

			// PNG is lossless, so the quality value 100 does not change the output.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, ostream);

			ostream.close();

			result = true;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return result;
	}

	protected boolean isCacheValid(final String key) {
		final String path = getCachePath(key);

		File file = new File(path);
		Date date = new Date(file.lastModified());

		AdUtil.log("time : " + (System.currentTimeMillis() - date.getTime()));

		// A file modified an hour or more ago counts as expired; for example, an age of 3,600,000
		// ms is rejected. A missing file reports lastModified 0, which gives a huge age and fails
		// here too.
		if (DateUtils.HOUR_IN_MILLIS <= (System.currentTimeMillis() - date.getTime()))
			return false;

		return file.exists();
	}

}
