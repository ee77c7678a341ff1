/*
 * Shows a toolbar screen whose layout holds the H2 chapter video fragment, and routes the
 * toolbar's clicks. Back finishes this screen, close opens the sales detail screen, and the
 * chapter button passes its view to the fragment, which anchors a chapter popup there. Calligraphy
 * wraps the base context before creation and receives a default font config in onCreate.
 */
package com.melneren.hyt;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;
import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class VideoH2Activity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_h2);

        // Tool Bar
        Toolbar toolbar = (Toolbar) findViewById(R.id.tool_bar_chapter);
        setSupportActionBar(toolbar);
        // setSupportActionBar runs first, so getSupportActionBar returns this toolbar here and its
        // title can be hidden.
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        // The config is static, so every onCreate sets the same font path and attribute again.
        CalligraphyConfig.initDefault(new CalligraphyConfig.Builder()
                .setDefaultFontPath("fonts/Gotham-Light.ttf")
                .setFontAttrId(R.attr.fontPath)
                .build()
        );

    }

    // Menu Toolbar
    public void clickBackMenu(View view){
        finish();
    }

    public void clickCloseMenu(View view){

        // No intent flags are set and this screen is not finished, so the sales screen goes on top
        // and back returns here.
        Intent intent = new Intent(getBaseContext(), SalesDetailActivity.class);
        startActivity(intent);
    }

    public void clickOpenChapter(View view){

        // The cast requires the fragment under this id to be a VideoH2ActivityFragment; the tapped
        // view becomes the popup's anchor.
        VideoH2ActivityFragment myFragment = (VideoH2ActivityFragment)  getSupportFragmentManager().findFragmentById(R.id.fragmentVideoH2);
        myFragment.openChapter(view);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }
}
