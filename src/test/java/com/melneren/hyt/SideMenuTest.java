/*
 * Tests the slide-in side menu of screens built on BaseActivity. The toolbar's menu button opens
 * it, and each entry starts its screen with the expected "FEED" extra and flags. A click on any
 * other view closes it and starts nothing. The menu is found among the window decor's direct
 * children.
 */
package com.melneren.hyt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.melneren.quizlib.QuizActivity;
import com.special.ResideMenu.ResideMenu;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SideMenuTest {

    /**
     * The ResideMenu is attached to the decor view and not to the content layout, so only the
     * decor's children are searched. The test fails when none is found.
     */
    private static ResideMenu menuOf(BaseActivity activity) {
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        for (int i = 0; i < decor.getChildCount(); i++) {
            if (decor.getChildAt(i) instanceof ResideMenu) {
                return (ResideMenu) decor.getChildAt(i);
            }
        }
        throw new AssertionError("no side menu");
    }

    private static void choose(String entry, String expectedFeed, Class<?> expected) {
        // A fresh activity is built for each entry, because every entry but the quiz finishes the
        // screen it was chosen from.
        BaseActivity activity = Robolectric.buildActivity(CollectionsActivity.class).setup().get();
        Jobs.withText(activity.findViewById(R.id.tool_bar), activity.getString(R.string.menu)).performClick();
        ResideMenu menu = menuOf(activity);
        assertEquals(View.VISIBLE, menu.getVisibility());

        ((View) Jobs.withText(menu, entry).getParent()).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(expected.getName(), started.getComponent().getClassName());
        assertEquals(expectedFeed, started.getStringExtra("FEED"));
        // Every jump but the quiz clears the stack above its screen and finishes this one.
        boolean jump = expected != QuizActivity.class;
        assertEquals(jump, (started.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertEquals(jump, activity.isFinishing());
    }

    @Test
    public void menuButtonOpensTheMenuAndEachEntryItsScreen() {
        choose("Brand World", null, WorldActivity.class);
        choose("Brand Collection", null, CollectionsActivity.class);
        choose("Avant-Premiere", "news", NewsActivity.class);
        choose("Partnerships", "partnerships", PartnersActivity.class);
        choose("Find a Boutique", null, StoreListActivity.class);
        choose("Quiz", null, QuizActivity.class);
    }

    @Test
    public void anyOtherViewClosesTheMenu() {
        BaseActivity activity = Robolectric.buildActivity(HowToGuideActivity.class).setup().get();
        // Opens the menu directly with a null view, as the menu button would.
        activity.clickOpenMenu(null);
        ResideMenu menu = menuOf(activity);
        assertEquals(View.VISIBLE, menu.getVisibility());

        // The toolbar is not a menu entry, so clicking it hides the menu and starts no activity.
        activity.onClick(activity.findViewById(R.id.tool_bar));
        assertEquals(View.GONE, menu.getVisibility());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
