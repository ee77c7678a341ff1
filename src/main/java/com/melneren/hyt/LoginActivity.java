package com.melneren.hyt;

import android.os.Bundle;
import android.view.View;

/**
 * Hosts LoginActivityFragment.
 */
public class LoginActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
    }

    /**
     * The forgot-password control of the layout calls this; the fragment asks for the username.
     */
    public void clickNewPassword(View view) {
        LoginActivityFragment fragment = (LoginActivityFragment)
                getSupportFragmentManager().findFragmentById(R.id.fragmentLogin);
        fragment.clickNewPassword(view);
    }
}
