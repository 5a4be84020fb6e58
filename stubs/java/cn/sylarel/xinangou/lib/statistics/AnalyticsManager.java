// Stand-in for the app's analytics library: events are kept in memory, in order.
package cn.sylarel.xinangou.lib.statistics;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public final class AnalyticsManager {
    private static final List<String> EVENTS = new ArrayList<>();

    private AnalyticsManager() {
    }

    public static synchronized void onEvent(Context context, String eventId) {
        EVENTS.add(eventId);
    }

    /** The events recorded so far (the live list; clear it to start over). */
    public static synchronized List<String> getEvents() {
        return EVENTS;
    }
}
