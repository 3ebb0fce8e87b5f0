/*
 * Implemented by the host that closes the ad view; AdDialog dismisses itself.
 */
package ads.view;

public interface DismissListener {
    public void dismissView();
}
