/*
 * Shows one watch sale in detail and runs the SAV request flow for it, with the "HytSettings"
 * shared preferences as the state every step reads and writes. onCreateView fills the screen from
 * a tapped sale's intent extras when present, otherwise from the stored profile, and lists tickets
 * parsed from the JSON string kept under "ticket_json". The SAV path runs startSavProcess, then
 * the contact dialog and validateContact if no client mail is stored, then createSavProcess,
 * sendSavRequest, dialogSavThank and profilUpdate. checkProfil then rewrites the profile and
 * ticket JSON from the server's XML and restarts the activity so onCreateView reads the new
 * values.
 */
package com.melneren.hyt;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.util.JsonReader;
import android.util.Log;
import android.util.Patterns;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.android.volley.toolbox.StringRequest;

import java.io.IOException;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class SalesDetailActivityFragment extends Fragment {

    public static final String TAG = "SalesDetailActivityFrag";
    /**
     * Scratch ticket for the JSON loop in onCreateView; a fresh instance is made for each array
     * element before it is added to hytTicketList.
     */
    private HytTicket hytTicket;
    ListView listViewTicket;
    /**
     * The adapter is built over hytTicketList itself, so tickets appended to that list appear once
     * notifyDataSetChanged is called.
     */
    HytTicketAdapter adapter;
    /**
     * Taken from the AppController singleton when the fragment object is constructed, and used by
     * the sale image to fetch its URL.
     */
    ImageLoader imageLoader = AppController.getInstance().getImageLoader();
    ArrayList<HytTicket> hytTicketList = new ArrayList<HytTicket>();

    /**
     * Fragments need a public no-argument constructor so the framework can recreate them; all
     * setup happens in onCreateView.
     */
    public SalesDetailActivityFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sales_detail, container, false);
        NetworkImageView salesImg;
        TextView salesModel, salesCollection, salesReference, salesSerial, salesDate;
        TextView retailerName, retailerAddress, retailerZipCity, retailerCountry;

        SharedPreferences hytSettings = getActivity().getSharedPreferences("HytSettings", Context.MODE_PRIVATE);
        // A sale tapped in the sales list comes in the extras and is shown in place of the stored
        // profile's watch; opened without them, the screen shows the stored profile.
        Bundle sale = getActivity().getIntent().getExtras();
        // Only the SALES_SERIAL key decides the source; any other missing extra falls back to ""
        // through getString's default.
        boolean tappedSale = sale != null && sale.containsKey("SALES_SERIAL");
        salesImg = (NetworkImageView) view.findViewById(R.id.imageViewSalesDetailImg);
        // The posted runnable runs after the view is measured, so getMeasuredWidth is known;
        // copying it into the height makes the image square, e.g. 720 px wide gives 720 px high.
        salesImg.post(new Runnable() {
            @Override
            public void run() {
                salesImg.getLayoutParams().height = salesImg.getMeasuredWidth();
                salesImg.requestLayout();
            }
        });
        // The default drawable is shown while loading and when the chosen URL is empty.
        salesImg.setDefaultImageResId(R.drawable.hyt_logo_trame_gray);
        salesImg.setImageUrl(tappedSale ? sale.getString("SALES_IMG", "") : hytSettings.getString("img", ""), imageLoader);
        salesModel = (TextView) view.findViewById(R.id.textViewSalesDetailModel);
        salesCollection = (TextView) view.findViewById(R.id.textViewSalesDetailCollection);
        salesReference = (TextView) view.findViewById(R.id.textViewSalesDetailReference);
        salesSerial = (TextView) view.findViewById(R.id.textViewSalesDetailSerial);
        salesDate = (TextView) view.findViewById(R.id.textViewSalesDetailDate);
        retailerName = (TextView) view.findViewById(R.id.tvRetailerName);
        retailerAddress = (TextView) view.findViewById(R.id.tvRetailerAddress);
        retailerZipCity = (TextView) view.findViewById(R.id.tvRetailerZipCity);
        retailerCountry = (TextView) view.findViewById(R.id.tvRetailerCountry);

        salesModel.setText(tappedSale ? sale.getString("SALES_MODEL", "") : hytSettings.getString("model", ""));
        // Each labelled field is the resource label, one space, then the value, so an empty value
        // still shows the label followed by a space.
        salesCollection.setText(getResources().getText(R.string.collection) + " " + (tappedSale ? sale.getString("SALES_TYPE", "") : hytSettings.getString("type", "")));
        salesReference.setText(getResources().getText(R.string.reference) + " " + (tappedSale ? sale.getString("SALES_REF", "") : hytSettings.getString("number", "")));
        salesSerial.setText(getResources().getText(R.string.serial_number) + " " + (tappedSale ? sale.getString("SALES_SERIAL", "") : hytSettings.getString("serial_number", "")));
        // The retailer block always comes from the stored profile, even for a tapped sale, whose
        // extras carry only the retailer's email and phone.
        retailerName.setText(hytSettings.getString("retailer_name", ""));
        retailerAddress.setText(hytSettings.getString("retailer_address", ""));
        // Zip and city are joined with one space; if both are empty the view shows a single space.
        retailerZipCity.setText(String.format("%s %s", hytSettings.getString("retailer_zip", ""), hytSettings.getString("retailer_city", "")));
        retailerCountry.setText(hytSettings.getString("retailer_country", ""));

        // Format the sale date
        SimpleDateFormat dateFormat = new SimpleDateFormat("MMM d, yyyy", Locale.ENGLISH);
        // The stored date is expected as yyyy-MM-dd and is shown as an English month abbreviation,
        // day and year. If the stored string is empty or unparseable, the ParseException is caught
        // and convertedDate keeps its initial value, the current time.
        SimpleDateFormat dateFormatSrc = new SimpleDateFormat("yyyy-MM-dd");
        Date convertedDate = new Date();
        try {
            convertedDate = dateFormatSrc.parse(hytSettings.getString("date", ""));
        } catch (ParseException e1) {
            e1.printStackTrace();
        }
        // A tapped sale's date is shown exactly as passed in the extras; the parse above only
        // affects the stored-profile path.
        salesDate.setText(tappedSale ? sale.getString("SALES_DATE", "") : dateFormat.format(convertedDate));

        // Retailer contact by mail or phone
        final String contactInfoMail = tappedSale ? sale.getString("SALES_EMAIL", "") : hytSettings.getString("retailer_email", "");
        ImageButton contactMail = (ImageButton) view.findViewById(R.id.imageButtonMail);
        // With no email the button is disabled and never gets a listener, so taps do nothing.
        if (contactInfoMail.isEmpty()) {
            contactMail.setClickable(false);
            contactMail.setEnabled(false);
        } else {
            contactMail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickStartEmail(contactInfoMail);
                }
            });
        }

        // Same rule as the mail button: an empty phone string leaves the button disabled with no
        // listener.
        final String contactInfoPhone = tappedSale ? sale.getString("SALES_PHONE", "") : hytSettings.getString("retailer_phone", "");
        ImageButton contactPhone = (ImageButton) view.findViewById(R.id.imageButtonPhone);
        if (contactInfoPhone.isEmpty()) {
            contactPhone.setClickable(false);
            contactPhone.setEnabled(false);
        } else {
            contactPhone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickStartPhone(contactInfoPhone);
                }
            });
        }

        // Logs the raw stored JSON, or "ERROR" when nothing has been stored yet.
        Log.d(TAG, hytSettings.getString("ticket_json", "ERROR"));
        listViewTicket = (ListView) view.findViewById(R.id.lvSav);
        adapter = new HytTicketAdapter(getActivity(), hytTicketList);
        listViewTicket.setAdapter(adapter);

        JsonReader jsonReader;
        String name;
        // hasTicket decides whether the SAV button is hidden. It becomes true when the status held
        // in ticketStatus is non-empty and not "closed" in any letter case.
        Boolean hasTicket = false;
        String ticketStatus = "";

        // When no JSON is stored the reader gets "", beginArray hits end of input and throws an
        // IOException. The catch then leaves the list empty and hasTicket false.
        jsonReader = new JsonReader(new StringReader(hytSettings.getString("ticket_json", "")));
        try {
            jsonReader.beginArray();
            while (jsonReader.hasNext()) {
                hytTicket = new HytTicket();
                jsonReader.beginObject();
                while (jsonReader.hasNext()) {
                    name = jsonReader.nextName();
                    // Only these three keys are kept; skipValue consumes every other value,
                    // including nested ones, so the reader stays aligned on the next name.
                    switch (name) {
                        case "serial_number":
                            hytTicket.setWatchSerial(jsonReader.nextString());
                            break;
                        case "ticket_number":
                            hytTicket.setTicketNumber(jsonReader.nextString());
                            break;
                        case "status_ticket":
                            ticketStatus = jsonReader.nextString();
                            hytTicket.setTicketStatus(ticketStatus);
                            break;
                        default:
                            jsonReader.skipValue();
                    }
                    // This test runs after every field of the object, using the latest
                    // status_ticket read so far; e.g. "open" sets hasTicket, while "Closed" or ""
                    // leave it unchanged.
                    if (!ticketStatus.equalsIgnoreCase("closed") && !ticketStatus.isEmpty()) {
                        hasTicket = true;
                    }
                }
                jsonReader.endObject();
                hytTicketList.add(hytTicket);
                // Notifying after each add keeps the adapter in step with the list as it grows.
                adapter.notifyDataSetChanged();
            }
            jsonReader.endArray();
        } catch (IOException e1) {
            e1.printStackTrace();
        }

        LinearLayout pLayout = (LinearLayout) view.findViewById(R.id.flListTicket);
        ViewGroup.LayoutParams params = pLayout.getLayoutParams();
        // The list container gets 70 dp per ticket, converted to pixels with the screen density.
        // For example, 3 tickets at density 2.0 gives 210 dp, or 420 px, and no tickets gives
        // height 0. The params object is changed in place before the view is first laid out.
        params.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, hytTicketList.size() * 70, getResources().getDisplayMetrics());

        // SAV request button, hidden while an open ticket exists
        ImageButton ibRequestSav = (ImageButton) view.findViewById(R.id.ibRequestSav);
        // The click listener is attached only when the button stays visible.
        if (!hasTicket) {
            ibRequestSav.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startSavProcess();
                }
            });
        } else {
            ibRequestSav.setVisibility(View.GONE);
        }

        return view;
    }

    // Start mail app to contact the retailer
    private void clickStartEmail(String email) {
        // ACTION_SENDTO with a bare mailto: URI limits the choice to email apps; the recipient
        // travels in EXTRA_EMAIL, which takes an array.
        Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
        String[] addresses = {email};
        emailIntent.setData(Uri.parse("mailto:"));
        emailIntent.putExtra(Intent.EXTRA_EMAIL, addresses);
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, getContext().getString(R.string.client_contact_subject));
        // If no installed app can handle the intent, nothing is started and the tap has no effect.
        if (emailIntent.resolveActivity(getContext().getPackageManager()) != null) {
            getContext().startActivity(Intent.createChooser(emailIntent, getContext().getString(R.string.misc_send_email)));
        }
    }

    private void clickStartPhone(String phone_number) {
        Uri number = Uri.parse("tel:" + phone_number );
        // ACTION_DIAL opens the dialer with the number filled in but does not place the call, so
        // no call permission is needed.
        Intent phoneIntent = new Intent(Intent.ACTION_DIAL, number);
        getContext().startActivity(phoneIntent);
    }

    /**
     * Entry point of the SAV flow, and re-entered from dialogContactThank after a mail is saved.
     * On that second pass client_mail is non-empty, so it goes straight to the confirmation
     * dialog.
     */
    private void startSavProcess() {
        // Check if client mail is not empty
        SharedPreferences hytSettings = getActivity().getSharedPreferences("HytSettings", Context.MODE_PRIVATE);
        if (hytSettings.getString("client_mail", "").isEmpty()) {
            savContactDialog();
        } else {
            createSavProcess();
        }
    }

    // SAV - Contact dialog if needed & creation of the confirmation dialog
    private void savContactDialog() {
        LayoutInflater li = LayoutInflater.from(getContext());
        // Inflated with a null parent because the dialog supplies its own container when setView
        // attaches it.
        View promptView = li.inflate(R.layout.dialog_contact_sav, null);

        // Not cancellable by back or outside taps, so the user must choose OK or Cancel.
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getContext());
        // set contact layout to alertdialog builder
        alertDialogBuilder.setView(promptView);

        // set dialog message
        alertDialogBuilder
                .setCancelable(false)
                .setPositiveButton(getResources().getText(R.string.misc_ok), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // EMPTY ON PURPOSE
                    }
                })
                .setNegativeButton(getResources().getText(R.string.misc_cancel),new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Cancel closes the dialog and ends the flow; nothing is stored or sent.
                        dialog.cancel();
                    }
                });
        // create alert dialog
        AlertDialog alert = alertDialogBuilder.create();

        // show it
        alert.show();

        // getButton returns the button only after show(). Replacing its View listener bypasses the
        // dialog's automatic dismiss, so the dialog stays open until CustomOnClickListener accepts
        // an address.
        Button btnOk = alert.getButton(Dialog.BUTTON_POSITIVE);
        btnOk.setOnClickListener(new CustomOnClickListener(alert));
    }

    /**
     * Holds the contact dialog so its click handler can read the email field inside it and close
     * it only on valid input.
     */
    class CustomOnClickListener implements View.OnClickListener {

        private final Dialog dialog;

        public CustomOnClickListener(Dialog dialog) {
            this.dialog = dialog;
        }

        @Override
        public void onClick(View v) {
            // The field is looked up through the dialog, whose content is the inflated contact
            // layout.
            EditText editTextEmail = (EditText) dialog.findViewById(R.id.editTextEmail);

            SharedPreferences hytSettings = getActivity().getSharedPreferences("HytSettings", Context.MODE_PRIVATE);
            // A match with the platform email pattern closes the dialog and sends the contact.
            // Otherwise an error dialog opens on top, and the contact dialog stays up for another
            // try.
            if (Patterns.EMAIL_ADDRESS.matcher(editTextEmail.getText().toString()).matches()) {
                dialog.dismiss();
                try {
                    // The serial sent is always the stored profile's, not a tapped sale's.
                    validateContact(hytSettings.getString("serial_number", ""), editTextEmail.getText().toString());
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            } else {
                dialogErrorEmail();
            }
        }
    }

    // SAV - Dialog error email
    void dialogErrorEmail() {
        // Informational only; its OK button keeps the default dismiss, so it just closes.
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getContext());
        alertDialogBuilder.setTitle(getResources().getText(R.string.scan_dialog1_error));
        alertDialogBuilder
                .setMessage(getResources().getText(R.string.scan_dialog1_error_msg))
                .setCancelable(false)
                .setPositiveButton(getResources().getText(R.string.misc_ok), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // EMPTY ON PURPOSE
                    }
                });

        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    // SAV - Validate contact after mail or phone enter
    public void validateContact(String watchRef, String email) throws UnsupportedEncodingException {
        Log.d("validateContact", "Ref:" + watchRef + " - Email:" + email );
        RequestQueue queue = AppController.getInstance().getRequestQueue();
        // URLEncoder turns "@" into "%40" and spaces into "+". UTF-8 is a charset every Java
        // runtime must support, so the declared exception does not occur in practice.
        String url = "https://service.watchmaker.example/app/contact.php?" + "number=" + URLEncoder.encode(watchRef, "UTF-8") + "&mail=" + URLEncoder.encode(email, "UTF-8") + "&phone=";
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("validateContact", response);
                        // The screen may have been left while the answer was on its way.
                        if (!isAdded()) {
                            return;
                        }
                        // Reached only while the fragment is attached, so getActivity is non-null
                        // here.
                        SharedPreferences hytSettings = getActivity().getSharedPreferences("HytSettings", Context.MODE_PRIVATE);
                        SharedPreferences.Editor hytSettingsEditor = hytSettings.edit();
                        hytSettingsEditor.putString("client_mail", email);
                        // commit writes synchronously, so client_mail is stored before the
                        // thank-you dialog can restart the flow.
                        hytSettingsEditor.commit();
                        dialogContactThank();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("validateContact", "VolleyError");
            }
        });
        // Add the request to the RequestQueue.
        queue.add(stringRequest);
    }

    // SAV - Dialog thanking for the contact information
    void dialogContactThank() {
        // Its OK button calls startSavProcess again, which now finds the stored mail and opens the
        // confirmation dialog.
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getContext());
        alertDialogBuilder.setTitle(getResources().getText(R.string.scan_dialog_thank_title));
        alertDialogBuilder
                .setMessage(getResources().getText(R.string.scan_dialog_thank_msg))
                .setCancelable(false)
                .setPositiveButton(getResources().getText(R.string.misc_ok), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // GO TO SAV SCREEN
                        startSavProcess();
                        dialog.dismiss();
                    }
                });

        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    // START AN SAV REQUEST - CREATE THE SAV REQUEST
    private void createSavProcess() {
        Log.d(TAG, "createSavProcess");
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getContext());
        alertDialogBuilder.setTitle(getResources().getText(R.string.scan_dialog_sav_title));
        alertDialogBuilder
                .setMessage(getResources().getText(R.string.scan_dialog_sav_msg))
                .setCancelable(false)
                .setPositiveButton(getResources().getText(R.string.i_confirm), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                        try {
                            sendSavRequest();
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(getResources().getText(R.string.misc_cancel), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });

        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }


    public void sendSavRequest() throws UnsupportedEncodingException {
        // Every parameter comes from the stored profile, so a client_mail saved by validateContact
        // is the one sent.
        SharedPreferences hytSettings = getActivity().getSharedPreferences("HytSettings", Context.MODE_PRIVATE);
        RequestQueue queue = AppController.getInstance().getRequestQueue();
        // Serial number, retailer id and email are URL-encoded.
        String url = "https://service.watchmaker.example/app/create-ticket.php?" + "number=" + URLEncoder.encode(hytSettings.getString("serial_number", ""), "UTF-8") + "&company=" +  URLEncoder.encode(hytSettings.getString("retailer_id", ""), "UTF-8") + "&email=" + URLEncoder.encode(hytSettings.getString("client_mail", ""), "UTF-8");
        Log.d(TAG, url);
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("SavRequest", response);
                        // Any successful response body counts as success; its content is only
                        // logged. On error only a log line is written and no dialog appears.
                        if (!isAdded()) {
                            return;
                        }
                        dialogSavThank();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("sendSavRequest", "VolleyError");
            }
        });
        queue.add(stringRequest);
    }

    // SAV - Dialog SAV request done
    void dialogSavThank() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getContext());
        alertDialogBuilder.setTitle(getResources().getText(R.string.scan_dialog_savthank_title));
        alertDialogBuilder
                .setMessage(getResources().getText(R.string.scan_dialog_savthank_msg))
                .setCancelable(false)
                .setPositiveButton(getResources().getText(R.string.misc_ok), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                        profilUpdate();
                    }
                });

        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    private void profilUpdate() {

        RequestQueue queue = AppController.getInstance().getRequestQueue();

        String serialEncode = "";

        SharedPreferences hytSettings = getActivity().getSharedPreferences("HytSettings", Context.MODE_PRIVATE);
        // Uri.encode is used here instead of URLEncoder; it encodes a space as "%20", not "+".
        serialEncode = Uri.encode(hytSettings.getString("serial_number", ""));
        Log.d(TAG, "UPDATE - SERIAL : " + serialEncode);

        // Get profil information
        String url = "https://service.watchmaker.example/app/profil.php?" + "number=" + serialEncode;
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // The XML answer is handled only while attached, because checkProfil needs
                        // the activity for preferences and the restart. Parse failures are logged
                        // and leave the stored profile as it was.
                        if (!isAdded()) {
                            return;
                        }
                        try {
                            checkProfil(response);
                        } catch (XmlPullParserException e) {
                            Log.d(TAG, "XmlPullParserException");
                        } catch (IOException e) {
                            Log.d(TAG, "IOException");
                        } catch (JSONException e) {
                            e.printStackTrace();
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
     * Walks the XML pull events, keeping the latest text in text and writing it under the matching
     * key at each end tag. Each member element starts a fresh ticket and, at its end, commits the
     * profile and adds a ticket object. After the document the ticket array replaces "ticket_json"
     * and the activity is restarted so the screen rebuilds from the new values.
     */
    public void checkProfil(String xmldata) throws XmlPullParserException, IOException, JSONException {
        String tagname, text = null;
        String watchSerial = null;
        String ticket_number = null;
        String status_ticket = null;
        SharedPreferences hytSettings = getActivity().getSharedPreferences("HytSettings", Context.MODE_PRIVATE);
        SharedPreferences.Editor hytSettingsEditor = hytSettings.edit();

        XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
        XmlPullParser xpp = factory.newPullParser();
        xpp.setInput(new StringReader(xmldata));
        JSONArray jArray = new JSONArray();

        int eventType = xpp.getEventType();
        while (eventType != XmlPullParser.END_DOCUMENT) {
            // getName is null for text events, but tagname is only compared in the tag branches.
            tagname = xpp.getName();
            switch (eventType) {
                case XmlPullParser.START_TAG:
                    if (tagname.equalsIgnoreCase("member")) {
                        watchSerial = null;
                        ticket_number = null;
                        status_ticket = null;
                    }
                    break;
                case XmlPullParser.TEXT:
                    // Whitespace between tags is also a text event, and an empty element such as
                    // <model></model> produces none. An empty element therefore stores whatever
                    // text came last.
                    text = xpp.getText();
                    break;
                case XmlPullParser.END_TAG:
                    if (tagname.equalsIgnoreCase("id")) {
                        // The "id" key always gets the boolean false, whatever the element's text.
                        hytSettingsEditor.putBoolean("id", false);
                    } else if (tagname.equalsIgnoreCase("model")) {
                        hytSettingsEditor.putString("model", text);
                    } else if (tagname.equalsIgnoreCase("type")) {
                        hytSettingsEditor.putString("type", text);
                    } else if (tagname.equalsIgnoreCase("number")) {
                        hytSettingsEditor.putString("number", text);
                    } else if (tagname.equalsIgnoreCase("serial_number")) {
                        hytSettingsEditor.putString("serial_number", text);
                        // The serial is also kept for the ticket built when the enclosing member
                        // ends.
                        watchSerial = text;
                    } else if (tagname.equalsIgnoreCase("status")) {
                        hytSettingsEditor.putString("status", text);
                    } else if (tagname.equalsIgnoreCase("status_ticket")) {
                        status_ticket = text;
                    } else if (tagname.equalsIgnoreCase("date")) {
                        hytSettingsEditor.putString("date", text);
                    } else if (tagname.equalsIgnoreCase("ticket")) {
                        hytSettingsEditor.putString("ticket", text);
                    } else if (tagname.equalsIgnoreCase("ticket_id")) {
                    } else if (tagname.equalsIgnoreCase("ticket_number")) {
                        ticket_number = text;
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
                    else if (tagname.equalsIgnoreCase("member")) {
                        // The profile is committed at each member end. A ticket is added only with
                        // a non-empty number, e.g. serial S, number T1 and status open become
                        // {"serial_number":"S","ticket_number":"T1","status_ticket":"open"}, the
                        // shape onCreateView reads.
                        hytSettingsEditor.commit();
                        if (ticket_number != null && !ticket_number.isEmpty()) {
                            Log.d("TICKET", watchSerial+"-"+ticket_number+"-"+status_ticket);
                            JSONObject jGroup = new JSONObject();
                            jGroup.put("serial_number", watchSerial);
                            jGroup.put("ticket_number", ticket_number);
                            jGroup.put("status_ticket", status_ticket);
                            jArray.put(jGroup);
                        }

                    }

                    break;
                default:
                    break;
            }
            eventType = xpp.next();
        }
        // The ticket JSON is replaced as a whole; with no ticketed members it becomes "[]", which
        // parses to an empty list and leaves the SAV button visible.
        hytSettingsEditor.putString("ticket_json", jArray.toString());
        Log.d("TICKET Json", jArray.toString());
        hytSettingsEditor.commit();
        // Reusing the current intent keeps its extras, so a screen opened from a tapped sale
        // reopens with the same sale. The no-animation flag makes the restart look like an
        // in-place refresh.
        Intent intent = getActivity().getIntent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        getActivity().finish();
        startActivity(intent);
    }

}
