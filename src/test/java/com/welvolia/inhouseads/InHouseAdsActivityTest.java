/*
 * Robolectric tests that open InHouseAdsActivity straight from an Intent holding a 12-field
 * ';'-joined data string made by data(). They then move the main looper's clock with at() and
 * frames() and check which views show, along with their backgrounds, margins and animation. Images
 * come either from PNG files written into a temporary folder or from a local HttpServer that
 * answers a path such as /50x20 with a PNG of that size. Videos are ShadowMediaPlayer clips
 * registered by video(). AsyncTask work runs inline on the calling thread, while its results still
 * wait on the main looper, as the icon download test shows.
 */
package com.welvolia.inhouseads;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.InlineExecutorService;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.util.DataSource;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class InHouseAdsActivityTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private HttpServer server;

    @Before
    public void setUp() throws Exception {
        // Background work started through AsyncTask runs at once on the calling thread instead of
        // on a pool.
        ShadowPausedAsyncTask.overrideExecutor(new InlineExecutorService());
        // Port 0 lets the system pick a free port; url() reads the chosen one back through
        // getAddress().
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // The path names the size: /50x20 becomes "50x20", split into 50 and 20, so the reply
            // is a 50 by 20 PNG; a path of any other shape makes parseInt throw inside the
            // handler.
            String[] size = exchange.getRequestURI().getPath().substring(1).split("x");
            byte[] body = png(Integer.parseInt(size[0]), Integer.parseInt(size[1]));
            // The length is known up front, so the body goes out with a fixed Content-Length
            // rather than chunked.
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
    }

    @After
    public void tearDown() {
        // Zero means stop without waiting for open exchanges to finish.
        server.stop(0);
    }

    private static byte[] png(int w, int h) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // A blank ARGB bitmap of the asked size; PNG is lossless, so the quality 100 plays no part
        // and the decoded image is exactly w by h.
        Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    private String file(int w, int h) throws Exception {
        // Names the file by its size, such as 30x40.png; TemporaryFolder refuses a name it has
        // already made, so each size can be written only once per test.
        File f = folder.newFile(w + "x" + h + ".png");
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(png(w, h));
        }
        return f.getAbsolutePath();
    }

    private String url(int w, int h) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/" + w + "x" + h;
    }

    /** A 12-field data string: the defaults below, with the given {index, value} pairs set. */
    private static String data(Object... fields) {
        // Defaults: field 0 a store link, field 4 "top", field 9 "false", fields 10 and 11 "0",
        // the rest empty.
        String[] f = {"market://details?id=game", "", "", "", "top", "", "", "", "", "false", "0", "0"};
        for (int i = 0; i < fields.length; i += 2) {
            // Arguments come in index, value pairs: data(4, "bottom", 11, "1") sets f[4] and
            // f[11]; an odd count or a non-Integer index throws.
            f[(Integer) fields[i]] = (String) fields[i + 1];
        }
        // Twelve fields give eleven separators; cutting at the last ';' gives the 11-field string
        // the first test expects to be ignored.
        return String.join(";", f);
    }

    /**
     * Shared by at() and frames(): every time they take counts from the latest open(), so after
     * two opens it refers to the second.
     */
    private static long opened;

    private static ActivityController<InHouseAdsActivity> open(String data) {
        // Taken before setup, so time spent in the lifecycle calls counts toward the elapsed time.
        opened = SystemClock.uptimeMillis();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), InHouseAdsActivity.class);
        // With null no extra is put, which lets a test open the screen with no data at all.
        if (data != null) {
            intent.putExtra("data", data);
        }
        // setup() takes the screen through create, start and resume and makes it visible.
        return Robolectric.buildActivity(InHouseAdsActivity.class, intent).setup();
    }

    /** Runs the main looper until ms after the last screen opened. */
    private static void at(long ms) {
        // Idles only the difference: with opened at 1000 and the clock at 1200, at(2500) runs 2300
        // ms, so the clock stands at 3500 and every message due by then has run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(opened + ms - SystemClock.uptimeMillis()));
    }

    /** Moves the clock on to ms after the last screen opened, drawing a frame each 50 ms. */
    private static void frames(long ms) {
        // Steps at 0, 50, ... up to ms inclusive, so frame callbacks due in between run one step
        // at a time rather than in a single jump.
        for (long t = 0; t <= ms; t += 50) {
            at(t);
        }
    }

    private static Bitmap bitmap(View view) {
        Drawable d = view.getBackground();
        // Null when the background is not a bitmap, for example a colour.
        return d instanceof BitmapDrawable ? ((BitmapDrawable) d).getBitmap() : null;
    }

    private static int visibility(InHouseAdsActivity a, int id) {
        return a.findViewById(id).getVisibility();
    }

    @Test
    public void twelveFieldsFillTheScreenAndLessLeavesTheLayout() {
        // Field 4 "bottom" and install type 1: the lower close button shows and the install button
        // hides.
        String full = data(4, "bottom", 11, "1");
        InHouseAdsActivity a = open(full).get();
        assertEquals(View.VISIBLE, visibility(a, R.id.buttonClose2));
        assertEquals(View.INVISIBLE, visibility(a, R.id.buttonInstall));

        // No extra, an empty string and the same string with its last field cut must all leave the
        // layout's own visibilities: upper close shown, lower close hidden, install shown.
        for (String mistake : new String[] {null, "", full.substring(0, full.lastIndexOf(';'))}) {
            a = open(mistake).get();
            assertEquals(View.VISIBLE, visibility(a, R.id.buttonClose1));
            assertEquals(View.INVISIBLE, visibility(a, R.id.buttonClose2));
            assertEquals(View.VISIBLE, visibility(a, R.id.buttonInstall));
        }
    }

    @Test
    public void backgroundComesFromFileOrDownload() throws Exception {
        // The decoded width proves which image was used: 30 from the local file, 50 from the
        // server.
        assertEquals(30, bitmap(open(data(2, file(30, 40))).get().findViewById(R.id.background)).getWidth());
        assertEquals(50, bitmap(open(data(2, url(50, 20))).get().findViewById(R.id.background)).getWidth());
        // A bare file name and a missing absolute path both leave the background a ColorDrawable.
        for (String ignored : new String[] {"a.png", "/no/such/file.png"}) {
            View background = open(data(2, ignored)).get().findViewById(R.id.background);
            assertTrue(background.getBackground() instanceof ColorDrawable);
        }
    }

    @Test
    public void iconHeightFollowsTheBitmapAndDownloadShowsIt() throws Exception {
        View icon = open(data(3, file(20, 10))).get().findViewById(R.id.iconarea);
        assertEquals(20, bitmap(icon).getWidth());
        // 60 * 0.5 / (166 / 900) = 162.6 dp at density 1
        assertEquals(162, icon.getLayoutParams().height);
        assertEquals(View.VISIBLE, icon.getVisibility());

        // Only create() is run, so the icon can be checked while its download result still waits
        // on the main looper; it stays hidden until then.
        ActivityController<InHouseAdsActivity> downloading = Robolectric.buildActivity(InHouseAdsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), InHouseAdsActivity.class).putExtra("data", data(3, url(40, 40)))).create();
        icon = downloading.get().findViewById(R.id.iconarea);
        assertEquals(View.INVISIBLE, icon.getVisibility());
        // Running the looper delivers the downloaded 40x40 image and shows the icon.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, icon.getVisibility());
        assertEquals(40, bitmap(icon).getWidth());

        // An icon that cannot be loaded keeps the colour background, but the icon stays visible.
        icon = open(data(3, "short.png")).get().findViewById(R.id.iconarea);
        assertTrue(icon.getBackground() instanceof ColorDrawable);
        assertEquals(View.VISIBLE, icon.getVisibility());
    }

    private static int[] margins(View view) {
        // The cast holds only for views whose parents give margin layout params.
        ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        return new int[] {p.leftMargin, p.topMargin, p.rightMargin, p.bottomMargin};
    }

    private static String video(int durationMs) {
        // The file need not exist: ShadowMediaPlayer plays whatever media info is registered for
        // this data source, here a clip of durationMs with no preparation delay.
        String uri = "file:///sdcard/ad.mp4";
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(), Uri.parse(uri)),
                new ShadowMediaPlayer.MediaInfo(durationMs, 0));
        return uri;
    }

    @Test
    public void marginsSizeTheFrameAndScaleTheVideo() {
        // 320 x 470 px screen: margin (int)(320 * 0.0815) / 2 = 13, frame 294 x 478 px
        InHouseAdsActivity a = open(data(1, video(5000), 5, "30,52,60,104")).get();
        // The frame gets the 13 px margin on all four sides.
        assertArrayEquals(new int[] {13, 13, 13, 13}, margins(a.findViewById(R.id.inhouselayout)));
        // The four numbers of field 5 are not used as given; they come out scaled to the frame.
        assertArrayEquals(new int[] {14, 23, 29, 47}, margins(a.findViewById(R.id.player_view)));

        // With three numbers instead of four and no video, the frame gets no margin.
        a = open(data(5, "30,52,60")).get();
        assertArrayEquals(new int[] {0, 0, 0, 0}, margins(a.findViewById(R.id.inhouselayout)));
    }

    @Test
    public void closeButtonFollowsLocationAndDelay() {
        // "Top" with a capital still shows the upper close button and hides the lower one.
        InHouseAdsActivity a = open(data(4, "Top")).get();
        assertEquals(View.VISIBLE, visibility(a, R.id.buttonClose1));
        assertEquals(View.INVISIBLE, visibility(a, R.id.buttonClose2));

        // With a 2.5 s delay in field 10, no close button shows at 2499 ms, the lower one shows at
        // exactly 2500 ms, and the upper one never shows.
        a = open(data(4, "bottom", 10, "2.5")).get();
        at(2499);
        assertEquals(View.INVISIBLE, visibility(a, R.id.buttonClose1));
        assertEquals(View.INVISIBLE, visibility(a, R.id.buttonClose2));
        at(2500);
        assertEquals(View.INVISIBLE, visibility(a, R.id.buttonClose1));
        assertEquals(View.VISIBLE, visibility(a, R.id.buttonClose2));
    }

    @Test
    public void badgeTypeChoosesItsDrawable() {
        // An empty field 8 hides the badge.
        assertEquals(View.INVISIBLE, visibility(open(data(8, "")).get(), R.id.tagType));
        // "NEW best" maps to type2, not type3, so a badge holding both words takes the drawable of
        // the new badge.
        String[] badges = {"NEW best", "best", "hot"};
        int[] drawables = {R.drawable.type2, R.drawable.type3, R.drawable.type1};
        for (int i = 0; i < badges.length; i++) {
            View badge = open(data(8, badges[i])).get().findViewById(R.id.tagType);
            assertEquals(View.VISIBLE, badge.getVisibility());
            // getCreatedFromResId tells which drawable resource the background was inflated from;
            // the badge text serves as the failure message.
            assertEquals(badges[i], drawables[i], shadowOf(badge.getBackground()).getCreatedFromResId());
        }
    }

    @Test
    public void installButtonTypes() {
        ShadowChoreographer.setPaused(true); // frames come only as frames() moves the clock on
        // Type 0 keeps the install button shown; type 1 hides it.
        assertEquals(View.VISIBLE, visibility(open(data(11, "0")).get(), R.id.buttonInstall));
        assertEquals(View.INVISIBLE, visibility(open(data(11, "1")).get(), R.id.buttonInstall));
        for (String type : new String[] {"2", "3"}) {
            View install = open(data(11, type)).get().findViewById(R.id.buttonInstall);
            frames(type.equals("2") ? 2300 : 1600); // 300 ms into the second cycle
            assertEquals(View.VISIBLE, install.getVisibility());
            // A scale more than 0.01 away from 1 shows the button is being scaled; equal X and Y
            // show the scaling is uniform.
            assertNotEquals(type, 1f, install.getScaleX(), 0.01f);
            assertEquals(install.getScaleX(), install.getScaleY(), 0f);
        }
        // Type 4 moves the button up and down instead of scaling it.
        ActivityController<InHouseAdsActivity> bounce = open(data(11, "4"));
        View install = bounce.get().findViewById(R.id.buttonInstall);
        frames(1400);
        assertNotEquals(0f, install.getTranslationY(), 0.5f);
        // After destroy, further frames must leave translationY where it stood.
        bounce.pause().stop().destroy(); // a closed ad stops animating
        float y = install.getTranslationY();
        frames(1600);
        assertEquals(y, install.getTranslationY(), 0f);
    }

    @Test
    public void videoShowsWhenReadyAndEndsAsTheLoopFieldSays() {
        // A 1000 ms clip, so by 3500 ms a single play is long over.
        String video = video(1000);
        // Played once because field 7 stays empty; its player shows at first.
        InHouseAdsActivity once = open(data(1, video, 3, "short", 8, "new", 9, "true")).get();
        assertEquals(View.VISIBLE, visibility(once, R.id.player_view));
        ActivityController<InHouseAdsActivity> looping = open(data(1, video, 7, "loop", 8, "new", 9, "true"));
        // Times count from the looping screen's open, the later of the two.
        at(3500);
        // Once its video ends, the screen without a loop hides the player, icon and badge; the
        // looping one keeps all three.
        for (int id : new int[] {R.id.player_view, R.id.iconarea, R.id.tagType}) {
            assertEquals(View.INVISIBLE, visibility(once, id));
            assertEquals(View.VISIBLE, visibility(looping.get(), id));
        }
        looping.pause();
        // currentPos is read from the screen after pause: about 3500 ms into a 1000 ms loop it is
        // in its fourth pass, so between 0 and 1000.
        long position = looping.get().currentPos;
        assertTrue("still playing its fourth pass: " + position, position > 0 && position < 1000);
    }

    @Test
    public void videoComesBackAfterAnErrorAndResumesWhereItPaused() {
        String video = video(10000);
        // An error with what 1 and extra 0 fires 500 ms into playback.
        ShadowMediaPlayer.getMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(), Uri.parse(video)))
                .scheduleErrorAtOffset(500, 1, 0);
        List<MediaPlayer> players = new ArrayList<>();
        // Records each MediaPlayer made, so the last in the list is the one that replaced the
        // failed player.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        ActivityController<InHouseAdsActivity> screen = open(data(1, video));
        // At 700 ms the error at 500 has already restarted the clip, so the paused position is
        // below 500.
        at(700);
        screen.pause();
        long paused = screen.get().currentPos;
        assertTrue("played again from the start after the error at 500 ms: " + paused, paused > 0 && paused < 500);
        // Pausing the screen also pauses the newest player.
        assertFalse(players.get(players.size() - 1).isPlaying());
        // The clock moves on 1800 ms while paused; the position must not move with it.
        at(2500);
        screen.resume();
        at(2600);
        screen.pause();
        // Exactly 100 ms after resume the position has gained 100 ms, so playback picked up at the
        // paused point, not at zero.
        assertEquals(paused + 100, screen.get().currentPos);
    }
}
