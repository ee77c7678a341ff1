/*
 * Hosts the user guide screen, with a toolbar acting as the action bar (title hidden) and Gotham
 * Light as the default font through Calligraphy. The back button closes the screen. The share
 * button sends the selected guide's link to another app. The guide is chosen by the
 * COLLECTION_NAME extra, and clickSharing maps it to the same PDF file names that the fragment on
 * this screen displays. That way the shared link points to the guide being shown.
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

public class UserGuidePdfActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_guide_pdf);

        //Permit the toolbar to work as ActionBar
        Toolbar toolbar = (Toolbar) findViewById(R.id.tool_bar_back);
        setSupportActionBar(toolbar);
        // setSupportActionBar has just installed the toolbar, so getSupportActionBar returns it
        // here and the title can be hidden.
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

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context lets Calligraphy apply the configured font as views are
        // inflated in this activity.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    /**
     * Open the menu to send by telephone, email, etc... the link of the clicked user guide
     * @param view
     */
    public void clickSharing(View view) {

        String textOfLink = "https://support.watchmaker.example/files/";
        String titleCollection;

        Bundle extras = getIntent().getExtras();

        // If COLLECTION_NAME is absent, the h1 guide is used, and any unknown name also reaches h1
        // through the default branch.
        String collectionName = extras.getString("COLLECTION_NAME", "h1");

        // Each case appends a file name to the support files URL and picks a matching title
        // string. For example, "skull" gives the files URL followed by SKULL.pdf, with the skull
        // user guide title.
        switch (collectionName) {
            case "h1":
                textOfLink += "UserGuideH1-210x297-EN.pdf";
                titleCollection  = getString(R.string.h1_userguide);
                break;
            case "h0":
                textOfLink += "UserGuideH0-210x297-EN.pdf";
                titleCollection = getString(R.string.h0_userguide);
                break;
            case "h2":
                textOfLink += "UserGuideH2-210x297-EN.pdf";
                titleCollection = getString(R.string.h2_userguide);
                break;
            case "h3":
                textOfLink += "H3.pdf";
                titleCollection = getString(R.string.h3_userguide);
                break;
            case "h4":
                textOfLink += "H4.pdf";
                titleCollection = getString(R.string.h4_userguide);
                break;
            case "skull":
                textOfLink += "SKULL.pdf";
                titleCollection = getString(R.string.skull_userguide);
                break;
            default:
                textOfLink += "UserGuideH1-210x297-EN.pdf";
                titleCollection  = getString(R.string.h1_userguide);
        }

        // ACTION_SEND with text/plain lets any app that accepts plain text receive the title as
        // the subject and the link as the body. The chooser asks the user which app to use each
        // time.
        Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, titleCollection);
        sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, textOfLink);
        startActivity(Intent.createChooser(sharingIntent, getString(R.string.misc_share)));
    }
}
