package cn.sylarel.xinangou.app.opportunity;

import cn.sylarel.xinangou.app.opportunity.activity.MyOpportunityActivityNew;
import cn.sylarel.xinangou.app.opportunity.activity.OpportunityActivity;
import cn.sylarel.xinangou.app.opportunity.activity.OpportunityDetailActivity;
import cn.sylarel.xinangou.app.opportunity.activity.OpportunitySettingActivity;
import cn.sylarel.xinangou.lib.base.BaseApplication;
import cn.sharesdk.framework.ShareSDK;

import com.lzh.nonview.router.Router;
import com.lzh.nonview.router.module.RouteCreator;
import com.lzh.nonview.router.module.RouteMap;

import java.util.HashMap;
import java.util.Map;

public class AppContext extends BaseApplication {

    @Override
    public void onCreate() {
        // The base application setup runs before the SDK and the router use this context.
        super.onCreate();
        ShareSDK.initSDK(this);
        initRouter();
    }


    private void initRouter() {
        // The creator only supplies the map; the router asks it for rules. Each key is a full
        // scheme-prefixed string, so adding a screen means adding one more put with a new,
        // distinct URI.
        Router.addRouteCreator(new RouteCreator() {
            @Override
            public Map<String, RouteMap> createRouteRules() {
                Map<String, RouteMap> routeRule = new HashMap<>();

                routeRule.put("sylarel://myBusiness", new RouteMap(MyOpportunityActivityNew.class));

                routeRule.put("sylarel://businessDetail", new RouteMap(OpportunityDetailActivity.class));

                routeRule.put("sylarel://businesssetting", new RouteMap(OpportunitySettingActivity.class));

                routeRule.put("sylarel://business", new RouteMap(OpportunityActivity.class));

                return routeRule;
            }
        });
    }
}
