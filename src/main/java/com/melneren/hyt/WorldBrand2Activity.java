package com.melneren.hyt;

import android.os.Bundle;

/**
 * The brand page: its layout shows the brand text.
 */
public class WorldBrand2Activity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_world_brand2);
    }
}
