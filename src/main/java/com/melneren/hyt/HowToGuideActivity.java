/*
 * Screen whose only content is the how-to guide layout, added after BaseActivity's own setup in
 * onCreate.
 */
package com.melneren.hyt;

import android.os.Bundle;

/**
 * HowToGuideActivity
 */
public class HowToGuideActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_how_to_guide);
    }
}
