/*
 * Shows a watch model and serial taken from its arguments in a full-screen dialog, then passes
 * both back to the fragment that opened it. newInstance stores them under watchName and watchRef,
 * and onCreateView displays them. The Next button calls scanCountryDialog on the target fragment
 * and then dismisses. The caller must set a ScanActivityFragment as the target fragment, or the
 * cast fails when Next is tapped.
 */
package com.melneren.hyt;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

/**
 * Dialog shown when a scanned watch was just registered: model and serial. Its button goes on to the
 * country picker of the target ScanActivityFragment.
 */
public class ScanNewFragment extends DialogFragment {

    public static ScanNewFragment newInstance(String watch_name, String watch_ref) {
        ScanNewFragment f = new ScanNewFragment();
        Bundle args = new Bundle();
        args.putString("watchName", watch_name);
        args.putString("watchRef", watch_ref);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style only takes effect if it is set before the dialog is built, which is why it
        // goes in onCreate.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.ScanMsgTheme);
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog d = getDialog();
        if (d != null) {
            // The window exists only once the dialog is shown, so it is resized here; getDialog is
            // null when the fragment is embedded.
            d.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_scan_new, container, false);

        // A missing or null model or serial shows as a dash and is passed on as a dash.
        final String model = getArguments().getString("watchName", "-");
        final String serial = getArguments().getString("watchRef", "-");
        ((TextView) root.findViewById(R.id.textViewNewWatchname)).setText(model);
        ((TextView) root.findViewById(R.id.textViewNewSerial)).setText(serial);

        Button btnNext = (Button) root.findViewById(R.id.btnNewNext);
        // The target receives serial first and model second, the reverse of newInstance's order.
        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ScanActivityFragment) getTargetFragment()).scanCountryDialog(serial, model);
                ScanNewFragment.this.dismiss();
            }
        });
        return root;
    }
}
