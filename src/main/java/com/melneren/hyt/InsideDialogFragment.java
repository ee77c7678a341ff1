/*
 * Shows a full-screen dialog with no title bar, filled with a title and body text passed in as
 * arguments, and closed by its own button.
 */
package com.melneren.hyt;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

public class InsideDialogFragment extends DialogFragment {
    public static final String TAG = "InsideDialogFragment";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style must be set before the dialog is created, which happens after onCreate, so it
        // is set here.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.InsideDialogTheme);
    }

    @Override
    public void onStart() {
        super.onStart();
        /**
         * Override onStart() to resize the dialog window to fill the screen
         */
        Dialog d = getDialog();
        if (d != null) {
            int width = ViewGroup.LayoutParams.MATCH_PARENT;
            int height = ViewGroup.LayoutParams.MATCH_PARENT;
            // getDialog returns null when the fragment is shown as an embedded view rather than as
            // a dialog, and the resize is skipped then.
            d.getWindow().setLayout(width, height);
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.dialog_inside, container, false);

        // Arguments holding INSIDE_TITLE and INSIDE_TEXT strings must be set before the fragment
        // is shown; a missing title fails on toUpperCase. The title is upper-cased using the
        // default locale.
        Bundle mArgs = getArguments();
        TextView txtInsideTitle = (TextView) root.findViewById(R.id.textViewInsideTitle);
        txtInsideTitle.setText(mArgs.getString("INSIDE_TITLE").toUpperCase());
        TextView txtInsideText = (TextView) root.findViewById(R.id.textViewInsideText);
        txtInsideText.setText(mArgs.getString("INSIDE_TEXT"));
        Button btnClose = (Button) root.findViewById(R.id.btnInsideDiagClose);
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "Click CLOSE");
                InsideDialogFragment.this.dismiss();
            }
        });

        return root;
    }
}
