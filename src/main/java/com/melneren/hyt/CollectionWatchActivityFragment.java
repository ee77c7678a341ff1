/*
 * Builds the watch detail view from the hosting activity's intent extras: a main photo, the name,
 * an HTML description and a four-cell gallery. Tapping the main photo opens its high-resolution
 * URL in a PopupImage dialog. Tapping a gallery cell opens its image the same way, or starts
 * MovieActivity when that entry's isVideo reports true. Photos load through the shared Volley
 * ImageLoader obtained from AppController.
 */
package com.melneren.hyt;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;

import java.util.ArrayList;

/**
 * Watch detail
 */
public class CollectionWatchActivityFragment extends Fragment {

    GridView gridViewGallery;
    HytGalleryAdapter adapter;
    /**
     * The application-wide loader that NetworkImageView uses to fetch the photo.
     */
    ImageLoader imageLoader = AppController.getInstance().getImageLoader();
    /**
     * Filled in onCreateView and handed to the adapter. The item click listener indexes it by the
     * clicked position, so grid positions map one to one onto the entries added below.
     */
    ArrayList<HytGallery> galleryList = new ArrayList<>();

    public CollectionWatchActivityFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_collection_watch, container, false);

        //watch param
        final Bundle extras = this.getActivity().getIntent().getExtras();

        NetworkImageView thumbNail = (NetworkImageView) v.findViewById(R.id.imageViewWatchPhoto);
        TextView txtWatchName = (TextView) v.findViewById(R.id.textViewWatchName);
        TextView txtDescription = (TextView) v.findViewById(R.id.textViewDesc);

        // The gray placeholder is shown until the network image has been set.
        thumbNail.setDefaultImageResId(R.drawable.hyt_logo_trame_gray);
        thumbNail.setImageUrl(extras.getString("WATCH_PHOTO"), imageLoader);

        FrameLayout flWatchPhoto = (FrameLayout) v.findViewById(R.id.flWatchPhoto);

        flWatchPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PopupImage frag = PopupImage.newInstance(extras.getString("WATCH_PHOTO_HD"));
                frag.show(getFragmentManager(), "PopImg");
            }
        });

        txtWatchName.setText(extras.getString("WATCH_NAME"));
        String watchDescription = extras.getString("WATCH_DESC");
        assert watchDescription != null;
        // Turns the yellow bold tags into font color tags that Html.fromHtml renders as colored
        // text. The opening tag is matched as an exact string, so its attribute spacing and
        // quoting must match the incoming text for the color to apply.
        watchDescription = watchDescription.replace("<b style=\"color: #eee417\">","<font color=\"#eee417\">").replace("</b>","</font>");

        HytGallery galleryImg1 = new HytGallery();
        galleryImg1.setImgUrl(extras.getString("WATCH_GALLERY_1"));
        galleryList.add(galleryImg1);

        HytGallery galleryImg2 = new HytGallery();
        galleryImg2.setImgUrl(extras.getString("WATCH_GALLERY_2"));
        galleryList.add(galleryImg2);

        HytGallery galleryImg3 = new HytGallery();
        galleryImg3.setImgUrl(extras.getString("WATCH_GALLERY_3"));
        galleryList.add(galleryImg3);

        HytGallery galleryImg4 = new HytGallery();
        galleryImg4.setImgUrl(extras.getString("WATCH_GALLERY_4"));
        // The fourth cell also receives the URL from WATCH_GALLERY_VID; it is the only entry given
        // a video URL.
        galleryImg4.setVideoURL(extras.getString("WATCH_GALLERY_VID"));
        galleryList.add(galleryImg4);

        gridViewGallery = (GridView) v.findViewById(R.id.gvGallery);
        adapter = new HytGalleryAdapter(getActivity(), galleryList);
        gridViewGallery.setAdapter(adapter);

        gridViewGallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // A video entry passes its URL to MovieActivity under the "COLLECTION_NAME" key;
                // any other entry shows its image URL in the popup dialog.
                if(galleryList.get(position).isVideo()){
                    Intent intent = new Intent(view.getContext(), MovieActivity.class);
                    Bundle collectionData = new Bundle();
                    collectionData.putString("COLLECTION_NAME",galleryList.get(position).getVideoURL());
                    intent.putExtras(collectionData);
                    startActivity(intent);

                }else{
                    PopupImage frag = PopupImage.newInstance(galleryList.get(position).getImgUrl());
                    frag.show(getFragmentManager(), "PopImg");
                }
            }
        });

        // Set only after the tag rewriting above, so the converted markup is what gets rendered.
        txtDescription.setText(Html.fromHtml(watchDescription));

        return v;
    }

}
