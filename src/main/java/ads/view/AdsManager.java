/*
 * Process-wide holder of the parsed initialization response. initialize requests it through
 * ImageCache until it is stored and afterwards reports success at once; InitListener fills adData
 * on a 200 result code.
 */
package ads.view;

import ads.data.AdResponse;
import ads.loader.ImageCache;

import android.content.Context;

public class AdsManager {

	private static AdsManager instance = null;

	public static boolean initialized = false;

	Context context = null;
	AdResponse adData = null;

	public AdsManager(final Context context) {
		this.context = context;
	}

	public static AdsManager getInstance(final Context context) {
		if (instance == null)
			instance = new AdsManager(context.getApplicationContext());

		return instance;
	}

	public AdResponse getAdData() {
		return adData;
	}

	/**
	 * 광고 데이터가 없으면 서버에 초기화를 요청하고, 있으면 바로 성공을 알린다.
	 */
	public void initialize(final InitCallback callback) {
		if(instance.adData == null) {
            ImageCache cache = ImageCache.getInstance(context);
            InitListener listener = new InitListener(this, callback);
            cache.initialize(listener);
        } else {
            if(null != callback) {
                callback.onInitResult(1, null);
            }
        }
	}

}
