package com.melneren.hyt;

import android.os.Bundle;

/**
 * Start screen. Hosts SplashActivityFragment, which opens the collections.
 */
public class SplashActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
    }
}
