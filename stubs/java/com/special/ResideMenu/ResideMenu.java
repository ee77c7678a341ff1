/*
 * Stand-in for the ResideMenu side-menu library, which no registry serves: a small side menu written
 * for this app. It lies over the activity's window, hidden until openMenu shows the items of one side
 * over the background image; closeMenu, or a tap beside the items, hides it again.
 */
package com.special.ResideMenu;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

public class ResideMenu extends FrameLayout {

    public static final int DIRECTION_LEFT = 0;
    public static final int DIRECTION_RIGHT = 1;

    private final LinearLayout[] columns = new LinearLayout[2];
    private final boolean[] swipeDisabled = new boolean[2];

    public ResideMenu(Context context) {
        super(context);
        for (int direction = DIRECTION_LEFT; direction <= DIRECTION_RIGHT; direction++) {
            LinearLayout column = new LinearLayout(context);
            column.setOrientation(LinearLayout.VERTICAL);
            column.setGravity(Gravity.CENTER_VERTICAL);
            addView(column, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT,
                    direction == DIRECTION_LEFT ? Gravity.START : Gravity.END));
            columns[direction] = column;
        }
        setVisibility(GONE);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                closeMenu();
            }
        });
    }

    public void setBackground(int drawableId) {
        setBackgroundResource(drawableId);
    }

    /**
     * Lays the menu over the whole window of the activity, above the content that it sets later.
     */
    public void attachToActivity(Activity activity) {
        ((ViewGroup) activity.getWindow().getDecorView()).addView(this,
                new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void addMenuItem(ResideMenuItem item, int direction) {
        columns[direction].addView(item);
    }

    /**
     * This menu opens only through openMenu; the flag keeps the caller's choice for a swipe gesture.
     */
    public void setSwipeDirectionDisable(int direction) {
        swipeDisabled[direction] = true;
    }

    public void openMenu(int direction) {
        columns[direction].setVisibility(VISIBLE);
        columns[1 - direction].setVisibility(GONE);
        setVisibility(VISIBLE);
        bringToFront();
    }

    public void closeMenu() {
        setVisibility(GONE);
    }
}
