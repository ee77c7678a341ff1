/*
 * Shows the text of one act, chosen by the ACT int extra on the host activity's intent. Values 1
 * to 7 select a matching string resource, which is rendered as HTML; any other value shows "-".
 */
package com.melneren.hyt;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * GenesisActivityFragment
 */
public class GenesisActivityFragment extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_genesis, container, false);

        Bundle b = getActivity().getIntent().getExtras();

        // A missing key gives 0, which falls to the default branch; a missing extras bundle makes
        // this line throw.
        int numAct = b.getInt("ACT",0);
        String bigTxt;

        final TextView bigText = v.findViewById(R.id.txtAct);

            switch(numAct) {
                case 1:
                    bigTxt = getString(R.string.bigtxt_act1);
                break;

                case 2:
                    bigTxt = getString(R.string.bigtxt_act2);
                break;

                case 3:
                    bigTxt = getString(R.string.bigtxt_act3);
                    break;
                case 4:
                    bigTxt = getString(R.string.bigtxt_act4);
                    break;
                case 5:
                    bigTxt = getString(R.string.bigtxt_act5);
                    break;
                case 6:
                    bigTxt = getString(R.string.bigtxt_act6);
                    break;
                case 7:
                    bigTxt = getString(R.string.bigtxt_act7);
                    break;

            default:
                bigTxt = "-";
                break;
            }
        // Html.fromHtml turns markup in the act strings into styled text; the "-" fallback has
        // none.
        bigText.setText(Html.fromHtml(bigTxt));

        return v;
    }
}
