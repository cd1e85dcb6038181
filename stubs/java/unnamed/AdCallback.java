package unnamed;

/**
 * Stand-in for the ad service's load callback (ads are a service, not rebuilt). Override what you
 * need; both do nothing here.
 */
public class AdCallback {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad() {
    }
}
