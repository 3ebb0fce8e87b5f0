/*
 * Parses server answers from JSON text and checks the AdResponse getters. A full answer yields its
 * code, certification flag, sequence and ads looked up by Type, while an answer holding only
 * ResultCode counts as uncertified and has no ads.
 */
package ads.data;

import static org.junit.Assert.*;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdResponseTest {

	@Test
	public void parsesAnswerAndFindsAdByType() throws Exception {
		AdResponse response = new AdResponse(new JSONObject("{ResultCode:200, Certification_Status:true, Seq:7,"
				+ " AdUrl:[{Type:'BANNER', Url:'http://a/banner'}, {Type:'FULLSIZE', Url:'http://a/full'}]}"));

		assertEquals(200, response.getResultCode());
		assertTrue(response.isCertified());
		assertEquals(7, response.getSeq());
		assertEquals("http://a/full", response.findAd("FULLSIZE").getUrl());
		assertEquals("BANNER", response.findAd("BANNER").getType());
		// An unknown type yields null rather than throwing.
		assertNull(response.findAd("VIDEO"));
	}

	@Test
	public void incompleteAnswerIsNotCertified() throws Exception {
		AdResponse response = new AdResponse(new JSONObject("{ResultCode:500}"));

		assertEquals(500, response.getResultCode());
		assertFalse(response.isCertified());
		assertNull(response.findAd("FULLSIZE"));
	}
}
