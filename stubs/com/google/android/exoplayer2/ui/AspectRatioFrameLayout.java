/* Stand-in for ExoPlayer, which no registry here serves: only what InHouseAdsActivity calls. */
package com.google.android.exoplayer2.ui;

public class AspectRatioFrameLayout {
    /** The video is stretched to fill the view, whatever its aspect ratio. */
    public static final int RESIZE_MODE_FILL = 3;
}
