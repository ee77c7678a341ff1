/*
 * Inflates activity_store_detail after BaseActivity's own onCreate; nothing else is set up in code
 * here, extras included.
 */
package com.melneren.hyt;

import android.os.Bundle;

/**
 * Hosts StoreDetailActivityFragment for the STORE_* extras.
 */
public class StoreDetailActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_store_detail);
    }
}
