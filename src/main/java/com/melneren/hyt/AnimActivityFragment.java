/*
 * Shows a web page in a zoomable, JavaScript-enabled WebView, picked by the integer "ANIM" extra
 * of the hosting activity's intent. The page is loaded each time the fragment resumes and replaced
 * by an empty document when it pauses, so its content stops running while the fragment is in the
 * background. After each page finishes loading, the initial zoom is recomputed from the WebView's
 * current height through getScale.
 */
package com.melneren.hyt;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class AnimActivityFragment extends Fragment {

    /**
     * Assigned in onCreateView and then used by onResume, onPause and the page-finished listener,
     * so those callbacks rely on the view having been created first.
     */
    WebView webViewAnim;

    public AnimActivityFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_anim, container, false);

        webViewAnim = (WebView) v.findViewById(R.id.webViewAnim);
        webViewAnim.getSettings().setBuiltInZoomControls(true);
        webViewAnim.getSettings().setSupportZoom(true);
        webViewAnim.getSettings().setJavaScriptEnabled(true);

        webViewAnim.setWebViewClient(new WebViewClient(){
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Applied once the page has loaded, when the view has been laid out and getHeight
                // returns its real size; the value is a zoom percentage.
                webViewAnim.setInitialScale(getScale());
            }
        });

        return v;
    }

    //load an empty page when paused
    @Override
    public void onPause()
    {
        super.onPause();
        // Loading an empty HTML document unloads the current page, which halts its scripts and any
        // playing media while paused.
        webViewAnim.loadData("", "text/html; charset=UTF-8", null);
    }

    @Override
    public void onResume() {
        super.onResume();
        String animUrl = "-";

        // Values 1 to 6 each select one address below; a missing "ANIM" extra reads as 0, which
        // matches no case.
        int currCol = getActivity().getIntent().getExtras().getInt("ANIM", 0);

        switch (currCol) {

            case 1:
                animUrl = "https://service.watchbrand.example/app/tech_h0/";
                break;

            case 2:
                animUrl = "https://service.watchbrand.example/app/tech_h1/";
                break;

            case 3:
                animUrl = "https://service.watchbrand.example/app/tech_h2/";
                break;

            case 4:
                animUrl = "https://service.watchbrand.example/app/tech_h3/";
                break;

            case 5:
                animUrl = "https://service.watchbrand.example/app/tech_h4/";
                break;

            case 6:
                animUrl = "https://service.watchbrand.example/app/tech_skull/";
                break;
        }

        webViewAnim.loadUrl(animUrl);
    }

    /**
     * Returns the view height as a percentage of 925 pixels, truncated toward zero. A height of
     * 1850 gives 2.0, then 200. A height of 462 gives about 49.9 and returns 49. A height of 0
     * gives 0.
     */
    private int getScale(){

        int height = webViewAnim.getHeight();
        Double val = (new Double(height) / new Double(925));

        val = val * 100d;

        Log.d("WATCH","Scale : " + val.intValue() + " - Height : "+height);

        return val.intValue();
    }
}
