/*
 * Ad view built in two stages. The constructor asks AdsManager to initialize, and only a success
 * result (1) through onInitResult builds the layout; a failure shows a toast and asks the
 * DismissListener to close. The layout is a white container holding a JavaScript-enabled WebView,
 * which loads the full-size ad URL from the stored AdResponse, plus a close button whose image
 * comes from ImageCache.
 */
package ads.view;

import ads.data.AdResponse;
import ads.loader.ImageCache;

import android.content.Context;
import android.graphics.Point;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import java.util.HashMap;
import java.util.Map;

public class AdView2 extends RelativeLayout implements InitCallback{

    /**
     * Package-visible so the click listener and WebView client can call dismissView.
     */
    DismissListener listener = null;
    Context context = null;
    private RelativeLayout container = null;
    private WebView webView = null;
    private ImageView closeButton = null;
    private int type = 1;

    public AdView2(Context context, int sdkType) {
        // Without a listener, failed initialization only shows the toast; AdDialog sets one
        // afterwards with setListener.
        this(context, sdkType , null);
    }

    public AdView2(Context context, int sdkType, DismissListener listener) {
        super(context);
        type = sdkType;
        this.context = context;
        this.listener = listener;
        init();
    }

    private void init() {
        setBackgroundResource(android.R.color.white);
        // When ad data is already stored, onInitResult runs synchronously here, inside the
        // constructor.
        AdsManager.getInstance(context).initialize(this);
    }

    private void initLayout() {
        AdUtil.log("initLayout... ");
        Point screenSize = AdUtil.getScreenSize(context);
        //컨테이너 생성
        container = new RelativeLayout(context);
        container.setBackgroundResource(android.R.color.white);
        LayoutParams containerParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // Leaves 55 dp at the top for the close-button row and 20 dp at the bottom.
        containerParams.setMargins(0, AdUtil.dpToPx(context,55), 0, AdUtil.dpToPx(context,20));
        containerParams.addRule(RelativeLayout.ALIGN_BOTTOM);
        container.setLayoutParams(containerParams);
        addView(container);
        //웹뷰 생성
        webView = new WebView(context);
        RelativeLayout.LayoutParams params = new LayoutParams( LayoutParams.MATCH_PARENT,  LayoutParams.WRAP_CONTENT);
        params.setMargins(AdUtil.dpToPx(context, 20), 0, AdUtil.dpToPx(context, 20), 0);
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        webView.setLayoutParams(params);
        webView.setVerticalScrollBarEnabled(false);
        container.addView(webView);
        webView.getSettings().setJavaScriptEnabled(true);
        // Long presses are consumed and disabled, which suppresses selection and context menus in
        // the ad page.
        webView.setOnLongClickListener(new LongClickBlocker(this));
        webView.setLongClickable(false);
        webView.setHapticFeedbackEnabled(false);
        // JsBridge is exposed to page scripts under a fixed name, though it declares no methods.
        webView.addJavascriptInterface(new JsBridge(this, context), "tenping");
        webView.setWebViewClient(new AdWebViewClient(this));
        try {
            AdResponse adData = AdsManager.getInstance(context).getAdData();
            // The sequence number is sent both as a request header and as a query parameter.
            Map<String, String> extraHeaders = new HashMap<String, String>();
            extraHeaders.put("SDK_SEQ", String.valueOf(adData.getSeq()));
            // Example: with seq 7 and type 1, the request is the FULLSIZE URL followed by
            // ?Package_Name=<package>&...&CampaignType=1&SDK_SEQ=7&height=<screenSize.y>.
            String query = String.format("%s?Package_Name=%s&Orientation=%s&Certification_Code=%s&CampaignType=%d&SDK_SEQ=%s&height=%s",
                    adData.findAd("FULLSIZE").getUrl(),
                    context.getPackageName(),
                    AdUtil.getOrientation(context),
                    AdUtil.getMetaData(context, "tenping_app_key"),
                    type,
                    String.valueOf(adData.getSeq()),
                    String.valueOf(screenSize.y));
            webView.loadUrl(query, extraHeaders);
        } catch (NullPointerException e) {
            AdUtil.log(e.toString());
        }

        closeButton = new ImageView(context);
        LayoutParams closeButtonLayoutParams = new LayoutParams( AdUtil.dpToPx(context,25) , AdUtil.dpToPx(context,25));
        closeButtonLayoutParams.setMargins(0, AdUtil.dpToPx(context,15), AdUtil.dpToPx(context,20), 0);
        closeButtonLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        closeButton.setLayoutParams(closeButtonLayoutParams);
        closeButton.setOnClickListener(new CloseClickListener(this));
        addView(closeButton);
        // The close image uses a fixed cache key, so within an hour it comes from the cache file
        // instead of the network.
        ImageCache cache = ImageCache.getInstance(context);
        cache.display("btn_close", "http://sdk.adsdk.example/content/images/btn-close.png", closeButton, new AdLoadListener(this));
    }

    @Override
    public void onInitResult(int result, String error) {
        AdUtil.log("onTenpingDataInitialized ... " + result );
        if(result == 1) {
            initLayout();
        } else {
            Toast.makeText(context, error, Toast.LENGTH_SHORT).show();
            if(null != listener) {
                listener.dismissView();
            }
        }
    }

    public WebView getWebView() {
        return webView;
    }

    public void setListener(DismissListener listener) {
        this.listener = listener;
    }




}
