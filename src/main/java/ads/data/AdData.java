/*
 * Holds one ad entry's "Type" and "Url" strings from JSON; on a missing key the error is logged
 * and unread fields stay null.
 */
package ads.data;

import ads.view.AdUtil;

import org.json.JSONObject;

public class AdData {

	private String type = null;
	private String url = null;

	public AdData(final JSONObject item) {
		try {
			type = item.getString("Type");
			url = item.getString("Url");
		} catch (Exception e) {
			AdUtil.log("AdsData" + e.toString());
		}
	}

	public String getType() {
		return type;
	}

	public String getUrl() {
		return url;
	}

}
