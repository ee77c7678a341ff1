/*
 * Runs a warranty scan flow for a retailer. A tap on the image opens CameraActivity for a result,
 * and the returned qrcode extra is sent to a scan endpoint together with the retailer id and name
 * from the HytSettings preferences. The XML answer is parsed into four fields, and these pick one
 * of three dialog fragments, each added under the "ScanMsg" tag. A second chain, entered through
 * scanCountryDialog, lists countries from the countries.json asset, sends the chosen country, then
 * asks for an email and phone that are sent with the serial kept from the last parse. Each network
 * answer arrives on a Volley callback and is ignored once the fragment is no longer added.
 */
package com.melneren.hyt;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.io.IOException;
import java.io.InputStream;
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

/**
 * A simple {@link Fragment} subclass.
 */
public class ScanActivityFragment extends Fragment {

    /**
     * Set by saveSerial from the latest scan answer. scanSerial is read again later by
     * CustomOnClickListener when contact details are sent, so it has to outlive the request that
     * set it. scanId stays null when the answer has no id tag, and that blocks the already-scanned
     * branch.
     */
    private String scanId=null, scanStatus="", scanModel="", scanSerial="";

    /**
     * Fragments need a public no-argument constructor so the framework can recreate them.
     */
    public ScanActivityFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        View view = inflater.inflate(R.layout.fragment_scan, container, false);
        ImageView btnQRCode = (ImageView) view.findViewById(R.id.imgBtnQRCode);
        btnQRCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickOpenCamera(v);
            }
        });

        Button btnQRCodeInfo = (Button) view.findViewById(R.id.btnQRInfo);
        btnQRCodeInfo.setOnClickListener(new View.OnClickListener() {
                                             @Override
                                             public void onClick(View v) {
                                                 openQRCodeInfo(v);
                                             }
                                         }
        );

        return view;
    }


    /**
     * Request code 1 must match the check in onActivityResult. The fragment's own
     * startActivityForResult is used so that the result comes back to this fragment.
     */
    public void clickOpenCamera(View view) {
        Intent intent = new Intent(getActivity(), CameraActivity.class);
        startActivityForResult(intent,1);
    }

    public void openQRCodeInfo(View view) {
        QrCodeInfoFragment frag = new QrCodeInfoFragment();
        // The dialog is shown through the activity's fragment manager under the tag "QrCodeInfo".
        frag.show(getActivity().getSupportFragmentManager(), "QrCodeInfo");
    }

    /**
     * Only request code 1 combined with RESULT_OK goes on; a cancelled camera does nothing. The
     * qrcode extra is passed unchanged as the serial number.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode==1) {
            if (resultCode == Activity.RESULT_OK) {
                String qrcode = data.getStringExtra("qrcode");
                try {
                    scanSerial(qrcode);
                } catch (UnsupportedEncodingException e) {
                    // UTF-8 is a required charset, so this branch is only logged.
                    e.printStackTrace();
                }

            }
        }
    }

    void scanSerial (String serialNumber) throws UnsupportedEncodingException {

        // Ask the server about the scanned serial number; the XML answer is handled by saveSerial

        RequestQueue queue = AppController.getInstance().getRequestQueue();

        // Settings are read at each scan, so the values in effect at that moment are sent. Missing
        // keys yield empty strings, and those are still sent.
        SharedPreferences hytSettings = this.getActivity().getSharedPreferences("HytSettings", Context.MODE_PRIVATE);
        String retailerId = hytSettings.getString("userid","");
        String retailerName = hytSettings.getString("client","");

        Log.d("SalesActivityFragment", "Serial Number : " + serialNumber);
        Log.d("SalesActivityFragment", "Retailer ID : " + retailerId);
        Log.d("SalesActivityFragment", "Retailer Name : " + retailerName);

        // The serial and the store name are URL-encoded, but the company id goes in as stored.
        // Example: serial "AB 12" and store "Shop&Co" become number=AB+12 and store=Shop%26Co.
        String url  = "https://warranty-service.example/api/scan.php?" +
                "number=" + URLEncoder.encode(serialNumber,"UTF-8") + "&" +
                "company=" + retailerId + "&" +
                "store=" + URLEncoder.encode(retailerName,"UTF-8")

                ;

        // Request a string response from the provided URL.
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    // Volley delivers this on the main thread, so the dialog code reached from
                    // saveSerial can touch views directly.
                    @Override
                    public void onResponse(String response) {
                        // The screen may have been closed while the answer was on its way.
                        if (!isAdded()) {
                            return;
                        }
                        try {
                            Log.d("ScanXML",response);
                            // A parse error is only logged, and no outcome dialog appears in that
                            // case.
                            saveSerial(response);
                        } catch (XmlPullParserException e) {
                            Log.d("SalesAcivityFragmeent", "XmlPullParserException : " + e.getMessage());
                        } catch (IOException e) {
                            Log.d("SalesAcivityFragmeent", "IOException");
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network or HTTP failure is only logged; the user sees no message.
                Log.d("SalesAcivityFragmeent", "VolleyError");
            }
        });
        // Add the request to the RequestQueue.
        queue.add(stringRequest);


    }

    /**
     * Runs on the Volley response callback, after the fragment may have been paused. The four
     * fields start again from their first values, so a tag missing from this answer leaves no
     * value from an earlier call.
     */
    public void saveSerial (String xmldata) throws XmlPullParserException, IOException {

        // Read id, status, model and serial_number from the server's XML answer
        String tagname = null;
        // text holds the most recent TEXT event since the last start tag. Resetting it at each
        // START_TAG makes an empty element such as <model/> give null rather than the text of the
        // element before it.
        String text = null;
        scanId = null;
        scanStatus = "";
        scanModel = "";
        scanSerial = "";

        // A fresh parser is made for each answer, so no parser state carries over between scans.
        XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
        XmlPullParser xpp = factory.newPullParser();

        xpp.setInput( new StringReader(xmldata) );
        int eventType = xpp.getEventType();
        // Example:
        // <r><id>7</id><status>2</status><model>X</model><serial_number>S1</serial_number></r>
        // sets scanId "7", scanStatus "2", scanModel "X" and scanSerial "S1", and then leads to
        // scanAlreadyProduct.
        while (eventType != XmlPullParser.END_DOCUMENT) {
            // getName is null for TEXT events, but the name is only read at END_TAG, where it is
            // set.
            tagname = xpp.getName();
            switch (eventType) {
                case XmlPullParser.START_TAG:
                    text = null;
                    break;
                case XmlPullParser.TEXT:
                    text = xpp.getText();
                    break;
                case XmlPullParser.END_TAG:
                    // Tag names are matched without regard to case, so <ID> also fills scanId. If
                    // a tag repeats, the last occurrence wins.
                    if(tagname.equalsIgnoreCase("id")){
                        scanId = text;
                    }
                    else if(tagname.equalsIgnoreCase("status")){
                        scanStatus = text;
                    }
                    else if(tagname.equalsIgnoreCase("model")){
                        scanModel = text;
                    }
                    else if(tagname.equalsIgnoreCase("serial_number")){
                        scanSerial = text;
                    }
            }
            eventType = xpp.next();
        }

        // Status "1" means a new product whatever the id is. Status "2" also needs a non-null id.
        // Anything else goes to the wrong-product dialog, including an empty status or one missing
        // from the answer.
        if ("1".equalsIgnoreCase(scanStatus)) { // Scan new serial number
            scanNewProduct(scanSerial, scanModel);
        } else
        if ("2".equalsIgnoreCase(scanStatus) && scanId != null) { // Serial number already scanned
            scanAlreadyProduct(scanSerial, scanModel);
        } else { // Serial number doesn't exist
            scanWrongProduct();
        }


            }

    void scanNewProduct (String serial, String model) {

        // The arguments go in the order model, then serial.
        ScanNewFragment frag = ScanNewFragment.newInstance(model,serial);
        // This fragment is set as the dialog's target, so ScanNewFragment can reach it through
        // getTargetFragment.
        frag.setTargetFragment(this, 0);

        // All three outcome dialogs share the "ScanMsg" tag. The answer may come while the screen
        // is stopped: the dialog is then added all the same and shows when the screen is back.
        getActivity().getSupportFragmentManager().beginTransaction().add(frag, "ScanMsg").commitAllowingStateLoss();


    }

    void scanAlreadyProduct (String serial, String model) {

        // Model and serial become the watchName and watchRef arguments shown by
        // MsgAlreadyFragment.
        MsgAlreadyFragment frag = MsgAlreadyFragment.newInstance(model,serial);
        getActivity().getSupportFragmentManager().beginTransaction().add(frag, "ScanMsg").commitAllowingStateLoss();
    }

    void scanWrongProduct () {

        MsgWrongFragment frag = new MsgWrongFragment();
        getActivity().getSupportFragmentManager().beginTransaction().add(frag, "ScanMsg").commitAllowingStateLoss();

    }

    /**
     * Builds a country picker that cannot be cancelled. Typing filters the list and clears any
     * selection, and tapping a row selects it and enables Done. Done sends the serial with the
     * selected country name and carries the selected dial code forward as the phone prefix.
     */
    public void scanCountryDialog(final String serial, final String model) {
        final ArrayList<HytCountries> hytCountriesList = new ArrayList<HytCountries>();
        final HytCountryAdapter adapter;
        final AlertDialog alert;

        // The adapter is created over the list before the list is filled, and it is set on the
        // ListView only after filling.
        adapter = new HytCountryAdapter(this.getActivity(), hytCountriesList);

        LayoutInflater layoutInflater = LayoutInflater.from(getContext());
        View promptView = layoutInflater.inflate(R.layout.dialog_country, null);
        final EditText mySearch = (EditText) promptView.findViewById(R.id.searchText);

        final ImageButton clear_txt = (ImageButton) promptView.findViewById(R.id.clearText);

        clear_txt.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mySearch.setText("");
            }
        });

        // Create popup box to display countries to select from
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getContext());
        alertDialogBuilder.setView(promptView);
        alertDialogBuilder.setTitle(R.string.select_country);
        alertDialogBuilder
                .setCancelable(false)
                .setPositiveButton(getResources().getText(R.string.misc_done), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                        validateCountry(serial,adapter.getCountrySelectedName(), adapter.getCountrySelectedPhone());

                    }
                });


        // Generate the popup alert box
        alert = alertDialogBuilder.create();


        // Load JSON to get list of countries
        try {
            // Each entry must have string keys name, dial_code and code. A missing key throws
            // JSONException, which ends the loop and keeps only the countries read up to that
            // point.
            JSONArray m_jArry = new JSONArray(loadJSONFromAsset());

            for (int i = 0; i < m_jArry.length(); i++) {
                JSONObject jo_inside = m_jArry.getJSONObject(i);
                Log.d("Details-->", jo_inside.getString("name"));

                HytCountries hyt_country = new HytCountries
                        ( jo_inside.getString("name")
                                , jo_inside.getString("dial_code")
                                , jo_inside.getString("code")
                        );

                hytCountriesList.add(hyt_country);
            }

        } catch (JSONException e1) {
            e1.printStackTrace();
        }



        // Show the listview

        final ListView listViewCountry = (ListView) promptView.findViewById(R.id.listCountries);

        // Load the listview with the country data from the JSON
        listViewCountry.setAdapter(adapter);

        // Mark the clicked country as selected and enable the OK button
        listViewCountry.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The item is looked up by row id, while the row's position is what gets stored as
                // the selection.
                HytCountries value = adapter.getItem((int) id);

                Log.d("scanCountryDialog", "List Select : " + value.getCountryName() + " - " + value.getCountryPhone());

                adapter.setCountrySelectedPosition(position);
                adapter.notifyDataSetChanged();

                // Done becomes usable only once a row has been tapped.
                alert.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(true);

            }
        });


        // Listen to the key press in the searh box to update the listview with the filter
        mySearch.addTextChangedListener(new TextWatcher() {

            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // Each keystroke resets the selection to -1 and disables Done. Filtering moves the
                // rows, so a kept position could point at another country.
                adapter.setCountrySelectedPosition(-1);
                adapter.getFilter().filter(charSequence);

                alert.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);
            }
        });


        // AlertDialog.getButton returns the button only after show(), so Done is disabled after
        // this call.
        alert.show();

        // Disable the OK button (positive) since no country selected yet
        alert.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);

    }


    // Sends the selected country to the server, then asks for the contact details
    public void validateCountry (String watchRef, String country, String phoneStart) {

        // The country name and dial code come from the adapter's current selection when Done is
        // pressed.
        Log.d("validateCountry", "Ref:" + watchRef + " - Country:" + country + " - Phone:" + phoneStart);

        // Connect to the back end server
        RequestQueue queue = AppController.getInstance().getRequestQueue();
        String url = null;

        try {
           // Only the serial and the country name are sent. The dial code stays on the device and
           // is passed to scanContactDialog.
           url  = "https://warranty-service.example/api/contact_country.php?" +
                    "number=" + URLEncoder.encode(watchRef,"UTF-8") + "&" +
                    "country=" + URLEncoder.encode(country,"UTF-8")
            ;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }


        // Request a string response from the provided URL.
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("validateCountry", response);
                        // The response body is only logged, so any successful answer opens the
                        // contact dialog whatever it contains.
                        if (!isAdded()) {
                            return;
                        }

                        scanContactDialog(phoneStart);

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("NewsAcivityFragmeent", "VolleyError");
            }
        });
        // Add the request to the RequestQueue.
        queue.add(stringRequest);

    }

    /**
     * Returns the whole countries.json asset as a string, or null on an IOException. The buffer is
     * sized from available(), filled by one read call, and decoded as UTF-8.
     */
    public String loadJSONFromAsset() {

        String json = null;
        try {

            InputStream is = this.getActivity().getAssets().open("countries.json");

            int size = is.available();

            byte[] buffer = new byte[size];

            is.read(buffer);

            is.close();

            json = new String(buffer, "UTF-8");


        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }
        return json;

    }

    /* Used to override the default onclick for the dialog to prevent from closing if data entered incorrect */
    class CustomOnClickListener implements View.OnClickListener {
        /**
         * This is the contact dialog whose fields are read when OK is tapped.
         */
        private final Dialog dialog;
        public CustomOnClickListener(Dialog dialog) {
            this.dialog = dialog;
        }
        /**
         * Only the email is checked, against Patterns.EMAIL_ADDRESS; the phone is sent as typed,
         * even when empty. On a bad email the contact dialog stays open and an error dialog is
         * shown over it. The serial sent is the scanSerial field from the latest scan answer.
         */
        @Override
        public void onClick(View v) {

            EditText editTextEmail = (EditText) dialog.findViewById(R.id.editTextEmail);
            EditText editTextPhone = (EditText) dialog.findViewById(R.id.editTextPhone);

            if (Patterns.EMAIL_ADDRESS.matcher(editTextEmail.getText().toString()).matches() ) { //Close popup only if valid email
                dialog.dismiss();

                try {
                    validateContact(scanSerial, editTextEmail.getText().toString(), editTextPhone.getText().toString());
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            } else {
                dialogErrorEmail();
            }
        }
    }

    /**
     * Asks for an email and phone. The phone field shows the dial prefix in its hint and pre-fills
     * it on focus. Example: with indicPhone "+41" the hint is "+41 " followed by the phone label,
     * and focusing the empty field fills in "+41".
     */
    void scanContactDialog(String indicPhone) {

        LayoutInflater layoutInflater = LayoutInflater.from(getContext());
        View promptView = layoutInflater.inflate(R.layout.dialog_contact, null);

        // Create popup box to ask for the contact details
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getContext());
        alertDialogBuilder.setView(promptView);

        final EditText editTextPhone = (EditText) promptView.findViewById(R.id.editTextPhone);
        editTextPhone.setHint(indicPhone + " " + getResources().getText(R.string.scan_dialog1_phone));
        editTextPhone.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // matches("") is true only for an empty field, so text the user typed is never
                // overwritten.
                if (hasFocus && editTextPhone.getText().toString().matches("")) {
                    editTextPhone.setText(indicPhone);

                }
            }
        });


        alertDialogBuilder
                .setCancelable(false)
                .setPositiveButton(getResources().getText(R.string.misc_ok), new DialogInterface.OnClickListener() {
                    // The handler is left empty because the button's listener is replaced after
                    // show(). The default handler would dismiss the dialog even when the email is
                    // invalid.
                    public void onClick(DialogInterface dialog, int id) {
                    }
                })
                .setNegativeButton(getResources().getText(R.string.misc_not_yet),new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,int id) {
                        // "Not yet" closes the dialog without sending anything.
                        dialog.cancel();
                    }
                });


        // Generate the popup alert box
        final AlertDialog alert = alertDialogBuilder.create();
        alert.show();

        // This has to run after show(), because getButton returns null before the dialog is shown.
        // Replacing the View listener bypasses AlertDialog's automatic dismiss.
        Button btnOk = alert.getButton(AlertDialog.BUTTON_POSITIVE);
        // Overrie the button to prevent closure
        btnOk.setOnClickListener( new CustomOnClickListener(alert));

    }


    /**
     * Shown over the contact dialog when the email fails validation. OK closes only this dialog,
     * because AlertDialog dismisses itself after a button's handler runs.
     */
    void dialogErrorEmail () {

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getContext());

        alertDialogBuilder.setTitle(getResources().getText(R.string.scan_dialog1_error));
        alertDialogBuilder.setMessage(getResources().getText(R.string.scan_dialog1_error_msg))
                .setCancelable(false)
                .setPositiveButton(getResources().getText(R.string.misc_ok), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int arg1) {
                    }
                });

        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();

    }
    // Sends the contact details for the scanned watch to the server
    public void validateContact (String watchRef, String email, String phone) throws UnsupportedEncodingException {

        Log.d("validateContact", "Ref:" + watchRef + " - Email:" + email + " - Phone:" + phone);

        // Connect to the back end server
        RequestQueue queue = AppController.getInstance().getRequestQueue();

        String url  = "https://warranty-service.example/api/contact_retailer.php?" +
                "number=" + URLEncoder.encode(watchRef,"UTF-8") + "&" +
                "mail=" + URLEncoder.encode(email,"UTF-8") + "&" +
                "phone=" + URLEncoder.encode(phone,"UTF-8")
                ;

            // Request a string response from the provided URL.
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("validateContact", response);
                        if (!isAdded()) {
                            return;
                        }

                        // The thank-you dialog appears for any successful HTTP answer, whatever
                        // the body contains.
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

    /**
     * Ends the contact chain. Because the dialog cannot be cancelled, OK is the only way to close
     * it.
     */
    void dialogContactThank () {

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getContext());

        alertDialogBuilder.setTitle(getResources().getText(R.string.scan_dialog_thank_title));
        alertDialogBuilder.setMessage(getResources().getText(R.string.scan_dialog_thank_msg))
                .setCancelable(false)
                .setPositiveButton(getResources().getText(R.string.misc_ok), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int arg1) {
                        dialog.dismiss();
                    }
                });

        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();

    }

    /**
     * dialog box explaining the QR code
     */
    public static class QrCodeInfoFragment extends DialogFragment {

        /**
         * The framework recreates dialog fragments through this constructor.
         */
        public QrCodeInfoFragment() {
            // Empty constructor required for DialogFragment
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {

            super.onCreate(savedInstanceState);
            // setStyle has to be called before the dialog is created, which is why it happens in
            // onCreate.
            setStyle(DialogFragment.STYLE_NO_TITLE, R.style.YellowDialogTheme);
        }

        @Override
        public void onStart() {

            super.onStart();

            // set the dimensions here
            Dialog d = getDialog();
            // getDialog is null when the fragment is not shown as a dialog, so the size is set
            // only when a dialog exists.
            if (d != null) {
            /*I have set the dialog to match the parent's width and height*/
                int width = ViewGroup.LayoutParams.MATCH_PARENT;
                int height = ViewGroup.LayoutParams.MATCH_PARENT;

                // Sizing is done in onStart, after the dialog window exists, so the window fills
                // the screen instead of wrapping its content.
                d.getWindow().setLayout(width, height);
            }
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            View root = inflater.inflate(R.layout.dialog_qrcode_info, container, false);

            Button btnQRInfoClose = (Button) root.findViewById(R.id.btnQRInfoClose);
            btnQRInfoClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    QrCodeInfoFragment.this.dismiss();
                }
            });

            return root;
        }
    }



    /**
     * dialog box shown when the watch is already registered
     */
    public static class MsgAlreadyFragment extends DialogFragment {

        public MsgAlreadyFragment() {
            // Empty constructor required for DialogFragment
        }

        public static MsgAlreadyFragment newInstance (String watch_name, String watch_ref) {
            // The values go into an arguments Bundle so that they survive recreation of the
            // fragment.
            MsgAlreadyFragment f = new MsgAlreadyFragment();
            Bundle args = new Bundle();
            args.putString("watchName", watch_name);
            args.putString("watchRef", watch_ref);

            f.setArguments(args);

            return f;
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {

            super.onCreate(savedInstanceState);
            setStyle(DialogFragment.STYLE_NO_TITLE, R.style.ScanMsgTheme);

        }

        @Override
        public void onStart() {

            super.onStart();

            // set the dimensions here
            Dialog d = getDialog();
            if (d != null) {
            /*I have set the dialog to match the parent's width and height*/
                int width = ViewGroup.LayoutParams.MATCH_PARENT;
                int height = ViewGroup.LayoutParams.MATCH_PARENT;

                d.getWindow().setLayout(width, height);
            }

        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            View root = inflater.inflate(R.layout.fragment_scan_already, container, false);

            TextView txtWatchName = (TextView) root.findViewById(R.id.textViewAlreadyWatchname);
            // The fallback "-" is also used when the stored value is null. For example, a scan
            // answer without a model tag shows "-".
            txtWatchName.setText(getArguments().getString("watchName", "-"));

            TextView txtWatchWarranty = (TextView) root.findViewById(R.id.textViewAlreadyWarrantyNum);
            // The "Warranty " prefix is fixed in code, so it is not taken from string resources.
            txtWatchWarranty.setText("Warranty " + getArguments().getString("watchRef", "-"));

            Button btnWarningClose = (Button) root.findViewById(R.id.btnWarningClose);
            btnWarningClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MsgAlreadyFragment.this.dismiss();
                }
            });

            return root;
        }


    }

    /**
     * Shown when the scan status is neither a valid "1" nor a valid "2". It takes no arguments,
     * and with no constructor declared, the implicit no-argument constructor is used for
     * recreation.
     */
    public static class MsgWrongFragment extends DialogFragment {

        @Override
        public void onCreate(Bundle savedInstanceState) {

            super.onCreate(savedInstanceState);
            setStyle(DialogFragment.STYLE_NO_TITLE, R.style.ScanMsgTheme);

        }

        @Override
        public void onStart() {

            super.onStart();

            // set the dimensions here
            Dialog d = getDialog();
            if (d != null) {
            /*I have set the dialog to match the parent's width and height*/
                int width = ViewGroup.LayoutParams.MATCH_PARENT;
                int height = ViewGroup.LayoutParams.MATCH_PARENT;

                d.getWindow().setLayout(width, height);
            }

        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            View root = inflater.inflate(R.layout.fragment_scan_wrong, container, false);

            Button btnWarningClose = (Button) root.findViewById(R.id.btnWarningClose);
            btnWarningClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MsgWrongFragment.this.dismiss();
                }
            });

            return root;
        }


    }

}
