/*
 * Checks the collections part of the app against the back-end started before each test. It covers
 * the collection picker, each collection's watch grid, and a watch's detail with its gallery,
 * popup image, video and sharing. It also covers the user guide dialog with its PDF and video
 * screens, and the fallback to H1 for unknown or missing names. Screens are opened one after
 * another from the intents the previous screen recorded, and dialog fragments are found by their
 * tags "PopImg" and "UserGuide". The helpers detail and popupUrl wait for a loaded or dismissed
 * state, so the next assertion does not meet a half-filled grid or a stale popup.
 */
package com.melneren.hyt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;
import android.widget.VideoView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowVideoView;

import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class CollectionsTest {

    @Before
    public void server() {
        Jobs.startServer();
    }

    private static Intent started(Activity activity) {
        // getNextStartedActivity removes the intent it returns, so repeated calls walk through the
        // starts in order, and null means nothing further was started.
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * The detail screen of a collection, once its grid holds the watches of watch.php.
     */
    private static CollectionsDetailActivity detail(String collection, int watches) {
        // The collection key travels in the "COLLECTION_NAME" extra, as the picker screen also
        // sends it.
        CollectionsDetailActivity activity = Jobs.open(CollectionsDetailActivity.class, "COLLECTION_NAME", collection);
        GridView grid = activity.findViewById(R.id.gridCollection);
        // The wait is for an exact count, not just an adapter, because the grid fills when the
        // watches arrive; for an unknown key such as h9 the expected count is 0.
        Jobs.waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == watches);
        return activity;
    }

    private static String popupUrl(FragmentActivity activity) {
        // The popup is a dialog fragment added under a tag, possibly after the click returns, so
        // the test waits until the tag resolves.
        Jobs.waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("PopImg") != null);
        PopupImage popup = (PopupImage) activity.getSupportFragmentManager().findFragmentByTag("PopImg");
        String url = popup.getArguments().getString("url");
        // Clicking the popup's own view closes it; waiting for the tag to vanish keeps a later
        // call from finding this popup again.
        popup.getView().performClick();
        Jobs.waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("PopImg") == null);
        return url;
    }

    @Test
    public void eachCollectionImageOpensItsDetail() {
        CollectionsActivity activity = Jobs.open(CollectionsActivity.class);
        // The two arrays are parallel: the image at index i must open the detail with the key at
        // index i, e.g. imgCollectionH2 gives h2.
        int[] images = {R.id.imgCollectionH0, R.id.imgCollectionH1, R.id.imgCollectionH2, R.id.imgCollectionH3, R.id.imgCollectionH4, R.id.imgCollectionSkull};
        String[] keys = {"h0", "h1", "h2", "h3", "h4", "skull"};
        for (int i = 0; i < images.length; i++) {
            activity.findViewById(images[i]).performClick();
            Intent detail = started(activity);
            assertEquals(CollectionsDetailActivity.class.getName(), detail.getComponent().getClassName());
            assertEquals(keys[i], detail.getStringExtra("COLLECTION_NAME"));
        }
    }

    @Test
    public void collectionGridHoldsThatCollectionsWatchesOnly() {
        // The h1 grid holds two watches, in the order H1 Titanium, then H1 Classic.
        CollectionsDetailActivity activity = detail("h1", 2);
        assertEquals("Inside the H1", Jobs.text(activity.getWindow().getDecorView(), R.id.txtInsideThe));
        ListAdapter adapter = ((GridView) activity.findViewById(R.id.gridCollection)).getAdapter();
        assertEquals("H1 Titanium", ((HytWatchModel) adapter.getItem(0)).getName());
        assertEquals("H1 Classic", ((HytWatchModel) adapter.getItem(1)).getName());

        // Clicking position 1 passes the watch there, H1 Classic, to CollectionWatchActivity as
        // extras.
        shadowOf((GridView) activity.findViewById(R.id.gridCollection)).performItemClick(1);
        Intent watch = started(activity);
        assertEquals(CollectionWatchActivity.class.getName(), watch.getComponent().getClassName());
        assertEquals("H1 Classic", watch.getStringExtra("WATCH_NAME"));
        assertEquals("148-CL-02", ((HytWatchModel) adapter.getItem(1)).getReference());
        assertEquals("https://catalog.example/watches/h1-classic", watch.getStringExtra("WATCH_URL"));
        assertEquals("https://media.example/img/watch-hd.png", watch.getStringExtra("WATCH_PHOTO_HD"));
        assertEquals("43000", watch.getStringExtra("WATCH_PRICE_CHF"));
        assertEquals("https://media.example/img/gallery.png", watch.getStringExtra("WATCH_GALLERY_4"));
        // This watch has no gallery video, so the video extra is absent rather than empty.
        assertNull(watch.getStringExtra("WATCH_GALLERY_VID"));
    }

    @Test
    public void leavingBeforeTheWatchesArriveIsNoCrash() {
        // The counter is taken before the activity is built, so the answer to the request made
        // during setup is counted.
        AtomicInteger answers = Jobs.answers();
        // The detail screen is destroyed straight after setup, before its watches can arrive; the
        // test then waits for the answer and passes as long as handling it throws nothing.
        Robolectric.buildActivity(CollectionsDetailActivity.class, Jobs.intent(RuntimeEnvironment.getApplication(),
                CollectionsDetailActivity.class, "COLLECTION_NAME", "h1")).setup().pause().stop().destroy();
        Jobs.waitFor(() -> answers.get() >= 1);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void watchDetailShowsPhotoTextGalleryAndShares() {
        CollectionsDetailActivity collection = detail("h1", 2);
        // Position 0 is H1 Titanium, the watch whose gallery has a video cell.
        shadowOf((GridView) collection.findViewById(R.id.gridCollection)).performItemClick(0);
        CollectionWatchActivity activity = Jobs.open(started(collection), CollectionWatchActivity.class);
        View screen = activity.getWindow().getDecorView();

        assertEquals("H1 Titanium", Jobs.text(screen, R.id.textViewWatchName));
        TextView description = activity.findViewById(R.id.textViewDesc);
        assertEquals("The first watch to show the hours with a liquid.", description.getText().toString());
        Spanned spanned = (Spanned) description.getText();
        // The description carries exactly one colour span, and it covers only the word liquid.
        ForegroundColorSpan[] colours = spanned.getSpans(0, spanned.length(), ForegroundColorSpan.class);
        assertEquals(1, colours.length);
        assertEquals(0xFFEEE417, colours[0].getForegroundColor());
        assertEquals("liquid", spanned.subSequence(spanned.getSpanStart(colours[0]), spanned.getSpanEnd(colours[0])).toString());

        // Tapping the photo frame shows the HD photo in the popup, which popupUrl then closes
        // again.
        activity.findViewById(R.id.flWatchPhoto).performClick();
        assertEquals("https://media.example/img/watch-hd.png", popupUrl(activity));

        GridView gallery = activity.findViewById(R.id.gvGallery);
        // The adapter holds four cells, but the grid gets child views only after layout, hence the
        // wait on the child count.
        assertEquals(4, gallery.getAdapter().getCount());
        // Both rows show whole: the second, with the video cell, ends inside the gallery.
        Jobs.waitFor(() -> gallery.getChildCount() == 4);
        assertTrue(gallery.getChildAt(3).getBottom() <= gallery.getHeight());
        // Cell 1 is an image and opens the popup; cell 3 is the video cell and opens
        // MovieActivity, which starts playing the video address.
        shadowOf(gallery).performItemClick(1);
        assertEquals("https://media.example/img/gallery.png", popupUrl(activity));
        shadowOf(gallery).performItemClick(3);
        MovieActivity movie = Jobs.open(started(activity), MovieActivity.class);
        ShadowVideoView video = shadowOf((VideoView) movie.findViewById(R.id.videoViewMovie));
        assertEquals("https://media.example/video/h1/H1-Titanium.mp4", video.getVideoURIString());
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());

        // The share handler starts a chooser that wraps a share intent, with the watch name as
        // subject and its page address as text.
        activity.clickSharing(null);
        Intent chooser = started(activity);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("H1 Titanium", share.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("https://catalog.example/watches/h1-titanium", share.getStringExtra(Intent.EXTRA_TEXT));

        // The back handler finishes the screen.
        activity.clickBackMenu(null);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void galleryCellWithoutVideoOpensItsImage() {
        CollectionsDetailActivity collection = detail("h1", 2);
        // Position 1 is H1 Classic, which has no gallery video, so its cell 3 opens the image
        // popup instead of a movie.
        shadowOf((GridView) collection.findViewById(R.id.gridCollection)).performItemClick(1);
        CollectionWatchActivity activity = Jobs.open(started(collection), CollectionWatchActivity.class);
        GridView gallery = activity.findViewById(R.id.gvGallery);
        shadowOf(gallery).performItemClick(3);
        assertEquals("https://media.example/img/gallery.png", popupUrl(activity));
        assertNull(started(activity));
    }

    @Test
    public void theMovieOpensTheCollectionsFilm() {
        // The h2 grid holds one watch; the movie link opens the collection's film in
        // MovieActivity, already started.
        CollectionsDetailActivity activity = detail("h2", 1);
        activity.findViewById(R.id.txtTheMovie).performClick();
        MovieActivity movie = Jobs.open(started(activity), MovieActivity.class);
        ShadowVideoView video = shadowOf((VideoView) movie.findViewById(R.id.videoViewMovie));
        assertEquals("https://media.example/video/film/H2-Film.mp4", video.getVideoURIString());
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
    }

    @Test
    public void insideTheOpensTheInsideScreenOfTheCollection() {
        // For the skull key the inside link leads to InsideSkullActivity.
        CollectionsDetailActivity activity = detail("skull", 1);
        activity.findViewById(R.id.txtInsideThe).performClick();
        assertEquals(InsideSkullActivity.class.getName(), started(activity).getComponent().getClassName());
    }

    @Test
    public void userGuideOpensThePdfOrTheVideosOfTheCollection() {
        CollectionsDetailActivity activity = detail("h2", 1);
        // The user guide link shows the "UserGuide" dialog fragment; its PDF button closes the
        // dialog and starts UserGuidePdfActivity.
        activity.findViewById(R.id.txtUserGuide).performClick();
        Jobs.waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("UserGuide") != null);
        View guide = activity.getSupportFragmentManager().findFragmentByTag("UserGuide").getView();
        guide.findViewById(R.id.btnPdf).performClick();
        Jobs.waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("UserGuide") == null);

        UserGuidePdfActivity pdf = Jobs.open(started(activity), UserGuidePdfActivity.class);
        WebView webView = pdf.findViewById(R.id.webViewPdf);
        // The viewer page comes over HTTPS.
        assertEquals("https://docs.google.com/gview?embedded=true&url=https://support.watchmaker.example/files/UserGuideH2-210x297-EN.pdf",
                shadowOf(webView).getLastLoadedUrl());
        // Sharing from the PDF screen sends the PDF address itself, not the viewer page, with the
        // collection's guide as subject.
        pdf.clickSharing(null);
        Intent share = started(pdf).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("H2 user guide", share.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("https://support.watchmaker.example/files/UserGuideH2-210x297-EN.pdf", share.getStringExtra(Intent.EXTRA_TEXT));

        activity.findViewById(R.id.txtUserGuide).performClick();
        Jobs.waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("UserGuide") != null);
        // The dialog is opened again for the play path, which starts VideoH2Activity for this
        // collection.
        activity.getSupportFragmentManager().findFragmentByTag("UserGuide").getView().findViewById(R.id.btnPlay).performClick();
        assertEquals(VideoH2Activity.class.getName(), started(activity).getComponent().getClassName());

        // A tap beside the buttons only closes the dialog.
        activity.findViewById(R.id.txtUserGuide).performClick();
        Jobs.waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("UserGuide") != null);
        activity.getSupportFragmentManager().findFragmentByTag("UserGuide").getView().performClick();
        Jobs.waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("UserGuide") == null);
        assertNull(started(activity));
    }

    @Test
    public void unknownOrMissingCollectionNamesFallBackToH1() {
        // h9 is no known collection, so the grid stays empty, yet the links still work and lead to
        // the H1 screens.
        CollectionsDetailActivity activity = detail("h9", 0);
        activity.findViewById(R.id.txtInsideThe).performClick();
        assertEquals(InsideH1Activity.class.getName(), started(activity).getComponent().getClassName());
        // The dialog fragment is built directly here instead of from the link, and it still picks
        // the H1 video for the unknown key.
        new CollectionsDetailActivityFragment.UserGuideFragment().show(activity.getSupportFragmentManager(), "UserGuide");
        Jobs.waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("UserGuide") != null);
        activity.getSupportFragmentManager().findFragmentByTag("UserGuide").getView().findViewById(R.id.btnPlay).performClick();
        assertEquals(VideoH1Activity.class.getName(), started(activity).getComponent().getClassName());

        // An empty extras bundle carries no collection name at all, and the PDF screen then loads
        // the H1 guide.
        Intent noName = Jobs.intent(RuntimeEnvironment.getApplication(), UserGuidePdfActivity.class).putExtras(new Bundle());
        UserGuidePdfActivity pdf = Robolectric.buildActivity(UserGuidePdfActivity.class, noName).setup().get();
        assertTrue(shadowOf((WebView) pdf.findViewById(R.id.webViewPdf)).getLastLoadedUrl().endsWith("/UserGuideH1-210x297-EN.pdf"));
        // MovieActivity with no name plays the H1 film and stays open instead of finishing.
        MovieActivity movie = Robolectric.buildActivity(MovieActivity.class,
                Jobs.intent(RuntimeEnvironment.getApplication(), MovieActivity.class).putExtras(new Bundle())).setup().get();
        assertEquals("https://media.example/video/film/H1-Film.mp4", shadowOf((VideoView) movie.findViewById(R.id.videoViewMovie)).getVideoURIString());
        assertFalse(movie.isFinishing());
    }

    @Test
    public void howToGuideShowsItsPage() {
        HowToGuideActivity activity = Jobs.open(HowToGuideActivity.class);
        // The page is found by its how_to_guide text and must be visible.
        View page = Jobs.withText(activity.getWindow().getDecorView(), activity.getString(R.string.how_to_guide));
        assertEquals(View.VISIBLE, page.getVisibility());
    }
}
