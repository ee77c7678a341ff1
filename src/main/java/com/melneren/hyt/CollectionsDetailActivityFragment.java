/*
 * Shows the watches of one collection in a grid and links to the screens for that collection.
 * onCreateView reads the collection name from the host activity's intent extras. It labels the
 * "inside the" text and wires buttons for the movie, the inside view and a full-screen user guide
 * dialog. On the first resume, parseWatches fetches an XML catalog through the app's shared Volley
 * queue. loadWatches keeps only the elements tagged "watch_" plus that name and adds each one to
 * the grid as it closes. A tapped item's fields go as extras to CollectionWatchActivity, and later
 * resumes restore the saved grid state instead of fetching again.
 */
package com.melneren.hyt;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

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
 * CollectionsDetailActivityFragment
 */
public class CollectionsDetailActivityFragment extends Fragment {

    public static final String TAG = "CollecDetailActFrag";
    /**
     * Set from the COLLECTION_NAME extra in onCreateView; openTheMovieVideo and openInside read
     * it, so they rely on onCreateView having run first.
     */
    String collectionName;
    //HYT Watch Model
    ArrayList<HytWatchModel> hytWatchModels;
    /**
     * parseWatches replaces both the list and the adapter that wraps it, and loadWatches appends
     * to that same list, so notifyDataSetChanged is enough to show each new watch.
     */
    GridView gridViewWatch;
    HytWatchModelAdapter adapter;
    /**
     * Grid state captured in onPause; while it is null onResume fetches the catalog, and once it
     * is set onResume only restores scroll position.
     */
    Parcelable state;

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_collections_detail, container, false);
        // The host activity must carry extras: a null bundle makes the next line throw, and a
        // missing key leaves collectionName null, which then fails at toUpperCase.
        Bundle b = getActivity().getIntent().getExtras();
        collectionName = b.getString("COLLECTION_NAME");
        gridViewWatch = v.findViewById(R.id.gridCollection);

        final TextView txtInsideThe = v.findViewById(R.id.txtInsideThe);
        // The inside_the string is a format pattern filled with the upper-cased name, so "h2" is
        // shown as "H2".
        txtInsideThe.setText(String.format(getResources().getText(R.string.inside_the).toString(), collectionName.toUpperCase()));

        final TextView btnTheMovie = v.findViewById(R.id.txtTheMovie);
        btnTheMovie.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openTheMovieVideo(v);
            }
        });

        txtInsideThe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openInside(v);
            }
        });

        final TextView btnUserGuide = v.findViewById(R.id.txtUserGuide);
        btnUserGuide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserGuideFragment frag = new UserGuideFragment();
                // Opens the nested dialog through the activity's support fragment manager under
                // the tag "UserGuide".
                frag.show(getActivity().getSupportFragmentManager(), "UserGuide");
            }
        });

        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        // A non-null state means this instance already loaded the grid once, so the watches are
        // not requested again; the adapter set earlier still holds them.
        if(state != null) {
            Log.d(TAG, "trying to restore listview state..");
            gridViewWatch.onRestoreInstanceState(state);
        }
        else {
            parseWatches();
        }
    }

    @Override
    public void onPause() {
        Log.d(TAG, "saving listview state @ onPause");
        // Saved before super.onPause so the grid's current position is the one restored on the
        // next onResume.
        state = gridViewWatch.onSaveInstanceState();
        super.onPause();
    }

    public void openTheMovieVideo(View view) {
        Intent intent = new Intent(view.getContext(), MovieActivity.class);
        Bundle watchData = new Bundle();
        watchData.putString("COLLECTION_NAME", collectionName);
        intent.putExtras(watchData);
        startActivity(intent);
    }

    public void openInside(View view) {
        Intent intent;
        // Each known name opens its own inside screen; any other name, such as "h5", falls back to
        // InsideH1Activity, while a null name makes the switch throw.
        switch (collectionName) {
            case "h0":
                intent = new Intent(view.getContext(), InsideH0Activity.class);
                break;
            case "h1":
                intent = new Intent(view.getContext(), InsideH1Activity.class);
                break;
            case "h2":
                intent = new Intent(view.getContext(), InsideH2Activity.class);
                break;
            case "h3":
                intent = new Intent(view.getContext(), InsideH3Activity.class);
                break;
            case "h4":
                intent = new Intent(view.getContext(), InsideH4Activity.class);
                break;
            case "skull":
                intent = new Intent(view.getContext(), InsideSkullActivity.class);
                break;
            default:
                //Default Inside the H1
                intent = new Intent(view.getContext(),InsideH1Activity.class);
                break;
        }
        startActivity(intent);
    }

    /**
     * parseWatches
     */
    public void parseWatches() {
        // A fresh list on each call, so a repeated fetch starts from an empty grid instead of
        // adding duplicates.
        hytWatchModels = new ArrayList<>();

        // Creation de l'adapter
        adapter = new HytWatchModelAdapter (getActivity(), hytWatchModels);

        // The grid must point at the new adapter before the response arrives, since loadWatches
        // refreshes this adapter directly.
        gridViewWatch.setAdapter(adapter);

        // On clique sur un watch
        gridViewWatch.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Recuperation de la watch a partir de l'adapter
                HytWatchModel hytWatchModel = (HytWatchModel) adapter.getItem(position);

                //CollectionWatchActivity
                Intent intent = new Intent(view.getContext(), CollectionWatchActivity.class);

                //Pass some data
                Bundle watchData = new Bundle();
                // Each model getter goes under its own WATCH_ key for CollectionWatchActivity; the
                // gallery 4 slot holds the text of the "imgvid" element.
                watchData.putString("WATCH_NAME", hytWatchModel.getName());
                watchData.putString("WATCH_DESC", hytWatchModel.getDescription());
                watchData.putString("WATCH_URL", hytWatchModel.getUrl());
                watchData.putString("WATCH_PHOTO", hytWatchModel.getImage());
                watchData.putString("WATCH_PHOTO_HD", hytWatchModel.getImageHD());
                watchData.putString("WATCH_PRICE_CHF", hytWatchModel.getPriceCHF());
                watchData.putString("WATCH_PRICE_EUR", hytWatchModel.getPriceEUR());
                watchData.putString("WATCH_PRICE_USD", hytWatchModel.getPriceUSD());
                watchData.putString("WATCH_GALLERY_1", hytWatchModel.getImgGallery1());
                watchData.putString("WATCH_GALLERY_2", hytWatchModel.getImgGallery2());
                watchData.putString("WATCH_GALLERY_3", hytWatchModel.getImgGallery3());
                watchData.putString("WATCH_GALLERY_4", hytWatchModel.getImgGallery4());
                watchData.putString("WATCH_GALLERY_VID", hytWatchModel.getVideo());

                intent.putExtras(watchData);

                startActivity(intent);

            }
        });

        // The RequestQueue that the app shares.
        RequestQueue queue = AppController.getInstance().getRequestQueue();
        // Every screen adds its requests to that one queue.
        String url ="https://catalog.example/app/watch.php";
        Log.d(TAG,"ParseWatches()");

        // Request a string response from the provided URL.
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
            new Response.Listener <String> () {
                @Override
                public void onResponse(String response) {
                    // The screen may have been left while the answer was on its way.
                    if (!isAdded()) {
                        return;
                    }
                    try {
                        // Parse errors are only logged; watches whose elements closed before the
                        // error stay in the grid, since each is added as its element ends.
                        loadWatches(response);
                    }
                    catch (XmlPullParserException e) {
                        Log.d(TAG,"XmlPullParserException : "+ e.getMessage());
                    }
                    catch (IOException e) {
                        Log.d(TAG,"IOException");
                    }

                }
            }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A failed request is only logged, and the grid keeps whatever it already showed,
                // which is nothing on the first load.
                Log.d(TAG,"VolleyError");
            }
            });
        // Add the request to the RequestQueue.
        queue.add(stringRequest);

    }

    /**
     * loadWatches with XMLPULLPARSER
     */
    public void loadWatches(String xmldata) throws XmlPullParserException, IOException {

        // Starts as a placeholder so the field setters never act on null; a matching opening tag
        // replaces it with a fresh model.
        HytWatchModel hyt_watch = new HytWatchModel();
        String text = null;
        // True only between the opening and closing tags of the collection's element, so field
        // tags belonging to other collections are ignored.
        Boolean saveData = false;

        //ATTENTION LE PARSER SE FAIT PAR COLLECTION, PAS BESOIN DE PARSER PLUSIEUR COLLECTION.
        Bundle b = getActivity().getIntent().getExtras();
        // The element name is "watch_" plus the collection name, so collection "h3" reads only
        // watch_h3 elements; the comparison ignores case.
        String tagCollection = "watch_"+b.getString("COLLECTION_NAME");
        Log.d(TAG,tagCollection);

        XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
        XmlPullParser xpp = factory.newPullParser();

        xpp.setInput(new StringReader(xmldata));
        int eventType = xpp.getEventType();

        while (eventType != XmlPullParser.END_DOCUMENT) {
            // The parser gives a null name for text events, and tagname is used only in the tag
            // cases.
            String tagname = xpp.getName();
            switch (eventType) {
                case XmlPullParser.START_TAG:
                    // An element with no text of its own reads as empty.
                    text = "";
                    if (tagname.equalsIgnoreCase(tagCollection)) {
                        // create a new instance of watch
                        hyt_watch = new HytWatchModel();
                        saveData = true;
                    }
                    break;
                case XmlPullParser.TEXT:
                    // Holds the most recent text event since the last opening tag; a closing
                    // tag takes it.
                    text = xpp.getText();
                    break;
                case XmlPullParser.END_TAG:

                    assert text != null;

                    // Closing the collection element commits the model and refreshes the grid once
                    // per watch; for <watch_h1><name>X</name></watch_h1> the name is set to "X"
                    // first and then the watch is added.
                    if (tagname.equalsIgnoreCase(tagCollection)) {
                        hytWatchModels.add(hyt_watch);
                        saveData = false;
                        adapter.notifyDataSetChanged();
                    }
                    else if (tagname.equalsIgnoreCase("name")) {
                        if(saveData)
                            hyt_watch.setName(text);
                    }
                    else if (tagname.equalsIgnoreCase("ref")) {
                        if(saveData)
                            hyt_watch.setReference(text);
                    }
                    else if (tagname.equalsIgnoreCase("img")) {
                        if(saveData)
                            hyt_watch.setImage(text);
                    }
                    else if (tagname.equalsIgnoreCase("img_hd")) {
                        if(saveData)
                            hyt_watch.setImageHD(text);
                    }
                    else if (tagname.equalsIgnoreCase("description")) {
                        if(saveData)
                            hyt_watch.setDescription(text);
                    }
                    else if (tagname.equalsIgnoreCase("chf")) {
                        if(saveData)
                            hyt_watch.setPriceCHF(text);
                    }
                    else if (tagname.equalsIgnoreCase("eur")) {
                        if(saveData)
                            hyt_watch.setPriceEUR(text);
                    }
                    else if (tagname.equalsIgnoreCase("usd")) {
                        if(saveData)
                            hyt_watch.setPriceUSD(text);
                    }

                    else if (tagname.equalsIgnoreCase("img1")) {
                        if(saveData)
                            hyt_watch.setImgGallery1(text);
                    }
                    else if (tagname.equalsIgnoreCase("img2")) {
                        if(saveData)
                            hyt_watch.setImgGallery2(text);
                    }
                    else if (tagname.equalsIgnoreCase("img3")) {
                        if(saveData)
                            hyt_watch.setImgGallery3(text);
                    }
                    else if (tagname.equalsIgnoreCase("imgvid")) {
                        // The "imgvid" element fills the fourth gallery slot, not the video field.
                        if(saveData)
                            hyt_watch.setImgGallery4(text);
                    }
                    else if (tagname.equalsIgnoreCase("vid1")) {
                        // The video field comes from "vid1".
                        if(saveData)
                            hyt_watch.setVideo(text);
                    }
                    else if (tagname.equalsIgnoreCase("url")) {
                        if(saveData)
                            hyt_watch.setUrl(text);
                    }
                    break;
            }
            // move to next element
            eventType = xpp.next();
        }
    }

    /**
     * Full-screen, untitled dialog with PDF and video buttons; both look up the collection from
     * the host activity's intent at click time and dismiss the dialog after starting the next
     * screen.
     */
    public static class UserGuideFragment extends DialogFragment {

        private static final String TAG = "UserGuideFragment";
        private String collectionName;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // A DialogFragment's style has to be set before its dialog is built, which is why this
            // happens in onCreate.
            setStyle(STYLE_NO_TITLE, R.style.SubResideTheme);
        }

        @Override
        public void onStart() {
            super.onStart();

            // Set the dialog to fill the screen :
            Dialog d = getDialog();
            // getDialog returns null when the fragment is not shown as a dialog, so the window is
            // resized only when one exists.
            if (d!=null) {
                int width = ViewGroup.LayoutParams.MATCH_PARENT;
                int height = ViewGroup.LayoutParams.MATCH_PARENT;
                // MATCH_PARENT on both axes stretches the dialog window over the whole screen.
                d.getWindow().setLayout(width, height);
            }
        }

        @Override
        public View onCreateView(final LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            final View root = inflater.inflate(R.layout.fragment_user_guide, container, false);

            final RelativeLayout rlUserGuide = root.findViewById(R.id.rlUserGuide);
            rlUserGuide.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Tapping anywhere on the guide's background closes it.
                    UserGuideFragment.this.dismiss();
                }
            });

            ImageButton btnPdf = root.findViewById(R.id.btnPdf);
            btnPdf.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Log.d(TAG,"Click PDF");
                    // Only the view's context is used, so passing root instead of the clicked
                    // button gives the same result.
                    openPdf(root);
                }
            });

            ImageButton btnVideo = root.findViewById(R.id.btnPlay);
            btnVideo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Log.d(TAG,"Click Video");
                    openVideo(root);
                }
            });
            return root;
        }

        public void openPdf(View view) {
            Intent intent = new Intent(view.getContext(), UserGuidePdfActivity.class);
            Bundle b = getActivity().getIntent().getExtras();
            // Read from the activity's intent rather than the outer fragment; a missing key is
            // passed on as null.
            collectionName = b.getString("COLLECTION_NAME");
            Bundle extras = new Bundle();
            extras.putString("COLLECTION_NAME",collectionName);
            intent.putExtras(extras);
            startActivity(intent);
            this.dismiss();
        }

        public void openVideo(View view) {

            Intent intent;
            Bundle b = getActivity().getIntent().getExtras();
            // Defaults to "h1" when the key is missing, and any unknown name also reaches
            // VideoH1Activity through the default branch.
            String collection = b.getString("COLLECTION_NAME","h1");
            switch (collection) {
                case "h0":
                    intent = new Intent(view.getContext(), VideoH0Activity.class);
                    break;
                case "h1":
                    intent = new Intent(view.getContext(), VideoH1Activity.class);
                    break;
                case "h2":
                    intent = new Intent(view.getContext(), VideoH2Activity.class);
                    break;
                case "h3":
                    intent = new Intent(view.getContext(), VideoH3Activity.class);
                    break;
                case "h4":
                    intent = new Intent(view.getContext(), VideoH4Activity.class);
                    break;
                case "skull":
                    intent = new Intent(view.getContext(), VideoSkullActivity.class);
                    break;
                default:
                    //Default Video H1
                    intent = new Intent(view.getContext(), VideoH1Activity.class);
            }
            startActivity(intent);
            // Closing after the launch means the guide is not over the collection screen when the
            // user comes back.
            this.dismiss();
        }
    }
}
