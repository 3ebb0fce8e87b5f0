/*
 * Static helpers for logging, reading the host app's manifest meta-data and measuring the screen.
 * Each helper reads the Context's resources or package manager on every call and keeps no state.
 */
package ads.view;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Point;
import android.util.DisplayMetrics;
import android.util.Log;

public class AdUtil {

	public static void log(final String message) {
		Log.d("AdSdk", String.valueOf(message));
	}

	/**
	 * 호스트 앱 manifest의 meta-data 값, 없으면 null
	 */
	public static String getMetaData(final Context context, final String key) {
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			// metaData is null when the manifest declares no meta-data; the NullPointerException
			// then falls into the catch, which logs it and returns null.
			Object value = info.metaData.get(key);
			return value == null ? null : value.toString();
		} catch (Exception e) {
			log(e.toString());
		}

		return null;
	}

	public static Point getScreenSize(final Context context) {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		return new Point(metrics.widthPixels, metrics.heightPixels);
	}

	public static int dpToPx(final Context context, final int dp) {
		// Rounds to the nearest pixel: at density 2.625, 10 dp gives 26.25, which becomes 26 px.
		return Math.round(dp * context.getResources().getDisplayMetrics().density);
	}

	public static String getOrientation(final Context context) {
		// Square and undefined configurations also report portrait, because only landscape is
		// tested for.
		if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
			return "landscape";

		return "portrait";
	}
}
