/*
 * Signs a user in to the watch service, either with a typed login and password or with a scanned
 * QR code, and stores the returned data in the private "HytSettings" preferences. On the typed
 * path, clickLogin sends the credentials and checkLogin parses the XML reply into a list of
 * watches. With one watch, checkLogin calls getProfil directly; with several, selectWatchDialog
 * calls it once the user picks one. On the scan path, onActivityResult passes the scanned text to
 * getProfil. getProfil's reply goes to checkProfil, which saves the profile fields and opens a
 * video screen, and every network reply is ignored once the fragment is detached.
 */
package com.melneren.hyt;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.io.IOException;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class LoginActivityFragment extends Fragment {

    /**
     * Log tag, taken from the class's simple name, so renaming the class changes what appears in
     * the logs.
     */
    public static final String TAG = LoginActivityFragment.class.getSimpleName();

    /**
     * Filled from saved preferences in onCreateView and read again on each login click.
     */
    EditText editTextUser, editTextPass;
    /**
     * Set by clickLogin when the request is sent and read later by checkLogin to save the username
     * and password, so they hold the values of the last click, not the live field contents.
     */
    String username, password;

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching, because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_login, container, false);

        // The same preferences name is used in checkLogin, checkProfil and selectWatchDialog;
        // changing it in one place only would split the stored data.
        SharedPreferences hytSettings = getActivity().getSharedPreferences("HytSettings", Context.MODE_PRIVATE);

        editTextUser = (EditText) view.findViewById(R.id.editTextUser);
        // Falls back to an empty field when nothing is saved, for example right after checkLogin
        // has cleared the settings.
        String savedUsername = hytSettings.getString("username", "");
        editTextUser.setText(savedUsername);

        editTextPass = (EditText) view.findViewById(R.id.editTextPassword);
        // The password is only present after a successful login in checkLogin, so it is empty on
        // first launch.
        String savedPassword = hytSettings.getString("password", "");
        editTextPass.setText(savedPassword);

        Button btnLogin = (Button) view.findViewById(R.id.btnLogin);
        btnLogin.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                clickLogin(v);
            }
        });

        Button btnLoginQrCode = (Button) view.findViewById(R.id.btnLoginQrCode);
        btnLoginQrCode.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                clickOpenCamera(v);
            }
        });

        Button btnQRCodeInfo = (Button) view.findViewById(R.id.btnQRInfo);
        btnQRCodeInfo.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                openQRCodeInfo(v);
            }
        });

        return view;
    }

    @Override
    public void onResume() {
        // Runs on every resume, so the network warning reappears each time the user comes back to
        // this screen while offline.
        super.onResume();

        ConnectivityManager cm = (ConnectivityManager)getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        // A null network means no default network at all; a connection that is still being set up
        // counts as connected.
        boolean isConnected = activeNetwork != null && activeNetwork.isConnectedOrConnecting();
        Log.d(TAG, "isConnected : " + isConnected);
        if (!isConnected) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle(R.string.no_internet)
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .setPositiveButton(R.string.misc_ok, null);

            AlertDialog dialog = builder.create();
            dialog.show();
        }
    }

    /**
     * Reads both fields, URL-encodes them as UTF-8 into a GET query, and queues the request; the
     * reply text goes to checkLogin. For example a username of "a b&c" is sent as "a+b%26c".
     */
    public void clickLogin(View view) {

        username = editTextUser.getText().toString();
        password = editTextPass.getText().toString();

        // The RequestQueue that the app shares.
        RequestQueue queue = AppController.getInstance().getRequestQueue();
        String url;
        try {
            url ="https://aftersales.example/app/passclient.php?login=" + URLEncoder.encode(username, "UTF-8")
                    + "&password=" + URLEncoder.encode(password, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            Log.d(TAG, "UnsupportedEncodingException");
            return;
        }

        // Request a string response from the provided URL.
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // The screen may have been left while the answer was on its way.
                        if (!isAdded()) {
                            return;
                        }
                        // Parse failures are only logged, so the user gets no dialog when the
                        // reply is not valid XML.
                        try {
                            Log.d("Login XML", response);
                            checkLogin(response);
                        } catch(XmlPullParserException e){
                            Log.d(TAG, "XmlPullParserException");
                        } catch(IOException i){
                            Log.d(TAG, "IOException");
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network errors are only logged; the user sees no message.
                Log.d(TAG, "VolleyError");
            }
        });
        // Add the request to the RequestQueue.
        queue.add(stringRequest);
    }

    public void clickOpenCamera(View view) {
        Intent intent = new Intent(getActivity(), CameraActivity.class);
        // Request code 1 must match the value checked in onActivityResult, or the scan result is
        // dropped.
        startActivityForResult(intent, 1);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the camera request is handled, and a cancelled scan (any result other than
        // RESULT_OK) does nothing.
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {
                String qrcode = data.getStringExtra("qrcode");
                // The scanned text is used as the watch serial; the "QRCODE" source makes
                // checkProfil show the QR-specific error on failure.
                getProfil(qrcode, "QRCODE");
            }
        }
    }

    public void openQRCodeInfo(View view) {
        ScanActivityFragment.QrCodeInfoFragment frag = new ScanActivityFragment.QrCodeInfoFragment();
        // The tag "QrCodeInfo" is the name under which the fragment manager tracks this dialog.
        frag.show(getActivity().getSupportFragmentManager(), "QrCodeInfo");
    }

    /**
     * Shows a dialog asking for a username; OK hands the text to requestNewPassword and Cancel
     * closes the dialog.
     */
    public void clickNewPassword(View view) {

        LayoutInflater li = LayoutInflater.from(getContext());
        View promptView = li.inflate(R.layout.dialog_new_password, null);

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getContext());
        alertDialogBuilder.setView(promptView);

        // Looked up in the dialog's own view and made final so the OK listener can read it when
        // clicked.
        final EditText editUsername = (EditText) promptView.findViewById(R.id.editTextUsername);

        // setup a dialog window
        alertDialogBuilder.setCancelable(false)
                .setPositiveButton(getResources().getText(R.string.misc_ok), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        String txtUsername = editUsername.getText().toString();
                        requestNewPassword(txtUsername);
                    } })
                .setNegativeButton(getResources().getText(R.string.misc_cancel), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });

        // create an alert dialog
        AlertDialog alert = alertDialogBuilder.create();
        alert.show();
    }

    /**
     * Sends the URL-encoded username as a GET query and passes the reply text to
     * respondNewPassword; encoding failures and network errors are only logged.
     */
    public void requestNewPassword(String username) {
        Log.d("ReqNewPass", username);

        // The RequestQueue that the app shares.
        RequestQueue queue = AppController.getInstance().getRequestQueue();
        String url;
        try {
            url ="https://aftersales.example/app/forgot.php?login=" + URLEncoder.encode(username, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            Log.d(TAG, "UnsupportedEncodingException");
            return;
        }

        // Request a string response from the provided URL.
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Skips the reply if the fragment is no longer attached, since the dialogs
                        // below need its context and resources.
                        if (!isAdded()) {
                            return;
                        }
                        try {
                            respondNewPassword(response);
                        } catch(XmlPullParserException e){
                            Log.d(TAG, "XmlPullParserException");
                        } catch(IOException i){
                            Log.d(TAG, "IOException");
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d(TAG, "VolleyError");
            }
        });

        // Add the request to the RequestQueue.
        queue.add(stringRequest);
    }

    /**
     * Pull-parses the reply, keeping the most recent text node and reading it at each closing tag.
     * Any closing email tag counts as success and its text becomes the address in the success
     * message; info text is only logged. For example a reply whose root holds an info element and
     * then an email element shows the success dialog, while one with only info shows the error
     * dialog.
     */
    public void respondNewPassword(String xmldata) throws XmlPullParserException, IOException {
        String tagname, text = null;
        String msg_info = "", emailAddress = "";
        Boolean passChanged = false;

        XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
        XmlPullParser xpp = factory.newPullParser();
        xpp.setInput(new StringReader(xmldata));

        int eventType = xpp.getEventType();
        while (eventType != XmlPullParser.END_DOCUMENT) {
            // getName is null for text events, but the name is only used in the END_TAG branch,
            // where it is set.
            tagname = xpp.getName();
            switch (eventType) {
                case XmlPullParser.TEXT:
                    // Whitespace between tags also arrives as text, so text is whatever text came
                    // last before the closing tag.
                    text = xpp.getText();
                    break;

                case XmlPullParser.END_TAG:

                    if (tagname.equalsIgnoreCase("email")) {
                        passChanged = true;
                        emailAddress = text;
                    } else if (tagname.equalsIgnoreCase("info")) {
                        msg_info = text;
                    }
                    break;

                default:
                    break;
            }
            eventType = xpp.next();
        }

        if (passChanged) {
            Log.d(TAG, "respondNewPassword : " + msg_info);

            new AlertDialog.Builder(getContext())
                    .setTitle(getResources().getString(R.string.misc_success))
                    .setMessage(String.format(getResources().getString(R.string.new_pass_res_ok), emailAddress))
                    .setPositiveButton(R.string.misc_ok, new DialogInterface.OnClickListener() {
                        // The empty listener means OK only dismisses the dialog.
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    })
                    .show();

        } else {
            Log.d(TAG, "respondNewPassword : " + msg_info);

            new AlertDialog.Builder(getContext())
                    .setTitle(getResources().getString(R.string.misc_error))
                    .setMessage(R.string.new_pass_res_not)
                    .setPositiveButton(R.string.misc_ok, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    })
                    .show();
        }
    }

    /**
     * Clears all saved settings, including any saved password, before parsing, so a failed login
     * leaves nothing stored. At each member start the username and login time are queued, and at
     * each member end a watch is built from the last serial and model seen, and pending values are
     * committed. An id of "not found" marks failure; any other id marks success and queues the
     * password. Two member blocks give two watches and the chooser dialog; one gives a direct
     * profile fetch.
     */
    public void checkLogin(String xmldata) throws XmlPullParserException, IOException {
        String tagname, text = null;
        String serial = "", model = "";
        boolean logged = false;

        ArrayList<HytWatch> hytWatchList = new ArrayList<>();

        // Reset user's settings
        SharedPreferences hytSettings = getActivity().getSharedPreferences("HytSettings", Context.MODE_PRIVATE);
        SharedPreferences.Editor hytSettingsEditor = hytSettings.edit();
        hytSettingsEditor.clear();
        // The clear is committed at once; later puts on the same editor are written at the
        // following commits.
        hytSettingsEditor.commit();

        XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
        XmlPullParser xpp = factory.newPullParser();
        xpp.setInput(new StringReader(xmldata));

        int eventType = xpp.getEventType();
        while (eventType != XmlPullParser.END_DOCUMENT) {
            tagname = xpp.getName();
            switch (eventType) {
                case XmlPullParser.START_TAG:

                    if (tagname.equalsIgnoreCase("member")) {
                        hytSettingsEditor.putString("username", username);
                        // Stored in whole seconds since the epoch, for example 12345678 ms becomes
                        // 12345.
                        hytSettingsEditor.putLong("lastLogin", System.currentTimeMillis() / 1000);
                    }

                    break;
                case XmlPullParser.TEXT:
                    text = xpp.getText();
                    break;

                case XmlPullParser.END_TAG:

                    if (tagname.equalsIgnoreCase("member")) {
                        // Serial and model are not reset between members, so a member without one
                        // of them reuses the previous member's value.
                        HytWatch currentWatch = new HytWatch(serial, model);
                        hytWatchList.add(currentWatch);
                        hytSettingsEditor.commit();
                    } else if (tagname.equalsIgnoreCase("id")) {
                        // logged reflects the last id element seen, so a later id overrides an
                        // earlier one.
                        if (text.equalsIgnoreCase("not found")) {
                            logged = false;
                        } else {
                            logged = true;
                            // save password on good login
                            hytSettingsEditor.putString("password", password);
                        }
                    } else if (tagname.equalsIgnoreCase("serial_number")) {
                        serial = text;
                    } else if (tagname.equalsIgnoreCase("model")) {
                        model = text;
                    }
                    break;

                default:
                    break;
            }
            eventType = xpp.next();
        }

        // Logged with exactly one watch fetches its profile, logged with several opens the
        // chooser, and anything else, including logged with no member at all, shows the login
        // error.
        if (logged && hytWatchList.size() == 1) {
            Log.d("Login", "OK - 1 watch");

            HytWatch selectedWatch = hytWatchList.get(0);
            hytSettingsEditor.putString("serial", selectedWatch.getSerial());
            // This commit also writes values queued after the last member end, such as a password
            // from an id that came later.
            hytSettingsEditor.commit();

            getProfil(selectedWatch.getSerial(), "LOGIN");

        } else if (logged && hytWatchList.size() > 1) {
            Log.d("Login", "OK - " + hytWatchList.size() + " watches");

            selectWatchDialog(hytWatchList);

        } else {
            Log.d("Login", "ERROR");

            // display error message
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle(R.string.msg_error_login)
                    .setPositiveButton(R.string.misc_ok, null);

            AlertDialog dialog = builder.create();
            dialog.show();
        }
    }

    /**
     * Encodes the serial with Uri.encode, which writes a space as %20 and a slash as %2F (so "AB
     * 12/3" becomes "AB%2012%2F3"), and sends a GET request. The source string is only passed on
     * so checkProfil can choose its error message.
     */
    public void getProfil(String serial, final String source) {
        Log.d(TAG, "SERIAL : " + serial);

        // The RequestQueue that the app shares.
        RequestQueue queue = AppController.getInstance().getRequestQueue();
        String serialEncode = Uri.encode(serial);
        String url ="https://aftersales.example/app/profil.php?number=" + serialEncode;

        // Request a string response from the provided URL.
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (!isAdded()) {
                            return;
                        }
                        try {
                            checkProfil(response, source);
                        } catch(XmlPullParserException e){
                            Log.d(TAG, "XmlPullParserException");
                        } catch(IOException i){
                            Log.d(TAG, "IOException");
                        } catch(JSONException j){
                            // JSON errors print a stack trace; like the other failures, no dialog
                            // is shown.
                            j.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d(TAG, "VolleyError");
            }
        });

        // Add the request to the RequestQueue.
        queue.add(stringRequest);
    }

    /**
     * Parses the profile reply without clearing earlier settings, so each listed field overwrites
     * its key and the last occurrence wins. At each member end, pending values are committed and,
     * if a ticket number was seen, an object with serial, ticket number and ticket status is added
     * to a JSON array. After parsing, the array is saved and the stored coordinates are removed.
     * Then it shows the warranty error, opens a video screen, or shows a source-specific error.
     * For example one member with ticket T9 gives
     * [{"serial_number":"S1","ticket_number":"T9","status_ticket":"open"}].
     */
    public void checkProfil(String xmldata, String source) throws XmlPullParserException, IOException, JSONException {
        String tagname, text = null;
        String collection = "";
        // warranty starts true and is only set false, never back, so one member with status "0"
        // blocks navigation for the whole reply.
        boolean logged = false, warranty = true;

        // Ticket values for the current member; reset at each member start so one member's ticket
        // is not repeated for the next.
        String watchSerial = null, ticketNumber = null, ticketStatus = null;

        // save all settings
        SharedPreferences hytSettings = getActivity().getSharedPreferences("HytSettings", Context.MODE_PRIVATE);
        SharedPreferences.Editor hytSettingsEditor = hytSettings.edit();

        XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
        XmlPullParser xpp = factory.newPullParser();
        xpp.setInput(new StringReader(xmldata));

        JSONArray jArray = new JSONArray();

        int eventType = xpp.getEventType();
        while (eventType != XmlPullParser.END_DOCUMENT) {
            tagname = xpp.getName();
            switch (eventType) {
                case XmlPullParser.START_TAG:

                    if (tagname.equalsIgnoreCase("member")) {
                        logged = true;
                        // Only true is ever written here; a reply without members leaves any
                        // earlier "logged" value in place.
                        hytSettingsEditor.putBoolean("logged", logged);

                        // reset ticket's properties
                        watchSerial = null; ticketNumber = null; ticketStatus = null;
                    }
                    break;

                case XmlPullParser.TEXT:
                    text = xpp.getText();
                    break;

                case XmlPullParser.END_TAG:

                    if (tagname.equalsIgnoreCase("member")) {
                        hytSettingsEditor.commit();

                        if (ticketNumber != null && !ticketNumber.isEmpty()) {
                            Log.d("TICKET", watchSerial + "-" + ticketNumber + "-" + ticketStatus);
                            JSONObject jGroup = new JSONObject();
                            jGroup.put("serial_number", watchSerial);
                            jGroup.put("ticket_number", ticketNumber);
                            jGroup.put("status_ticket", ticketStatus);
                            jArray.put(jGroup);
                        }
                    } else if (tagname.equalsIgnoreCase("id")) {
                        // Stores the logged flag under "id", not the id text itself.
                        hytSettingsEditor.putBoolean("id", logged);
                    } else if (tagname.equalsIgnoreCase("model")) {
                        hytSettingsEditor.putString("model", text);
                    } else if (tagname.equalsIgnoreCase("type")) {
                        collection = text;
                        hytSettingsEditor.putString("type", collection);
                    } else if (tagname.equalsIgnoreCase("number")) {
                        hytSettingsEditor.putString("number", text);
                    } else if (tagname.equalsIgnoreCase("serial_number")) {
                        hytSettingsEditor.putString("serial_number", text);
                        watchSerial = text;
                    } else if (tagname.equalsIgnoreCase("status")) {
                        hytSettingsEditor.putString("status", text);
                        // Only the text "0" turns warranty off; any other status keeps it.
                        if (text.equalsIgnoreCase("0")) warranty = false;
                    } else if (tagname.equalsIgnoreCase("status_ticket")) {
                        hytSettingsEditor.putString("status_ticket", text);
                        // The preferences keep the raw text, while the JSON entry gets the trimmed
                        // copy.
                        ticketStatus = text.trim();
                    } else if (tagname.equalsIgnoreCase("date")) {
                        hytSettingsEditor.putString("date", text);
                    } else if (tagname.equalsIgnoreCase("ticket")) {
                        hytSettingsEditor.putString("ticket", text);
                    } else if (tagname.equalsIgnoreCase("ticket_id")) {
                    } else if (tagname.equalsIgnoreCase("ticket_number")) {
                        // Only a non-empty ticket number makes the member produce a JSON entry.
                        ticketNumber = text.trim();
                    } else if (tagname.equalsIgnoreCase("client_mail")) {
                        hytSettingsEditor.putString("client_mail", text);
                    } else if (tagname.equalsIgnoreCase("client_phone")) {
                        hytSettingsEditor.putString("client_phone", text);
                    } else if (tagname.equalsIgnoreCase("retailer_id")) {
                        hytSettingsEditor.putString("retailer_id", text);
                    } else if (tagname.equalsIgnoreCase("retailer_name")) {
                        hytSettingsEditor.putString("retailer_name", text);
                    } else if (tagname.equalsIgnoreCase("retailer_address")) {
                        hytSettingsEditor.putString("retailer_address", text);
                    } else if (tagname.equalsIgnoreCase("retailer_zip")) {
                        hytSettingsEditor.putString("retailer_zip", text);
                    } else if (tagname.equalsIgnoreCase("retailer_city")) {
                        hytSettingsEditor.putString("retailer_city", text);
                    } else if (tagname.equalsIgnoreCase("retailer_country")) {
                        hytSettingsEditor.putString("retailer_country", text);
                    } else if (tagname.equalsIgnoreCase("retailer_phone")) {
                        hytSettingsEditor.putString("retailer_phone", text);
                    } else if (tagname.equalsIgnoreCase("retailer_email")) {
                        hytSettingsEditor.putString("retailer_email", text);
                    } else if (tagname.equalsIgnoreCase("img")) {
                        hytSettingsEditor.putString("img", text);
                    }
                    break;

                default:
                    break;
            }
            eventType = xpp.next();
        }

        // Always written, as "[]" when no member had a ticket.
        hytSettingsEditor.putString("ticket_json", jArray.toString());
        Log.d("TICKET Json", jArray.toString());

        // Saved coordinates under last_lat and last_lng are dropped on each profile load.
        hytSettingsEditor.remove("last_lat");
        hytSettingsEditor.remove("last_lng");
        hytSettingsEditor.commit();

        // Warranty is checked before logged, so a member with status "0" shows the warranty error
        // even though the profile was found.
        if (!warranty) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle(R.string.msg_error_warranty)
                    .setPositiveButton(R.string.misc_ok, null);

            AlertDialog dialog = builder.create();
            dialog.show();
        } else if (logged) {
            Log.d("Login", "OK");

            Intent intent;
            // Matched after lower-casing, so "H2" opens VideoH2Activity; an empty or unknown type
            // falls back to VideoH1Activity.
            switch (collection.toLowerCase()) {
                case "h1":
                    intent = new Intent(getContext(), VideoH1Activity.class);
                    break;
                case "h2":
                    intent = new Intent(getContext(), VideoH2Activity.class);
                    break;
                case "h3":
                    intent = new Intent(getContext(), VideoH3Activity.class);
                    break;
                case "h4":
                    intent = new Intent(getContext(), VideoH4Activity.class);
                    break;
                case "skull":
                    intent = new Intent(getContext(), VideoSkullActivity.class);
                    break;
                default:
                    // if we found none of the collection
                    intent = new Intent(getContext(), VideoH1Activity.class);
                    break;
            }

            Bundle intentExtras = new Bundle();
            // Tells the started video screen to play its intro.
            intentExtras.putBoolean("VIDEO_INTRO", true);
            intent.putExtras(intentExtras);
            startActivity(intent);

        } else {
            Log.d("Login", "ERROR");

            // "QRCODE" comes from the scan path; the "LOGIN" source used elsewhere gets the watch
            // error instead.
            if (source.equalsIgnoreCase("QRCODE")) {
                // display error message
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setTitle(R.string.msg_error_qrcode)
                        .setPositiveButton(R.string.misc_ok, null);

                AlertDialog dialog = builder.create();
                dialog.show();

            } else {
                // display error message
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setTitle(R.string.msg_error_watch)
                        .setPositiveButton(R.string.misc_ok, null);

                AlertDialog dialog = builder.create();
                dialog.show();

            }
        }
    }

    /**
     * Lists the watches in a dialog whose OK button stays disabled until a row is tapped. OK saves
     * the serial the adapter reports as selected and fetches that watch's profile; Cancel just
     * closes the dialog.
     */
    public void selectWatchDialog(ArrayList<HytWatch> hytWatchList){

        final HytWatchAdapter adapter = new HytWatchAdapter(getActivity(), hytWatchList);

        LayoutInflater li = LayoutInflater.from(getContext());
        View promptView = li.inflate(R.layout.dialog_watch, null);

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getContext());
        alertDialogBuilder.setView(promptView);
        alertDialogBuilder.setTitle(R.string.select_watch);

        // setup a dialog window
        alertDialogBuilder
                .setPositiveButton(getResources().getText(R.string.misc_ok), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        SharedPreferences hytSettings = getActivity().getSharedPreferences("HytSettings", Context.MODE_PRIVATE);
                        SharedPreferences.Editor hytSettingsEditor = hytSettings.edit();
                        // Saved before the fetch, so the chosen serial is stored even if the
                        // profile request fails.
                        hytSettingsEditor.putString("serial", adapter.getWatchSelectedSerial());
                        hytSettingsEditor.commit();

                        getProfil(adapter.getWatchSelectedSerial(), "LOGIN");
                    } })
                .setNegativeButton(getResources().getText(R.string.misc_cancel), null);

        // create an alert dialog
        final AlertDialog alert = alertDialogBuilder.create();

        ListView listViewWatch = (ListView) promptView.findViewById(R.id.listWatches);
        listViewWatch.setAdapter(adapter);
        listViewWatch.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row id is used as the adapter index for the tapped watch, which is only
                // logged.
                HytWatch value = (HytWatch)adapter.getItem((int)id);
                Log.d("selectWatchDialog", "List Select : " + value.getModel() + " - " + value.getSerial());

                // mark the selected watch in the adapter
                adapter.setWatchSelectedPosition(position);
                // Redraws the rows so the adapter can show the new selection.
                adapter.notifyDataSetChanged();

                // set the alert dialog's positive button enable
                alert.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(true);
            }
        });

        alert.show();
        // getButton returns null until the dialog has been shown, so disabling OK must come after
        // show().
        alert.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);
    }


}
