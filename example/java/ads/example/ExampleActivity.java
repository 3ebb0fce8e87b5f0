/*
 * Host activity that, once created, builds an AdDialog for campaign type 1 and shows it at once,
 * logging every show and dismiss callback under the ExampleActivity tag, which the tests read back
 * to check their order.
 */
package ads.example;

import ads.view.AdDialog;
import ads.view.DialogCallback;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

/** The example host app: shows the library's full-screen ad dialog when it starts. */
public class ExampleActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new AdDialog(this, 1, new DialogCallback() {
            @Override
            public void onDialogShow() {
                Log.i("ExampleActivity", "onDialogShow");
            }

            @Override
            public void onDialogDismiss() {
                Log.i("ExampleActivity", "onDialogDismiss");
            }
        }).show();
    }
}
