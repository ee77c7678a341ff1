/*
 * Checks the content screens fed by the back-end. These are events with their add-to-calendar
 * dialog chain, news and partner lists with their detail screens, and the brand world menu with
 * its acts, technology animations and team. Rows are read by asking the list adapters for views,
 * and clicks on them start activities that the test opens from the recorded intents. Framework
 * AlertDialog shadows follow the dialogs, and the content resolver shadow's record of inserts
 * follows the calendar writes. Two tests feed XML straight into fragments to show that a reload
 * replaces a list instead of adding to it.
 */
package com.melneren.hyt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.CalendarContract;
import android.view.View;
import android.webkit.WebView;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.android.volley.toolbox.NetworkImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;

import java.text.SimpleDateFormat;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ContentTest {

    @Before
    public void server() {
        // The event, news, partner and team lists here are all loaded from this back-end.
        Jobs.startServer();
    }

    private static Intent started(Activity activity) {
        // Each call removes the intent it returns, so null means no further activity was started.
        return shadowOf(activity).getNextStartedActivity();
    }

    private static ListView loaded(Activity activity, int list, int rows) {
        ListView view = activity.findViewById(list);
        // The wait is for the exact row count, since the adapter fills only once the feed has
        // arrived.
        Jobs.waitFor(() -> view.getAdapter().getCount() == rows);
        return view;
    }

    /**
     * Answers the latest framework alert with this button, and returns the alert that follows.
     */
    private static AlertDialog answer(AlertDialog alert, int button) {
        // The alert must be closed before the latest one is read; if the button opens no new
        // alert, the same alert comes back, which the declined-step test relies on.
        alert.getButton(button).performClick();
        Jobs.waitFor(() -> !alert.isShowing());
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static void clickGroup(ExpandableListView list, int group) {
        // performItemClick takes a flat position that counts the children of expanded groups, so
        // the group index is converted first, e.g. group 2 after an expanded group 1 with n
        // children sits at flat position 2 + n.
        int flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(group));
        // No view is passed, and the row id given is the group index itself.
        list.performItemClick(null, flat, group);
    }

    private static String message(AlertDialog alert) {
        // The shadow keeps the message the alert was built with.
        return shadowOf(alert).getMessage().toString();
    }

    private static long day(String date) throws Exception {
        // Parses a day/month/year string as midnight in the default time zone, the millis an
        // all-day calendar event is expected to start or end on.
        return new SimpleDateFormat("dd/MM/yyyy").parse(date).getTime();
    }

    @Test
    public void eventsShowTheirDatesAndGoIntoTheCalendar() throws Exception {
        EventActivity activity = Jobs.open(EventActivity.class);
        ListView list = loaded(activity, R.id.listViewEvents, 2);
        // Row 0 is the fair, built straight from the adapter with no view to reuse.
        View fair = list.getAdapter().getView(0, null, list);
        assertEquals("Watch Fair", Jobs.text(fair, R.id.textViewEventName));
        assertEquals("Geneva", Jobs.text(fair, R.id.textViewEventPlace));
        assertEquals("Jan 20, 2027 - Jan 26, 2027", Jobs.text(fair, R.id.textViewEventDate));
        assertEquals("January", Jobs.text(fair, R.id.textViewEventMonth));
        assertEquals("20", Jobs.text(fair, R.id.textViewEventDay));

        // Registers an app for the mail intent, so the last step of the chain is recorded as a
        // chooser.
        Jobs.installMailApp(activity);

        // The calendar icon asks first; yes inserts the event and reports it, and yes again asks
        // about more information.
        fair.findViewById(R.id.imageViewAddCalendar).performClick();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.event_activity_dialog_addcalendar), message(ask));
        AlertDialog added = answer(ask, DialogInterface.BUTTON_POSITIVE);
        assertEquals(activity.getString(R.string.event_activity_dialog_eventadded), message(added));

        List<ShadowContentResolver.InsertStatement> inserts = shadowOf(activity.getContentResolver()).getInsertStatements();
        // Exactly one insert goes into the calendar events provider, carrying title, place, the
        // all-day flag and the first day's start.
        assertEquals(1, inserts.size());
        assertEquals("content://com.android.calendar/events", inserts.get(0).getUri().toString());
        ContentValues event = inserts.get(0).getContentValues();
        assertEquals("Watch Fair", event.getAsString(CalendarContract.Events.TITLE));
        assertEquals("Geneva", event.getAsString(CalendarContract.Events.EVENT_LOCATION));
        assertEquals(day("20/01/2027"), (long) event.getAsLong(CalendarContract.Events.DTSTART));
        // The end of an all-day event is exclusive: the day after the last one.
        assertEquals(day("27/01/2027"), (long) event.getAsLong(CalendarContract.Events.DTEND));
        assertTrue(event.getAsBoolean(CalendarContract.Events.ALL_DAY));

        // Yes on the more-information alert starts a mail chooser addressed to the event mail
        // string, with the event name as text.
        AlertDialog more = answer(added, DialogInterface.BUTTON_POSITIVE);
        assertEquals(activity.getString(R.string.event_activity_dialog_moreinfo), message(more));
        answer(more, DialogInterface.BUTTON_POSITIVE);
        Intent mail = started(activity).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(activity.getString(R.string.event_activity_dialog_moreinfo_email), mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertEquals("Watch Fair", mail.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void oneDayEventEndsThatDayAndNoStopsEachStep() throws Exception {
        EventActivity activity = Jobs.open(EventActivity.class);
        ListView list = loaded(activity, R.id.listViewEvents, 2);
        View opening = list.getAdapter().getView(1, null, list);
        // The second event starts and ends on the same day.
        assertEquals("Mar 12, 2027 - Mar 12, 2027", Jobs.text(opening, R.id.textViewEventDate));

        opening.findViewById(R.id.imageViewAddCalendar).performClick();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        // Declining the first question ends the chain: no further alert follows and nothing is
        // written to the calendar.
        answer(ask, DialogInterface.BUTTON_NEGATIVE);
        assertEquals(ask, ShadowAlertDialog.getLatestAlertDialog());
        assertTrue(shadowOf(activity.getContentResolver()).getInsertStatements().isEmpty());

        // The same icon asks again after a refusal.
        opening.findViewById(R.id.imageViewAddCalendar).performClick();
        AlertDialog added = answer(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        ContentValues event = shadowOf(activity.getContentResolver()).getInsertStatements().get(0).getContentValues();
        // A one-day event ends, exclusive, at the start of the next day.
        assertEquals(day("13/03/2027"), (long) event.getAsLong(CalendarContract.Events.DTEND));
        AlertDialog more = answer(added, DialogInterface.BUTTON_POSITIVE);
        // Declining the more-information alert starts no mail.
        answer(more, DialogInterface.BUTTON_NEGATIVE);
        assertNull(started(activity));
    }

    @Test
    public void reloadedEventsReplaceTheListAndAnEventWithoutIdStays() throws Exception {
        EventActivity activity = Jobs.open(EventActivity.class);
        loaded(activity, R.id.listViewEvents, 2);
        // A feed loaded again replaces the events; one without an id is listed all the same.
        EventActivityFragment events = (EventActivityFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment);
        // The events fragment, found by its container id, gets XML directly with one member whose
        // id element is empty, replacing both rows loaded before.
        events.loadEvents("<events><member><id></id><name>Launch</name><place>Basel</place>"
                + "<datestart>01/02/2027</datestart><dateend>02/02/2027</dateend></member></events>");
        ListView list = activity.findViewById(R.id.listViewEvents);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Launch", Jobs.text(list.getAdapter().getView(0, null, list), R.id.textViewEventName));
    }

    @Test
    public void newsRowsOpenTheirDetailWithSlidesAndVideo() {
        // The "FEED" extra names the feed the list shows, here news.
        NewsActivity activity = Jobs.open(NewsActivity.class, "FEED", "news");
        ListView list = loaded(activity, R.id.listViewNews, 2);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("The new H4", Jobs.text(row, R.id.textViewNewsTitle));
        assertEquals("Nov 5, 2026", Jobs.text(row, R.id.textViewNewsDate));
        // The row image is a Volley NetworkImageView, so its URL is checked instead of its pixels.
        assertEquals("https://media.example/img/news.png", ((NetworkImageView) row.findViewById(R.id.imageViewNewsImg)).getImageURL());

        // Tapping the row image opens the detail with the same title, date and text.
        row.findViewById(R.id.imageViewNewsImg).performClick();
        NewsDetailActivity detail = Jobs.open(started(activity), NewsDetailActivity.class);
        View screen = detail.getWindow().getDecorView();
        assertEquals("The new H4", Jobs.text(screen, R.id.textViewNewsTitle));
        assertEquals("Nov 5, 2026", Jobs.text(screen, R.id.textViewNewsSubtitle));
        assertEquals("The H4 lights its capillary with a push.", Jobs.text(screen, R.id.textViewNewsText));
        LinearLayout slides = detail.findViewById(R.id.llNewsSlides);
        // This item has two slides, shown as image views in order, and the second is the gallery
        // picture.
        assertEquals(2, slides.getChildCount());
        assertEquals("https://media.example/img/gallery.png", ((NetworkImageView) slides.getChildAt(1)).getImageURL());

        // The play button starts MovieActivity and passes the video address under
        // "COLLECTION_NAME".
        detail.findViewById(R.id.btnNewsPlay).performClick();
        Intent movie = started(detail);
        assertEquals(MovieActivity.class.getName(), movie.getComponent().getClassName());
        assertEquals("https://media.example/video/news/H4-Launch.mp4", movie.getStringExtra("COLLECTION_NAME"));
    }

    @Test
    public void newsWithoutSlidesOrVideoShowsItsImageAndNoPlay() {
        NewsActivity activity = Jobs.open(NewsActivity.class, "FEED", "news");
        ListView list = loaded(activity, R.id.listViewNews, 2);
        // Row 1 has no slides and no video: its single slide is the news image itself, and the
        // play button is gone.
        list.getAdapter().getView(1, null, list).findViewById(R.id.imageViewNewsImg).performClick();
        NewsDetailActivity detail = Jobs.open(started(activity), NewsDetailActivity.class);
        LinearLayout slides = detail.findViewById(R.id.llNewsSlides);
        assertEquals(1, slides.getChildCount());
        assertEquals("https://media.example/img/news.png", ((NetworkImageView) slides.getChildAt(0)).getImageURL());
        assertEquals(View.GONE, detail.findViewById(R.id.btnNewsPlay).getVisibility());
    }

    @Test
    public void partnerRowsOpenTheirDetail() {
        // Partners reuse the news layouts: the date field holds the partner's role line, and the
        // detail has no play button.
        PartnersActivity activity = Jobs.open(PartnersActivity.class, "FEED", "partnerships");
        ListView list = loaded(activity, R.id.listViewNews, 2);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Sailing team", Jobs.text(row, R.id.textViewNewsTitle));
        assertEquals("Official timekeeper", Jobs.text(row, R.id.textViewNewsDate));

        row.findViewById(R.id.imageViewNewsImg).performClick();
        PartnersDetailActivity detail = Jobs.open(started(activity), PartnersDetailActivity.class);
        View screen = detail.getWindow().getDecorView();
        assertEquals("Sailing team", Jobs.text(screen, R.id.textViewNewsTitle));
        assertEquals("Official timekeeper", Jobs.text(screen, R.id.textViewNewsSubtitle));
        assertEquals("The brand times the regatta.", Jobs.text(screen, R.id.textViewNewsText));
        assertEquals(View.GONE, detail.findViewById(R.id.btnNewsPlay).getVisibility());
    }

    @Test
    public void brandWorldOpensBrandActsTeamAndTechnology() throws Exception {
        WorldActivity activity = Jobs.open(WorldActivity.class);
        ExpandableListView world = activity.findViewById(R.id.expListViewHytWorld);

        // Group 0 opens the brand page directly and is left collapsed.
        clickGroup(world, 0);
        Intent brand = started(activity);
        assertFalse(world.isGroupExpanded(0));
        WorldBrand2Activity brandPage = Jobs.open(brand, WorldBrand2Activity.class);
        assertEquals(activity.getString(R.string.brand_text), Jobs.text(brandPage.getWindow().getDecorView(), R.id.txtBrand));

        // Group 1 expands into acts; child index 2 starts GenesisActivity with ACT 3, so acts are
        // counted from 1.
        clickGroup(world, 1);
        assertTrue(world.isGroupExpanded(1));
        world.getExpandableListAdapter().getChildView(1, 2, false, null, world).performClick();
        Intent act = started(activity);
        assertEquals(3, act.getIntExtra("ACT", 0));
        GenesisActivity genesis = Jobs.open(act, GenesisActivity.class);
        // The act text is its title and body, joined by a line break.
        assertEquals("The capillary\nA glass tube as thin as a hair runs around the dial.", Jobs.text(genesis.getWindow().getDecorView(), R.id.txtAct));

        // In group 3, child index 5 starts AnimActivity with ANIM 6, which loads the skull
        // technology page.
        world.getExpandableListAdapter().getChildView(3, 5, false, null, world).performClick();
        Intent tech = started(activity);
        assertEquals(6, tech.getIntExtra("ANIM", 0));
        AnimActivity anim = Jobs.open(tech, AnimActivity.class);
        assertEquals("https://service.watchbrand.example/app/tech_skull/", shadowOf((WebView) anim.findViewById(R.id.webViewAnim)).getLastLoadedUrl());

        // Group 1 is still expanded here, so clickGroup places group 2 after group 1's children in
        // flat positions.
        clickGroup(world, 2);
        TeamActivity team = Jobs.open(started(activity), TeamActivity.class);
        GridView grid = team.findViewById(R.id.gridViewTeam);
        // Both the adapter count and the laid-out children must be 2 before an item can be
        // clicked.
        Jobs.waitFor(() -> grid.getAdapter().getCount() == 2 && grid.getChildCount() == 2);
        // Item 1 opens the member screen with name, position, biography and photo address.
        shadowOf(grid).performItemClick(1);
        TeamMemberActivity member = Jobs.open(started(team), TeamMemberActivity.class);
        View screen = member.getWindow().getDecorView();
        assertEquals("Sofia Berger", Jobs.text(screen, R.id.textViewFullname));
        assertEquals("Head of design", Jobs.text(screen, R.id.textViewPosition));
        assertEquals("Draws every collection.", Jobs.text(screen, R.id.textViewBio));
        assertEquals("https://media.example/img/team.png", ((NetworkImageView) member.findViewById(R.id.imageViewPhoto)).getImageURL());

        // The feed loaded again replaces the team.
        ((TeamActivityFragment) team.getSupportFragmentManager().findFragmentById(R.id.fragment))
                .loadTeam(Jobs.fetch("https://support.watchmaker.example/files/who.xml"));
        // The fetched file is the same feed the team screen loaded, so a replacing load leaves the
        // count at two.
        assertEquals(2, grid.getAdapter().getCount());
    }

    @Test
    public void actOrAnimationOutOfRangeShowsNothing() {
        Intent act = Jobs.intent(RuntimeEnvironment.getApplication(), GenesisActivity.class);
        act.putExtra("ACT", 8);
        // Act 8 lies outside the acts, and a dash is shown instead of text.
        assertEquals("-", Jobs.text(Jobs.open(act, GenesisActivity.class).getWindow().getDecorView(), R.id.txtAct));
        Intent anim = Jobs.intent(RuntimeEnvironment.getApplication(), AnimActivity.class);
        // Animation 0 is below the range, which starts at 1, and the web view is handed a dash
        // instead of a page.
        anim.putExtra("ANIM", 0);
        assertEquals("-", shadowOf((WebView) Jobs.open(anim, AnimActivity.class).findViewById(R.id.webViewAnim)).getLastLoadedUrl());
    }
}
