/*
 * Shows one team member's details on its own screen, reading everything from the extras of the
 * Intent that started the hosting activity. It loads the photo over the network with the shared
 * image loader, fills in the full name and the position, and renders the biography from HTML. The
 * extra keys are the TEAM_* keys that the team grid's click handler sets.
 */
package com.melneren.hyt;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;

public class TeamMemberActivityFragment extends Fragment {

    /**
     * Taken from the app-wide AppController when the fragment is constructed, before any view
     * exists.
     */
    ImageLoader imageLoader = AppController.getInstance().getImageLoader();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_team_member, container, false);

        // Recover extras
        Bundle extras = getActivity().getIntent().getExtras();

        // Find fields
        NetworkImageView thumbNail = (NetworkImageView) v.findViewById(R.id.imageViewPhoto);
        TextView txtFullname = (TextView) v.findViewById(R.id.textViewFullname);
        TextView txtPosition = (TextView) v.findViewById(R.id.textViewPosition);
        TextView txtBio = (TextView) v.findViewById(R.id.textViewBio);

        // Set fields
        thumbNail.setDefaultImageResId(R.drawable.hyt_logo_trame_gray);
        thumbNail.setImageUrl(extras.getString("TEAM_PHOTO"), imageLoader);
        txtFullname.setText(extras.getString("TEAM_FULLNAME"));
        txtPosition.setText(extras.getString("TEAM_POSITION"));
        // The biography is parsed as HTML, so its tags become styled text and are not shown
        // literally.
        txtBio.setText(Html.fromHtml(extras.getString("TEAM_BIO")));


        return v;
    }
}
