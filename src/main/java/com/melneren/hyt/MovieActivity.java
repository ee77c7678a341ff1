package com.melneren.hyt;

import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.MediaController;
import android.widget.VideoView;

/**
 * Plays a film full screen. COLLECTION_NAME holds either a video URL, played as given, or a
 * collection key such as "h1", which plays that collection's film from the media host.
 */
public class MovieActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_movie);

        String movie = getIntent().getExtras().getString("COLLECTION_NAME", "h1");
        String movieUrl = movie.contains("://") ? movie
                : "https://media.example/video/film/" + movie.toUpperCase() + "-Film.mp4";

        VideoView video = (VideoView) findViewById(R.id.videoViewMovie);
        MediaController mediaController = new MediaController(this);
        mediaController.setAnchorView(video);
        video.setMediaController(mediaController);
        video.setVideoURI(Uri.parse(movieUrl));
        video.start();
    }
}
