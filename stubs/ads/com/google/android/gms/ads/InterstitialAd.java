// Stand-in for Google Mobile Ads, which is not served here: an interstitial that fetches nothing.
// A load completes a second later on the main thread, as a network fetch would; show() on a loaded
// ad shows nothing and reports it closed later on the main thread, after which it is no longer
// loaded.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd {

    static final long LOAD_MILLIS = 1000;
    private final Handler main = new Handler(Looper.getMainLooper());
    private AdListener listener;
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    /**
     * This stub drops the id, while the real InterstitialAd keeps it and requires it before
     * loadAd.
     */
    public void setAdUnitId(String adUnitId) {
    }

    public void loadAd(AdRequest request) {
        main.postDelayed(() -> {
            loaded = true;
            if (listener != null) {
                listener.onAdLoaded();
            }
        }, LOAD_MILLIS);
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        if (!loaded) {
            return;
        }
        loaded = false;
        main.post(() -> {
            if (listener != null) {
                listener.onAdClosed();
            }
        });
    }
}
