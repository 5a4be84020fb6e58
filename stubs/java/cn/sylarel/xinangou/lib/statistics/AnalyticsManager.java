// Stand-in for the app's analytics library: each event is written to the log.
package cn.sylarel.xinangou.lib.statistics;

import android.content.Context;
import android.util.Log;

public final class AnalyticsManager {
    private AnalyticsManager() {
    }

    public static void onEvent(Context context, String eventId) {
        Log.i("Analytics", eventId);
    }
}
