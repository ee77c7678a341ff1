package com.melneren.hyt;

import android.os.Bundle;

/**
 * Hosts AnimActivityFragment for the ANIM extra.
 */
public class AnimActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_anim);
    }
}
