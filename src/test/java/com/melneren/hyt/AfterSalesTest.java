/*
 * Drives the after-sales screen of SalesDetailActivity in Robolectric: the watch's sale details
 * and retailer, the service-request dialog chain, the ticket list and the retailer mail and phone
 * buttons. Two tests log in through LoginActivity first, so the screen has a watch to show. The
 * other two seed the "HytSettings" preferences with ticket JSON and a client mail through settings
 * instead. Dialogs are followed through ShadowDialog, whose latest dialog is the one the last
 * click opened, and started activities through the activity shadow.
 */
package com.melneren.hyt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class AfterSalesTest {

    @Before
    public void server() {
        // Runs before each test, so every test has the back-end from Jobs.startServer, including
        // the tests that only seed preferences.
        Jobs.startServer();
    }

    /**
     * Logs the owner in, which stores the watch's profile, as the after-sales screen needs.
     */
    private static void loginAs(String user, String password) {
        // setup() takes the login screen through create, start and resume, so its views exist
        // before the fields are filled.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.editTextUser)).setText(user);
        ((EditText) login.findViewById(R.id.editTextPassword)).setText(password);
        login.findViewById(R.id.btnLogin).performClick();
        // The login ends by starting another activity, and the result may arrive after the click
        // returns, so the test goes on only once that start is recorded.
        Jobs.waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
    }

    /**
     * Runs the screen built from this intent up to resumed, so its lists and buttons are bound
     * when it is returned.
     */
    private static SalesDetailActivity open(Intent intent) {
        return Robolectric.buildActivity(SalesDetailActivity.class, intent).setup().get();
    }

    /**
     * Presses the positive button and hands back the same dialog, so a caller can still check
     * afterwards whether it is showing.
     */
    private static AlertDialog positive(Dialog dialog) {
        AlertDialog alert = (AlertDialog) dialog;
        alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        return alert;
    }

    @Test
    public void ownerRequestsServiceAndSeesTheNewTicket() {
        loginAs("felix", "secret6");
        SalesDetailActivity activity = open(new Intent(RuntimeEnvironment.getApplication(), SalesDetailActivity.class));
        View screen = activity.getWindow().getDecorView();
        assertEquals("H2 Aluminium", Jobs.text(screen, R.id.textViewSalesDetailModel));
        assertEquals("Collection h2", Jobs.text(screen, R.id.textViewSalesDetailCollection));
        assertEquals("Reference 248-AL-02", Jobs.text(screen, R.id.textViewSalesDetailReference));
        assertEquals("Serial number H2-2002", Jobs.text(screen, R.id.textViewSalesDetailSerial));
        // The year is taken from the clock as the current year minus one, so the expected label
        // moves with the year the test runs in.
        assertEquals("Dec 1, " + (Calendar.getInstance().get(Calendar.YEAR) - 1), Jobs.text(screen, R.id.textViewSalesDetailDate));
        assertEquals("Maison Horlogere", Jobs.text(screen, R.id.tvRetailerName));
        assertEquals("1003 Lausanne", Jobs.text(screen, R.id.tvRetailerZipCity));
        // Before any request the watch has no tickets, so the list adapter is empty.
        assertEquals(0, ((ListView) activity.findViewById(R.id.lvSav)).getAdapter().getCount());

        activity.findViewById(R.id.ibRequestSav).performClick();
        // Here the request first asks for an email address in a dialog.
        AlertDialog mail = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) mail.findViewById(R.id.editTextEmail)).setText("felix@");
        // An address with nothing after the @ is refused: an error dialog opens on top while the
        // mail dialog stays open for another try.
        positive(mail);
        Dialog error = ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.scan_dialog1_error), Jobs.title(error));
        assertTrue(mail.isShowing());
        // The error is dismissed before the valid address is sent, so it no longer sits on top of
        // the mail dialog.
        error.dismiss();
        ((EditText) mail.findViewById(R.id.editTextEmail)).setText("felix@mail.example");
        positive(mail);

        // From here each dialog may open only after an answer comes back, so each is awaited after
        // the one before it: thanks, then confirmation, then done.
        Dialog thanks = Jobs.waitForDialog(error);
        assertEquals(activity.getString(R.string.scan_dialog_thank_title), Jobs.title(thanks));
        positive(thanks);
        Dialog confirm = Jobs.waitForDialog(thanks);
        assertEquals(activity.getString(R.string.scan_dialog_sav_title), Jobs.title(confirm));
        positive(confirm);
        Dialog done = Jobs.waitForDialog(confirm);
        assertEquals(activity.getString(R.string.scan_dialog_savthank_title), Jobs.title(done));
        positive(done);

        // Answering the last dialog finishes the screen and starts it again; the recorded intent
        // builds a fresh copy, which shows the tickets as they are now.
        Jobs.waitFor(activity::isFinishing);
        SalesDetailActivity reloaded = open(shadowOf(activity).getNextStartedActivity());
        ListView tickets = reloaded.findViewById(R.id.lvSav);
        assertEquals(1, tickets.getAdapter().getCount());
        View ticket = tickets.getAdapter().getView(0, null, tickets);
        // The ticket number is not fixed, so only its form is checked: SAV- and digits, with the
        // status new.
        assertTrue(Jobs.text(ticket, R.id.txtTicketInfo).matches("Ticket SAV-\\d+ - new"));
        assertEquals(View.VISIBLE, ticket.findViewById(R.id.imgOpen).getVisibility());
        // One open ticket now exists, so the request button is hidden.
        assertEquals(View.GONE, reloaded.findViewById(R.id.ibRequestSav).getVisibility());
    }

    @Test
    public void leavingBeforeTheContactIsAnsweredIsNoCrash() {
        // An empty ticket list and an empty client mail make the request open the mail dialog,
        // which the cast on the next lines relies on.
        settings("[]", "");
        ActivityController<SalesDetailActivity> screen = Robolectric.buildActivity(SalesDetailActivity.class).setup();
        screen.get().findViewById(R.id.ibRequestSav).performClick();
        AlertDialog mail = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) mail.findViewById(R.id.editTextEmail)).setText("owner@mail.example");
        // The counter is taken before the request goes out, so the answer to this request is
        // counted.
        AtomicInteger answers = Jobs.answers();
        positive(mail);
        // The screen is torn down while the request is still out; the test then waits for the
        // answer and passes as long as handling it after destroy throws nothing.
        screen.pause().stop().destroy();
        Jobs.waitFor(() -> answers.get() >= 1);
    }

    @Test
    public void retailerCanBeMailedAndCalled() {
        loginAs("anna", "secret1");
        SalesDetailActivity activity = open(new Intent(RuntimeEnvironment.getApplication(), SalesDetailActivity.class));
        // Registers an app for the mail intent, so the mail button's start is recorded with a mail
        // intent inside.
        Jobs.installMailApp(activity);

        activity.findViewById(R.id.imageButtonMail).performClick();
        // The mail button starts a chooser; the mail intent itself sits in its EXTRA_INTENT,
        // addressed to the retailer's contact.
        Intent mail = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("contact@maison.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        activity.findViewById(R.id.imageButtonPhone).performClick();
        // getNextStartedActivity removes each recorded start as it returns it, so this returns the
        // dial intent and not the chooser seen before.
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:+41 21 555 01 23", dial.getData().toString());
    }

    @Test
    public void ticketsAndRetailerContactsDecideTheButtons() {
        // An open ticket hides the request button; a closed one leaves it.
        settings("[{\"serial_number\":\"H4-4001\",\"ticket_number\":\"SAV-0901\",\"status_ticket\":\"closed\"},"
                + "{\"serial_number\":\"H4-4001\",\"ticket_number\":\"SAV-0902\",\"status_ticket\":\"open\"}]", "");
        SalesDetailActivity activity = open(new Intent(RuntimeEnvironment.getApplication(), SalesDetailActivity.class));
        ListView tickets = activity.findViewById(R.id.lvSav);
        // Both stored tickets share the serial, so both are listed, in stored order: the closed
        // ticket is row 0.
        assertEquals(2, tickets.getAdapter().getCount());
        View closed = tickets.getAdapter().getView(0, null, tickets);
        assertEquals(View.VISIBLE, closed.findViewById(R.id.imgClose).getVisibility());
        assertEquals(View.GONE, closed.findViewById(R.id.imgOpen).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.ibRequestSav).getVisibility());
        float density = activity.getResources().getDisplayMetrics().density;
        // The ticket frame height is given in dp: 140 times the screen density, rounded, e.g. 140
        // px at density 1.0 and 280 px at density 2.0.
        assertEquals(Math.round(140 * density), activity.findViewById(R.id.flListTicket).getLayoutParams().height);
        // No retailer mail or phone: both buttons are off.
        assertFalse(activity.findViewById(R.id.imageButtonMail).isEnabled());
        assertFalse(activity.findViewById(R.id.imageButtonPhone).isEnabled());

        // Reseeding replaces both keys, leaving only the closed ticket and a client mail on file;
        // a fresh screen is built because the old one read the earlier values.
        settings("[{\"serial_number\":\"H4-4001\",\"ticket_number\":\"SAV-0901\",\"status_ticket\":\"closed\"}]", "x@y.example");
        activity = open(new Intent(RuntimeEnvironment.getApplication(), SalesDetailActivity.class));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ibRequestSav).getVisibility());
        // With a client mail on file the request goes straight to the confirmation.
        activity.findViewById(R.id.ibRequestSav).performClick();
        assertEquals(activity.getString(R.string.scan_dialog_sav_title), Jobs.title(ShadowDialog.getLatestDialog()));
    }

    /**
     * Clears the "HytSettings" preferences and writes the two keys the screen reads; clear() drops
     * anything left by a login or an earlier test, and commit() writes at once, so the next
     * activity built sees the values.
     */
    private static void settings(String tickets, String clientMail) {
        RuntimeEnvironment.getApplication().getSharedPreferences("HytSettings", Context.MODE_PRIVATE).edit()
                .clear().putString("ticket_json", tickets).putString("client_mail", clientMail).commit();
    }
}
