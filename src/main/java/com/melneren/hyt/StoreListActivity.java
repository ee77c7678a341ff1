/*
 * Hosts the store list layout; clickOpenMaps, a public handler taking a View, opens the store map
 * screen.
 */
package com.melneren.hyt;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

public class StoreListActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_store_list);
    }

    // Map
    public void clickOpenMaps(View view) {
        Intent intent = new Intent(this, StoreMapActivity.class);
        startActivity(intent);
    }

}
