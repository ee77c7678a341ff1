/*
 * Shows the selected user guide inside a WebView by loading the Google Docs viewer with the PDF's
 * URL as its url parameter.
 */
package com.melneren.hyt;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class UserGuidePdfActivityFragment extends Fragment {

    /**
     * Open user guide,
     * @param inflater inflater
     * @param container parent view
     * @param savedInstanceState bundle to state
     * @return view initialized
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_user_guide_pdf, container, false);

        // Uses the same COLLECTION_NAME extra and the same file mapping as
        // UserGuidePdfActivity.clickSharing, including the fallback to the H1 guide for missing or
        // unknown names.
        Bundle extras = getActivity().getIntent().getExtras();
        // Link to the right pdf file from the collection name...
        String collectionName = extras.getString("COLLECTION_NAME", "h1");
        String pdfFilenameUrl = "https://support.watchmaker.example/files/";


        switch (collectionName) {
            case "h1":
                pdfFilenameUrl += "UserGuideH1-210x297-EN.pdf";
                break;
            case "h0":
                pdfFilenameUrl += "UserGuideH0-210x297-EN.pdf";
                break;
            case "h2":
                pdfFilenameUrl += "UserGuideH2-210x297-EN.pdf";
                break;
            case "h3":
                pdfFilenameUrl += "H3.pdf";
                break;
            case "h4":
                pdfFilenameUrl += "H4.pdf";
                break;
            case "skull":
                pdfFilenameUrl += "SKULL.pdf";
                break;
            default:
                pdfFilenameUrl += "UserGuideH1-210x297-EN.pdf";
        }

        WebView webView = (WebView) v.findViewById(R.id.webViewPdf);
        // With a WebViewClient set, pages and redirects load inside this WebView instead of
        // opening in a browser app.
        webView.setWebViewClient(new WebViewClient());
        webView.getSettings().setJavaScriptEnabled(true);
        // For example, the h3 collection loads the viewer with url= followed by the support files
        // URL and H3.pdf.
        webView.loadUrl("https://docs.google.com/gview?embedded=true&url=" + pdfFilenameUrl);
        return v;
    }

}
