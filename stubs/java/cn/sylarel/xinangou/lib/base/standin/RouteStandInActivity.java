// Stand-in for the screens of other modules that sylarel:// links open (visitor info, product
// upload, ...): shows the link and its extras as text.
package cn.sylarel.xinangou.lib.base.standin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import java.util.TreeSet;

public class RouteStandInActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setPadding(32, 32, 32, 32);
        text.setText(describe(getIntent()));
        setContentView(text);
    }

    /** The link, then each extra as "key = value", in key order. */
    protected CharSequence describe(Intent intent) {
        StringBuilder sb = new StringBuilder(String.valueOf(intent.getDataString()));
        Bundle extras = intent.getExtras();
        if (extras != null) {
            for (String key : new TreeSet<>(extras.keySet())) {
                sb.append('\n').append(key).append(" = ").append(extras.get(key));
            }
        }
        return sb;
    }
}
