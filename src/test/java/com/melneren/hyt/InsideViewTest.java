/*
 * Robolectric tests of the inside screens, each of which shows one image in a
 * SubsamplingScaleImageView and opens an "InsideDialog" fragment when a marked zone of that image
 * is tapped. readyImage first waits until the view is ready, and tap then turns source-image
 * pixels into view coordinates, so every zone position below is written in pixels of the source
 * image. After a tap, the tests read the view's loaded image URI and the dialog's title and text,
 * then close the dialog. Other tests cover taps that must open nothing, and the reside host that
 * picks an inside fragment from its COLLECTION_NAME extra.
 */
package com.melneren.hyt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.PointF;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;

import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class InsideViewTest {

    /**
     * The image view of the inside fragment that the activity shows, once its image is ready.
     */
    private static SubsamplingScaleImageView readyImage(FragmentActivity activity) {
        SubsamplingScaleImageView image = activity.findViewById(R.id.imageView);
        // Each poll draws one frame before checking isReady, so the view gets the draws it loads
        // its image on; waitFor idles the main looper between polls and fails once 15 seconds
        // pass.
        Jobs.waitFor(() -> {
            Jobs.draw(image);
            return image.isReady();
        });
        return image;
    }

    private static void tap(SubsamplingScaleImageView image, float sourceX, float sourceY) {
        // Maps a source pixel through the view's current scale and translation, so the same zone
        // numbers work whatever size the view was laid out at.
        PointF point = image.sourceToViewCoord(sourceX, sourceY);
        long now = SystemClock.uptimeMillis();
        // A down and an up at the same point 50 ms apart, with no move between them, make one tap;
        // a meta state of 0 means no modifier keys.
        image.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, point.x, point.y, 0));
        image.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, point.x, point.y, 0));
    }

    private static String shownImage(SubsamplingScaleImageView image) throws Exception {
        // The private field "uri" holds the image the view last loaded; it is read by reflection,
        // and String.valueOf gives "null" instead of throwing when nothing is set.
        Field uri = SubsamplingScaleImageView.class.getDeclaredField("uri");
        uri.setAccessible(true);
        return String.valueOf(uri.get(image));
    }

    private static String resource(int drawable) {
        // Expected values use this form with the numeric drawable id, which must equal the string
        // shownImage returns.
        return "android.resource://com.melneren.hyt/" + drawable;
    }

    /**
     * Taps (x, y) of the source image on the inside screen and checks the swapped image and the info
     * dialog's title and text.
     */
    private static void tapZone(Class<? extends BaseActivity> screen, float x, float y, int swapped, int title, int text) throws Exception {
        // setup() takes the activity through create, start and resume, so its layout exists,
        // though the image may still be loading.
        FragmentActivity activity = Robolectric.buildActivity(screen).setup().get();
        SubsamplingScaleImageView image = readyImage(activity);
        tap(image, x, y);
        // The dialog is shown through a fragment transaction that runs on the looper, so the tag
        // appears only after waitFor idles it.
        Jobs.waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("InsideDialog") != null);

        assertEquals(resource(swapped), shownImage(image));
        InsideDialogFragment dialog = (InsideDialogFragment) activity.getSupportFragmentManager().findFragmentByTag("InsideDialog");
        // The title is compared in upper case, uppercased with the default locale.
        assertEquals(activity.getString(title).toUpperCase(), Jobs.text(dialog.getView(), R.id.textViewInsideTitle));
        assertEquals(activity.getString(text), Jobs.text(dialog.getView(), R.id.textViewInsideText));

        dialog.getView().findViewById(R.id.btnInsideDiagClose).performClick();
        // Waiting for the tag to go proves that the close button really removes the dialog.
        Jobs.waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("InsideDialog") == null);
    }

    @Test
    public void tapInAZoneSwapsTheImageAndExplainsThePart() throws Exception {
        // Each row gives the screen, a source point inside one zone, the image expected after the
        // swap and the strings expected in the dialog; the H2, H3 and skull screens reuse H1
        // texts, and the two H4 rows tap two separate zones that show the same part.
        tapZone(InsideH0Activity.class, 570, 530, R.drawable.inside_h0_4, R.string.inside_h0_capillary_title, R.string.inside_h0_capillary_txt);
        tapZone(InsideH1Activity.class, 220, 530, R.drawable.inside_h1_3, R.string.inside_h1_bellows_title, R.string.inside_h1_bellows_txt);
        tapZone(InsideH2Activity.class, 520, 450, R.drawable.inside_h2_2, R.string.inside_h1_barrel_title, R.string.inside_h1_barrel_txt);
        tapZone(InsideH3Activity.class, 150, 80, R.drawable.inside_h3_3, R.string.inside_h1_bellows_title, R.string.inside_h1_bellows_txt);
        tapZone(InsideH4Activity.class, 930, 560, R.drawable.inside_h4_5, R.string.inside_h4_dynamo_title, R.string.inside_h4_dynamo_txt);
        tapZone(InsideH4Activity.class, 70, 450, R.drawable.inside_h4_5, R.string.inside_h4_dynamo_title, R.string.inside_h4_dynamo_txt);
        tapZone(InsideSkullActivity.class, 660, 590, R.drawable.inside_skull_4, R.string.inside_h1_capillary_title, R.string.inside_h1_capillary_txt);
    }

    @Test
    public void tapOutsideEveryZoneOrOnAZoneEdgeOpensNothing() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(InsideH1Activity.class).setup().get();
        SubsamplingScaleImageView image = readyImage(activity);
        // (500, 100) lies inside no zone of the H1 image.
        tap(image, 500, 100);
        // The right edge of a zone is outside it: the bellows zone ends before x 250.
        tap(image, 250, 530);
        // A condition that is already true still idles the looper once for 20 ms, so any dialog
        // transaction that was queued would have run before the check.
        Jobs.waitFor(() -> true);
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("InsideDialog"));
        // The view still shows the screen's first image, so neither tap swapped it.
        assertEquals(resource(R.drawable.inside_h1_1), shownImage(image));
    }

    @Test
    public void tapBeforeTheImageIsReadyOpensNothing() {
        // All six inside screens get the same check.
        Class<?>[] screens = {InsideH0Activity.class, InsideH1Activity.class, InsideH2Activity.class,
                InsideH3Activity.class, InsideH4Activity.class, InsideSkullActivity.class};
        for (Class<?> screen : screens) {
            FragmentActivity activity = Robolectric.buildActivity(screen.asSubclass(FragmentActivity.class)).setup().get();
            // No wait for readiness here, so the taps reach the view while its image is not yet
            // ready.
            SubsamplingScaleImageView image = activity.findViewById(R.id.imageView);
            long now = SystemClock.uptimeMillis();
            // Raw view coordinates are used because the source-to-view mapping cannot be relied on
            // before the image is ready.
            image.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 100, 0));
            image.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 100, 100, 0));
            assertNull(activity.getSupportFragmentManager().findFragmentByTag("InsideDialog"));
        }
    }

    @Test
    public void resideHostShowsTheInsideViewOfItsCollection() {
        // Jobs.intent takes extras as key and value pairs, here COLLECTION_NAME set to "h4".
        ActivityController<InsideResideActivity> host = Robolectric.buildActivity(InsideResideActivity.class,
                Jobs.intent(RuntimeEnvironment.getApplication(), InsideResideActivity.class, "COLLECTION_NAME", "h4")).setup();
        FragmentActivity activity = host.get();
        assertEquals(InsideH4ActivityFragment.class, activity.getSupportFragmentManager().findFragmentById(R.id.fragmentInsideReside).getClass());
        // Rebuilt, as on a rotation, it still shows one view; Back closes it.
        host.recreate();
        // Exactly one fragment after recreate means the host does not add a second copy on top of
        // the restored one.
        assertEquals(1, host.get().getSupportFragmentManager().getFragments().size());
        host.get().onBackPressed();
        // With a single view shown, Back finishes the host itself.
        assertTrue(host.get().isFinishing());

        // An unknown name, or none, shows the H1 view.
        activity = Robolectric.buildActivity(InsideResideActivity.class,
                Jobs.intent(RuntimeEnvironment.getApplication(), InsideResideActivity.class, "COLLECTION_NAME", "h9")).setup().get();
        assertEquals(InsideH1ActivityFragment.class, activity.getSupportFragmentManager().findFragmentById(R.id.fragmentInsideReside).getClass());
        activity = Robolectric.buildActivity(InsideResideActivity.class,
                Jobs.intent(RuntimeEnvironment.getApplication(), InsideResideActivity.class).putExtras(new Bundle())).setup().get();
        assertEquals(InsideH1ActivityFragment.class, activity.getSupportFragmentManager().findFragmentById(R.id.fragmentInsideReside).getClass());
    }
}
