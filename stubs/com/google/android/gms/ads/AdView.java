// Stand-in for Google Mobile Ads' banner view. There is no ad server here: a requested banner
// "loads" on the main thread's next turn and shows as a plain grey bar.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {
    private AdListener adListener;

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest adRequest) {
        new Handler(getContext().getMainLooper()).post(() -> {
            setBackgroundColor(Color.LTGRAY);
            setMinimumHeight((int) (50 * getResources().getDisplayMetrics().density));
            if (adListener != null) {
                adListener.onAdLoaded();
            }
        });
    }

    /**
     * Does nothing here; the real view pauses ad refresh.
     */
    public void pause() {
    }

    public void resume() {
    }

    /**
     * Only drops the listener; the real call releases the ad's resources.
     */
    public void destroy() {
        adListener = null;
    }
}
