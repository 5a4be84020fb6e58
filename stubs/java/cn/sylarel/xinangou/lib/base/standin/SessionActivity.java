// Stand-in for the instant-messaging session screen: shows the chat account id.
package cn.sylarel.xinangou.lib.base.standin;

import android.content.Intent;

public class SessionActivity extends RouteStandInActivity {
    public static final String EXTRA_ACCID = "accid";

    @Override
    protected CharSequence describe(Intent intent) {
        return "会话：" + intent.getStringExtra(EXTRA_ACCID);
    }
}
