/*
 * Background task that sends the initialization request with the package name and a manifest
 * metadata value as query parameters, collects the body as one string, and on the main thread
 * parses it into an AdResponse. The listener gets the data only when the response is certified; an
 * uncertified response or JSON that fails to parse becomes onError. It removes itself from the
 * cache's task list when done.
 */
package ads.loader;

import ads.data.AdResponse;
import ads.view.AdUtil;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

class InitTask extends BaseTask {

    final ImageCache cache;
	String response = null;
	ImageListener listener;
	HttpURLConnection connection;

    public InitTask(ImageCache cache, final String key, final String url, final ImageListener listener) {
        super(cache, key, url);

        this.cache = cache;
        this.listener = listener;
    }

    // Background Thread에서 호출되어 초기화 요청의 응답 본문을 읽어 온다.
    private String fetch(final String url) {
        StringBuilder result = new StringBuilder();

        try {

        	String query = String.format(url + "?Package_Name=%s&Certification_Code=%s",
                    cache.context.getPackageName(),
				    AdUtil.getMetaData(cache.context, "tenping_app_key"));

            connection = (HttpURLConnection)((new URL(query)).openConnection());

            BufferedInputStream istream = new BufferedInputStream(connection.getInputStream());
            BufferedReader reader = new BufferedReader(new InputStreamReader(istream));

            String line = null;

            // Lines are appended without separators, so newlines in the body are dropped; JSON
            // parsing does not depend on them.
            while ((line = reader.readLine()) != null) {
                result.append(line);
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
        	if (connection != null)
        		connection.disconnect();
        }

        // On any failure this returns what was read so far, possibly an empty string, never null.
        return result.toString();
    }

	@Override
	protected Void doInBackground(Void... params) {
		return runRequest(params);
	}

	protected Void runRequest(Void... params) {
		response = fetch(url);

		AdUtil.log(response);

		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		deliverResult(result);
	}

	protected void deliverResult(Void result) {
		if (listener != null) {
			if (response == null){
				listener.onError(url, null);
			} else {
				try {
					// An empty body throws JSONException here and reaches onError with its
					// message.
					JSONObject json = new JSONObject(response);
					AdResponse data = new AdResponse(json);
					if(data.isCertified()) {
						listener.onAdDataLoaded(url, data);
					} else {
						listener.onError(url, "인증코드가 유효하지 않습니다.");
					}

				} catch (JSONException e) {
					e.printStackTrace();
					listener.onError(url, e.toString());
				}
			}
		}

		cache.removeTask(getKey());
	}
}
