// Stand-in for the app's web page screen (H5 links): shows the page title and address as text.
package cn.sylarel.xinangou.lib.base.standin;

import android.content.Intent;

public class WebPageActivity extends RouteStandInActivity {
    public static final String EXTRA_URL = "url";
    public static final String EXTRA_TITLE = "title";

    @Override
    protected CharSequence describe(Intent intent) {
        String title = intent.getStringExtra(EXTRA_TITLE);
        return (title != null ? title + "\n" : "") + intent.getStringExtra(EXTRA_URL);
    }
}
