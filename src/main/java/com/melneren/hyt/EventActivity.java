/*
 * Sets activity_event as the screen's content after the superclass onCreate; nothing else is set
 * up here.
 */
package com.melneren.hyt;

import android.os.Bundle;

/**
 * Hosts EventActivityFragment.
 */
public class EventActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_event);
    }
}
