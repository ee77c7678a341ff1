/*
 * Inflates the reside video layout as the fragment's view. It passes false so the fragment manager
 * attaches the view itself, and it holds no state or playback logic.
 */
package com.melneren.hyt;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class VideoResideActivityFragment extends Fragment {

    public VideoResideActivityFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_video_reside, container, false);
    }

}
