/*
 * Loads an XML feed with one Volley GET and turns it into list rows while it parses. onCreateView
 * picks the adapter and the list it fills from the FEED extra before the request is queued, so the
 * response, which Volley delivers on the main thread, appends to the list that adapter already
 * holds. Parsing streams through an XmlPullParser: child end tags fill the current HytNews, and
 * each member end tag adds it as a row, converted to HytPartners for the partners feed, and
 * refreshes the list.
 */
package com.melneren.hyt;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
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
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * The news list, or the partners list: the host's FEED extra ("news" or "partnerships") names the
 * feed to load and the rows to show.
 */
public class NewsActivityFragment extends Fragment {

    public static final String TAG = "NewsActivityFragment";
    /**
     * Both lists exist, but one instance fills only one of them, the one chosen by partners.
     */
    ArrayList<HytNews> hytNewsList = new ArrayList<>();
    ArrayList<HytPartners> hytPartnersList = new ArrayList<>();
    ListView listViewNews;
    BaseAdapter adapter;
    /**
     * Set in onCreateView before the request goes out; loadNews reads it to choose the target
     * list.
     */
    boolean partners;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_news, container, false);

        // "news" is used when the FEED key is absent.
        String feed = getActivity().getIntent().getExtras().getString("FEED", "news");
        // Any value other than "partnerships" shows news rows, yet the value still names the
        // script that is requested.
        partners = feed.equals("partnerships");
        adapter = partners ? new HytPartnersAdapter(getActivity(), hytPartnersList)
                : new HytNewsAdapter(getActivity(), hytNewsList);
        listViewNews = (ListView) v.findViewById(R.id.listViewNews);
        listViewNews.setAdapter(adapter);

        RequestQueue queue = AppController.getInstance().getRequestQueue();
        // The feed name becomes the script name: "partnerships" requests partnerships.php.
        String url = "https://catalog.example/app/" + feed + ".php";
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // A parse error is only logged; rows added before it stay, since each
                        // member is added at its own end tag.
                        try {
                            loadNews(response);
                        } catch (XmlPullParserException e) {
                            Log.d(TAG, "XmlPullParserException : " + e.getMessage());
                        } catch (IOException e) {
                            Log.d(TAG, "IOException");
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network failure is only logged and the list stays empty.
                Log.d(TAG, "VolleyError");
            }
        });
        // The request runs in the background, so the view is returned at once with an empty list.
        queue.add(stringRequest);
        return v;
    }

    /**
     * Each member element becomes one row; its slide elements make the slider and its date is read
     * as dd/MM/yyyy (a date that does not parse is left out).
     */
    public void loadNews(String xmldata) throws XmlPullParserException, IOException {
        // An object exists before the first member so child tags outside any member have somewhere
        // to go; each member start tag replaces it and the slide list.
        HytNews news = new HytNews();
        List<String> slides = new ArrayList<>();
        // Holds the most recent TEXT event; each end tag stores whatever it holds at that moment.
        String text = null;

        XmlPullParser xpp = XmlPullParserFactory.newInstance().newPullParser();
        xpp.setInput(new StringReader(xmldata));
        int eventType = xpp.getEventType();
        while (eventType != XmlPullParser.END_DOCUMENT) {
            // getName() gives null for TEXT events; tagname is only compared under START_TAG and
            // END_TAG.
            String tagname = xpp.getName();
            switch (eventType) {
                case XmlPullParser.START_TAG:
                    // equalsIgnoreCase, so "Member" and "MEMBER" match too, as for every tag
                    // below.
                    if (tagname.equalsIgnoreCase("member")) {
                        news = new HytNews();
                        slides = new ArrayList<>();
                    }
                    break;
                case XmlPullParser.TEXT:
                    text = xpp.getText();
                    break;
                case XmlPullParser.END_TAG:
                    if (tagname.equalsIgnoreCase("member")) {
                        // Slides go in at member end, in the order their tags appeared.
                        news.setNewsImgUrlSlider(slides);
                        if (partners) {
                            hytPartnersList.add(toPartner(news));
                        } else {
                            hytNewsList.add(news);
                        }
                        // The list is refreshed after each member, so rows appear one by one while
                        // parsing.
                        adapter.notifyDataSetChanged();
                    } else if (tagname.equalsIgnoreCase("title")) {
                        news.setNewsTitle(text);
                    } else if (tagname.equalsIgnoreCase("title2")) {
                        news.setNewsTitle2(text);
                    } else if (tagname.equalsIgnoreCase("baseline")) {
                        news.setNewsBaseline(text);
                    } else if (tagname.equalsIgnoreCase("text")) {
                        news.setNewsText(text);
                    } else if (tagname.equalsIgnoreCase("img")) {
                        news.setNewsImgUrl(text);
                    } else if (tagname.equalsIgnoreCase("video")) {
                        news.setNewsVideoUrl(text);
                    } else if (tagname.equalsIgnoreCase("slide")) {
                        slides.add(text);
                    } else if (tagname.equalsIgnoreCase("date")) {
                        try {
                            // A date that fails to parse leaves the news date null.
                            news.setNewsDate(new SimpleDateFormat("dd/MM/yyyy").parse(text));
                        } catch (ParseException p) {
                            Log.d(TAG, "ParseException : " + text);
                        }
                    }
                    break;
            }
            eventType = xpp.next();
        }
    }

    /**
     * Builds a partner row by copying each of the eight fields the parser sets on a news item.
     */
    private static HytPartners toPartner(HytNews news) {
        HytPartners partner = new HytPartners();
        partner.setNewsTitle(news.getNewsTitle());
        partner.setNewsTitle2(news.getNewsTitle2());
        partner.setNewsBaseline(news.getNewsBaseline());
        partner.setNewsText(news.getNewsText());
        partner.setNewsImgUrl(news.getNewsImgUrl());
        partner.setNewsVideoUrl(news.getNewsVideoUrl());
        partner.setNewsImgUrlSlider(news.getNewsImgUrlSlider());
        partner.setNewsDate(news.getNewsDate());
        return partner;
    }
}
