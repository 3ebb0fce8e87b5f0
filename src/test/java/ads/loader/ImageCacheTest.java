/*
 * Tests ImageCache.display against the local server. A fetched image is saved in the cache
 * directory under its key and set on the view. A cached file under an hour old is used even with
 * the server stopped, but an older one is not. A missing image reports an error and leaves no
 * file. The listener records shown and error events as strings, and display() runs the looper
 * until the first event arrives.
 */
package ads.loader;

import static ads.example.ExampleLauncher.loopUntil;
import static org.junit.Assert.*;

import ads.AdServerTestBase;
import ads.data.AdResponse;

import android.view.View;
import android.widget.ImageView;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ImageCacheTest extends AdServerTestBase {

    private static final String CLOSE_URL = "http://sdk.adsdk.example/content/images/btn-close.png";

    private final List<String> events = new ArrayList<>();
    private final ImageListener listener = new ImageListener() {
        @Override
        public void onAdDataLoaded(String url, AdResponse response) {
        }

        @Override
        public void onImageShown(String key, String url) {
            events.add("shown " + key + " " + url);
        }

        @Override
        public void onError(String url, String error) {
            events.add("error " + url + " " + error);
        }
    };

    private void display(String key, String url, View view) {
        ImageCache.getInstance(context).display(key, url, view, listener);
        loopUntil(() -> !events.isEmpty(), 10000);
    }

    @Test
    public void downloadsIntoCacheAndUsesItWithinTheHour() {
        ImageView image = new ImageView(context);
        display("btn_close", "sdk.adsdk.example/content/images/btn-close.png", image);
        assertEquals("[shown btn_close " + CLOSE_URL + "]", events.toString());
        assertTrue(new File(context.getCacheDir(), "btn_close").exists());
        assertNotNull(image.getDrawable());

        // With the server stopped, the second display can succeed only from the cache. Its event
        // is recorded without any looping, which shows it happens synchronously.
        server.stop(0);
        View other = new View(context);
        ImageCache.getInstance(context).display("btn_close", CLOSE_URL, other, listener);
        assertEquals(2, events.size());
        // A plain View, unlike an ImageView, gets the image as its background.
        assertNotNull(other.getBackground());
    }

    @Test
    public void expiredCacheIsNotUsed() throws Exception {
        File cached = new File(context.getCacheDir(), "btn_close");
        cached.getParentFile().mkdirs();
        Files.copy(Paths.get("stubs/adserver/btn-close.png"), cached.toPath());
        // Two hours old is past the one-hour limit, so display has to try the stopped server and
        // fail.
        cached.setLastModified(System.currentTimeMillis() - 2 * 3600000L);
        server.stop(0);
        display("btn_close", CLOSE_URL, new ImageView(context));
        // A failed download reaches this listener with a null error text.
        assertEquals("[error " + CLOSE_URL + " null]", events.toString());
    }

    @Test
    public void missingImageGivesError() {
        String url = "http://sdk.adsdk.example/content/images/missing.png";
        display("missing", url, new ImageView(context));
        assertEquals("[error " + url + " null]", events.toString());
        assertFalse(new File(context.getCacheDir(), "missing").exists());
    }
}
