package com.melneren.hyt;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;
import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Hosts VideoH1ActivityFragment and forwards the toolbar's chapter click to it.
 */
public class VideoH1Activity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_h1);

        //Permit the toolbar to work as ActionBar
        Toolbar toolbar = (Toolbar) findViewById(R.id.tool_bar_chapter);
        setSupportActionBar(toolbar);
        // Not null here, because the toolbar was just set as the action bar.
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        //Add font Gotham light
        CalligraphyConfig.initDefault(new CalligraphyConfig.Builder()
                .setDefaultFontPath("fonts/Gotham-Light.ttf")
                .setFontAttrId(R.attr.fontPath)
                .build()
        );
    }

    /**
     * Close screen by button in activity
     * @param view view
     */
    public void clickBackMenu(View view) {
        finish();
    }

    /**
     * Go to the Sales detail view
     * @param view view
     */
    public void clickCloseMenu(View view) {

        // This activity is not finished, so going back from the sales detail returns here.
        Intent intent = new Intent(getBaseContext(), SalesDetailActivity.class);
        startActivity(intent);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Needed for the Calligraphy default font set in onCreate to apply to this screen.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    /**
     * Open the chapter menu item
     * @param view view
     */
    public void clickOpenChapter(View view) {

        // The id must name a VideoH1ActivityFragment in the layout. Otherwise the cast fails, or
        // fragment is null and the call throws.
        VideoH1ActivityFragment fragment = (VideoH1ActivityFragment)
                getSupportFragmentManager().findFragmentById(R.id.fragmentVideoH1);
        fragment.openChapter(view);
    }
}
