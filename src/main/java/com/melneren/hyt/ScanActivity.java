/*
 * Inflates activity_scan after BaseActivity's own onCreate; nothing else is set up in code here.
 */
package com.melneren.hyt;

import android.os.Bundle;

/**
 * Hosts ScanActivityFragment.
 */
public class ScanActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan);
    }
}
