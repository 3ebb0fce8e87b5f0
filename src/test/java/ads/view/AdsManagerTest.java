/*
 * Tests AdsManager.initialize against the local server, using an InitCallback that records result
 * and error as one string: 1 with a null error on success, 2 with a message on failure. A
 * certified app's answer is kept and reused. An uncertified key, an unreachable server or a
 * non-200 result code each fail, show a toast and leave no ad data.
 */
package ads.view;

import static ads.example.ExampleLauncher.loopUntil;
import static org.junit.Assert.*;

import ads.AdServerTestBase;
import ads.data.AdResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AdsManagerTest extends AdServerTestBase {

    private final List<String> results = new ArrayList<>();
    private final InitCallback callback = (result, error) -> results.add(result + " " + error);

    private void initialize() {
        AdsManager.getInstance(context).initialize(callback);
        loopUntil(() -> !results.isEmpty(), 10000);
    }

    @Test
    public void registeredAppIsCertifiedAndItsAnswerKept() {
        initialize();
        assertEquals("[1 null]", results.toString());
        assertEquals(41, AdsManager.getInstance(context).getAdData().getSeq());

        server.stop(0);
        // The server is stopped, so this second success can only come from the kept answer, and it
        // is reported without any looping.
        AdsManager.getInstance(context).initialize(callback);
        assertEquals("[1 null, 1 null]", results.toString());
    }

    @Test
    public void uncertifiedKeyToastsAndFails() {
        removeAppKey();
        initialize();
        // Failure code 2, with the server's uncertified-key message as both the error and the
        // toast text.
        assertEquals("[2 인증코드가 유효하지 않습니다.]", results.toString());
        assertEquals("인증코드가 유효하지 않습니다.", ShadowToast.getTextOfLatestToast());
        assertNull(AdsManager.getInstance(context).getAdData());
    }

    @Test
    public void unreachableServerFails() {
        server.stop(0);
        initialize();
        // The results are the assertion message, so a failure shows what was actually recorded.
        assertTrue(results.toString(), results.get(0).startsWith("2 "));
        assertNotNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void otherResultCodeToastsAndFails() throws Exception {
        AdsManager manager = AdsManager.getInstance(context);
        // Feeds InitListener a parsed answer directly, with no server call, to reach the branch
        // for a result code other than 200 while certified.
        new InitListener(manager, callback).onAdDataLoaded("url",
                new AdResponse(new JSONObject("{ResultCode:500, Certification_Status:true, Seq:1, AdUrl:[]}")));
        assertEquals("[2 AdSdkAdsView init request code : 500]", results.toString());
        assertEquals("AdSdkAdsView init request code : 500", ShadowToast.getTextOfLatestToast());
        assertNull(manager.getAdData());
    }
}
