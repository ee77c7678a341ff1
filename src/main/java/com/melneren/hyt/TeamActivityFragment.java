package com.melneren.hyt;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Shows the team as a grid. The list is filled from an XML feed downloaded each time the view is
 * created.
 */
public class TeamActivityFragment extends Fragment {

    /**
     * The adapter gets this same list. loadTeam empties it, appends the members and then notifies
     * the adapter.
     */
    ArrayList<HytTeam> hytTeamMembers = new ArrayList<>();
    GridView gridViewTeam;
    HytTeamAdapter adapter;

    /**
     * Create the view of fragment
     * @param inflater inflater
     * @param container parent view
     * @param savedInstanceState bundle state
     * @return view created
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // the fragment layout
        View v = inflater.inflate(R.layout.fragment_team, container, false);
        gridViewTeam = (GridView) v.findViewById(R.id.gridViewTeam);
        // The adapter must exist before the request is queued, because loadTeam calls
        // notifyDataSetChanged on it.
        adapter = new HytTeamAdapter(getActivity(), hytTeamMembers);
        gridViewTeam.setAdapter(adapter);

        gridViewTeam.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                // These extra keys must match the ones read in TeamMemberActivityFragment.
                final HytTeam team = (HytTeam) adapter.getItem(position);
                // Manage click actions going through to the MemberView
                Intent intent = new Intent(view.getContext(), TeamMemberActivity.class);
                Bundle extras = new Bundle();
                extras.putString("TEAM_FULLNAME", team.getFullname());
                extras.putString("TEAM_POSITION", team.getPosition());
                extras.putString("TEAM_BIO", team.getBiography());
                extras.putString("TEAM_PHOTO", team.getPhoto());
                intent.putExtras(extras);
                startActivity(intent);
            }
        });

        // Volley request
        RequestQueue queue = AppController.getInstance().getRequestQueue();
        String url = "https://support.watchmaker.example/files/who.xml";
        // Request a string response from the provided URL.
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            // Volley delivers responses on the main thread, so loadTeam can touch
                            // the adapter here. On a parse error, members added before the error
                            // stay in the list.
                            loadTeam(response);
                        } catch (XmlPullParserException e){
                            Log.d("NewsAcivityFragmeent", "XmlPullParserException : " + e.getMessage());
                        } catch (IOException e){
                            Log.d("NewsAcivityFragmeent", "IOException");
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network failures are only logged, and the grid stays as it was.
                Log.d("NewsAcivityFragmeent", "VolleyError");
            }
        });
        // Add the request to the RequestQueue.
        queue.add(stringRequest);
        return v;
    }

    /**
     * Load the team from the Xml data
     * @param xmldata xml String
     * @throws XmlPullParserException
     * @throws IOException
     */

    public void loadTeam (String xmldata) throws XmlPullParserException, IOException {

        // This is the member being built. It is replaced at each watch_h1 start tag, so fields
        // read outside such an element go to a throwaway entry.
        HytTeam hyt_team = new HytTeam(); // contains a team member entry
        // An end tag always takes the most recent text. An element with no text of its own
        // therefore gets the text read before it.
        String text = null; // last text read by the parser
        // A new answer replaces the members already shown.
        hytTeamMembers.clear();
        adapter.notifyDataSetChanged();

        // Get the XmlPullParser
        XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
        XmlPullParser xpp = factory.newPullParser();
        xpp.setInput(new StringReader(xmldata));
        int eventType = xpp.getEventType();

        // Check each tag until the end of the document
        while (eventType != XmlPullParser.END_DOCUMENT) {
            // Get Tagname
            String tagname = xpp.getName();

            // Take relation of START_TAG, END_TAG and TEXT
            switch (eventType) {
                case XmlPullParser.START_TAG:
                    // Tag names are compared ignoring case. Each watch_h1 element becomes one
                    // member.
                    if (tagname.equalsIgnoreCase("watch_h1")) {
                        // A new entry starts
                        hyt_team = new HytTeam();
                    }
                    break;

                case XmlPullParser.END_TAG:
                    assert text != null;
                    // A member is added when its watch_h1 closes, and the adapter is notified once
                    // per member.
                    if (tagname.equalsIgnoreCase("watch_h1")) {
                        // The entry is complete, add it to the members
                        hytTeamMembers.add(hyt_team);
                        adapter.notifyDataSetChanged();

                    } else if (tagname.equalsIgnoreCase("name")) {
                        hyt_team.setFullname(text);
                    } else if (tagname.equalsIgnoreCase("ref")) {
                        hyt_team.setPosition(text);
                    } else if (tagname.equalsIgnoreCase("img")) {
                        hyt_team.setPhoto(text);
                    } else if (tagname.equalsIgnoreCase("description")) {
                        hyt_team.setBiography(text);
                    }
                    break;

                case XmlPullParser.TEXT:
                    // This includes any whitespace between tags that the parser reports as text.
                    text = xpp.getText();
                    break;

                default:
                    break;

            }
            // Iterate current event
            eventType = xpp.next();
        }
    }

}
