/*
 * Inflates activity_team_member after BaseActivity's own onCreate; nothing else is set up in code
 * here, extras included.
 */
package com.melneren.hyt;

import android.os.Bundle;

/**
 * Hosts TeamMemberActivityFragment for the TEAM_* extras.
 */
public class TeamMemberActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_team_member);
    }
}
