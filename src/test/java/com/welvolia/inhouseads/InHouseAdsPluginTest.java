/*
 * Tests the singleton plugin end to end under Robolectric. showAds() calls ShowAds from a plain
 * host activity and takes the Intent Robolectric recorded instead of starting it. It then checks
 * that Intent's target and data and builds the ad screen from it. The listener writes close and
 * click into heard in the order they arrive.
 */
package com.welvolia.inhouseads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class InHouseAdsPluginTest {
    private static final String DATA = "market://details?id=game;;;;top;;;;;false;0;0";
    private final List<String> heard = new ArrayList<>();
    private Activity game;

    @Before
    public void setUp() {
        // The singleton outlives each test, so a screen left undestroyed by an earlier test would
        // make ShowAds return early here.
        InHouseAdsPlugin.getInstance().Reset();
        InHouseAdsPlugin.getInstance().SetListener(new InHouseAdsPlugin.Listener() {
            public void OnCloseAds() {
                heard.add("close");
            }

            public void OnClickedAds() {
                heard.add("click");
            }
        });
        game = Robolectric.setupActivity(Activity.class);
    }

    /** The game's ShowAds, then the Intent it started, as the system would open it. */
    private ActivityController<InHouseAdsActivity> showAds() {
        InHouseAdsPlugin.getInstance().ShowAds(game, DATA);
        // Null when ShowAds started nothing.
        Intent intent = shadowOf(game).getNextStartedActivity();
        assertEquals(InHouseAdsActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(DATA, intent.getStringExtra("data"));
        return Robolectric.buildActivity(InHouseAdsActivity.class, intent).setup();
    }

    @Test
    public void closeButtonReportsCloseAndFinishes() {
        InHouseAdsActivity screen = showAds().get();
        screen.findViewById(R.id.buttonClose1).performClick();
        assertEquals(List.of("close"), heard);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void storeTapReportsClickThenClose() {
        InHouseAdsActivity screen = showAds().get();
        // A background tap reports click before close.
        screen.findViewById(R.id.background).performClick();
        assertEquals(List.of("click", "close"), heard);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void onlyOneAdShowsUntilTheScreenIsDestroyed() {
        ActivityController<InHouseAdsActivity> screen = showAds();
        InHouseAdsPlugin.getInstance().ShowAds(game, DATA);
        assertNull(shadowOf(game).getNextStartedActivity());
        // Destroying the screen resets the plugin, so the showAds() after it starts a new screen
        // and passes its intent checks.
        screen.pause().stop().destroy();
        showAds();
    }
}
