/*
 * Plays one H4 chapter video at a time in a single VideoView, opening with the quick-guide chapter
 * when the view is built. The host activity calls openChapter with the tapped view, and the chosen
 * popup item picks a URL that changeChapter loads into the same view. The field video is set in
 * onCreateView and used by the lifecycle methods and changeChapter, so the view must exist first.
 * A pause releases the player, and a resume reopens the current URI. Landscape hides the action
 * bar and portrait shows it.
 */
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

public class VideoH4ActivityFragment extends Fragment {

    public static final String TAG = "VideoH4ActivityFrag";
    /**
     * Package-private and assigned only in onCreateView; the lifecycle methods and changeChapter
     * dereference it.
     */
    VideoView video;

    /**
     * The framework re-creates fragments through a public no-argument constructor, so this one
     * must stay.
     */
    public VideoH4ActivityFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_video_h4, container, false);

        // Chapter 02 plays first, the same URL as the second menu entry.
        String chapterUrl = "https://media.example/video/h4_chapter/H4-02-QuickGuide.mp4";
        Uri uri = Uri.parse(chapterUrl);

        video = (VideoView) v.findViewById(R.id.videoViewChapter);
        video.setVideoURI(uri);

        // MediaController
        MediaController mediaController = new MediaController(getContext());
        // Anchoring to the video places the playback controls over it.
        mediaController.setAnchorView(video);
        video.setMediaController(mediaController);

        // VideoView holds the start request until the stream is prepared, so start can follow
        // setVideoURI at once.
        video.start();
        Log.d(TAG, "Video : PLAY");

        return v;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Only landscape and portrait act, and other values leave the bar alone. This runs only
        // when the activity handles configuration changes itself.
        if(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE){
            ((VideoH4Activity)getActivity()).getSupportActionBar().hide();
        }else if(newConfig.orientation == Configuration.ORIENTATION_PORTRAIT){
            ((VideoH4Activity)getActivity()).getSupportActionBar().show();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // onPause released the player: the chapter shown opens and plays again.
        video.resume();
        // resume reopens the kept URI, and start asks for playback once it is prepared.
        video.start();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Releases the player when the fragment pauses; onResume opens the chapter again.
        video.stopPlayback();
        Log.d(TAG, "Video : STOP");
    }

    public void openChapter(View view){

        // The popup anchors to the passed view, so it opens beside the tapped button.
        PopupMenu popup = new PopupMenu(getContext(), view);

        MenuInflater inflater = popup.getMenuInflater();
        // Item ids come from the H4 menu resource and must match the cases below.
        inflater.inflate(R.menu.menu_video_h4, popup.getMenu());

        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Nine ids, action_chapter01 to action_chapter09, each load one URL and return
                // true. Any other id, action_chapter10 included, returns false and loads nothing.
                switch (item.getItemId()) {
                    case R.id.action_chapter01:
                        changeChapter("https://media.example/video/h4_chapter/H4-01-Glossary.mp4");
                        return true;
                    case R.id.action_chapter02:
                        changeChapter("https://media.example/video/h4_chapter/H4-02-QuickGuide.mp4");
                        return true;
                    case R.id.action_chapter03:
                        changeChapter("https://media.example/video/h4_chapter/H4-03-Screw-DownCrown.mp4");
                        return true;
                    case R.id.action_chapter04:
                        changeChapter("https://media.example/video/h4_chapter/H4-04-Winding.mp4");
                        return true;
                    case R.id.action_chapter05:
                        changeChapter("https://media.example/video/h4_chapter/H4-05-SettingtheTime.mp4");
                        return true;
                    case R.id.action_chapter06:
                        changeChapter("https://media.example/video/h4_chapter/H4-06-SettingtheTimeCounterClockwise.mp4");
                        return true;
                    case R.id.action_chapter07:
                        changeChapter("https://media.example/video/h4_chapter/H4-07-DisplayTimeExamples.mp4");
                        return true;
                    case R.id.action_chapter08:
                        changeChapter("https://media.example/video/h4_chapter/H4-08-Powerreserveindicator.mp4");
                        return true;
                    case R.id.action_chapter09:
                        changeChapter("https://media.example/video/h4_chapter/H4-09-DynamoPush.mp4");
                        return true;

                    default:
                        return false;
                }
            }
        });

        //displaying the popup
        popup.show();
    }

    /**
     * Swaps the stream in the existing view; the kept URI is what onResume reopens after a pause.
     */
    public void changeChapter(String url){

        // Uri.parse does not check the address; a bad URL fails only when the player opens it.
        Uri uri = Uri.parse(url);

        // Stopping first releases the current player, so the new URI opens fresh and start plays
        // it once prepared.
        video.stopPlayback();
        video.setVideoURI(uri);
        video.start();
    }
}
