package cn.sylarel.xinangou.app.opportunity;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import cn.sylarel.xinangou.lib.base.utils.Routers;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (see README): runs the module in Robolectric, its host, against the backend
 * replacement, opens the route given by the "route" property (sylarel://business by default) through
 * the module's own router and prints what the screen shows; with -DsignedIn=true it first signs in as
 * the demo user. Not part of the test run (its name is
 * not a test's); run it with -Dtest=ModuleHost. The screen is tall, so that a whole page of rows shows.
 */
@Config(qualifiers = "h8000dp")
public class ModuleHost extends ScreenTest {

    @Test
    public void start() throws Exception {
        String route = System.getProperty("route", "sylarel://business");
        if (Boolean.getBoolean("signedIn")) {
            signIn();
        }
        Routers.open(route, RuntimeEnvironment.getApplication());
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        @SuppressWarnings("unchecked")
        Activity screen = open((Class<? extends Activity>) Class.forName(intent.getComponent().getClassName()), intent);
        View content = screen.findViewById(android.R.id.content);
        // Lets the screen's requests answer: lists until their first rows show, other screens a moment.
        long end = System.currentTimeMillis() + 3000;
        while (System.currentTimeMillis() < end && !hasRows(content)) {
            idle();
            Thread.sleep(20);
        }
        idle();
        List<String> texts = texts(content);
        System.out.println("== " + route + " -> " + screen.getClass().getSimpleName());
        for (String text : texts) {
            System.out.println(text);
        }
    }

    private static boolean hasRows(View view) {
        if (view instanceof RecyclerView) {
            return ((RecyclerView) view).getChildCount() > 0;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                if (hasRows(((android.view.ViewGroup) view).getChildAt(i))) {
                    return true;
                }
            }
        }
        return false;
    }
}
