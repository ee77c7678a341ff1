/*
 * Fragment that only inflates the how-to guide layout, with nothing else to set up.
 */
package com.melneren.hyt;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * HowToGuideActivityFragment
 */
public class HowToGuideActivityFragment extends Fragment {

    /**
     * Public no-argument constructor, which the framework uses when it recreates the fragment.
     */
    public HowToGuideActivityFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_how_to_guide, container, false);
    }
}
