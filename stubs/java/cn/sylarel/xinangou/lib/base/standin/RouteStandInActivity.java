// Stand-in for the screens of other modules that sylarel:// links open (visitor info, product
// upload, ...): shows the link and its extras as text.
package cn.sylarel.xinangou.lib.base.standin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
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

    /** Makes the activity show a centred title over one button; returns the button. */
    static Button titleAndButton(Activity activity, String title, String button) {
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        TextView text = new TextView(activity);
        text.setText(title);
        text.setGravity(Gravity.CENTER);
        Button b = new Button(activity);
        b.setText(button);
        root.addView(text);
        root.addView(b);
        activity.setContentView(root);
        return b;
    }
}
