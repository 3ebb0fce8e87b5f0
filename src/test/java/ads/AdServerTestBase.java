package ads;

import static org.robolectric.Shadows.shadowOf;

import ads.loader.ImageCache;
import ads.view.AdsManager;
import adserver.AdServer;

import android.content.Context;

import com.sun.net.httpserver.HttpServer;

import java.lang.reflect.Field;

import javax.net.ssl.HttpsURLConnection;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

/** Starts the stand-in ad server on free ports, points the JVM's HTTP and HTTPS proxies at it and resets the library's singletons. */
public abstract class AdServerTestBase {

    protected final Context context = RuntimeEnvironment.getApplication();
    protected HttpServer server;

    @Before
    public void startAdServer() throws Exception {
        server = AdServer.start(0);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(AdServer.startTls(server, 0)));
        HttpsURLConnection.setDefaultSSLSocketFactory(AdServer.tls().getSocketFactory());
        Field manager = AdsManager.class.getDeclaredField("instance");
        manager.setAccessible(true);
        manager.set(null, null);
        ImageCache.instance = null;
    }

    @After
    public void stopAdServer() {
        server.stop(0);
    }

    /** Removes the app key from the example app's manifest meta-data, so the server does not certify it. */
    protected void removeAppKey() {
        shadowOf(context.getPackageManager()).getInternalMutablePackageInfo("ads.example").applicationInfo.metaData.clear();
    }
}
