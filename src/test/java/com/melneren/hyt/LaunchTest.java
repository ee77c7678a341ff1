/*
 * Robolectric tests of the splash screen's timing, driven by advancing the main looper's clock
 * rather than waiting in real time. The second baseline starts invisible and has faded in by 2500
 * ms; by 3500 ms the splash has started CollectionsActivity and is finishing. If Back is pressed
 * and the activity destroyed in between, no later screen starts.
 */
package com.melneren.hyt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void splashFadesInBaselinesThenOpensCollections() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        View baseline = splash.findViewById(R.id.txtBaseline2);
        assertEquals(View.INVISIBLE, baseline.getVisibility());

        // idleFor moves the looper clock 3.5 s forward and runs every delayed task that falls due
        // in that window.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3500));

        assertEquals(View.VISIBLE, baseline.getVisibility());
        // getNextStartedActivity also removes the intent from the recorded queue.
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(CollectionsActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void backAfterTheFadeClosesTheSplashAlone() {
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        // The baselines have faded in; the collections are a second away.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        assertEquals(View.VISIBLE, splash.get().findViewById(R.id.txtBaseline2).getVisibility());
        splash.get().onBackPressed();
        // Destroying the activity is what must cancel the launch that is still pending.
        splash.pause().stop().destroy();
        // This brings the clock to 3500 ms, where an uncancelled launch would have run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertNull(shadowOf(splash.get()).getNextStartedActivity());
    }
}
