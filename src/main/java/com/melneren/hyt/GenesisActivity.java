/*
 * Sets activity_genesis as the screen's content after the superclass onCreate; nothing else is set
 * up here.
 */
package com.melneren.hyt;

import android.os.Bundle;

/**
 * Hosts GenesisActivityFragment for the ACT extra.
 */
public class GenesisActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_genesis);
    }
}
