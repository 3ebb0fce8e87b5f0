/*
 * Consumes every long click by returning true, so the WebView shows no selection or menu.
 */
package ads.view;

import android.view.View;

class LongClickBlocker implements View.OnLongClickListener {

    final AdView2 adView;

    LongClickBlocker(AdView2 adView) {
        this.adView = adView;
    }

    @Override
    public boolean onLongClick(View v) {
        return true;
    }
}
