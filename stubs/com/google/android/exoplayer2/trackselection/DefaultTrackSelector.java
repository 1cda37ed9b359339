/* Stand-in for ExoPlayer, which no registry here serves: only what InHouseAdsActivity calls. */
package com.google.android.exoplayer2.trackselection;

/** MediaPlayer selects the tracks itself. */
public class DefaultTrackSelector {
    public DefaultTrackSelector(AdaptiveTrackSelection.Factory factory) {
    }
}
