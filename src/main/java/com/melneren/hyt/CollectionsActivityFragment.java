/*
 * Shows six collection images and opens CollectionsDetailActivity for the one that is tapped,
 * passing a short key ("h0" to "h4", or "skull") as the "COLLECTION_NAME" extra. Each image has
 * its own listener, and the listeners differ only in the key they hand to openCollectionDetail.
 */
package com.melneren.hyt;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

public class CollectionsActivityFragment extends Fragment {

    public CollectionsActivityFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View v = inflater.inflate(R.layout.fragment_collections, container, false);

        ImageView imgCollectionH0 = (ImageView) v.findViewById(R.id.imgCollectionH0);
        ImageView imgCollectionH1 = (ImageView) v.findViewById(R.id.imgCollectionH1);
        ImageView imgCollectionH2 = (ImageView) v.findViewById(R.id.imgCollectionH2);
        ImageView imgCollectionH3 = (ImageView) v.findViewById(R.id.imgCollectionH3);
        ImageView imgCollectionH4 = (ImageView) v.findViewById(R.id.imgCollectionH4);
        ImageView imgCollectionSkull = (ImageView) v.findViewById(R.id.imgCollectionSkull);


        // The key string here is exactly what the detail screen receives, so renaming it changes
        // which collection that screen is asked to show.
        imgCollectionH0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openCollectionDetail(v, "h0");
            }
        });

        imgCollectionH1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openCollectionDetail(v, "h1");
            }
        });

        imgCollectionH2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openCollectionDetail(v, "h2");

            }
        });

        imgCollectionH3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openCollectionDetail(v, "h3");
            }
        });

        imgCollectionH4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openCollectionDetail(v, "h4");
            }
        });

        imgCollectionSkull.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openCollectionDetail(v, "skull");
            }
        });

        return v;
    }

    /**
     * Builds an explicit intent from the clicked view's context and starts it from this fragment,
     * so the detail activity opens on top of the current one and back returns here. The view
     * argument is used only for its context.
     */
    public void openCollectionDetail(View view, String collection) {

        Intent intent = new Intent(view.getContext(), CollectionsDetailActivity.class);
        Bundle collectionData = new Bundle();
        collectionData.putString("COLLECTION_NAME", collection);
        intent.putExtras(collectionData);
        startActivity(intent);
    }
}
