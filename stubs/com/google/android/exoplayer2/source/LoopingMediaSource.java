/* Stand-in for ExoPlayer, which no registry here serves: only what InHouseAdsActivity calls. */
package com.google.android.exoplayer2.source;

/** A clip played loopCount times; Integer.MAX_VALUE plays it endlessly. */
public class LoopingMediaSource {
    public final ExtractorMediaSource source;
    public final int loopCount;

    public LoopingMediaSource(ExtractorMediaSource source, int loopCount) {
        this.source = source;
        this.loopCount = loopCount;
    }
}
