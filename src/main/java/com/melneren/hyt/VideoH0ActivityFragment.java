package com.melneren.hyt;

import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.PopupMenu;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.MediaController;
import android.widget.VideoView;

/**
 * Streams H0 chapter videos. The quick guide plays first, and other chapters are picked from a
 * popup menu.
 */
public class VideoH0ActivityFragment extends Fragment {

    VideoView video;
    public static final String TAG = "VideoH0ActivityFrag";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Open the quick guide chapter of H0 by default
        String chapterUrl = "https://support.watchmaker.example/files/video/h0_chapter/H0-02-QuickGuide.mp4";

        View v = inflater.inflate(R.layout.fragment_video_h0, container, false);
        Uri uri=Uri.parse(chapterUrl);
        video = (VideoView) v.findViewById(R.id.videoViewChapter);
        video.setVideoURI(uri);

        // Create a MediaController for the video
        MediaController mediaController = new MediaController(getContext());

        // Set the anchor view for the controls to be displayed
        mediaController.setAnchorView(video);

        // start is called right after setVideoURI. VideoView begins playback once the stream is
        // prepared.
        video.setMediaController(mediaController);
        // Start playing video from URL
        video.start();
        Log.d(TAG, "Video : PLAY");

        return v;
    }

    /**
     * Hide the action bar in landscape and show it in portrait
     * @param newConfig new configuration
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // This runs only when the host activity handles orientation changes itself. Otherwise the
        // activity is recreated and the default chapter starts again.
        super.onConfigurationChanged(newConfig);

        // The host must be VideoH0Activity or the cast fails. Other orientation values leave the
        // action bar as it is.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            ((VideoH0Activity)getActivity()).getSupportActionBar().hide();
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            ((VideoH0Activity)getActivity()).getSupportActionBar().show();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // onPause released the player: the chapter shown opens and plays again.
        video.resume();
        video.start();
    }

    @Override
    public void onPause() {
        super.onPause();
        // This releases the player; onResume opens the chapter again.
        video.stopPlayback();
        Log.d(TAG, "Video : STOP");
    }

    /**
     * Open a new chapter in a popup menu
     * @param view view
     */
    public void openChapter(View view) {

        // The popup is anchored to the clicked toolbar view.
        PopupMenu popup = new PopupMenu(getContext(), view);
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.menu_video_h0, popup.getMenu());

        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Ids must match menu_video_h0. Chapter 02 is the same video opened by default.
                // Unknown ids return false, leaving the click unhandled.
                switch (item.getItemId()) {
                    case R.id.action_chapter01:
                        changeChapter("https://support.watchmaker.example/files/video/h0_chapter/H0-01-Glossary.mp4");
                        return true;
                    case R.id.action_chapter02:
                        changeChapter("https://support.watchmaker.example/files/video/h0_chapter/H0-02-QuickGuide.mp4");
                        return true;
                    case R.id.action_chapter03:
                        changeChapter("https://support.watchmaker.example/files/video/h0_chapter/H0-03-Screw-DownCrown.mp4");
                        return true;
                    case R.id.action_chapter04:
                        changeChapter("https://support.watchmaker.example/files/video/h0_chapter/H0-04-Winding.mp4");
                        return true;
                    case R.id.action_chapter05:
                        changeChapter("https://support.watchmaker.example/files/video/h0_chapter/H0-05-SettingtheTime.mp4");
                        return true;
                    case R.id.action_chapter06:
                        changeChapter("https://support.watchmaker.example/files/video/h0_chapter/H0-06-SettingtheTimecounterclockwise.mp4");
                        return true;
                    case R.id.action_chapter07:
                        changeChapter("https://support.watchmaker.example/files/video/h0_chapter/H0-07-Displaytimeexamples.mp4");
                        return true;
                    case R.id.action_chapter08:
                        changeChapter("https://support.watchmaker.example/files/video/h0_chapter/H0-08-Powerreserveindicator.mp4");
                        return true;
                    default:
                        return false;
                }
            }
        });

        popup.show();
    }

    /**
     * Change the video with the URL given as parameter
     * @param chapterUrl url of video
     */
    public void changeChapter(String chapterUrl) {

        // The video field must already be set by onCreateView.
        Uri uri = Uri.parse(chapterUrl);

        // Stop current video
        video.stopPlayback();
        // Play new video with impacted parameters
        video.setVideoURI(uri);
        // The new chapter plays once it is prepared, with the controller already attached.
        video.start();
    }
}
