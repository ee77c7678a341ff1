/*
 * Fills a news detail screen from the launching intent's extras: a title, a subtitle whose key
 * subclasses pick through subtitleKey, an HTML body, one image view per slide URL, and a play
 * button. Each slide loads through the shared Volley ImageLoader and shows a gray logo until its
 * image arrives. A missing or empty video extra hides the play button; otherwise a tap sends the
 * video URL to MovieActivity under COLLECTION_NAME.
 */
package com.melneren.hyt;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;

/**
 * One news item from the NEWS_* extras that HytNewsAdapter sends: title, date, the text as HTML,
 * the slide images and, when NEWS_VIDEO is not empty, a play control that opens MovieActivity.
 */
public class NewsDetailActivity extends BaseActivity {

    /**
     * Taken from the app singleton when the activity is constructed, before onCreate, so every
     * slide goes through one shared loader.
     */
    ImageLoader imageLoader = AppController.getInstance().getImageLoader();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_detail);

        // The extras bundle is dereferenced on every read below, so the activity must be started
        // with extras. NEWS_TEXT defaults to empty so Html.fromHtml is not given null.
        Bundle extras = getIntent().getExtras();
        ((TextView) findViewById(R.id.textViewNewsTitle)).setText(extras.getString("NEWS_TITLE"));
        ((TextView) findViewById(R.id.textViewNewsSubtitle)).setText(extras.getString(subtitleKey()));
        ((TextView) findViewById(R.id.textViewNewsText)).setText(Html.fromHtml(extras.getString("NEWS_TEXT", "")));

        LinearLayout slides = (LinearLayout) findViewById(R.id.llNewsSlides);
        for (String slideUrl : extras.getStringArrayList("NEWS_SLIDE")) {
            // attachToRoot is false so the call returns the slide view itself, which the cast
            // needs, while its layout params still come from slides; the view is added explicitly
            // below.
            NetworkImageView slide = (NetworkImageView) getLayoutInflater().inflate(R.layout.slide_image, slides, false);
            slide.setDefaultImageResId(R.drawable.hyt_logo_trame_gray);
            slide.setImageUrl(slideUrl, imageLoader);
            slides.addView(slide);
        }

        // The empty default makes the isEmpty check below cover both an absent extra and a blank
        // one.
        final String videoUrl = extras.getString("NEWS_VIDEO", "");
        View btnPlay = findViewById(R.id.btnNewsPlay);
        if (videoUrl.isEmpty()) {
            btnPlay.setVisibility(View.GONE);
        } else {
            btnPlay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(v.getContext(), MovieActivity.class);
                    // The URL goes out under COLLECTION_NAME, not NEWS_VIDEO, so the receiving
                    // screen must read that key.
                    intent.putExtra("COLLECTION_NAME", videoUrl);
                    startActivity(intent);
                }
            });
        }
    }

    /**
     * The extra shown under the title.
     */
    protected String subtitleKey() {
        // onCreate reads this hook once; PartnersDetailActivity returns NEWS_TITLE2 instead of the
        // date.
        return "NEWS_DATE";
    }
}
