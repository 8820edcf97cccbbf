// Stand-in for Google Mobile Ads, which is not served here: a plain banner view that fetches
// nothing. A load completes a second later on the main thread, as a network fetch would, and then
// calls onAdLoaded.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {

    private AdListener listener;

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.LTGRAY);
    }

    /**
     * This stub ignores the request, unlike the real AdView, which uses it to fetch an ad.
     */
    public void loadAd(AdRequest request) {
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            if (listener != null) {
                listener.onAdLoaded();
            }
        }, InterstitialAd.LOAD_MILLIS);
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }
}
