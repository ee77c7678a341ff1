/*
 * Chooses one collection's chapter-video fragment from the COLLECTION_NAME intent extra, places it
 * in a single container and forwards chapter-button clicks to it. onCreate and clickOpenChapter
 * read the same extra with the same default and switch the same way. The fragment onCreate stored
 * is therefore the one that receives the click.
 */
package com.melneren.hyt;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

public class VideoResideActivity extends BaseActivity {

    /**
     * Held so clickOpenChapter can reach the chosen fragment directly instead of looking it up by
     * container id.
     */
    VideoH1ActivityFragment fgH1;
    VideoH2ActivityFragment fgH2;
    VideoH3ActivityFragment fgH3;
    VideoH4ActivityFragment fgH4;
    VideoSkullActivityFragment fgSkull;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_reside);

        // One transaction carries the single replace, and nothing changes on screen until the
        // commit below.
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();

        // A missing extra key or an unknown name falls back to h1. Only the field for the chosen
        // fragment is assigned; the rest stay null. Replacing keeps one fragment when a rebuilt
        // activity has restored its own.
        switch (getIntent().getExtras().getString("COLLECTION_NAME","h1")){

            case "h1":
                fgH1 = new VideoH1ActivityFragment();
                ft.replace(R.id.fragmentVideoReside, fgH1);
                break;
            case "h2":
                fgH2 = new VideoH2ActivityFragment();
                ft.replace(R.id.fragmentVideoReside, fgH2);
                break;
            case "h3":
                fgH3 = new VideoH3ActivityFragment();
                ft.replace(R.id.fragmentVideoReside, fgH3);
                break;
            case "h4":
                fgH4 = new VideoH4ActivityFragment();
                ft.replace(R.id.fragmentVideoReside, fgH4);
                break;
            case "skull":
                fgSkull = new VideoSkullActivityFragment();
                ft.replace(R.id.fragmentVideoReside, fgSkull);
                break;
            default:
                fgH1 = new VideoH1ActivityFragment();
                ft.replace(R.id.fragmentVideoReside, fgH1);
        }

        // commit schedules the replace rather than running it at once. The fragment's view, and
        // its video field, exist only after the transaction runs.
        ft.commit();
    }

    public void clickOpenChapter(View view){

        // Reading the extra again keeps this choice in step with onCreate. For example,
        // COLLECTION_NAME "h3" stored fgH3 there and calls fgH3.openChapter here.
        switch (getIntent().getExtras().getString("COLLECTION_NAME","h1")){

            case "h1":
                fgH1.openChapter(view);
                break;
            case "h2":
                fgH2.openChapter(view);
                break;
            case "h3":
                fgH3.openChapter(view);
                break;
            case "h4":
                fgH4.openChapter(view);
                break;
            case "skull":
                fgSkull.openChapter(view);
                break;
            default:
                // An unknown name lands here, matching the default branch in onCreate, which
                // assigned fgH1.
                fgH1.openChapter(view);
        }
    }
}
