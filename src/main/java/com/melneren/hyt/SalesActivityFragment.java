/*
 * Loads the retailer's sales from an XML endpoint and lists them. onCreateView binds
 * HytSalesAdapter to hytSalesList, reads the retailer id from the HytSettings preferences and
 * queues a GET on the app's Volley queue. The response listener passes the body to loadSales,
 * which pull-parses it and appends each finished sale to that same list, refreshing the adapter
 * each time. Parse and network errors are only logged, leaving the list as it was.
 */
package com.melneren.hyt;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.io.IOException;
import java.io.StringReader;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * The retailer's sales (retailer id in the "userid" pref), one HytSalesAdapter row per sale.
 */
public class SalesActivityFragment extends Fragment {

    public static final String TAG = "SalesActivityFragment";
    /**
     * The adapter is built on this list, and loadSales appends to it in place, so new rows show
     * without a new adapter.
     */
    ArrayList<HytSales> hytSalesList = new ArrayList<>();
    ListView listViewSales;
    HytSalesAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_sales, container, false);
        adapter = new HytSalesAdapter(getActivity(), hytSalesList);
        listViewSales = (ListView) v.findViewById(R.id.listViewSales);
        listViewSales.setAdapter(adapter);

        // An absent userid yields an empty string, and the request still goes out with an empty
        // retailer parameter.
        String retailerId = getActivity().getSharedPreferences("HytSettings", Context.MODE_PRIVATE).getString("userid", "");
        RequestQueue queue = AppController.getInstance().getRequestQueue();
        String url = "https://sav.retailer-service.example/app/sales.php?retailer=" + retailerId;
        // Volley delivers both callbacks on the main thread by default, so loadSales can update
        // the adapter directly.
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            // A parse error partway through keeps the sales already added before
                            // it.
                            loadSales(response);
                        } catch (XmlPullParserException e) {
                            Log.d(TAG, "XmlPullParserException : " + e.getMessage());
                        } catch (IOException e) {
                            Log.d(TAG, "IOException");
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d(TAG, "VolleyError");
            }
        });
        queue.add(stringRequest);
        return v;
    }

    /**
     * Each member element is one sale; its date is read as yyyy-MM-dd.
     */
    public void loadSales(String xmldata) throws XmlPullParserException, IOException {
        // Starts with a placeholder sale so field tags that come before any member element have an
        // object to write to. text holds the last text node read, and the next end tag applies it.
        HytSales sale = new HytSales();
        String text = null;

        XmlPullParser xpp = XmlPullParserFactory.newInstance().newPullParser();
        xpp.setInput(new StringReader(xmldata));
        int eventType = xpp.getEventType();
        while (eventType != XmlPullParser.END_DOCUMENT) {
            // getName is null for TEXT and document events; only the tag branches use it.
            String tagname = xpp.getName();
            switch (eventType) {
                case XmlPullParser.START_TAG:
                    // The match ignores case, so Member and MEMBER also open a new sale.
                    if (tagname.equalsIgnoreCase("member")) {
                        sale = new HytSales();
                    }
                    break;
                case XmlPullParser.TEXT:
                    text = xpp.getText();
                    break;
                case XmlPullParser.END_TAG:
                    if (tagname.equalsIgnoreCase("member")) {
                        // The adapter is notified once per sale, so rows appear as each member
                        // closes; three members give three notifyDataSetChanged calls.
                        hytSalesList.add(sale);
                        adapter.notifyDataSetChanged();
                    } else if (tagname.equalsIgnoreCase("id")) {
                        // The id must be a decimal integer, e.g. 12 gives 12; parseInt throws
                        // NumberFormatException otherwise.
                        sale.setSalesId(Integer.parseInt(text));
                    } else if (tagname.equalsIgnoreCase("model")) {
                        sale.setSalesModel(text);
                    } else if (tagname.equalsIgnoreCase("type")) {
                        sale.setSalesType(text);
                    } else if (tagname.equalsIgnoreCase("number")) {
                        sale.setSalesNumber(text);
                    } else if (tagname.equalsIgnoreCase("serial_number")) {
                        sale.setSalesSerial(text);
                    } else if (tagname.equalsIgnoreCase("img")) {
                        sale.setSalesWatchImg(text);
                    } else if (tagname.equalsIgnoreCase("client_mail")) {
                        sale.setSalesClientEmail(text);
                    } else if (tagname.equalsIgnoreCase("client_phone")) {
                        sale.setSalesClientPhone(text);
                    } else if (tagname.equalsIgnoreCase("status")) {
                        // Only the exact text 1 gives true; 0, true or any other text gives false.
                        sale.setSalesStatus(text.equals("1"));
                    } else if (tagname.equalsIgnoreCase("date")) {
                        try {
                            // A new SimpleDateFormat for each date; 2015-03-07 reads as midnight
                            // on 7 March in the default time zone. For an unparseable date the
                            // call is skipped and the text is logged.
                            sale.setSalesDate(new SimpleDateFormat("yyyy-MM-dd").parse(text));
                        } catch (ParseException p) {
                            Log.d(TAG, "ParseException : " + text);
                        }
                    }
                    break;
            }
            // Advances to the next event; the loop stops once END_DOCUMENT is reached.
            eventType = xpp.next();
        }
    }
}
