package com.welvolia.inhouseads;

import android.app.Activity;
import android.content.Intent;

/**
 * The game's side of the library. ShowAds opens InHouseAdsActivity; the screen reports its closes,
 * store clicks and its destruction back here, and the reports are handed on to the game's listener.
 */
public class InHouseAdsPlugin {
    /** What the game hears from the ad screen. */
    public interface Listener {
        void OnCloseAds();

        void OnClickedAds();
    }

    private static InHouseAdsPlugin instance;
    private Listener listener;
    private boolean isShowing = false;

    public static InHouseAdsPlugin getInstance() {
        if (instance == null) {
            instance = new InHouseAdsPlugin();
        }
        return instance;
    }

    public void SetListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * Opens the ad screen with the ';'-separated data string, unless an ad is already showing.
     */
    public void ShowAds(Activity activity, String data) {
        if (isShowing) {
            return;
        }
        isShowing = true;
        Intent intent = new Intent(activity, InHouseAdsActivity.class);
        intent.putExtra("data", data);
        activity.startActivity(intent);
    }

    public void OnCloseAds() {
        if (listener != null) {
            listener.OnCloseAds();
        }
    }

    public void OnClickedAds() {
        if (listener != null) {
            listener.OnClickedAds();
        }
    }

    /** Called on every destroy of the ad screen: the next ShowAds opens a new one. */
    public void Reset() {
        isShowing = false;
    }
}
