/*
 * A manual run that shows one ad through the plugin as a game would, with Robolectric standing in
 * for the device; data, seconds, tap and videoMs come from system properties. It lets the main
 * looper run for the given seconds and optionally clicks one view found by its resource name. It
 * then prints each listed view's visibility, background kind and height, plus whether the screen
 * is finishing, and draws the window into target/ad-screen.png. Native graphics mode makes that
 * drawing produce real pixels.
 */
package com.welvolia.inhouseads;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.util.concurrent.InlineExecutorService;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.util.DataSource;

import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The start, as a game does it, under Robolectric: not run by the plain test command.
 * mvn -B test -Dtest=ShowAdsExample -Ddata="..." [-Dseconds=3] [-Dtap=buttonClose1|buttonClose2|background] [-DvideoMs=3000]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShowAdsExample {
    private static final String[] VIEWS = {"background", "player_view", "iconarea", "tagType", "buttonInstall", "buttonClose1", "buttonClose2"};

    @Test
    public void showAds() throws Exception {
        String data = System.getProperty("data", "");
        Activity game = Robolectric.setupActivity(Activity.class);
        String[] fields = data.split(";");
        // Only a second field longer than five characters is taken as a video and registered with
        // ShadowMediaPlayer; with no data, split gives one empty field and nothing is registered.
        if (fields.length > 1 && fields[1].length() > 5) {
            // the device's decoder: ShadowMediaPlayer plays a clip of this length for the video field
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(game, Uri.parse(fields[1])),
                    new ShadowMediaPlayer.MediaInfo(Integer.getInteger("videoMs", 3000), 0));
        }
        // Set before the screen is built, so background work of AsyncTask runs inline.
        ShadowPausedAsyncTask.overrideExecutor(new InlineExecutorService());

        InHouseAdsPlugin.getInstance().SetListener(new InHouseAdsPlugin.Listener() {
            public void OnCloseAds() {
                System.out.println("listener: OnCloseAds");
            }

            public void OnClickedAds() {
                System.out.println("listener: OnClickedAds");
            }
        });
        InHouseAdsPlugin.getInstance().ShowAds(game, data);
        Intent intent = shadowOf(game).getNextStartedActivity();
        InHouseAdsActivity screen = Robolectric.buildActivity(InHouseAdsActivity.class, intent).setup().get();
        // Defaults to three seconds of main-looper time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(Long.getLong("seconds", 3)));
        String tap = System.getProperty("tap", "");
        if (!tap.isEmpty()) {
            System.out.println("tap: " + tap);
            // getIdentifier gives 0 for a name that is not an id, so tap must name one of the
            // screen's views.
            screen.findViewById(screen.getResources().getIdentifier(tap, "id", screen.getPackageName())).performClick();
        }

        for (String name : VIEWS) {
            View view = screen.findViewById(screen.getResources().getIdentifier(name, "id", screen.getPackageName()));
            System.out.println(name + ": " + (view.getVisibility() == View.VISIBLE ? "visible" : "invisible") + ", " + describe(view));
        }
        System.out.println("finished: " + screen.isFinishing());

        View decor = screen.getWindow().getDecorView();
        // Sized from the laid-out decor view; createBitmap throws if either side is zero.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/ad-screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: target/ad-screen.png");
    }

    private static String describe(View view) {
        Drawable d = view.getBackground();
        // A positive id appears only for drawables inflated from a resource.
        int resId = d == null ? 0 : shadowOf(d).getCreatedFromResId();
        String image = d == null ? "no background"
                : resId > 0 ? "drawable " + view.getResources().getResourceEntryName(resId)
                : d instanceof BitmapDrawable ? "image " + d.getIntrinsicWidth() + "x" + d.getIntrinsicHeight() : "layout's colour";
        return image + ", height " + view.getHeight();
    }
}
