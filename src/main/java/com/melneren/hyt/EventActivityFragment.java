/*
 * Lists events read from an XML feed. Each onCreateView binds an adapter to the fragment's event
 * list and sends a GET request through the app's shared Volley queue. When the answer arrives,
 * loadEvents empties the list and rebuilds it from <member> elements. It reads id as an integer
 * and datestart and dateend as day/month/year dates. Network and parse failures are only logged.
 */
package com.melneren.hyt;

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
import java.util.Date;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * EventActivityFragment
 */
public class EventActivityFragment extends Fragment {

    //HytEvent
    ArrayList<HytEvent> hytEventList = new ArrayList<>();
    ListView listViewEvents;
    /**
     * Wraps hytEventList; loadEvents changes that list in place and notifies this adapter, so
     * onCreateView must have set it before a response can arrive.
     */
    HytEventAdapter adapter;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_event, container, false);

        listViewEvents = v.findViewById(R.id.listViewEvents);
        // The list belongs to the fragment instance, not the view. Every onCreateView sends a new
        // request, and its results replace the events already held.
        adapter = new HytEventAdapter(getActivity(), hytEventList);
        listViewEvents.setAdapter(adapter);

        // The RequestQueue that the app shares.
        RequestQueue queue = AppController.getInstance().getRequestQueue();

        String url ="https://catalog.example/app/events.php";

        // Request a string response from the provided URL.
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
            new Response.Listener <String> () {
                @Override
                public void onResponse(String response) {
                    try {
                        // Parse failures are only logged; events added before the failure stay
                        // listed, since the clear happens at the start of loadEvents.
                        loadEvents(response);
                    }
                    catch (XmlPullParserException e) {
                        Log.d("EventActivityFragment","XmlPullParserException");
                    }
                    catch (IOException e) {
                        Log.d("EventActivityFragment","IOException");
                    }

                }
            }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network error the list keeps the events from any earlier load.
                Log.d("EventActivityFragment","VolleyError");
            }
            });
        // Add the request to the RequestQueue.
        queue.add(stringRequest);
        return v;
    }

    /**
     * loadEvents
     */

    public void loadEvents(String xmldata) throws XmlPullParserException, IOException {

        // Day and month as two digits and a four-digit year, separated by slashes.
        String pattern = "dd/MM/yyyy";
        // Placeholder so setters never run on null before the first member tag.
        HytEvent hyt_event = new HytEvent();
        String text = null;
        // A new answer replaces the events already listed.
        hytEventList.clear();
        // Notified at once so the list does not keep showing entries that are no longer in the
        // backing list.
        adapter.notifyDataSetChanged();

        XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
        XmlPullParser xpp = factory.newPullParser();

        xpp.setInput(new StringReader(xmldata));
        int eventType = xpp.getEventType();
        while (eventType != XmlPullParser.END_DOCUMENT) {
            String tagname = xpp.getName();
            switch (eventType) {
                case XmlPullParser.START_TAG:
                    // An element with no text of its own reads as empty.
                    text = "";
                    // Field tags are not tied to being inside a member, so any id, name, place or
                    // date element writes into the current event object.
                    if (tagname.equalsIgnoreCase("member")) {
                        // create a new instance of event
                        hyt_event = new HytEvent();
                    }
                    break;
                case XmlPullParser.TEXT:
                    text = xpp.getText();
                    break;
                case XmlPullParser.END_TAG:
                    if (tagname.equalsIgnoreCase("member")) {
                        // Each closing member tag adds the event and refreshes the list, so rows
                        // appear one by one while parsing.
                        hytEventList.add(hyt_event);
                        adapter.notifyDataSetChanged();
                    }
                    else if (tagname.equalsIgnoreCase("id")) {
                        try {
                            hyt_event.setEventId(Integer.parseInt(text));
                        }
                        catch(NumberFormatException n) {
                            // A missing or non-numeric id leaves that field unset, and parsing
                            // continues.
                            n.printStackTrace();
                        }
                    }
                    else if (tagname.equalsIgnoreCase("name")) {
                        hyt_event.setEventName(text);
                    }
                    else if (tagname.equalsIgnoreCase("place")) {
                        hyt_event.setEventPlace(text);
                    }
                    else if (tagname.equalsIgnoreCase("datestart")) {
                        // A new lenient SimpleDateFormat in the default time zone; an empty
                        // element fails with ParseException and leaves the date unset, while a day
                        // of 32 in month 01 rolls over into the next month.
                        SimpleDateFormat tmpDate = new SimpleDateFormat(pattern);
                        Date dateStart;
                        try {
                            dateStart = tmpDate.parse(text);
                            hyt_event.setDateStart(dateStart);
                        }
                        catch(ParseException p) {
                            p.printStackTrace();
                        }
                    }
                    else if (tagname.equalsIgnoreCase("dateend")) {
                        SimpleDateFormat tmpDate = new SimpleDateFormat(pattern);
                        Date dateEnd;
                        try {
                            dateEnd = tmpDate.parse(text);
                            hyt_event.setDateEnd(dateEnd);
                        }
                        catch(ParseException p) {
                            p.printStackTrace();
                        }
                    }

                    break;
            }
            // move to next element
            eventType = xpp.next();
        }
    }
}
