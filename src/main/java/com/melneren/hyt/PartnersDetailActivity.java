package com.melneren.hyt;

/**
 * One partner from the extras that HytPartnersAdapter sends: the news detail screen, with the second
 * title under the title.
 */
public class PartnersDetailActivity extends NewsDetailActivity {

    @Override
    protected String subtitleKey() {
        return "NEWS_TITLE2";
    }
}
