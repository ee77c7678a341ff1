/*
 * Tests the chapter video screens. Each model's screen starts on the quick guide, switches
 * chapters from a popup list, stops the video on pause and plays it again on resume. Its close and
 * back buttons leave it. The reside host test checks the fragment picked by "COLLECTION_NAME" and
 * that recreation leaves one fragment whose chapters still switch. Video URIs and states are read
 * through ShadowVideoView.
 */
package com.melneren.hyt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.VideoView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowVideoView;

@RunWith(RobolectricTestRunner.class)
public class VideoTest {

    /**
     * Depth-first search that returns the first ListView under view, or null when there is none.
     */
    private static ListView listIn(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView found = listIn(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Opens the chapter popup with the toolbar's chapter button and picks the chapter at position.
     */
    private static void pickChapter(AppCompatActivity activity, int position) {
        // The chapter button is found by its text, because it sits in the toolbar.
        Jobs.withText(activity.getWindow().getDecorView(), activity.getString(R.string.chapters)).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        ListView chapters = listIn(popup.getContentView());
        // The item id is taken from the list itself, so the click carries the same position and id
        // a real tap would.
        chapters.performItemClick(null, position, chapters.getItemIdAtPosition(position));
    }

    private static ShadowVideoView video(AppCompatActivity activity) {
        return shadowOf((VideoView) activity.findViewById(R.id.videoViewChapter));
    }

    @Test
    public void chapterScreensPlayTheQuickGuideAndSwitchChapters() {
        // Each row pairs a screen class with the URL prefix of its chapters. A chapter's file name
        // is appended to the prefix, such as "02-QuickGuide.mp4".
        Object[][] screens = {
                {VideoH0Activity.class, "https://support.watchmaker.example/files/video/h0_chapter/H0-"},
                {VideoH1Activity.class, "https://support.watchmaker.example/files/video/h1_chapter/H1-"},
                {VideoH2Activity.class, "https://media.example/video/h2_chapter/H2-"},
                {VideoH3Activity.class, "https://media.example/video/h3_chapter/H3-"},
                {VideoH4Activity.class, "https://media.example/video/h4_chapter/H4-"},
                {VideoSkullActivity.class, "https://videos.example/video/skull_chapter/SKULL-"},
        };
        for (Object[] screen : screens) {
            // The array holds Object, so the class must be cast to build the controller.
            @SuppressWarnings("unchecked")
            ActivityController<AppCompatActivity> controller = Robolectric.buildActivity((Class<AppCompatActivity>) screen[0]).setup();
            AppCompatActivity activity = controller.get();
            // Each screen starts on the quick guide, file 02, and not on the first chapter.
            assertEquals(screen[1] + "02-QuickGuide.mp4", video(activity).getVideoURIString());
            assertEquals(ShadowVideoView.START, video(activity).getCurrentVideoState());

            // Position 0 of the popup is the glossary, file 01, which starts at once.
            pickChapter(activity, 0);
            assertEquals(screen[1] + "01-Glossary.mp4", video(activity).getVideoURIString());
            assertEquals(ShadowVideoView.START, video(activity).getCurrentVideoState());
            // Paused, the screen stops the video; back on it, the chapter plays again.
            controller.pause();
            assertEquals(ShadowVideoView.STOP, video(activity).getCurrentVideoState());
            controller.resume();
            assertEquals(screen[1] + "01-Glossary.mp4", video(activity).getVideoURIString());
            assertEquals(ShadowVideoView.START, video(activity).getCurrentVideoState());

            Jobs.withText(activity.getWindow().getDecorView(), activity.getString(R.string.close)).performClick();
            // The close button starts SalesDetailActivity, while back only finishes the screen.
            assertEquals(SalesDetailActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
            Jobs.withText(activity.getWindow().getDecorView(), activity.getString(R.string.back)).performClick();
            assertTrue(activity.isFinishing());
        }
    }

    @Test
    public void resideHostShowsTheCollectionsVideosAndReachesItsChapters() {
        ActivityController<VideoResideActivity> host = Robolectric.buildActivity(VideoResideActivity.class,
                Jobs.intent(RuntimeEnvironment.getApplication(), VideoResideActivity.class, "COLLECTION_NAME", "h3")).setup();
        VideoResideActivity activity = host.get();
        assertEquals(VideoH3ActivityFragment.class, activity.getSupportFragmentManager().findFragmentById(R.id.fragmentVideoReside).getClass());
        // Position 2 is the third chapter, file H3-03.
        pickChapter(activity, 2);
        assertEquals("https://media.example/video/h3_chapter/H3-03-Screw-DownCrown.mp4", video(activity).getVideoURIString());

        // Rebuilt, as on a rotation, it holds one player whose chapters still switch; Back closes it.
        host.recreate();
        activity = host.get();
        // After recreation the activity holds exactly one fragment, so the player is not added
        // twice.
        assertEquals(1, activity.getSupportFragmentManager().getFragments().size());
        // Position 3 is the fourth chapter, file H3-04.
        pickChapter(activity, 3);
        assertEquals("https://media.example/video/h3_chapter/H3-04-Winding.mp4", video(activity).getVideoURIString());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
