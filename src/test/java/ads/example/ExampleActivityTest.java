/*
 * Runs the example activity against the local ad server to test the full-screen ad dialog end to
 * end: the URL and header the WebView loads, the close button, link handling, orientation locking,
 * and dismissal when the app key is not certified. start() drives setup and the main looper until
 * the ad is shown or the dialog closes. callbacks() reads back the logged show and dismiss
 * messages so their order can be asserted. The last test embeds an AdView2 directly, without a
 * dialog.
 */
package ads.example;

import static ads.example.ExampleLauncher.adViewOf;
import static ads.example.ExampleLauncher.closeImageOf;
import static ads.example.ExampleLauncher.loopUntil;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import ads.AdServerTestBase;
import ads.view.AdUtil;
import ads.view.AdView2;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ExampleActivityTest extends AdServerTestBase {

    private Activity activity;
    private Dialog dialog;
    private AdView2 adView;

    private void start() {
        activity = Robolectric.buildActivity(ExampleActivity.class).setup().get();
        dialog = ShadowDialog.getLatestDialog();
        adView = adViewOf(dialog);
        // Waits up to 10 s for the close image to appear or the dialog to go. The result is
        // ignored, so tests that expect the ad assert isShowing afterwards.
        loopUntil(() -> !dialog.isShowing() || closeImageOf(adView) != null, 10000);
    }

    private String callbacks() {
        List<String> messages = new ArrayList<>();
        // Only the activity's own tag is read, so the list holds just the DialogCallback messages
        // in the order they were logged.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("ExampleActivity")) {
            messages.add(item.msg);
        }
        return messages.toString();
    }

    @Test
    public void dialogShowsAdAndRestoresOrientationOnDismiss() {
        start();
        assertTrue(dialog.isShowing());
        WebView webView = adView.getWebView();
        // SDK_SEQ 41 comes from the server's answer for this package, and Certification_Code is
        // the key from the manifest meta-data. height is the screen height in pixels, so the
        // expected URL follows the test device's display.
        assertEquals("https://sdk.adsdk.example/sdk/showadbox?Package_Name=ads.example&Orientation=portrait"
                + "&Certification_Code=example-key-7f3a&CampaignType=1&SDK_SEQ=41&height=" + AdUtil.getScreenSize(activity).y,
                shadowOf(webView).getLastLoadedUrl());
        assertEquals("41", shadowOf(webView).getLastAdditionalHttpHeaders().get("SDK_SEQ"));
        // A nonzero width shows that the downloaded close image, not an empty drawable, was set.
        assertEquals(64, closeImageOf(adView).getIntrinsicWidth());
        assertTrue(shadowOf(dialog).isCancelableOnTouchOutside());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());

        dialog.dismiss();
        // The dismiss callback can arrive on a later looper pass, so the looper runs until it is
        // logged before the assertions.
        loopUntil(() -> callbacks().contains("onDialogDismiss"), 1000);
        assertTrue(shadowOf(webView).wasOnPauseCalled());
        assertEquals("[onDialogShow, onDialogDismiss]", callbacks());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR, activity.getRequestedOrientation());
    }

    @Test
    public void closeButtonClosesDialog() {
        start();
        // Child 1 of the ad view is the close button, the same position closeImageOf relies on.
        adView.getChildAt(1).performClick();
        loopUntil(() -> callbacks().contains("onDialogDismiss"), 1000);
        assertFalse(dialog.isShowing());
        assertEquals("[onDialogShow, onDialogDismiss]", callbacks());
    }

    @Test
    public void adClickOpensBrowserButAdPagesStayInWebView() {
        start();
        WebView webView = adView.getWebView();
        WebViewClient client = shadowOf(webView).getWebViewClient();
        assertTrue(shadowOf(webView).getOnLongClickListener().onLongClick(webView));

        // A page on the ad server's own host is kept in the WebView: true is returned, no activity
        // starts and the dialog stays open.
        assertTrue(client.shouldOverrideUrlLoading(webView, "http://sdk.adsdk.example/sdk/showadbox?CampaignType=1"));
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(dialog.isShowing());

        // Any other host goes to an ACTION_VIEW intent for the browser, and the dialog closes.
        assertTrue(client.shouldOverrideUrlLoading(webView, "http://advertiser.example/landing?campaign=1"));
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("http://advertiser.example/landing?campaign=1", intent.getDataString());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void adLinkThatNoAppHandlesDoesNotCrash() {
        start();
        // With checkActivities(true), starting an activity that nothing resolves throws, as on a
        // device. The market link must therefore be caught, still returning true with nothing
        // started.
        shadowOf(activity.getApplication()).checkActivities(true);
        WebView webView = adView.getWebView();
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "market://details?id=advertiser"));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void uncertifiedKeyDismissesDialogCleanly() {
        removeAppKey();
        start();
        assertFalse(dialog.isShowing());
        // The same uncertified-key message that AdsManagerTest checks.
        assertEquals("인증코드가 유효하지 않습니다.", ShadowToast.getTextOfLatestToast());
        loopUntil(() -> callbacks().contains("onDialogDismiss"), 1000);
        // endsWith rather than equals, so the test does not depend on whether onDialogShow was
        // logged before the failure.
        assertTrue(callbacks().endsWith("onDialogDismiss]"));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR, activity.getRequestedOrientation());
    }

    @Test
    public void embeddedAdViewLoadsItsCampaignAndHearsClose() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> dismissed = new ArrayList<>();
        // Campaign type 2, with a lambda close listener; with no dialog, the close button reports
        // to this listener.
        AdView2 embedded = new AdView2(host, 2, () -> dismissed.add("close"));
        FrameLayout layout = new FrameLayout(host);
        layout.addView(embedded);
        host.setContentView(layout);
        // Waits until getWebView stops returning null before reading the URL it loaded.
        loopUntil(() -> embedded.getWebView() != null, 10000);
        assertTrue(shadowOf(embedded.getWebView()).getLastLoadedUrl().contains("&CampaignType=2&SDK_SEQ=41&"));

        embedded.getChildAt(1).performClick();
        assertEquals("[close]", dismissed.toString());
    }
}
