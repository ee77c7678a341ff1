/*
 * Sets up a toolbar, the Calligraphy default font and a left-side ResideMenu with six entries, and
 * sends taps on those entries to the app's section screens. The activity is the click listener for
 * every menu item, so onClick tells the entries apart by comparing the tapped view with the stored
 * item fields. Most destinations start with FLAG_ACTIVITY_CLEAR_TOP and this activity then
 * finishes, so switching sections replaces the current screen instead of stacking on it. Only the
 * quiz entry opens on top. clickOpenMenu opens the menu, and swiping from the right is disabled.
 */
package com.melneren.hyt;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.melneren.quizlib.QuizActivity;
import com.special.ResideMenu.ResideMenu;
import com.special.ResideMenu.ResideMenuItem;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;
import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

@SuppressWarnings("deprecation")
public class BaseActivity extends AppCompatActivity  implements View.OnClickListener {

    private Toolbar toolbar;
    private ResideMenu resideMenu;
    /**
     * Kept as fields because onClick identifies the tapped entry by reference equality against
     * them.
     */
    private ResideMenuItem itemHytWorld;
    private ResideMenuItem itemCollection;
    private ResideMenuItem itemAvantPremiere;
    private ResideMenuItem itemPartnerships;
    private ResideMenuItem itemQuiz;
    private ResideMenuItem itemFindStore;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_base);

        toolbar = (Toolbar) findViewById(R.id.tool_bar);
        setSupportActionBar(toolbar);
        // Hides the activity title so the toolbar shows only the content from its layout.
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        // Registers the default font and the fontPath attribute with Calligraphy, which applies
        // them through the context wrapped in attachBaseContext.
        CalligraphyConfig.initDefault(new CalligraphyConfig.Builder()
                .setDefaultFontPath("fonts/Gotham-Light.ttf")
                .setFontAttrId(R.attr.fontPath)
                .build()
        );

        // menu set up
        resideMenu = new ResideMenu(this);
        resideMenu.setBackground(R.drawable.background);
        // Attaches the menu to this activity's window after the content view has been set, so the
        // menu can slide that content aside.
        resideMenu.attachToActivity(this);

        itemHytWorld = new ResideMenuItem(this, R.drawable.ico_hyt,     "Brand World");
        itemCollection  = new ResideMenuItem(this, R.drawable.ico_folder,  "Brand Collection");
        itemAvantPremiere = new ResideMenuItem(this, R.drawable.ico_avantpremiere,  "Avant-Premiere");
        itemPartnerships = new ResideMenuItem(this, R.drawable.ico_handshack,  "Partnerships");
        itemQuiz = new ResideMenuItem(this, R.drawable.ico_quiz,  "Quiz");
        itemFindStore = new ResideMenuItem(this, R.drawable.ico_arrow_map,  "Find a Boutique");

        itemHytWorld.setOnClickListener(this);
        itemCollection.setOnClickListener(this);
        itemAvantPremiere.setOnClickListener(this);
        itemPartnerships.setOnClickListener(this);
        itemQuiz.setOnClickListener(this);
        itemFindStore.setOnClickListener(this);

        // Entries appear in the left menu in the order they are added here.
        resideMenu.addMenuItem(itemHytWorld, ResideMenu.DIRECTION_LEFT);
        resideMenu.addMenuItem(itemCollection, ResideMenu.DIRECTION_LEFT);
        resideMenu.addMenuItem(itemAvantPremiere, ResideMenu.DIRECTION_LEFT);
        resideMenu.addMenuItem(itemPartnerships, ResideMenu.DIRECTION_LEFT);
        resideMenu.addMenuItem(itemQuiz, ResideMenu.DIRECTION_LEFT);
        resideMenu.addMenuItem(itemFindStore, ResideMenu.DIRECTION_LEFT);

        // Only the left menu has items, so swipes toward the right side are turned off.
        resideMenu.setSwipeDirectionDisable(ResideMenu.DIRECTION_RIGHT);

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onClick(View v) {

        // Any view that is not one of the six entries falls through to the last branch, which only
        // closes the menu.
        if (v == itemHytWorld){

            Intent intent = new Intent(this, WorldActivity.class);
            // CLEAR_TOP removes any activities above an existing instance of the target in the
            // task, and finish removes this one, so the back stack does not grow as the user moves
            // between sections.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();

        } else if (v == itemCollection){

            Intent intent = new Intent(this, CollectionsActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();

        }else if (v == itemAvantPremiere){

            Intent intent = new Intent(this, NewsActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            Bundle feedData = new Bundle();
            // The target screen reads which feed to show from the "FEED" extra; the partnerships
            // entry below uses the same key with the value "partnerships".
            feedData.putString("FEED","news");
            intent.putExtras(feedData);
            startActivity(intent);
            finish();

        }else if (v == itemPartnerships){

            Intent intent = new Intent(this, PartnersActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            Bundle feedData = new Bundle();
            feedData.putString("FEED","partnerships");
            intent.putExtras(feedData);
            startActivity(intent);
            finish();

        }else if (v == itemQuiz){

            // The library's quiz activity starts without CLEAR_TOP or finish, so pressing back
            // returns here.
            Intent intent = new Intent(this, QuizActivity.class);
            startActivity(intent);

        }else if (v == itemFindStore) {

            Intent intent = new Intent(this, StoreListActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();

        }else {
            resideMenu.closeMenu();
        }

    }

    /*
    Opens the side menu
     */
    public void clickOpenMenu(View view)
    {
        // Opens the left side, the only direction that has menu items.
        resideMenu.openMenu(ResideMenu.DIRECTION_LEFT);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_base, menu);
        // Returning true makes the inflated options menu appear.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            // The settings item is consumed with no action; returning true stops any further
            // handling.
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context lets Calligraphy apply the configured font to the views this
        // activity inflates.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onDestroy() {
        // Runs before super.onDestroy, while the activity is still being torn down.
        freeMemory();
        super.onDestroy();
    }

    /**
     * Asks the runtime to run pending finalizers and then requests garbage collection twice; the
     * VM treats these calls as hints.
     */
    public void freeMemory() {
        System.runFinalization();
        Runtime.getRuntime().gc();
        System.gc();
    }
}
