// Stand-in for the Google Mobile Ads rewarded video: loadAd reports loaded; show plays no ad but
// tells the listener opened, started, rewarded and closed, in that order.
// The listener hears each on the main looper, later.
package com.google.android.gms.ads.reward;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;

public class RewardedVideoAd {
    private RewardedVideoAdListener listener;
    private boolean loading;
    private boolean loaded;

    public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
        this.listener = listener;
    }

    /**
     * Does nothing while a load is under way or an ad is loaded.
     */
    public void loadAd(String adUnitId, AdRequest request) {
        if (loading || loaded) return;
        loading = true;
        post(() -> {
            loading = false;
            loaded = true;
            if (listener != null) listener.onRewardedVideoAdLoaded();
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    /**
     * Uses up the loaded ad; does nothing when none is loaded.
     */
    public void show() {
        if (!loaded) return;
        loaded = false;
        post(() -> {
            if (listener == null) return;
            listener.onRewardedVideoAdOpened();
            listener.onRewardedVideoStarted();
            listener.onRewarded(new RewardItem());
            listener.onRewardedVideoAdClosed();
        });
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
