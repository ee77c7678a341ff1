/*
 * Sets activity_inside_h1 as the screen's content after the superclass onCreate; nothing else is
 * set up here.
 */
package com.melneren.hyt;

import android.os.Bundle;

/**
 * Hosts InsideH1ActivityFragment.
 */
public class InsideH1Activity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inside_h1);
    }
}
