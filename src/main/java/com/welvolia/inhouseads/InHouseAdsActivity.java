/*
 * Shows an in-house ad built from one semicolon-separated "data" string passed in the launching
 * intent: background image, icon, badge, optional video, install-button animation and close
 * button. onCreate parses the string once and loads images, either straight from local files or
 * from http URLs through DownloadImage. It then sizes the ad frame from the display, and
 * SetupVideo places and starts an ExoPlayer view inside it using the parsed offsets. A background
 * tap reports a click to InHouseAdsPlugin and then closes; the close buttons report a close and go
 * back. onPause and onResume keep the playback position, and onDestroy releases the player,
 * cancels the animation and calls the plugin's Reset.
 */
package com.welvolia.inhouseads;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.decoder.DecoderCounters;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.LoopingMediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.google.android.exoplayer2.ui.SimpleExoPlayerView;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.google.android.exoplayer2.video.VideoRendererEventListener;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * Implements VideoRendererEventListener because SetupVideo registers the activity as the player's
 * video debug listener, which is why the renderer callbacks below exist.
 */
public class InHouseAdsActivity extends Activity implements VideoRendererEventListener {
    private static final String TAG = "MainActivity";
    Context mContext;

    private SimpleExoPlayer player;
    private SimpleExoPlayerView simpleExoPlayerView;

    private Button close1;
    private Button close2;
    private Button backgroundArea;
    private Button tagType;
    private Button iconArea;
    /**
     * Video view offsets from field 5 of the data string, in a 600-wide by 1040-high reference
     * space that SetupVideo scales to screenW and screenH.
     */
    private int vTop = 0;
    private int vLeft = 0;
    private int vBottom = 0;
    private int vRight = 0;
    /**
     * Pixel size of the ad frame. These defaults stay in force when the data string has no valid
     * four-part offset list, and SetupVideo then scales against them.
     */
    private int screenW = 640;
    private int screenH = 1136;
    private String storeLink = "";
    private String videoLink = "";
    private String imageLink = "";
    private String iconLink = "";
    private String closeLocation = "";
    private String showAdsType = "";
    private String badgeType = "";
    /**
     * Seconds before a close button appears; zero or less shows it at once.
     */
    private float timeDelayButtonClose = 0f;
    private boolean bannerAtEnd = false;
    /**
     * Playback position in milliseconds, saved by onPause and restored by onResume.
     */
    long currentPos = 0;

    boolean isActiveVideo = false;

    /**
     * The looping install button animation of types 2 to 4, cancelled in onDestroy.
     */
    Animator installAnimator;



    public void setContext(Context context){
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_in_house_ads);

        // Two close buttons at different spots. ShowCloseButton makes exactly one of them visible,
        // and both lead to OnClose.
        close1 = findViewById(R.id.buttonClose1);
        close1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                OnClose();
            }
        });

        close2 = findViewById(R.id.buttonClose2);
        close2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                OnClose();
            }
        });

        // Tapping the background goes through OnClickStore, which reports a click and then closes.
        backgroundArea = findViewById(R.id.background);
        backgroundArea.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v){
                OnClickStore();
            }
        });

        tagType = findViewById(R.id.tagType);
        iconArea = findViewById(R.id.iconarea);

        FrameLayout frame = findViewById(R.id.inhouselayout);
        // The data string is read only on a fresh start. When the activity is recreated with saved
        // state, none of the fields below are parsed and no video is set up.
        if (savedInstanceState == null) {
            Bundle extras = getIntent().getExtras();
            if(extras != null) {
                String datain = extras.getString("data");
                if(datain != null && datain.length() > 0){
                    // Fields by index: 0 store link, 1 video, 2 image, 3 icon, 4 close location, 5
                    // four comma-separated offsets, 6 ad type, 7 loop flag, 8 badge, 9 banner at
                    // end, 10 close delay in seconds, 11 install animation type. Fewer than twelve
                    // fields skips the whole setup, and String.split drops trailing empty fields,
                    // so empty last fields lower the count.
                    String[] txtList = datain.split(";");
                    if(txtList != null && txtList.length > 11) {
                        storeLink = txtList[0];
                        videoLink = txtList[1];
                        imageLink = txtList[2];
                        iconLink = txtList[3];
                        closeLocation = txtList[4];
                        String marginPad = txtList[5];
                        // An icon path longer than ten characters is loaded. An http one is
                        // downloaded off the UI thread, with the icon hidden until setImage shows
                        // it; anything else is read as a local file.
                        if(iconLink!= null && iconLink.length() > 10){
                            if(iconLink.contains("http")){
                                iconArea.setVisibility(View.INVISIBLE);
                                new DownloadImage().execute(iconLink, "icon");
                            }else{

                                try {
                                    FileInputStream streamIn = new FileInputStream(new File(iconLink));
                                    Bitmap bitmap = BitmapFactory.decodeStream(streamIn);



                                    BitmapDrawable background = new BitmapDrawable(getResources(), bitmap);
                                    // decodeStream returns null for data it cannot decode. The
                                    // area then keeps its layout background and size but is still
                                    // made visible below.
                                    if(bitmap!=null){
                                        iconArea.setBackground(background);
                                        int sourceW = bitmap.getWidth();
                                        int sourceH =  bitmap.getHeight();
                                        float iconRatio =  sourceH * 1.0f/sourceW;
                                        // Target height in dp is 60 times the icon's
                                        // height-to-width ratio divided by 166/900. A 200 wide by
                                        // 100 high icon gives 60*0.5/0.18444 ≈ 162.6 dp, which
                                        // applyDimension turns into pixels.
                                        float layoutRatio = 60 * iconRatio / (166f/900f);
                                        int layoutH = (int)(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, layoutRatio, getBaseContext().getResources().getDisplayMetrics()));
                                        iconArea.getLayoutParams().height = layoutH;

                                    }
                                    streamIn.close();
                                    iconArea.setVisibility(View.VISIBLE);
                                } catch (FileNotFoundException e) {
                                    Log.d("AmaCP","Exception Loading Image:" + e.getMessage());
                                }catch (IOException e){
                                    Log.d("AmaCP","Exception Loading Image:" + e.getMessage());
                                }catch (Exception e){
                                    Log.d("AmaCP","Exception Loading Image:" + e.getMessage());
                                }
                            }
                        }
                        else{
                            // With no icon path, or one of ten characters or fewer, the area shows
                            // its layout default.
                            iconArea.setVisibility(View.VISIBLE);
                        }
                        showAdsType = txtList[6];
                        String loopdepends = txtList[7];
                        badgeType = txtList[8];
                        // parseBoolean yields true only for "true" in any letter case. parseFloat
                        // and parseInt throw NumberFormatException on malformed text, and nothing
                        // here catches it.
                        bannerAtEnd = Boolean.parseBoolean(txtList[9]);
                        timeDelayButtonClose = Float.parseFloat(txtList[10]);
                        // Runs before the images and the video load, so the install button's look
                        // is set even when those loads fail.
                        AnimationInstallIcon( Integer.parseInt(txtList[11]));
                        // A background path must be longer than five characters. It takes the same
                        // http-or-local split as the icon, without resizing.
                        if(imageLink.length() > 5) {
                            if(imageLink.contains("http")){
                                new DownloadImage().execute(imageLink, "background");
                            }else{
                                try {
                                    FileInputStream streamIn = new FileInputStream(new File(imageLink));
                                    Bitmap bitmap = BitmapFactory.decodeStream(streamIn);
                                    BitmapDrawable background = new BitmapDrawable(getResources(), bitmap);
                                    if(bitmap!=null){
                                        backgroundArea.setBackground(background);
                                    }
                                    streamIn.close();
                                } catch (FileNotFoundException e) {
                                    Log.d("AmaCP","Exception Loading Image:" + e.getMessage());
                                }catch (IOException e){
                                    Log.d("AmaCP","Exception Loading Image:" + e.getMessage());
                                }catch (Exception e){
                                    Log.d("AmaCP","Exception Loading Image:" + e.getMessage());
                                }
                            }
                        }

                        // Offsets and frame size are set only when field 5 holds exactly four
                        // comma-separated integers. This must run before SetupVideo below reads
                        // screenW, screenH and the offsets.
                        if(marginPad.length() > 0){
                            String[] mList = marginPad.split(",");
                            if(mList != null && mList.length==4){
                                vLeft =  Integer.parseInt(mList[0]);
                                vTop = Integer.parseInt(mList[1]);
                                vRight = Integer.parseInt(mList[2]);
                                vBottom = Integer.parseInt(mList[3]);

                                DisplayMetrics metrics = new DisplayMetrics();
                                getWindowManager().getDefaultDisplay().getMetrics(metrics);
                                int displayH = metrics.heightPixels;
                                int displayW = metrics.widthPixels;

                                // Each side margin is half of about 8.15% of the display width,
                                // and the frame height is about 1.627 times its width. On a 1080
                                // by 2160 display: 1080*0.0815 = 88, margin 44, newW 992, newH
                                // 1614, and marginV (2160-1614)/2 = 273.
                                float marginFactor = 0.08148148f;
                                int margin = (int)(displayW * marginFactor)/2;
                                int newW = displayW - 2 * margin;
                                int newH = (int)(1.6273917f * newW);
                                screenH = newH;
                                screenW = newW;
                                // center the ad frame vertically when it is shorter than the screen
                                int marginV = margin;
                                // If the frame would be as tall as the display or taller, the top
                                // and bottom margins stay equal to the side margin.
                                if(newH < displayH){
                                    marginV = (displayH - newH)/2;
                                }
                                ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams)frame.getLayoutParams();
                                mlp.setMargins(margin, marginV, margin, marginV);
                                frame.setLayoutParams(mlp);

                            }

                        }
                        // Video needs a path longer than five characters; field 7 containing
                        // "loop" makes it repeat.
                        if(videoLink!= null && videoLink.length() > 5){
                            boolean bLoop = false;
                            if(loopdepends.contains("loop")) bLoop = true;
                            SetupVideo(videoLink, bLoop);
                        }
                        // With a delay, both close buttons stay hidden until a Handler created on
                        // the UI thread calls ShowCloseButton. A delay of 1.5 becomes a 1500 ms
                        // post.
                        if(timeDelayButtonClose <= 0f) {
                            ShowCloseButton();
                        }
                        else{
                            close1.setVisibility(View.INVISIBLE);
                            close2.setVisibility(View.INVISIBLE);
                            Handler handler = new Handler();
                            Runnable runnable = new Runnable() {
                                @Override
                                public void run() {
                                    ShowCloseButton();

                                }
                            };
                            handler.postDelayed(runnable, (int)(1000 * timeDelayButtonClose));
                        }


                        // Badge matching ignores case and checks "new" before "best", so a badge
                        // containing both gets type2. Any other non-empty text gets type1.
                        if(badgeType == null || badgeType.length() < 1){
                            tagType.setVisibility(View.INVISIBLE);
                        }else{
                            tagType.setVisibility(View.VISIBLE);
                            if(badgeType.toLowerCase().contains("new")){
                                tagType.setBackground(getResources().getDrawable(R.drawable.type2));
                            }
                            else if(badgeType.toLowerCase().contains("best")){
                                tagType.setBackground(getResources().getDrawable(R.drawable.type3));
                            }
                            else{
                                tagType.setBackground(getResources().getDrawable(R.drawable.type1));
                            }
                        }

                    }
                }


            }
        }
    }

    /**
     * Sets the install button's look by type. 0 shows it still and 1 hides it. 2 to 4 start an
     * endlessly restarting animation, kept in installAnimator so onDestroy can cancel it. Any
     * other value leaves the layout's visibility untouched.
     */
    public void AnimationInstallIcon(int type){

        Button installAds = findViewById(R.id.buttonInstall);

        if(type == 0){
            installAds.setVisibility(View.VISIBLE);
        }else if(type == 1){
            installAds.setVisibility(View.INVISIBLE);
        }
        else if(type == 2){
            installAds.setVisibility(View.VISIBLE);
            // Seven keyframes spread evenly over 2000 ms, about 333 ms apart. They squeeze to 70%,
            // overshoot to 120% and settle back at 1, and X and Y share the values so the button
            // scales evenly.
            ObjectAnimator scaleX =  ObjectAnimator.ofFloat(installAds, "scaleX", 1f, 0.7f, 1.2f, 0.9f, 1f, 1.0f, 1f);
            scaleX.setDuration(2000);
            scaleX.setRepeatMode(ValueAnimator.RESTART);
            scaleX.setRepeatCount(ObjectAnimator.INFINITE);
            ObjectAnimator scaleY =  ObjectAnimator.ofFloat(installAds, "scaleY", 1f, 0.7f, 1.2f, 0.9f, 1f, 1.0f, 1f);
            scaleY.setDuration(2000);
            scaleY.setRepeatMode(ValueAnimator.RESTART);
            scaleY.setRepeatCount(ObjectAnimator.INFINITE);
            AnimatorSet set = new AnimatorSet();
            set.playTogether(scaleX,scaleY);
            installAnimator = set;
            set.start();
        }
        else if(type == 3){
            installAds.setVisibility(View.VISIBLE);
            // Eight keyframes over 1300 ms shrink the button to about 71% and bring it back to
            // full size.
            float[] valueS = new float[]{1f, 0.87f, 0.756f, 0.709f, 0.783f, 0.905f, 0.9678f, 1f};
            ObjectAnimator scaleX =  ObjectAnimator.ofFloat(installAds, "scaleX", valueS);
            scaleX.setDuration(1300);
            scaleX.setRepeatMode(ValueAnimator.RESTART);
            scaleX.setRepeatCount(ObjectAnimator.INFINITE);
            ObjectAnimator scaleY =  ObjectAnimator.ofFloat(installAds, "scaleY", valueS);
            scaleY.setDuration(1300);
            scaleY.setRepeatMode(ValueAnimator.RESTART);
            scaleY.setRepeatCount(ObjectAnimator.INFINITE);
            AnimatorSet set = new AnimatorSet();
            set.playTogether(scaleX,scaleY);
            installAnimator = set;
            set.start();
        }
        else if(type == 4){
            installAds.setVisibility(View.VISIBLE);
            // Vertical bounce in pixels every 1100 ms: 25 below rest, 20 above, 18 below, 10
            // above, then back to rest.
            float[] transY = new float[]{0, 25, -20, 18,-10, 0f};
            ObjectAnimator anim = ObjectAnimator.ofFloat(installAds, "translationY", transY);
            anim.setDuration(1100);
            anim.setRepeatMode(ValueAnimator.RESTART);
            anim.setRepeatCount(ObjectAnimator.INFINITE);
            installAnimator = anim;
            anim.start();
        }
    }

    /**
     * Reveals one close button: close1 when closeLocation contains "top" in any letter case,
     * otherwise close2, including when the location is empty.
     */
    public void ShowCloseButton(){
        if(closeLocation.toLowerCase().contains("top")){
            close1.setVisibility(View.VISIBLE);
            close2.setVisibility(View.INVISIBLE);
        }
        else{
            close1.setVisibility(View.INVISIBLE);
            close2.setVisibility(View.VISIBLE);

        }
    }

    /**
     * Builds an ExoPlayer for path, places its view inside the frame, and starts playback, looping
     * when loopdepend is set. Must run after onCreate has set the frame size and offsets.
     */
    public void SetupVideo(String path, boolean loopdepend){
        DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();

        // Create the player
        AdaptiveTrackSelection.Factory videoTrackSelectionFactory = new AdaptiveTrackSelection.Factory(bandwidthMeter);
        player = ExoPlayerFactory.newSimpleInstance(this, new DefaultTrackSelector(videoTrackSelectionFactory));
        player.setVideoDebugListener(this);

        simpleExoPlayerView = findViewById(R.id.player_view);
        simpleExoPlayerView.setUseController(false);
        simpleExoPlayerView.setPlayer(player);
        simpleExoPlayerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FILL);

        ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams)simpleExoPlayerView.getLayoutParams();
        // Offsets scale from the 600 by 1040 reference to the frame size. With screenW 992 and
        // screenH 1614, vLeft 30 becomes 49 px and vTop 52 becomes 80 px.
        int lMargin = (int)(vLeft * (screenW/600f));
        int rMargin = (int)(vRight * (screenW/600f));
        int tMargin = (int)(vTop * (screenH/1040f));
        int bMargin = (int)(vBottom * (screenH/1040f));
        mlp.setMargins(lMargin, tMargin, rMargin, bMargin);
        simpleExoPlayerView.setLayoutParams(mlp);

        Uri mp4VideoUri =Uri.parse(path);

        //Measures bandwidth during playback. Can be null if not required.
        DefaultBandwidthMeter bandwidthMeterA = new DefaultBandwidthMeter();
        //Produces DataSource instances through which media data is loaded.
        DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(this,
                Util.getUserAgent(this, "exoplayer2example"), bandwidthMeterA);
        //Produces Extractor instances for parsing the media data.
        DefaultExtractorsFactory extractorsFactory = new DefaultExtractorsFactory();
        //This is the MediaSource representing the media to be played.
        ExtractorMediaSource videoSource = new ExtractorMediaSource(mp4VideoUri, dataSourceFactory, extractorsFactory, null, null);

        // A count of 1 plays the clip once; Integer.MAX_VALUE repeats it for practical purposes
        // without end.
        int loopCount = 1;
        if(loopdepend == true) loopCount = Integer.MAX_VALUE;
        final LoopingMediaSource infiniteVideoSource = new LoopingMediaSource(videoSource,loopCount);

        player.prepare(infiniteVideoSource);

        player.addListener(new Player.EventListener() {
            @Override
            public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {
                Log.v(TAG,"Listener-onTimelineChanged...");
            }

            @Override
            public void onPositionDiscontinuity(int reason) {
                Log.v(TAG,"Listener-onPositionDiscontinuity...");
            }

            @Override
            public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {
                Log.v(TAG,"Listener-onShuffleModeEnabledChanged...");
            }

            @Override
            public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
                Log.v(TAG,"Listener-onTracksChanged...");
            }

            @Override
            public void onLoadingChanged(boolean isLoading) {
                Log.v(TAG,"Listener-onLoadingChanged...isLoading:"+isLoading);
            }

            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                Log.v(TAG,"Listener-onPlayerStateChanged..." + playbackState);
                // The view is made visible on READY, so it keeps its layout visibility until the
                // player first reaches that state.
                if(playbackState == player.STATE_READY){
                    simpleExoPlayerView.setVisibility(View.VISIBLE);
                }

                // For a single-play video with bannerAtEnd set, the video, icon and badge are
                // hidden when playback finishes, leaving the background image as the end screen.
                if(playbackState  == player.STATE_ENDED && !loopdepend && bannerAtEnd){
                    simpleExoPlayerView.setVisibility(View.INVISIBLE);
                    iconArea.setVisibility(View.INVISIBLE);
                    tagType.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onRepeatModeChanged(int repeatMode) {
                Log.v(TAG,"Listener-onRepeatModeChanged...");
            }

            @Override
            public void onPlayerError(ExoPlaybackException error) {
                Log.v(TAG,"Listener-onPlayerError...");
                // Any playback error re-prepares the same source, which restarts it from the
                // beginning, and resumes playing.
                player.stop();
                player.prepare(infiniteVideoSource);
                player.setPlayWhenReady(true);

            }

            @Override
            public void onSeekProcessed() {
                Log.v(TAG,"Listener-onSeekProcessed()...");
            }

            @Override
            public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
                Log.v(TAG,"Listener-onPlaybackParametersChanged...");
            }
        });

        player.setPlayWhenReady(true); //run file/link when ready to play.

    }


    /**
     * Renderer callbacks from the setVideoDebugListener registration in SetupVideo. All are no-ops
     * except the size change, which is only logged.
     */
    @Override
    public void onVideoEnabled(DecoderCounters counters) {

    }

    @Override
    public void onVideoDecoderInitialized(String decoderName, long initializedTimestampMs, long initializationDurationMs) {

    }

    @Override
    public void onVideoInputFormatChanged(Format format) {

    }

    @Override
    public void onDroppedFrames(int count, long elapsedMs) {

    }

    @Override
    public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
        Log.v(TAG,"onVideoSizeChanged [ width: "+ width + " height: " + height + "]");

    }

    @Override
    public void onRenderedFirstFrame(Surface surface) {

    }

    @Override
    public void onVideoDisabled(DecoderCounters counters) {

    }


    public void updateContentSize() {

    }

    @Override
    public void onStop() {
        super.onStop();
        Log.v(TAG,"onStop()...");

    }

    @Override
    public void onStart() {
        super.onStart();
        Log.v(TAG,"onStart()...");
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.v(TAG,"onResume()...");
        // Resumes playback and seeks to the position saved in onPause. On the first resume
        // currentPos is still 0, so playback seeks to the start.
        if (player!=null){
            player.setPlayWhenReady(true);
            player.seekTo(currentPos);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Saves the position before pausing, so onResume can seek back to it.
        if (player!=null){
            isActiveVideo = true;
            currentPos = player.getCurrentPosition();
            player.setPlayWhenReady(false);
        }
        Log.v(TAG,"onPause()...");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.v(TAG,"onDestroy()...");
        // The player exists only when a video was set up, and the animator only for install types
        // 2 to 4.
        if (player!=null){
            player.release();
        }
        if (installAnimator!=null){
            installAnimator.cancel();
        }

        // Calls Reset on the plugin singleton on every destroy, whether the ad was closed, clicked
        // or finished some other way.
        InHouseAdsPlugin.getInstance().Reset();
    }

    /**
     * Reports the close to the plugin, then leaves through onBackPressed, which by default
     * finishes this activity. Any exception from either call is caught and ignored.
     */
    public void OnClose(){
        try {
            Log.d(TAG, "OnClose: ");
            InHouseAdsPlugin.getInstance().OnCloseAds();
            onBackPressed();
        }
        catch(Exception e ){

        }
    }
    /**
     * A store tap reports the click first and then runs the normal close path, so the plugin
     * receives both a click and a close.
     */
    public void OnClickStore(){
        InHouseAdsPlugin.getInstance().OnClickedAds();
        OnClose();
    }

    /**
     * Downloads one image off the UI thread. execute takes the URL and then a tag, "background" or
     * "icon", which picks the target view in setImage.
     */
    public class DownloadImage extends AsyncTask<String, Integer, Drawable> {
        /**
         * Written in doInBackground and read in onPostExecute; AsyncTask runs the latter on the UI
         * thread after the former finishes.
         */
        private String type = "";
        @Override
        protected Drawable doInBackground(String... arg0) {
            return downloadImage(arg0[0], arg0[1]);
        }

        @Override
        protected void onPostExecute(Drawable result) {
            setImage(result, type);
        }

        /**
         * Any network or decoding failure is logged and returns null, which setImage then applies
         * as the view's background.
         */
        private Drawable downloadImage(String _url, String _type) {
            //Prepare to download image
            type = _type;
            URL url;
            InputStream in;
            BufferedInputStream buf;
            try {

                url = new URL(_url);
                in = url.openStream();
                buf = new BufferedInputStream(in);
                Bitmap bMap = BitmapFactory.decodeStream(buf);
                if (in != null) {
                    in.close();
                }
                if (buf != null) {
                    buf.close();
                }
                return new BitmapDrawable(bMap);

            } catch (Exception e) {
                Log.e("Error reading file", e.toString());
            }

            return null;

        }
    }

    /**
     * Runs on the UI thread from onPostExecute. type is one of the two literals passed by
     * onCreate, and a tag matching neither leaves both views unchanged. The icon area, hidden
     * before the download, is shown here even when the result is null.
     */
    private void setImage (Drawable result, String type) {
        if(backgroundArea!=null){
            if(type=="background"){
                backgroundArea.setBackground(result);
            }
            if(type=="icon"){
                iconArea.setVisibility(View.VISIBLE);
                iconArea.setBackground(result);
            }

        }
    }


}
