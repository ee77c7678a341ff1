/*
 * Robolectric tests of the login screen against the stub back-end, which the @Before step starts
 * and whose data files define accounts such as anna, bruno and chloe. A test fills the user and
 * password fields, clicks login, then idles the main looper until a new screen intent or a new
 * dialog appears. It then checks the started screen and what was saved in the "HytSettings"
 * preferences. The QR path starts CameraActivity as the app requests it, feeds that activity a
 * generated NV21 frame, and hands its result back to the login activity. Other tests cover the
 * watch picker, error dialogs, forgotten passwords and a resume without network.
 */
package com.melneren.hyt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Camera;
import android.net.ConnectivityManager;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.ListView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    /**
     * A fresh activity is built for each test in open(); some tests replace it with one whose
     * lifecycle they control.
     */
    private LoginActivity activity;

    @Before
    public void open() {
        // Starts the server only if it is not already running; the expected values below come from
        // its data files.
        Jobs.startServer();
        activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    private SharedPreferences settings() {
        // The preferences name must match the one the app writes to, or every lookup returns null.
        return activity.getSharedPreferences("HytSettings", Context.MODE_PRIVATE);
    }

    private void login(String user, String password) {
        ((EditText) activity.findViewById(R.id.editTextUser)).setText(user);
        ((EditText) activity.findViewById(R.id.editTextPassword)).setText(password);
        // The click only sends the request; the answer is delivered only when a helper idles the
        // main looper.
        activity.findViewById(R.id.btnLogin).performClick();
    }

    private Intent waitForScreen() {
        // peek leaves the intent queued so the condition can be polled; getNextStartedActivity
        // then removes it, so later checks start from an empty queue.
        Jobs.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    private Dialog waitForAlert() {
        // The dialog that is latest now serves as "previous", so the wait ends only when a newer
        // dialog is shown.
        return Jobs.waitForDialog(ShadowDialog.getLatestDialog());
    }

    @Test
    public void ownerWithOneWatchLogsInToThatCollectionsVideos() {
        login("anna", "secret1");
        Intent video = waitForScreen();
        assertEquals(VideoH1Activity.class.getName(), video.getComponent().getClassName());
        // A one-watch login opens its videos with VIDEO_INTRO set to true.
        assertTrue(video.getBooleanExtra("VIDEO_INTRO", false));

        SharedPreferences settings = settings();
        assertEquals("anna", settings.getString("username", null));
        assertEquals("secret1", settings.getString("password", null));
        assertEquals("H1-1001", settings.getString("serial", null));
        // The serial is stored under two keys with the same value.
        assertEquals("H1-1001", settings.getString("serial_number", null));
        assertEquals("H1 Titanium", settings.getString("model", null));
        assertEquals("h1", settings.getString("type", null));
        assertEquals("R100", settings.getString("retailer_id", null));
        assertEquals("Maison Horlogere", settings.getString("retailer_name", null));
        // The stored ticket list is the empty JSON array because this watch has no tickets.
        assertEquals("[]", settings.getString("ticket_json", null));

        // The next visit finds the user and password filled in.
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals("anna", ((EditText) again.findViewById(R.id.editTextUser)).getText().toString());
        assertEquals("secret1", ((EditText) again.findViewById(R.id.editTextPassword)).getText().toString());
    }

    @Test
    public void ownerWithSeveralWatchesPicksOneFirst() {
        login("bruno", "secret2");
        AlertDialog pick = (AlertDialog) waitForAlert();
        assertEquals(activity.getString(R.string.select_watch), Jobs.title(pick));
        // The positive button stays disabled until a row is chosen.
        assertFalse(pick.getButton(AlertDialog.BUTTON_POSITIVE).isEnabled());

        ListView watches = pick.findViewById(R.id.listWatches);
        assertEquals(2, watches.getAdapter().getCount());
        // Row 1 is the second watch, the skull watch SK-6001 sold by a different retailer.
        shadowOf(watches).performItemClick(1);
        assertTrue(pick.getButton(AlertDialog.BUTTON_POSITIVE).isEnabled());
        pick.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        assertEquals(VideoSkullActivity.class.getName(), waitForScreen().getComponent().getClassName());
        assertEquals("SK-6001", settings().getString("serial", null));
        assertEquals("Ginza Fine Watches", settings().getString("retailer_name", null));
    }

    @Test
    public void loginErrorsShowTheirDialogs() {
        login("anna", "wrong");
        assertEquals(activity.getString(R.string.msg_error_login), Jobs.title(waitForAlert()));

        login("chloe", "secret3");
        assertEquals(activity.getString(R.string.msg_error_warranty), Jobs.title(waitForAlert()));
        // A warranty error opens no screen.
        assertNull(shadowOf(activity).getNextStartedActivity());

        // A collection that has no video screen of its own opens the H1 videos.
        login("gina", "secret7");
        assertEquals(VideoH1Activity.class.getName(), waitForScreen().getComponent().getClassName());
    }

    @Test
    public void leavingBeforeTheLoginAnswerIsNoCrash() {
        // A controller is kept so that the test can destroy the activity, and activity is
        // reassigned so that login() and the final check use this one.
        ActivityController<LoginActivity> screen = Robolectric.buildActivity(LoginActivity.class).setup();
        activity = screen.get();
        // The listener is added before the login so that it counts that login's answer.
        AtomicInteger answers = Jobs.answers();
        login("anna", "secret1");
        screen.pause().stop().destroy();
        // The answer arrives after destroy; the test passes if handling it starts no screen and
        // throws nothing.
        Jobs.waitFor(() -> answers.get() >= 1);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void profileNotFoundNamesItsSource() throws Exception {
        LoginActivityFragment fragment = (LoginActivityFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragmentLogin);
        // checkProfil is called directly with a members document that holds no member; its second
        // argument names the source, and "LOGIN" gives the watch error while "QRCODE" gives the QR
        // error.
        fragment.checkProfil("<members></members>", "LOGIN");
        // No wait is needed, since the dialog is already the latest one when checkProfil returns.
        assertEquals(activity.getString(R.string.msg_error_watch), Jobs.title(ShadowDialog.getLatestDialog()));
        fragment.checkProfil("<members></members>", "QRCODE");
        assertEquals(activity.getString(R.string.msg_error_qrcode), Jobs.title(ShadowDialog.getLatestDialog()));
    }

    /**
     * Starts the camera screen as the QR button does and shows it a frame holding a QR code.
     */
    private ActivityController<CameraActivity> scan(String code) throws Exception {
        activity.findViewById(R.id.btnLoginQrCode).performClick();
        // Robolectric records a request for a result both as a result request and as a started
        // activity; the next line checks that both hold the same intent and takes it off the
        // started queue.
        ShadowActivity.IntentForResult request = shadowOf(activity).peekNextStartedActivityForResult();
        assertEquals(CameraActivity.class.getName(), request.intent.getComponent().getClassName());
        assertEquals(request.intent, shadowOf(activity).getNextStartedActivity());

        // The camera permission is granted before the camera screen is built so that it can open
        // the camera.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        ActivityController<CameraActivity> camera = Robolectric.buildActivity(CameraActivity.class, request.intent).setup();
        if (code != null) {
            // The activity keeps its camera in a private field "camera", read by reflection so
            // that the shadow camera can deliver a frame.
            Field field = CameraActivity.class.getDeclaredField("camera");
            field.setAccessible(true);
            Camera device = (Camera) field.get(camera.get());
            Camera.Size size = device.getParameters().getPreviewSize();
            // The frame is sized to the preview size and delivered through the preview callback,
            // as real camera output would be.
            shadowOf(device).invokePreviewCallback(frame(code, size.width, size.height));
        }
        return camera;
    }

    /**
     * A camera frame (NV21) showing the QR code of this text on white.
     */
    private static byte[] frame(String text, int width, int height) throws Exception {
        // The code is a square that fits the shorter side; for example a 640x480 preview gives a
        // 480x480 code.
        int side = Math.min(width, height);
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side);
        // NV21 holds a full luma plane followed by interleaved chroma at a quarter resolution, so
        // width*height*3/2 bytes; for 640x480 that is 307200 + 153600 = 460800.
        byte[] frame = new byte[width * height * 3 / 2];
        // 128 is neutral chroma, so the chroma bytes left at this value add no color and only the
        // luma plane carries the picture.
        Arrays.fill(frame, (byte) 128);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // The code sits in the top-left corner, and luma pixels outside its square are
                // white.
                boolean dark = x < side && y < side && code.get(x, y);
                // Luma is stored row by row, so pixel (x, y) is at y*width + x; a dark module is 0
                // and light is 255.
                frame[y * width + x] = (byte) (dark ? 0 : 255);
            }
        }
        return frame;
    }

    @Test
    public void qrCodeLoginOpensTheVideosOfTheScannedWatch() throws Exception {
        ActivityController<CameraActivity> camera = scan("H4-4001");
        // After decoding the code, the camera screen finishes with RESULT_OK and returns the
        // scanned text under "qrcode".
        assertTrue(camera.get().isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(camera.get()).getResultCode());
        assertEquals("H4-4001", shadowOf(camera.get()).getResultIntent().getStringExtra("qrcode"));

        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        // The camera's result intent is fed back to the login activity as it would arrive in
        // onActivityResult.
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, shadowOf(camera.get()).getResultIntent());
        assertEquals(VideoH4Activity.class.getName(), waitForScreen().getComponent().getClassName());
        // The saved tickets are the ones the server holds for H4-4001, one closed and one open.
        assertEquals("[{\"serial_number\":\"H4-4001\",\"ticket_number\":\"SAV-0901\",\"status_ticket\":\"closed\"},"
                + "{\"serial_number\":\"H4-4001\",\"ticket_number\":\"SAV-0902\",\"status_ticket\":\"open\"}]",
                settings().getString("ticket_json", null));
    }

    @Test
    public void qrCodeOfNoWatchShowsTheQrError() throws Exception {
        ActivityController<CameraActivity> camera = scan("NOT-A-WATCH");
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        // The current dialog is kept so that the wait ignores it and waits for the QR error that
        // follows.
        Dialog before = ShadowDialog.getLatestDialog();
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, shadowOf(camera.get()).getResultIntent());
        assertEquals(activity.getString(R.string.msg_error_qrcode), Jobs.title(Jobs.waitForDialog(before)));
    }

    @Test
    public void backOnTheCameraCancelsAndNothingFollows() throws Exception {
        // With a null code no frame is delivered, so the camera screen stays open until Back.
        ActivityController<CameraActivity> camera = scan(null);
        camera.get().onBackPressed();
        assertTrue(camera.get().isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(camera.get()).getResultCode());

        Dialog before = ShadowDialog.getLatestDialog();
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        // A cancelled result carries no data intent.
        shadowOf(activity).receiveResult(request, Activity.RESULT_CANCELED, null);
        Jobs.waitFor(() -> true);
        // Neither a dialog nor a screen follows a cancel.
        assertEquals(before, ShadowDialog.getLatestDialog());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void qrInfoOpensAndCloses() {
        activity.findViewById(R.id.btnQRInfo).performClick();
        Jobs.waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("QrCodeInfo") != null);
        // The info fragment is found by its "QrCodeInfo" tag and closed with its own close button.
        activity.getSupportFragmentManager().findFragmentByTag("QrCodeInfo").getView().findViewById(R.id.btnQRInfoClose).performClick();
        Jobs.waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("QrCodeInfo") == null);
    }

    @Test
    public void forgottenPasswordIsSentToTheAddressOnFile() {
        activity.findViewById(R.id.btnForgotPassword).performClick();
        // The username prompt is already shown when the click returns.
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) ask.findViewById(R.id.editTextUsername)).setText("emma");
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Dialog answer = waitForAlert();
        assertEquals(activity.getString(R.string.misc_success), Jobs.title(answer));
        // The message includes the address that the server has on file for emma.
        assertEquals("A new password was sent to emma@mail.example", Jobs.message(answer));

        activity.findViewById(R.id.btnForgotPassword).performClick();
        ask = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) ask.findViewById(R.id.editTextUsername)).setText("nobody");
        // "nobody" matches no account, which gives the error title and the not-found message.
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        answer = waitForAlert();
        assertEquals(activity.getString(R.string.misc_error), Jobs.title(answer));
        assertEquals(activity.getString(R.string.new_pass_res_not), Jobs.message(answer));
    }

    @Test
    public void resumingWithoutNetworkWarns() {
        Dialog before = ShadowDialog.getLatestDialog();
        ActivityController<LoginActivity> connected = Robolectric.buildActivity(LoginActivity.class).setup();
        // Resuming while connected shows no new dialog.
        assertEquals(before, ShadowDialog.getLatestDialog());

        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Clearing the active network makes the connectivity manager report no connection; pausing
        // and resuming again makes the screen run its network check.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        connected.pause().resume();
        assertEquals(activity.getString(R.string.no_internet), Jobs.title(ShadowDialog.getLatestDialog()));
    }
}
