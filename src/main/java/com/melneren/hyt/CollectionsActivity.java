/*
 * Sets activity_collections as the screen's content after the superclass onCreate; nothing else is
 * set up here.
 */
package com.melneren.hyt;

import android.os.Bundle;

/**
 * Hosts CollectionsActivityFragment.
 */
public class CollectionsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collections);
    }
}
