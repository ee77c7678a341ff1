/*
 * Hosts one watch's detail screen under a back toolbar and applies the Calligraphy default font.
 * Its toolbar handlers either close the screen or share the watch. Sharing reads the name and
 * address from the "WATCH_NAME" and "WATCH_URL" extras of the launching intent and offers them
 * through the system chooser.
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

public class CollectionWatchActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collection_watch);

        Toolbar toolbar = (Toolbar) findViewById(R.id.tool_bar_back);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        CalligraphyConfig.initDefault(new CalligraphyConfig.Builder()
                .setDefaultFontPath("fonts/Gotham-Light.ttf")
                .setFontAttrId(R.attr.fontPath)
                .build()
        );
    }

    /**
     * Click BackMenu on TOOLBAR
     */
    public void clickBackMenu(View view) {
        // Finishing returns to whichever activity started this one.
        this.finish();
    }

    /**
     * Click Sharing menu on TOOLBAR
     * @param view
     */
    public void clickSharing(View view) {

        Bundle extras = this.getIntent().getExtras();

        // ACTION_SEND with text/plain carries the name as the subject and the URL as the body.
        // createChooser shows a picker titled with the misc_share string every time, instead of
        // opening a default app.
        Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, extras.getString("WATCH_NAME"));
        sharingIntent.putExtra(Intent.EXTRA_TEXT, extras.getString("WATCH_URL"));
        startActivity(Intent.createChooser(sharingIntent, getString(R.string.misc_share)));
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

}
