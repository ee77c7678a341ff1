/*
 * Sets activity_collections_detail as the screen's content after the superclass onCreate; nothing
 * else is set up here.
 */
package com.melneren.hyt;

import android.os.Bundle;

/**
 * Hosts CollectionsDetailActivityFragment for the COLLECTION_NAME extra.
 */
public class CollectionsDetailActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collections_detail);
    }
}
