/* Stand-in for ExoPlayer, which no registry here serves: only what InHouseAdsActivity calls. */
package com.google.android.exoplayer2.upstream;

/** MediaPlayer chooses its own bitrate, so nothing is measured. */
public class DefaultBandwidthMeter {
}
