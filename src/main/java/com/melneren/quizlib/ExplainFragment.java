package com.melneren.quizlib;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Dialog with the explanation of the question just answered; a tap closes it.
 */
public class ExplainFragment extends DialogFragment {

    public static ExplainFragment newInstance(String explanation) {
        ExplainFragment frag = new ExplainFragment();
        Bundle args = new Bundle();
        args.putString("explanation", explanation);
        frag.setArguments(args);
        return frag;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.YellowDialogTheme);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_explain, container, false);
        TextView explanation = (TextView) v.findViewById(R.id.tvExplanation);
        explanation.setText(getArguments().getString("explanation"));
        // On the text, not the ScrollView root, which takes a touch for scrolling and never clicks.
        explanation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ExplainFragment.this.dismiss();
            }
        });
        return v;
    }
}
