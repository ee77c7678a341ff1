/*
 * Robolectric tests for the retailer screens: scanning a watch serial to register a sale, the
 * sales list and its detail, and the sales figures by year, quarter and month. Each test first
 * stores a retailer id and name in the "HytSettings" preferences, then builds an activity and
 * drives it with clicks, activity results and dialog buttons. Answers arrive asynchronously, so
 * each step waits with Jobs.waitFor before asserting on views. The scan helpers feed serials
 * through the camera's result path and read the answer from the fragment tagged "ScanMsg". The
 * expected watches, buyers and figures are the answers given for retailer ids R100 and R200.
 */
package com.melneren.hyt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Method;
import java.util.Calendar;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class RetailerTest {

    /**
     * Runs before every test, so every screen built afterwards gets answers to the requests it
     * sends, and Jobs.fetch can read back what a test stored.
     */
    @Before
    public void server() {
        Jobs.startServer();
    }

    /**
     * The retailer's id and store name, which this code reads and nothing writes.
     */
    private static void retailer(String id, String name) {
        // commit() writes synchronously, unlike apply(), so the activity built on the next line
        // already reads this id and store name.
        RuntimeEnvironment.getApplication().getSharedPreferences("HytSettings", Context.MODE_PRIVATE).edit()
                .putString("userid", id).putString("client", name).commit();
    }

    /**
     * Scans a serial as the camera screen returns it, and waits for the answer's dialog fragment.
     */
    private static View scan(FragmentActivity activity, String serial) {
        // The message view from an earlier scan is kept so that the wait below ends only on a new
        // view. When one activity scans several times, the old message would otherwise satisfy the
        // wait at once.
        View before = shown(activity);
        scanned(activity, serial);
        // The views are compared by identity, so a message fragment replaced with a fresh view
        // counts as a new answer.
        Jobs.waitFor(() -> shown(activity) != null && shown(activity) != before);
        return shown(activity);
    }

    /**
     * Opens the camera from the scan screen and returns this serial as its result.
     */
    private static void scanned(FragmentActivity activity, String serial) {
        // Clicking the QR button must start CameraActivity for a result.
        // getNextStartedActivityForResult removes that entry, so the next call sees only the
        // intent its own click started.
        activity.findViewById(R.id.imgBtnQRCode).performClick();
        Intent camera = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(CameraActivity.class.getName(), camera.getComponent().getClassName());
        // Returns the serial under the "qrcode" extra with RESULT_OK, as if the camera had read
        // it; Robolectric delivers this to the activity's onActivityResult.
        shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("qrcode", serial));
    }

    @Test
    public void scanAnswerThatArrivesOnceTheScreenIsLeft() {
        retailer("R100", "Maison Horlogere");
        // Left for another app: the answer is shown on return.
        ActivityController<ScanActivity> screen = Robolectric.buildActivity(ScanActivity.class).setup();
        // The counter is taken before either scan, so the waits below need one and then two
        // answers to arrive.
        AtomicInteger answers = Jobs.answers();
        scanned(screen.get(), "ZZ-0000");
        // saveInstanceState between pause and stop mirrors leaving for another app. The answer
        // then lands while the activity is stopped with its state saved, a time when Android
        // refuses normal fragment commits.
        screen.pause().saveInstanceState(new Bundle()).stop();
        Jobs.waitFor(() -> answers.get() >= 1);
        screen.start().resume();
        // The message is looked up only after start and resume, once the screen is visible again.
        Jobs.waitFor(() -> shown(screen.get()) != null);
        assertEquals(ScanActivityFragment.MsgWrongFragment.class, screen.get().getSupportFragmentManager().findFragmentByTag("ScanMsg").getClass());

        // Closed: the answer is dropped.
        ActivityController<ScanActivity> closed = Robolectric.buildActivity(ScanActivity.class).setup();
        scanned(closed.get(), "ZZ-0000");
        // The activity is destroyed before its answer arrives. The test passes only if that late
        // second answer, awaited below, raises nothing.
        closed.pause().stop().destroy();
        Jobs.waitFor(() -> answers.get() >= 2);
    }

    /**
     * Returns null while no fragment tagged "ScanMsg" exists or before its view is created, so the
     * waits that poll this helper end only once a message is really on screen.
     */
    private static View shown(FragmentActivity activity) {
        android.support.v4.app.Fragment message = activity.getSupportFragmentManager().findFragmentByTag("ScanMsg");
        return message == null ? null : message.getView();
    }

    @Test
    public void scanRegistersANewWatchWithItsBuyer() {
        retailer("R100", "Maison Horlogere");
        FragmentActivity activity = Robolectric.buildActivity(ScanActivity.class).setup().get();
        // Serial H1-1901 is answered as a watch not yet sold, so the new-watch message shows its
        // model and serial.
        View registered = scan(activity, "H1-1901");
        assertEquals("H1 Titanium", Jobs.text(registered, R.id.textViewNewWatchname));
        assertEquals("H1-1901", Jobs.text(registered, R.id.textViewNewSerial));
        registered.findViewById(R.id.btnNewNext).performClick();

        // The Next button opens the country chooser as the newest dialog, which ShadowDialog
        // returns.
        AlertDialog countries = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.select_country), Jobs.title(countries));
        View ok = countries.getButton(AlertDialog.BUTTON_POSITIVE);
        // OK stays disabled until a country row is picked. Filtering alone does not enable it, as
        // the check after the search shows.
        assertFalse(ok.isEnabled());
        ListView list = countries.findViewById(R.id.listCountries);
        ((EditText) countries.findViewById(R.id.searchText)).setText("swi");
        // The search filters asynchronously. Typing "swi" leaves exactly one country, Switzerland.
        Jobs.waitFor(() -> list.getAdapter().getCount() == 1);
        assertEquals("Switzerland", ((HytCountries) list.getAdapter().getItem(0)).getCountryName());
        assertFalse(ok.isEnabled());
        shadowOf(list).performItemClick(0);
        assertTrue(ok.isEnabled());
        ok.performClick();

        // Jobs.waitForDialog is given the country chooser, so the wait skips it and returns the
        // contact dialog opened after it.
        AlertDialog contact = (AlertDialog) Jobs.waitForDialog(countries);
        EditText phone = contact.findViewById(R.id.editTextPhone);
        // The phone hint starts with the dialling code of the chosen country, "+41" for
        // Switzerland.
        assertEquals("+41 Phone", phone.getHint().toString());
        ((EditText) contact.findViewById(R.id.editTextEmail)).setText("not a mail");
        // "not a mail" fails the mail check. An error dialog appears while the contact dialog
        // stays open, so the input can be corrected.
        contact.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Dialog error = ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.scan_dialog1_error), Jobs.title(error));
        assertTrue(contact.isShowing());
        error.dismiss();

        ((EditText) contact.findViewById(R.id.editTextEmail)).setText("buyer@mail.example");
        phone.setText("+41 79 555 00 00");
        // With a valid mail and phone, OK closes the contact dialog and the thank-you dialog
        // follows the dismissed error dialog.
        contact.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertFalse(contact.isShowing());
        assertEquals(activity.getString(R.string.scan_dialog_thank_title), Jobs.title(Jobs.waitForDialog(error)));

        // The sale is read back from the sales list for R100. Serial, image, buyer mail, phone and
        // country must appear in this order with nothing between them.
        String sales = Jobs.fetch("https://sav.retailer-service.example/app/sales.php?retailer=R100");
        assertTrue(sales, sales.contains("<serial_number>H1-1901</serial_number><img>https://media.example/img/watch.png</img>"
                + "<client_mail>buyer@mail.example</client_mail><client_phone>+41 79 555 00 00</client_phone><country>Switzerland</country>"));
    }

    @Test
    public void scanOfASoldOrUnknownWatchSaysSo() throws Exception {
        retailer("R100", "Maison Horlogere");
        FragmentActivity activity = Robolectric.buildActivity(ScanActivity.class).setup().get();
        // The first scan of H2-2901 shows the new-watch message, and Next moves past it.
        View first = scan(activity, "H2-2901");
        first.findViewById(R.id.btnNewNext).performClick();

        // Scanning the same serial again is answered as already sold, with the model and a
        // warranty line built from the serial.
        View already = scan(activity, "H2-2901");
        assertEquals("H2 Gold", Jobs.text(already, R.id.textViewAlreadyWatchname));
        assertEquals("Warranty H2-2901", Jobs.text(already, R.id.textViewAlreadyWarrantyNum));
        already.findViewById(R.id.btnWarningClose).performClick();

        // ZZ-0000 is an unknown serial, so the message shown is MsgWrongFragment.
        View wrong = scan(activity, "ZZ-0000");
        assertEquals(ScanActivityFragment.MsgWrongFragment.class, activity.getSupportFragmentManager().findFragmentByTag("ScanMsg").getClass());
        wrong.findViewById(R.id.btnWarningClose).performClick();
        // The wait for the closed message is needed first; otherwise the next wait for a non-null
        // message would end on the old one.
        Jobs.waitFor(() -> shown(activity) == null);
        // An answer with an empty status is no known watch either.
        ((ScanActivityFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment)).saveSerial("<scan><status></status></scan>");
        Jobs.waitFor(() -> shown(activity) != null);
        assertEquals(ScanActivityFragment.MsgWrongFragment.class, activity.getSupportFragmentManager().findFragmentByTag("ScanMsg").getClass());
        shown(activity).findViewById(R.id.btnWarningClose).performClick();
        Jobs.waitFor(() -> shown(activity) == null);

        // The info button shows a fragment tagged "QrCodeInfo". Its close button removes it, which
        // the last wait checks.
        activity.findViewById(R.id.btnQRInfo).performClick();
        Jobs.waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("QrCodeInfo") != null);
        activity.getSupportFragmentManager().findFragmentByTag("QrCodeInfo").getView().findViewById(R.id.btnQRInfoClose).performClick();
        Jobs.waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("QrCodeInfo") == null);
    }

    /**
     * Returns the current year minus back as text. The sales dates are relative to today, so
     * year(0) turns "May 3, " into a full expected date.
     */
    private static String year(int back) {
        return String.valueOf(Calendar.getInstance().get(Calendar.YEAR) - back);
    }

    @Test
    public void salesListShowsTheRetailersSalesAndOpensTheirDetail() {
        retailer("R200", "Geneva Time Gallery");
        FragmentActivity activity = Robolectric.buildActivity(SalesActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.listViewSales);
        // Retailer R200 has eight sales. The wait lasts until the adapter holds all of them.
        Jobs.waitFor(() -> list.getAdapter().getCount() == 8);

        ListAdapter rows = list.getAdapter();
        // Row 0 is the newest sale. Its date is formatted as month, day and year.
        View newest = rows.getView(0, null, list);
        assertEquals("Skull Red Eye", Jobs.text(newest, R.id.textViewSalesModel));
        assertEquals("Serial number SK-6101", Jobs.text(newest, R.id.textViewSalesSerial));
        assertEquals("May 3, " + year(0), Jobs.text(newest, R.id.textViewSalesDate));
        assertEquals("H3-3102", ((HytSales) rows.getItem(4)).getSalesSerial());

        // Clicking the image of row 2 starts SalesDetailActivity. Jobs.open builds that activity
        // from the started intent.
        rows.getView(2, null, list).findViewById(R.id.imageViewSalesImg).performClick();
        SalesDetailActivity detail = Jobs.open(shadowOf(activity).getNextStartedActivity(), SalesDetailActivity.class);
        View screen = detail.getWindow().getDecorView();
        assertEquals("H2 Gold", Jobs.text(screen, R.id.textViewSalesDetailModel));
        assertEquals("Collection h2", Jobs.text(screen, R.id.textViewSalesDetailCollection));
        assertEquals("Reference 248-GG-01", Jobs.text(screen, R.id.textViewSalesDetailReference));
        assertEquals("Serial number H2-2101", Jobs.text(screen, R.id.textViewSalesDetailSerial));
        assertEquals("Jan 20, " + year(0), Jobs.text(screen, R.id.textViewSalesDetailDate));
        // The mail and phone buttons reach the buyer.
        Jobs.installMailApp(detail);
        detail.findViewById(R.id.imageButtonMail).performClick();
        // The mail button starts a chooser. The mail intent, with the buyer's address, travels
        // inside it as EXTRA_INTENT.
        Intent mail = shadowOf(detail).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("carla@mail.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        detail.findViewById(R.id.imageButtonPhone).performClick();
        // The phone button starts a tel: URI with the buyer's number exactly as stored, spaces
        // included.
        assertEquals("tel:+41 22 555 30 30", shadowOf(detail).getNextStartedActivity().getData().toString());
    }

    /**
     * Count, word and coloured change of one row of the figures.
     */
    private static void row(ExpandableListView list, int group, int child, String name, String count, String word, String change, int colour) {
        // The child view is built with no view to reuse, so each check sees a freshly bound row.
        View row = list.getExpandableListAdapter().getChildView(group, child, false, null, list);
        assertEquals(name, Jobs.text(row, R.id.lblListItem));
        assertEquals(count, Jobs.text(row, R.id.txtNbOfWatch));
        assertEquals(word, Jobs.text(row, R.id.txtWatch));
        TextView pct = row.findViewById(R.id.txtPctLastYear);
        assertEquals(change, pct.getText().toString());
        // In the calls below, 0% is white, a rise such as +100% green, and a fall such as -50%
        // red.
        assertEquals(colour, pct.getCurrentTextColor());
        // The detail button is hidden, not removed, for a period without sales and visible
        // otherwise.
        assertEquals(count.equals("0") ? View.INVISIBLE : View.VISIBLE, row.findViewById(R.id.btnStatDetail).getVisibility());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void salesFiguresCountEachPeriodAgainstLastYear() {
        retailer("R200", "Geneva Time Gallery");
        FragmentActivity activity = Robolectric.buildActivity(SalesStatActivity.class).setup().get();
        ExpandableListView list = activity.findViewById(R.id.expListViewStat);
        Jobs.waitFor(() -> list.getExpandableListAdapter() != null);
        ExpandableListAdapter groups = list.getExpandableListAdapter();
        // The three groups are yearly, quarterly with four children and monthly with twelve.
        assertEquals(3, groups.getGroupCount());
        assertEquals("Yearly sales", groups.getGroup(0));
        assertEquals(4, groups.getChildrenCount(1));
        assertEquals(12, groups.getChildrenCount(2));

        // Counts of 0 and 1 take the word "watch" and counts from 2 take "watches". For example,
        // the second quarter shows 1 watch at +100% in green, and February 1 watch at -50% in red.
        row(list, 0, 0, "This year", "4", "watches", "0%", Color.WHITE);
        row(list, 1, 0, "First quarter", "3", "watches", "0%", Color.WHITE);
        row(list, 1, 1, "Second quarter", "1", "watch", "+100%", Color.GREEN);
        row(list, 1, 2, "Third quarter", "0", "watch", "-100%", Color.RED);
        row(list, 2, 0, "January", "2", "watches", "+100%", Color.GREEN);
        row(list, 2, 1, "February", "1", "watch", "-50%", Color.RED);

        View january = groups.getChildView(2, 0, false, null, list);
        // January has two sales, so clicking its row opens a dialog listing them.
        january.performClick();
        Dialog detail = ShadowDialog.getLatestDialog();
        ListView watches = detail.findViewById(R.id.listStatDetail);
        // Waits until both rows are laid out as children of the list, so their line counts can be
        // read.
        Jobs.waitFor(() -> watches.getChildCount() == 2);
        for (int i = 0; i < 2; i++) {
            // The dialog is wide enough for each model and serial to read on one line.
            assertEquals(1, ((TextView) watches.getChildAt(i).findViewById(android.R.id.text1)).getLineCount());
            assertEquals(1, ((TextView) watches.getChildAt(i).findViewById(android.R.id.text2)).getLineCount());
        }
        // text1 holds the model and text2 the serial line of each sold watch.
        View first = watches.getAdapter().getView(0, null, watches);
        assertEquals("H2 Gold", ((TextView) first.findViewById(android.R.id.text1)).getText().toString());
        assertEquals("Serial number H2-2101", ((TextView) first.findViewById(android.R.id.text2)).getText().toString());
        detail.findViewById(R.id.btnStatDetailClose).performClick();
        assertFalse(detail.isShowing());
        // January's row view, reused for a quarter without sales, opens no detail.
        groups.getChildView(1, 2, false, january, list).performClick();
        // No new dialog appeared, so the latest one is still the closed January detail.
        assertEquals(detail, ShadowDialog.getLatestDialog());
    }

    @Test
    public void aMonthTagOutsideOneToTwelveIsAnError() throws Exception {
        retailer("R200", "Geneva Time Gallery");
        FragmentActivity activity = Robolectric.buildActivity(SalesStatActivity.class).setup().get();
        SalesStatActivityFragment fragment = (SalesStatActivityFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment);
        // parseXmlData is private, so it is called by reflection with the fragment's view and a
        // hand-made answer.
        Method parse = SalesStatActivityFragment.class.getDeclaredMethod("parseXmlData", View.class, String.class);
        parse.setAccessible(true);
        // Rows follow the tags' order. month_12 gives December, month_01 gives the name Error, and
        // the percentages 0 and +3 show as 0% in white and +3% in green.
        parse.invoke(fragment, fragment.getView(), "<stat><month_12><pourcentage>0</pourcentage></month_12>"
                + "<month_01><pourcentage>+3</pourcentage></month_01></stat>");
        ExpandableListView list = activity.findViewById(R.id.expListViewStat);
        row(list, 2, 0, "December", "0", "watch", "0%", Color.WHITE);
        row(list, 2, 1, "Error", "0", "watch", "+3%", Color.GREEN);
    }
}
