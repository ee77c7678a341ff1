/*
 * Inflates activity_sales_detail after BaseActivity's own onCreate; nothing else is set up in code
 * here.
 */
package com.melneren.hyt;

import android.os.Bundle;

/**
 * Hosts SalesDetailActivityFragment.
 */
public class SalesDetailActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sales_detail);
    }
}
