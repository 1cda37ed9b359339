/* Stand-in for ExoPlayer, which no registry here serves: only what InHouseAdsActivity calls. */
package com.google.android.exoplayer2.extractor;

/** MediaPlayer finds the container format itself. */
public class DefaultExtractorsFactory {
}
