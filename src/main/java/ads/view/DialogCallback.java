/*
 * Notified when the ad dialog is shown and after it is dismissed.
 */
package ads.view;

public interface DialogCallback {
    public void onDialogShow();
    public void onDialogDismiss();
}
