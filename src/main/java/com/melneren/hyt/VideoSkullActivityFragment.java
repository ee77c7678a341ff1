/*
 * Plays a chapter video in a VideoView with an attached MediaController and starts it as soon as
 * the view is created. The video field is assigned only in onCreateView, and onPause, onResume and
 * changeChapter all act on it, so they depend on the view having been created first. onPause stops
 * playback and onResume starts it again, while openChapter offers a popup menu whose items each
 * pass one chapter address to changeChapter. Orientation changes hide or show the host activity's
 * action bar, which assumes the host is a VideoSkullActivity.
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

public class VideoSkullActivityFragment extends Fragment {

    public final static String TAG = "VideoSkullActivityFrag";
    /**
     * Shared player view, set in onCreateView and used by every later lifecycle and chapter
     * method.
     */
    VideoView video;

    public VideoSkullActivityFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_video_skull, container, false);

        // The chapter loaded first is the same one that the action_chapter02 menu entry plays.
        String chapterUrl = "https://videos.example/video/skull_chapter/SKULL-02-QuickGuide.mp4";
        Uri uri=Uri.parse(chapterUrl);

        video = (VideoView) v.findViewById(R.id.videoViewChapter);
        video.setVideoURI(uri);
        MediaController mediaController = new MediaController(getContext());
        // Anchoring the controller to the video view places the playback controls over it.
        mediaController.setAnchorView(video);
        video.setMediaController(mediaController);
        // Start is requested right after setting the URI; VideoView begins playback once the
        // stream is prepared.
        video.start();

        Log.d(TAG, "Video : PLAY");
        return v;
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Only landscape and portrait are handled, so any other orientation value leaves the
        // action bar as it was.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
           ((VideoSkullActivity) getActivity()).getSupportActionBar().hide();
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            ((VideoSkullActivity) getActivity()).getSupportActionBar().show();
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
        // stopPlayback releases the player, which is why onResume has to open the video again.
        video.stopPlayback();

        Log.d(TAG, "Video : STOP");
    }


    /**
     * The given view anchors the popup, and each handled item returns true after switching
     * chapter.
     */
    public void openChapter (View view) {

        PopupMenu popup = new PopupMenu(getContext(), view);
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.menu_video_skull, popup.getMenu());

        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            public boolean onMenuItemClick(MenuItem item) {
                switch(item.getItemId()) {
                    case R.id.action_chapter01:
                        changeChapter("https://videos.example/video/skull_chapter/SKULL-01-Glossary.mp4");
                        return true;
                    case R.id.action_chapter02:
                        changeChapter("https://videos.example/video/skull_chapter/SKULL-02-QuickGuide.mp4");
                        return true;
                    case R.id.action_chapter03:
                        changeChapter("https://videos.example/video/skull_chapter/SKULL-03-Screw-DownCrown.mp4");
                        return true;
                    case R.id.action_chapter04:
                        changeChapter("https://videos.example/video/skull_chapter/SKULL-04-Winding.mp4");
                        return true;
                    case R.id.action_chapter05:
                        changeChapter("https://videos.example/video/skull_chapter/SKULL-05-SettingtheTime.mp4");
                        return true;
                    case R.id.action_chapter06:
                        changeChapter("https://videos.example/video/skull_chapter/SKULL-06-SettingtheTimeCounterClockwise.mp4");
                        return true;
                    case R.id.action_chapter07:
                        changeChapter("https://videos.example/video/skull_chapter/SKULL-07-DisplayTimeExamples.mp4");
                        return true;
                    case R.id.action_chapter08:
                        changeChapter("https://videos.example/video/skull_chapter/SKULL-08-Powerreserveindicator.mp4");
                        return true;
                    // An id not listed here returns false, so the click is reported as not
                    // handled.
                    default:
                        return false;
                }
            }
        });

        popup.show();

    }


    /**
     * Loads and plays another chapter in the same VideoView.
     */
    public  void changeChapter(String chapterUrl){

        Uri uri=Uri.parse(chapterUrl);

        // Stopping first releases the current stream before the new URI is set.
        video.stopPlayback();
        video.setVideoURI(uri);
        video.start();
    }
}
