/*
 * Inflates activity_sales_stat after BaseActivity's own onCreate; nothing else is set up in code
 * here.
 */
package com.melneren.hyt;

import android.os.Bundle;

/**
 * Hosts SalesStatActivityFragment.
 */
public class SalesStatActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sales_stat);
    }
}
