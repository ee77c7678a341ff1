package com.melneren.hyt;

import android.os.Bundle;

/**
 * Hosts NewsActivityFragment with the FEED extra "partnerships".
 */
public class PartnersActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news);
    }
}
