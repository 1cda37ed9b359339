/* Stand-in for ExoPlayer, which no registry here serves: only what InHouseAdsActivity calls. */
package com.google.android.exoplayer2;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceHolder;

import com.google.android.exoplayer2.source.LoopingMediaSource;
import com.google.android.exoplayer2.video.VideoRendererEventListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Hands playback to android.media.MediaPlayer. Listeners hear STATE_READY when the clip is
 * prepared, STATE_ENDED when its last loop ends, and every error later on the main thread.
 */
public class SimpleExoPlayer implements Player {
    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<Player.EventListener> listeners = new ArrayList<>();
    private VideoRendererEventListener videoListener;
    private SurfaceHolder display;
    private MediaPlayer mediaPlayer;
    private boolean prepared;
    private boolean playWhenReady;
    private int playsLeft;

    SimpleExoPlayer(Context context) {
        this.context = context;
    }

    public void addListener(Player.EventListener listener) {
        listeners.add(listener);
    }

    public void setVideoDebugListener(VideoRendererEventListener listener) {
        videoListener = listener;
    }

    /** Called by SimpleExoPlayerView: the video is drawn on this holder's surface while it exists. */
    public void setVideoSurfaceHolder(SurfaceHolder holder) {
        holder.addCallback(new SurfaceHolder.Callback() {
            public void surfaceCreated(SurfaceHolder h) {
                setDisplay(h);
            }

            public void surfaceChanged(SurfaceHolder h, int format, int width, int height) {
            }

            public void surfaceDestroyed(SurfaceHolder h) {
                setDisplay(null);
            }
        });
    }

    private void setDisplay(SurfaceHolder holder) {
        display = holder;
        if (mediaPlayer != null) mediaPlayer.setDisplay(holder);
    }

    public void prepare(LoopingMediaSource mediaSource) {
        stop();
        playsLeft = mediaSource.loopCount;
        final MediaPlayer mp = new MediaPlayer();
        mediaPlayer = mp;
        mp.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            public void onPrepared(MediaPlayer m) {
                prepared = true;
                tellState(STATE_READY);
                if (playWhenReady) m.start();
            }
        });
        mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            public void onCompletion(MediaPlayer m) {
                if (--playsLeft > 0) {
                    m.seekTo(0);
                    m.start();
                } else {
                    tellState(STATE_ENDED);
                }
            }
        });
        mp.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            public boolean onError(MediaPlayer m, int what, int extra) {
                fail(m, new ExoPlaybackException("MediaPlayer error " + what + ", " + extra, null));
                return true;
            }
        });
        mp.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
            public void onVideoSizeChanged(MediaPlayer m, int width, int height) {
                // Rotation 0 and pixel ratio 1 are fixed here, whatever the clip holds, unlike
                // ExoPlayer, which reports the clip's own values.
                if (videoListener != null) videoListener.onVideoSizeChanged(width, height, 0, 1f);
            }
        });
        if (display != null) mp.setDisplay(display);
        try {
            mp.setDataSource(context, mediaSource.source.uri);
            mp.prepareAsync();
        } catch (Exception e) {
            fail(mp, new ExoPlaybackException("Cannot open " + mediaSource.source.uri, e));
        }
    }

    /**
     * Only STATE_READY and STATE_ENDED ever reach listeners in this stub; ExoPlayer also reports
     * idle and buffering.
     */
    private void tellState(int state) {
        for (Player.EventListener l : listeners) l.onPlayerStateChanged(playWhenReady, state);
    }

    /** Reports the error of this MediaPlayer later on the main thread, unless it has been replaced. */
    private void fail(final MediaPlayer m, final ExoPlaybackException error) {
        prepared = false;
        mainHandler.post(new Runnable() {
            public void run() {
                if (mediaPlayer != m) return;
                for (Player.EventListener l : listeners) l.onPlayerError(error);
            }
        });
    }

    /**
     * Changing playWhenReady tells listeners nothing here, whereas ExoPlayer reports it through
     * onPlayerStateChanged.
     */
    public void setPlayWhenReady(boolean playWhenReady) {
        this.playWhenReady = playWhenReady;
        if (!prepared) return;
        if (playWhenReady) mediaPlayer.start();
        else if (mediaPlayer.isPlaying()) mediaPlayer.pause();
    }

    /**
     * A seek made before the clip is prepared is dropped in this stub; ExoPlayer keeps it.
     */
    public void seekTo(long positionMs) {
        if (prepared) mediaPlayer.seekTo((int) positionMs);
    }

    public long getCurrentPosition() {
        return prepared ? mediaPlayer.getCurrentPosition() : 0;
    }

    public void stop() {
        prepared = false;
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    public void release() {
        stop();
        listeners.clear();
    }
}
