/*
 * Hosts one inside-view fragment, chosen by the COLLECTION_NAME string extra of the launching
 * intent, in the fragmentInsideReside container.
 */
package com.melneren.hyt;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

public class InsideResideActivity extends BaseActivity {

    /**
     * Only the field for the chosen case is set; the others stay null.
     */
    InsideH1ActivityFragment fgH1;
    InsideH2ActivityFragment fgH2;
    InsideH3ActivityFragment fgH3;
    InsideH4ActivityFragment fgH4;
    InsideSkullActivityFragment fgSkull;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout has to be set first, so the container the transaction targets exists.
        setContentView(R.layout.activity_inside_reside);

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();

        // A missing key and any unrecognised value both fall back to the h1 fragment. Replacing
        // keeps one fragment when a rebuilt activity has restored its own.
        switch(getIntent().getExtras().getString("COLLECTION_NAME", "h1")) {
            case "h1":
                fgH1 = new InsideH1ActivityFragment();
                ft.replace(R.id.fragmentInsideReside, fgH1);
                break;
            case "h2":
                fgH2 = new InsideH2ActivityFragment();
                ft.replace(R.id.fragmentInsideReside, fgH2);
                break;
            case "h3":
                fgH3 = new InsideH3ActivityFragment();
                ft.replace(R.id.fragmentInsideReside, fgH3);
                break;
            // The h4 case shows the tap-zone fragment with five hot spots.
            case "h4":
                fgH4 = new InsideH4ActivityFragment();
                ft.replace(R.id.fragmentInsideReside, fgH4);
                break;
            case "skull":
                fgSkull = new InsideSkullActivityFragment();
                ft.replace(R.id.fragmentInsideReside, fgSkull);
                break;
            default:
                fgH1 = new InsideH1ActivityFragment();
                ft.replace(R.id.fragmentInsideReside, fgH1);
        }

        // commit schedules the replacement, which takes effect after onCreate returns rather than
        // at this line.
        ft.commit();
    }
}
