/*
 * Shows one remote image in a dialog that fills the screen. newInstance stores the URL in the
 * fragment arguments, which the framework keeps when it recreates the fragment. onCreate picks a
 * no-title style, onCreateView loads the image through the shared Volley loader with a gray logo
 * until it arrives, and onStart stretches the window. A tap anywhere on the root dismisses it.
 */
package com.melneren.hyt;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.toolbox.NetworkImageView;

/**
 * Full-screen dialog showing the image of the "url" argument; a tap closes it.
 */
public class PopupImage extends DialogFragment {

    public static PopupImage newInstance(String url) {
        PopupImage popup = new PopupImage();
        Bundle args = new Bundle();
        args.putString("url", url);
        popup.setArguments(args);
        return popup;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style has to be set before the dialog is built, so it goes in onCreate rather than
        // in onCreateView.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.InsideDialogTheme);
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog d = getDialog();
        // getDialog is null when the fragment is shown embedded rather than as a dialog; the
        // window only exists once onStart runs, so the full-screen size is set here.
        if (d != null) {
            d.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.dialog_popup_image, container, false);
        NetworkImageView image = (NetworkImageView) root.findViewById(R.id.imageViewPopup);
        image.setDefaultImageResId(R.drawable.hyt_logo_trame_gray);
        image.setImageUrl(getArguments().getString("url"), AppController.getInstance().getImageLoader());
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PopupImage.this.dismiss();
            }
        });
        return root;
    }
}
