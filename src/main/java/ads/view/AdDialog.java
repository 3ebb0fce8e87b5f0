/*
 * Full-screen dialog hosting an AdView2 that shows the ad. show builds a fresh AdView2 each time
 * before displaying, with this dialog as the view's DismissListener so that close and navigation
 * requests dismiss it. While shown, it locks the activity to its current orientation. On dismissal
 * it pauses the WebView, releases the view, notifies the DialogCallback and hands orientation back
 * to the sensor. The context must be an Activity, since both listeners cast it.
 */
package ads.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.Surface;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import java.lang.reflect.InvocationTargetException;

public class AdDialog extends Dialog implements DismissListener, DialogInterface.OnDismissListener, DialogInterface.OnShowListener{

    private Context context = null;
    private DialogCallback callback = null;
    private AdView2 adView;
    /**
     * Passed to AdView2 and sent as the CampaignType parameter of the ad request; it stays 1
     * unless the three-argument constructor sets it.
     */
    private int type = 1;

    public AdDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
    }

    public AdDialog(Context context, int sdkType , DialogCallback callback) {
        this(context, android.R.style.Theme_DeviceDefault_Light_NoActionBar);
        this.context = context;
        this.callback = callback;
        type = sdkType;
    }

    @Override
    public void show() {
        // The view is rebuilt on every show because onDismiss clears and drops the previous one.
        createView();
        super.show();
    }

    private void createView() {
        adView = new AdView2(context, type);
        adView.setListener(this);
        setContentView(adView);
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.CENTER;
        window.setAttributes(params);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        setCanceledOnTouchOutside(true);
        // Translucent gray window background: alpha 150 of 255.
        ColorDrawable dialogColor = new ColorDrawable(Color.GRAY);
        dialogColor.setAlpha(150);
        getWindow().setBackgroundDrawable(dialogColor);
        setOnShowListener(this);
        setOnDismissListener(this);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        try {
            // WebView.onPause is called reflectively; every failure, including a null WebView, is
            // ignored so dismissal continues.
            Class.forName("android.webkit.WebView")
                    .getMethod("onPause")
                    .invoke(adView.getWebView());

        } catch(ClassNotFoundException cnfe) {

        } catch(NoSuchMethodException nsme) {

        } catch(InvocationTargetException ite) {

        } catch (IllegalAccessException iae) {

        } catch (NullPointerException npe) {
            // no WebView when the initialisation failed
        }
        // Clearing the views releases the WebView; the next show creates a new AdView2.
        adView.removeAllViews();
        adView = null;
        if(null != callback) {
            callback.onDialogDismiss();
        }
        ((Activity)context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);

    }

    @Override
    public void onShow(DialogInterface dialog) {
        if(null != callback) {
            callback.onDialogShow();
            // Orientation is locked only when a callback was supplied.
            int rotation = ((Activity)context).getWindowManager().getDefaultDisplay().getRotation();
            // lock the current screen orientation while the dialog is shown
            if (((Activity)context).getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                // In landscape, rotation 0 or 90 locks normal landscape, while 180 or 270 locks
                // reverse landscape.
                if (rotation == Surface.ROTATION_0
                        || rotation == Surface.ROTATION_90) {
                    ((Activity)context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                } else {
                    ((Activity)context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                }
            } else {
                // In portrait, rotation 0 or 270 locks normal portrait, while 90 or 180 locks
                // reverse portrait.
                if (rotation == Surface.ROTATION_0
                        || rotation == Surface.ROTATION_270) {
                    ((Activity)context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                } else {
                    ((Activity)context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
                }
            }
        }
    }

    @Override
    public void dismissView() {
        // Reached from AdView2 and its listeners on a close click, an external link or failed
        // initialization.
        dismiss();
    }
}
