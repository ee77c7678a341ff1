/*
 * Sets activity_inside_h0 as the screen's content after the superclass onCreate; nothing else is
 * set up here.
 */
package com.melneren.hyt;

import android.os.Bundle;

/**
 * Hosts InsideH0ActivityFragment.
 */
public class InsideH0Activity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inside_h0);
    }
}
