/*
 * Parses the initialization response: result code, certification flag, sequence number and the
 * "AdUrl" array, each element wrapped as an AdData. Parsing stops at the first failure, which is
 * logged; fields read before it keep their values and the rest keep their defaults (-1, false, 0,
 * empty list).
 */
package ads.data;

import ads.view.AdUtil;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdResponse {

	private int resultCode = -1;
	private boolean certified = false;
	private int seq = 0;
	private ArrayList<AdData> ads = new ArrayList<AdData>();

	public AdResponse(final JSONObject response) {
		try {
			resultCode = response.getInt("ResultCode");
			certified = response.getBoolean("Certification_Status");
			seq = response.getInt("Seq");

			JSONArray array = response.getJSONArray("AdUrl");

			AdUtil.log("AdUrl : " + array.length());

			for (int i = 0; i < array.length(); i++) {
				JSONObject item = (JSONObject) array.get(i);
				ads.add(new AdData(item));
			}
		} catch (Exception e) {
			AdUtil.log("AdSdkAdsData..." + e.toString());
		}
	}

	public int getResultCode() {
		return resultCode;
	}

	/**
	 * Linear search that returns the first ad whose type equals the argument, or null when none
	 * matches.
	 */
	public AdData findAd(final String type) {
		AdData ad = null;
		Iterator<AdData> iterator = ads.iterator();

		while (iterator.hasNext()) {
			ad = iterator.next();
			AdUtil.log("type : " + ad.getType());

			if (ad.getType().equals(type)) {
				return ad;
			}
		}

		return null;
	}

	public boolean isCertified() {
		return this.certified;
	}

	public int getSeq() {
		return seq;
	}
}
