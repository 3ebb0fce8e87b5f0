/*
 * Close-button click handler that asks the ad view's DismissListener to dismiss, and does nothing
 * when none is set.
 */
package ads.view;

import android.view.View;

class CloseClickListener implements View.OnClickListener {

    final AdView2 adView;

    CloseClickListener(AdView2 adView) {
        this.adView = adView;
    }

    @Override
    public void onClick(View v) {
        if(null != adView.listener) {
            adView.listener.dismissView();
        }
    }
}
