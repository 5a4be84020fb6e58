package cn.sylarel.xinangou.app.opportunity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.view.ViewGroup;

import cn.sylarel.xinangou.app.opportunity.activity.MyOpportunityActivityNew;
import cn.sylarel.xinangou.app.opportunity.activity.OpportunityActivity;
import cn.sylarel.xinangou.app.opportunity.activity.OpportunityDetailActivity;
import cn.sylarel.xinangou.app.opportunity.activity.OpportunitySettingActivity;
import cn.sylarel.xinangou.lib.base.utils.Routers;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The application, the manifest's screens and the module's routes. */
public class StartTest extends ScreenTest {

    @Test
    public void applicationIsAppContextAndEveryScreenOpensWithItsLayout() throws Exception {
        assertTrue(RuntimeEnvironment.getApplication() instanceof AppContext);
        // Signing in happens once, before the loop, so every screen opened below starts from the
        // same signed-in state.
        signIn();
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        // GET_ACTIVITIES fills the activities array from the manifest, so a screen added there is
        // covered without changing this test.
        for (ActivityInfo info : pm.getPackageInfo("cn.sylarel.xinangou.app.opportunity", PackageManager.GET_ACTIVITIES).activities) {
            Intent intent = new Intent().setClassName(RuntimeEnvironment.getApplication(), info.name);
            // Class.forName throws when a manifest entry names no loadable class, and the throws
            // clause turns that into a test failure.
            @SuppressWarnings("unchecked")
            Activity screen = open((Class<? extends Activity>) Class.forName(info.name), intent);
            ViewGroup content = screen.findViewById(android.R.id.content);
            // android.R.id.content is the frame that setContentView fills, so zero children means
            // the screen never set a layout.
            assertTrue(info.name + " shows nothing", content.getChildCount() > 0);
        }
    }

    @Test
    public void launcherIsTheListAndRoutesOpenTheModuleScreens() {
        // getLaunchIntentForPackage gives the MAIN/LAUNCHER entry, which must be the opportunity
        // list.
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("cn.sylarel.xinangou.app.opportunity");
        assertEquals(OpportunityActivity.class.getName(), launcher.getComponent().getClassName());
        assertEquals(OpportunityActivity.class.getName(), route("sylarel://business").getComponent().getClassName());
        assertEquals(MyOpportunityActivityNew.class.getName(), route("sylarel://myBusiness").getComponent().getClassName());
        assertEquals(OpportunitySettingActivity.class.getName(), route("sylarel://businesssetting").getComponent().getClassName());
        // The query part id=5 must come through as a string extra named id, which the last
        // assertion checks.
        Intent detail = route("sylarel://businessDetail?id=5");
        assertEquals(OpportunityDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("5", detail.getStringExtra("id"));
    }

    private static Intent route(String url) {
        return Routers.resolve(url, RuntimeEnvironment.getApplication());
    }
}
