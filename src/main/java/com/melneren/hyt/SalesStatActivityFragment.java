/*
 * Fetches a retailer's sales statistics as XML over HTTP with Volley, groups them into yearly,
 * quarterly and monthly entries, and shows them in an expandable list. onCreateView inflates the
 * layout, finds the list view and calls requestXmlData. That method reads the retailer id from
 * shared preferences and queues a GET request. On success the response goes to parseXmlData, which
 * fills the header and child fields and then sets the adapter. A network, XML or IO failure is
 * only logged, so the list is left without an adapter.
 */
package com.melneren.hyt;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class SalesStatActivityFragment extends Fragment {

    /**
     * Bound in onCreateView before the request is queued, so it is already set when the response
     * callback reaches parseXmlData.
     */
    ExpandableListView expListViewStat;
    HytStatAdapter hytStatAdapter;
    /**
     * Holds the three localized group titles in display order: yearly, quarterly, monthly. Rebuilt
     * on each parse.
     */
    List<String> hytStatHeader;
    /**
     * Maps each header string to its list of period entries; the adapter looks up a group's
     * children by the header text.
     */
    HashMap<String,List<HytStat>> hytStatChild;

    public SalesStatActivityFragment() {}
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_sales_stat, container, false);
        expListViewStat=(ExpandableListView)v.findViewById(R.id.expListViewStat);
        // Parsing needs the inflated view for its Resources, so the view is passed down rather
        // than kept in a field.
        requestXmlData(v);
        return v;
    }

    private void requestXmlData(final View view)    {
        // Uses the app-wide queue from AppController instead of creating a queue per request.
        RequestQueue queue = AppController.getInstance().getRequestQueue();
        // Get retailer ID to request for sales statistics
        SharedPreferences sp=getActivity().getSharedPreferences("HytSettings", Context.MODE_PRIVATE);
        // Reads the id saved under the "userid" key in the private "HytSettings" preferences and
        // adds it to the query string unchanged.
        String retailerId=sp.getString("userid", "");
        String url = "https://sav.retailer-service.example/app/stat.php?retailer="+retailerId;
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            // Volley delivers responses on the main thread by default, so
                            // parseXmlData can set the adapter directly from here.
                            parseXmlData(view, response);
                        } catch (XmlPullParserException e1) {
                            Log.d("EventActivityFragment", "XmlPullParserException");
                        } catch (IOException e1) {
                            Log.d("EventActivityFragment", "IOException");
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError e1) {
                // The error is only logged; no retry or message is shown, and the list stays
                // empty.
                Log.d("SalesStatActivityFrag", "VolleyError");
            }
        });
        queue.add(stringRequest);

    }
    /**
     * Walks the pull events once while keeping a "current" HytStat and watch list. A yearly, q1 to
     * q4 or month_N start tag opens a new entry, and the matching end tag attaches the watch list
     * and files the entry in its group. Nested member_ elements add watches to the open entry.
     */
    private void parseXmlData(View view, String xmldata) throws  XmlPullParserException, IOException    {
        hytStatHeader=new ArrayList<>();
        hytStatChild=new HashMap<>();
        // These locals carry state between events: statWork and listWatch belong to the period now
        // open, and watchSerial and watchModel build up the member now open.
        HytStat statWork=new HytStat();
        List<HytWatch> listWatch=new ArrayList<>();
        String watchSerial="", watchModel="";
        hytStatHeader.add(view.getResources().getText(R.string.yearly_sales).toString());
        hytStatHeader.add(view.getResources().getText(R.string.quarterly_sales).toString());
        hytStatHeader.add(view.getResources().getText(R.string.monthly_sales).toString());
        List<HytStat> yearlySales=new ArrayList<>();
        List<HytStat> quarterSales=new ArrayList<>();
        List<HytStat> monthlySales=new ArrayList<>();
        // Holds the most recent TEXT event. Each end tag reads whatever text came just before it,
        // so a value must be the last text before its closing tag.
        String text=null;
        int eventType;
        String tagname;
        XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
        XmlPullParser xpp = factory.newPullParser();
        xpp.setInput(new StringReader(xmldata));
        eventType=xpp.getEventType();
        while (eventType != XmlPullParser.END_DOCUMENT)  {
            // getName is null for TEXT events, but tagname is only read in the START_TAG and
            // END_TAG branches.
            tagname=xpp.getName();
            switch (eventType)  {
                case XmlPullParser.START_TAG:
                    // Period tags are matched without regard to case, while the month_ and member_
                    // prefixes are matched case-sensitively.
                    if (tagname.equalsIgnoreCase("yearly")) {
                        statWork= new HytStat();
                        listWatch=new ArrayList<>();
                        statWork.setItemName(view.getResources().getText(R.string.total_yearly_sales).toString());
                    }   else if (tagname.startsWith("month_"))   {
                        statWork=new HytStat();
                        listWatch=new ArrayList<>();
                        String m="";
                        // Drops the six-character "month_" prefix to leave the month number. For
                        // example, "month_3" gives "3" and the March label, while "month_13" or
                        // "month_03" falls to the default case.
                        switch (tagname.substring(6)) {
                            case "1":
                                m=view.getResources().getText(R.string.jan).toString();
                                break;
                            case "2":
                                m=view.getResources().getText(R.string.feb).toString();
                                break;
                            case "3":
                                m=view.getResources().getText(R.string.mar).toString();
                                break;
                            case "4":
                                m=view.getResources().getText(R.string.apr).toString();
                                break;
                            case "5":
                                m=view.getResources().getText(R.string.may).toString();
                                break;
                            case "6":
                                m=view.getResources().getText(R.string.jun).toString();
                                break;
                            case "7":
                                m=view.getResources().getText(R.string.jul).toString();
                                break;
                            case "8":
                                m=view.getResources().getText(R.string.aug).toString();
                                break;
                            case "9":
                                m=view.getResources().getText(R.string.sep).toString();
                                break;
                            case "10":
                                m=view.getResources().getText(R.string.oct).toString();
                                break;
                            case "11":
                                m=view.getResources().getText(R.string.nov).toString();
                                break;
                            case "12":
                                m=view.getResources().getText(R.string.dec).toString();
                                break;
                            default:
                                // Any month number outside "1" to "12" still makes an entry, with
                                // the literal name "Error".
                                m="Error";
                                break;
                        }
                        statWork.setItemName(m);
                    } else if (tagname.equalsIgnoreCase("q1"))    {
                        statWork= new HytStat();
                        listWatch=new ArrayList<>();
                        statWork.setItemName(view.getResources().getText(R.string.q1_sales).toString());
                    }   else if (tagname.equalsIgnoreCase("q2"))    {
                        statWork= new HytStat();
                        listWatch=new ArrayList<>();
                        statWork.setItemName(view.getResources().getText(R.string.q2_sales).toString());
                    }   else if (tagname.equalsIgnoreCase("q3"))    {
                        statWork= new HytStat();
                        listWatch=new ArrayList<>();
                        statWork.setItemName(view.getResources().getText(R.string.q3_sales).toString());
                    }   else if (tagname.equalsIgnoreCase("q4"))    {
                        statWork= new HytStat();
                        listWatch=new ArrayList<>();
                        statWork.setItemName(view.getResources().getText(R.string.q4_sales).toString());
                    } else if (tagname.startsWith("member_"))  {
                        // Clears the fields at each member start, so a member with no model or
                        // serial_number child does not inherit the previous member's values.
                        watchSerial="";
                        watchModel="";
                    }
                    break;
                case XmlPullParser.TEXT:
                    text=xpp.getText();
                    break;
                case XmlPullParser.END_TAG:
                    if (tagname.equalsIgnoreCase("pourcentage"))  {
                        // Sets the percentage on whichever period entry is open at that moment.
                        statWork.setPctLastYear(text);
                    } else  if (tagname.equalsIgnoreCase("yearly")) {
                        // The entry keeps a reference to listWatch. The next period start creates
                        // a new list instead of clearing this one, so entries never share a list.
                        statWork.setListWatch(listWatch);
                        yearlySales.add(statWork);
                    } else if (tagname.startsWith("month_"))   {
                        statWork.setListWatch(listWatch);
                        monthlySales.add(statWork);
                    } else if (tagname.equalsIgnoreCase("q1"))  {
                        statWork.setListWatch(listWatch);
                        quarterSales.add(statWork);
                    } else if (tagname.equalsIgnoreCase("q2"))  {
                        statWork.setListWatch(listWatch);
                        quarterSales.add(statWork);
                    } else if (tagname.equalsIgnoreCase("q3"))  {
                        statWork.setListWatch(listWatch);
                        quarterSales.add(statWork);
                    } else if (tagname.equalsIgnoreCase("q4"))   {
                        statWork.setListWatch(listWatch);
                        quarterSales.add(statWork);
                    } else if (tagname.startsWith("member_"))   {
                        // Turns the serial and model collected from the child tags into a watch in
                        // the open period's list. Those child end tags must close before the
                        // member_ end tag for their values to be included.
                        HytWatch watchWork=new HytWatch(watchSerial, watchModel);
                        listWatch.add(watchWork);
                    }   else if (tagname.equalsIgnoreCase("model")) {
                        watchModel=text;
                    } else if (tagname.equalsIgnoreCase("serial_number"))   {
                        watchSerial=text;
                    }
                    break;
                default:
                    break;
            }
            eventType=xpp.next();
        }
        // The header strings act as map keys, so the groups are keyed by the same localized text
        // the adapter shows as titles.
        hytStatChild.put(hytStatHeader.get(0), yearlySales);
        hytStatChild.put(hytStatHeader.get(1), quarterSales);
        hytStatChild.put(hytStatHeader.get(2), monthlySales);
        // Creates a new adapter on every successful parse, which replaces any list shown before.
        hytStatAdapter=new HytStatAdapter(getContext(), getActivity(), hytStatHeader, hytStatChild);
        expListViewStat.setAdapter(hytStatAdapter);
    }
}
