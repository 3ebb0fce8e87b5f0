package ads.example;

import static org.robolectric.Shadows.shadowOf;

import ads.view.AdView2;
import adserver.AdServer;

import android.app.Dialog;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;

import java.util.function.BooleanSupplier;

import javax.net.ssl.HttpsURLConnection;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/**
 * Runs the example host app under Robolectric (example/run): starts ExampleActivity, runs the main looper
 * until the ad is shown or the dialog is gone, and prints what the screen holds.
 * Not in the default test run: its name is none of Surefire's test patterns.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleLauncher {

    @Test
    public void run() throws Exception {
        ShadowLog.stream = System.out;
        HttpsURLConnection.setDefaultSSLSocketFactory(AdServer.tls().getSocketFactory());
        Robolectric.buildActivity(ExampleActivity.class).setup();
        Dialog dialog = ShadowDialog.getLatestDialog();
        AdView2 adView = adViewOf(dialog);
        loopUntil(() -> !dialog.isShowing() || closeImageOf(adView) != null, 15000);

        System.out.println("dialog showing: " + dialog.isShowing());
        WebView webView = adView.getWebView();
        if (webView != null) {
            System.out.println("WebView URL: " + shadowOf(webView).getLastLoadedUrl());
            System.out.println("WebView headers: " + shadowOf(webView).getLastAdditionalHttpHeaders());
        }
        Drawable close = closeImageOf(adView);
        System.out.println("close button image: " + (close == null ? "none" : close.getIntrinsicWidth() + "x" + close.getIntrinsicHeight()));
        System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
    }

    /** Runs the main looper, as Android's main loop would, until done or the time is up. */
    public static boolean loopUntil(BooleanSupplier done, long millis) {
        long end = System.currentTimeMillis() + millis;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                break;
            }
        }
        return done.getAsBoolean();
    }

    public static AdView2 adViewOf(Dialog dialog) {
        return (AdView2) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
    }

    /** The close button's image once the ad's layout is made, else null. */
    public static Drawable closeImageOf(AdView2 adView) {
        return adView.getChildCount() < 2 ? null : ((ImageView) adView.getChildAt(1)).getDrawable();
    }
}
